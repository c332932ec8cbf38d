// Stand-in for the cloud messaging token service: there is no such service here, so no token can be had and every request fails as the service would when it is unavailable.
package com.velvovex.security.apps.antivirus;

import android.content.Context;

import java.io.IOException;

public final class TokenManager {

    private TokenManager() {
    }

    public static TokenManager get(Context context) {
        return new TokenManager();
    }

    public String getToken(String senderId, String scope, android.os.Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
