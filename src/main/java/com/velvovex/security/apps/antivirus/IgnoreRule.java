/*
 * Rule tying a package name and a name to a list of names to ignore within that package. Identity
 * in equals and hashCode uses only packageName and name, so editing the ignored list never changes
 * the rule's hash. The list accepts duplicates and is handed out only as a copy, so callers must
 * use the add and remove methods to change it.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存需要排除的指定packageName的cacheItem
 */
public class IgnoreRule {
    private List<String> ignoredNames = new ArrayList<>();
    private String packageName;
    private String name;
    private volatile int hashCodeCache;

    public IgnoreRule(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }


    public String getPackageName() {
        return "" + packageName;
    }

    public String getName() {
        return "" + name;
    }

    public void addIgnoredNames(List<String> names) {
        ignoredNames.addAll(names);
    }

    /**
     * Null or empty names are dropped here, while addIgnoredNames adds its whole list without
     * checking.
     */
    public void addIgnoredName(String name) {
        if (!TextUtils.isEmpty(name)) {
            ignoredNames.add(name);
        }
    }

    /**
     * removeAll drops every occurrence of each given name, duplicates included.
     */
    public void removeIgnoredNames(List<String> name) {
        ignoredNames.removeAll(name);
    }

    public List<String> getIgnoredNames() {
        return new ArrayList<>(ignoredNames);
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || obj instanceof IgnoreRule &&
                TextUtils.equals(((IgnoreRule) obj).packageName, packageName) &&
                TextUtils.equals(((IgnoreRule) obj).name, name);
    }

    @Override
    public int hashCode() {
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
