/*
 * Value key pairing a package name with a name. Equality compares both fields with
 * TextUtils.equals, and the hash combines both strings' hashes and is cached after the first call.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

public class CacheKey {
    private String packageName;
    private String name;
    private volatile int hashCodeCache;

    public CacheKey(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    /**
     * Concatenating with "" turns a null field into the text "null" instead of returning null.
     */
    public String getPackageName() {
        return "" + packageName;
    }

    public String getName() {
        return "" + name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || obj instanceof CacheKey &&
                TextUtils.equals(((CacheKey) obj).packageName, packageName) &&
                TextUtils.equals(((CacheKey) obj).name, name);
    }

    @Override
    public int hashCode() {
        // Zero means "not yet computed", so a key whose hash really is 0 is just recomputed on
        // each call.
        if (hashCodeCache == 0) {
            int hash = 17;
            hash = hash * 31 + packageName.hashCode();
            hash = hash * 31 + name.hashCode();
            hashCodeCache = hash;
        }
        return hashCodeCache;
    }

    @Override
    public String toString() {
        return packageName + name;
    }
}
