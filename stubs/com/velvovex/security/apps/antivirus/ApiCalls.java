// Stand-in for Play services' API calls: a call on one API that runs against that API's connected client.
package com.velvovex.security.apps.antivirus;

public final class ApiCalls {

    private ApiCalls() {
    }

    public abstract static class Call<R extends ApiResult, A extends Api.BaseClient> {
        final Api<?> api;

        protected Call(Api<?> api) {
            this.api = api;
        }

        /** Runs the call on the connected client of its API. */
        protected abstract void run(A client);
    }
}
