/*
 * Holds an immutable set of sign-in settings built through the nested Builder: flags for ID token,
 * server auth code, forced refresh-token code and profile, one server client id, a hosted domain
 * and two optional durations. The Builder collects values in mutable fields, and build copies them
 * into the private constructor. DEFAULT comes from an untouched Builder, so every flag is false
 * and every reference is null.
 */
package com.velvovex.security.apps.antivirus;

public final class SignInOptions implements Api.ApiOptions.Optional {

    public static final SignInOptions DEFAULT = new Builder().build();
    /**
     * These fields are boxed so that null can mean the value was never set. The getters return
     * that null, and the Builder setters box the primitive long they receive.
     */
    private final Long tokenValidityMillis;
    private final Long refreshWindowMillis;
    private final boolean idTokenRequested;
    private final String serverClientId;
    private final boolean forceCodeForRefreshToken;
    private final String hostedDomain;
    private final boolean serverAuthRequested;
    private final boolean profileRequested;

    /**
     * Several parameters share a type, so build must pass its arguments in exactly this order.
     * Swapping two of the booleans, or the two Long values, would still compile.
     */
    private SignInOptions(final boolean serverAuthRequested, final boolean idTokenRequested, final String serverClientId, final boolean forceCodeForRefreshToken,
                          final String hostedDomain, final boolean profileRequested, final Long tokenValidityMillis,
                          final Long refreshWindowMillis) {
        super();
        this.serverAuthRequested = serverAuthRequested;
        this.idTokenRequested = idTokenRequested;
        this.serverClientId = serverClientId;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.profileRequested = profileRequested;
        this.hostedDomain = hostedDomain;
        this.tokenValidityMillis = tokenValidityMillis;
        this.refreshWindowMillis = refreshWindowMillis;
    }

    public final boolean isServerAuthRequested() {
        return this.serverAuthRequested;
    }

    public final boolean isIdTokenRequested() {
        return this.idTokenRequested;
    }

    public final String getServerClientId() {
        return this.serverClientId;
    }

    public final boolean isForceCodeForRefreshToken() {
        return this.forceCodeForRefreshToken;
    }

    @Nullable
    public final String getHostedDomain() {
        return this.hostedDomain;
    }

    public final boolean isProfileRequested() {
        return this.profileRequested;
    }

    @Nullable
    public final Long getTokenValidityMillis() {
        return this.tokenValidityMillis;
    }

    @Nullable
    public final Long getRefreshWindowMillis() {
        return this.refreshWindowMillis;
    }

    public static final class Builder {

        private boolean serverAuthRequested;
        private Long tokenValidityMillis;
        private Long refreshWindowMillis;
        private boolean idTokenRequested;
        private String serverClientId;
        private boolean forceCodeForRefreshToken;
        private String hostedDomain;
        private boolean profileRequested;

        public Builder() {
            super();
        }

        // Only one server client id may be set across idToken and serverAuthCode requests.
        private final String validateServerClientId(final String clientId) {
            Preconditions.checkNotNull(clientId);
            // The check passes when no id is stored yet or when the new id equals the stored one.
            // For example, requestIdToken("a") followed by requestServerAuthCode("a", false)
            // passes, while following it with "b" fails checkArgument with the message below.
            boolean sameClientId = this.serverClientId == null || this.serverClientId.equals(clientId) ? true : false;
            Preconditions.checkArgument(sameClientId, "two different server client ids provided");
            return clientId;
        }

        public final Builder setTokenValidityMillis(final long millis) {
            this.tokenValidityMillis = millis;
            return this;
        }

        public final Builder requestIdToken(final String clientId) {
            this.idTokenRequested = true;
            this.serverClientId = this.validateServerClientId(clientId);
            return this;
        }

        /**
         * Calling this again only replaces forceCodeForRefreshToken. serverAuthRequested stays
         * true, because no Builder method clears it.
         */
        public final Builder requestServerAuthCode(final String clientId, final boolean forceCodeForRefreshToken) {
            this.forceCodeForRefreshToken = forceCodeForRefreshToken;
            this.serverAuthRequested = true;
            this.serverClientId = this.validateServerClientId(clientId);
            return this;
        }

        /**
         * Unlike the two request methods, this takes the flag directly, so passing false clears an
         * earlier request.
         */
        public final Builder requestProfile(final boolean profileRequested) {
            this.profileRequested = profileRequested;
            return this;
        }

        /**
         * Each call creates a new SignInOptions from the current field values. The Builder can
         * therefore be reused, and later changes to it do not affect options already built.
         */
        public final SignInOptions build() {
            return new SignInOptions(this.serverAuthRequested, this.idTokenRequested, this.serverClientId, this.forceCodeForRefreshToken, this.hostedDomain,
                                     this.profileRequested, this.tokenValidityMillis, this.refreshWindowMillis);
        }

        public final Builder setRefreshWindowMillis(final long millis) {
            this.refreshWindowMillis = millis;
            return this;
        }

        public final Builder setHostedDomain(@Nullable final String hostedDomain) {
            this.hostedDomain = hostedDomain;
            return this;
        }
    }
}
