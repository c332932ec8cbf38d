/*
 * Reports that one or more queried APIs are unavailable, holding one ConnectionResult per API
 * identifier. Callers look up a single API's result by handle or take the whole map. The message
 * sums up every entry in one line.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class AvailabilityException extends Exception
{

    private final CompactMap<ApiIdentifier<?>, ConnectionResult> availabilityMap;

    public AvailabilityException(CompactMap<ApiIdentifier<?>, ConnectionResult> results)
    {
        availabilityMap = results;
    }

    /**
     * Resolves the handle to its identifier and looks it up. Checks.checkArgument rejects any API
     * with no entry in the map, so a null result is never returned from here.
     */
    public ConnectionResult getConnectionResult(ApiHandle<? extends Api.ApiOptions> api)
    {
        ApiIdentifier<? extends Api.ApiOptions> key = api.getIdentifier();
        boolean hasResult;
        if(availabilityMap.get(key) != null)
            hasResult = true;
        else
            hasResult = false;
        Checks.checkArgument(hasResult, "The given API was not part of the availability request.");
        return availabilityMap.get(key);
    }

    public final CompactMap<ApiIdentifier<?>, ConnectionResult> getAvailabilityMap()
    {
        return availabilityMap;
    }

    /**
     * With an empty map the flag stays true, giving the "None" prefix followed by nothing. Entries
     * appear in key-set order. For example, API A succeeded and B failed gives "Some of the
     * queried APIs are unavailable. A: <result>; B: <result>".
     */
    @Override
    public String getMessage()
    {
        List<String> entries = new ArrayList<>();
        boolean noneAvailable = true;
        for(ApiIdentifier<?> key : availabilityMap.keySet())
        {
            ConnectionResult result = availabilityMap.get(key);
            // Any single result with isSuccess() true switches the prefix to the "Some" wording.
            if(result.isSuccess())
                noneAvailable = false;
            String apiName = key.getName();
            String resultText = String.valueOf(result);
            entries.add((new StringBuilder(String.valueOf(apiName).length() + 2 + String.valueOf(resultText).length())).append(apiName).append(": ").append(resultText).toString());
        }

        StringBuilder builder = new StringBuilder();
        if(noneAvailable)
            builder.append("None of the queried APIs are available. ");
        else
            builder.append("Some of the queried APIs are unavailable. ");
        builder.append(TextUtils.join("; ", entries));
        return builder.toString();
    }
}
