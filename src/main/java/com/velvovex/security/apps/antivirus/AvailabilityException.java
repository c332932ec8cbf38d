package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class AvailabilityException extends Exception
{

    private final CompactMap<ApiIdentifier<?>, ConnectionResult> availabilityMap;

    public AvailabilityException(CompactMap<ApiIdentifier<?>, ConnectionResult> compactmap)
    {
        availabilityMap = compactmap;
    }

    /**
     * The argument check fails when the API's key is missing or maps to null.
     */
    public ConnectionResult getConnectionResult(ApiHandle<? extends Api.ApiOptions> apihandle)
    {
        ApiIdentifier<? extends Api.ApiOptions> key = apihandle.getIdentifier();
        boolean flag;
        if(availabilityMap.get(key) != null)
            flag = true;
        else
            flag = false;
        Checks.checkArgument(flag, "The given API was not part of the availability request.");
        return availabilityMap.get(key);
    }

    public final CompactMap<ApiIdentifier<?>, ConnectionResult> getAvailabilityMap()
    {
        // Returns the held map itself, so changes made by callers show up here.
        return availabilityMap;
    }

    @Override
    public String getMessage()
    {
        List<String> arraylist = new ArrayList<>();
        boolean flag = true;
        for(ApiIdentifier<?> key : availabilityMap.keySet())
        {
            ConnectionResult connectionresult = availabilityMap.get(key);
            // Any single result with b() true switches the prefix to the "Some" wording.
            if(connectionresult.b())
                flag = false;
            String s = key.getName();
            String s1 = String.valueOf(connectionresult);
            // One entry per key, as "name: result"; the capacity covers both texts plus the
            // two-char separator.
            arraylist.add((new StringBuilder(String.valueOf(s).length() + 2 + String.valueOf(s1).length())).append(s).append(": ").append(s1).toString());
        }

        StringBuilder builder = new StringBuilder();
        if(flag)
            builder.append("None of the queried APIs are available. ");
        else
            builder.append("Some of the queried APIs are unavailable. ");
        // With an empty map the "None" prefix is kept and nothing follows it.
        builder.append(TextUtils.join("; ", arraylist));
        return builder.toString();
    }
}
