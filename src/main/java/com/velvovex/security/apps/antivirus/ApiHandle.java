package com.velvovex.security.apps.antivirus;

/**
 * A client's handle on one API, known by its identifier.
 */
public class ApiHandle<O extends Api.ApiOptions> {
    private final ApiIdentifier<O> identifier;

    public ApiHandle(Api<O> api, O options) {
        this.identifier = new ApiIdentifier<>(api, options);
    }

    public ApiIdentifier<O> getIdentifier() {
        return identifier;
    }
}
