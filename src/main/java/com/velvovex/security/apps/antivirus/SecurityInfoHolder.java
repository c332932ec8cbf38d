/*
 * Keeps three in-memory lists of scan results (pending, threats and ignored) in one lazily
 * created, process-wide instance. Only getInstance is synchronized; the list methods are not.
 */
package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;

public class SecurityInfoHolder {
    private static SecurityInfoHolder sInstance;
    private List<HSSecurityInfo> pendingList;
    private List<HSSecurityInfo> threatList;
    private List<HSSecurityInfo> ignoredList;

    private SecurityInfoHolder() {
        pendingList = new ArrayList<>();
        threatList = new ArrayList<>();
        ignoredList = new ArrayList<>();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static SecurityInfoHolder getInstance() {
        if (null == sInstance) {
            sInstance = new SecurityInfoHolder();
        }
        return sInstance;
    }

    public void addThreat(HSSecurityInfo securityInfo) {
        threatList.add(securityInfo);
    }

    public void removeThreat(HSSecurityInfo securityInfo) {
        threatList.remove(securityInfo);
    }

    /**
     * Returns the internal list itself, so a caller's changes modify the holder; getIgnored
     * behaves the same way.
     */
    public List<HSSecurityInfo> getThreats() {
        return threatList;
    }

    public void clearThreats() {
        threatList.clear();
    }

    public void addIgnored(HSSecurityInfo securityInfo) {
        ignoredList.add(securityInfo);
    }

    public void removeIgnored(HSSecurityInfo securityInfo) {
        ignoredList.remove(securityInfo);
    }

    public List<HSSecurityInfo> getIgnored() {
        return ignoredList;
    }

    public void clearIgnored() {
        ignoredList.clear();
    }

    public void addPending(HSSecurityInfo securityInfo) {
        pendingList.add(securityInfo);
    }

    /**
     * Unlike the other getters, this returns a snapshot, so calling clearPending afterwards does
     * not empty the returned list.
     */
    public List<HSSecurityInfo> getPendingCopy() {
        List<HSSecurityInfo> copiedList = new ArrayList<>();
        copiedList.addAll(pendingList);
        return copiedList;
    }

    public void clearPending() {
        pendingList.clear();
    }
}
