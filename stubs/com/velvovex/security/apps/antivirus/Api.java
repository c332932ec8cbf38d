// Stand-in for Play services' Api: describes an API by name; ApiOptions are the settings a client passes to it, and Client is the connection a client keeps to it.
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
        /** Options that a client may leave out. */
        interface Optional extends ApiOptions {
        }
    }

    public interface BaseClient {
    }

    /** One API's connection; it reports the outcome of connect to the callbacks it is given. */
    public interface Client extends BaseClient {
        boolean requiresSignIn();

        void connect(ServiceConnector.BindingCallbacks callbacks);

        void getRemoteService(RemoteAccountAccessor accountAccessor, Set<Scope> scopes);

        void disconnect();
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
