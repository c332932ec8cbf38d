package com.velvovex.security.apps.antivirus;

/**
 * Identifies one API with the options a client uses it with; equal names and options are the same
 * identifier.
 */
public final class ApiIdentifier<O extends Api.ApiOptions> {
    private final Api<O> api;
    private final O options;

    public ApiIdentifier(Api<O> api, O options) {
        this.api = api;
        this.options = options;
    }

    public String getName() {
        return api.getName();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ApiIdentifier)) {
            return false;
        }
        ApiIdentifier<?> other = (ApiIdentifier<?>) o;
        return api.getName().equals(other.api.getName())
                && (options == null ? other.options == null : options.equals(other.options));
    }

    @Override
    public int hashCode() {
        return api.getName().hashCode() * 31 + (options == null ? 0 : options.hashCode());
    }
}
