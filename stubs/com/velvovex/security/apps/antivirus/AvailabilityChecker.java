// Stand-in for Play services' availability cache: asks once per client whether Play services is available, and gives that answer again after.
package com.velvovex.security.apps.antivirus;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class AvailabilityChecker {
    private final PlayServicesAvailability availability;
    private final Map<Api.Client, Integer> statuses = new HashMap<>();

    AvailabilityChecker(PlayServicesAvailability availability) {
        this.availability = availability;
    }

    /** 0 when the client can connect, else the connection error code. */
    int getStatus(Context context, Api.Client client) {
        Integer status = statuses.get(client);
        if (status == null) {
            status = availability.checkAvailability(context);
            statuses.put(client, status);
        }
        return status;
    }
}
