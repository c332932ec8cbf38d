package com.cyroza.engine.report.record;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** What one update run did: the steps reached (bit flags), timings, versions, urls and the result code. */
public final class UpdateRecord implements ReportEntry {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final String transactionId = UUID.randomUUID().toString();
    private int steps;

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getFlags() {
        return steps;
    }

    public void setFlags(int flags) {
        this.steps = flags;
    }

    @Override
    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public String getDetail() {
        return transactionId + " steps=" + steps + " " + values;
    }

    public String getSummary() {
        return getDetail();
    }

    private void put(String key, Object value) {
        values.put(key, value);
    }

    public void setAppKey(Object value) {
        put("appKey", value);
    }

    public void setClientId(Object value) {
        put("clientId", value);
    }

    public void setDeviceState(Object value) {
        put("deviceState", value);
    }

    public void setEngineConfDuration(Object value) {
        put("engineConfDuration", value);
    }

    public void setEngineDownloadTime(Object value) {
        put("engineDownloadTime", value);
    }

    public void setEngineError(Object value) {
        put("engineError", value);
    }

    public void setEngineQueryTime(Object value) {
        put("engineQueryTime", value);
    }

    public void setEngineVersion(Object value) {
        put("engineVersion", value);
    }

    public void setErrorCode(Object value) {
        put("errorCode", value);
    }

    public void setErrorMessage(Object value) {
        put("errorMessage", value);
    }

    public void setFirstConfTime(Object value) {
        put("firstConfTime", value);
    }

    public void setFirstDetail(Object value) {
        put("firstDetail", value);
    }

    public void setFirstDownloadTime(Object value) {
        put("firstDownloadTime", value);
    }

    public void setFirstPackageName(Object value) {
        put("firstPackageName", value);
    }

    public void setInstallDuration(Object value) {
        put("installDuration", value);
    }

    public void setNetworkType(Object value) {
        put("networkType", value);
    }

    public void setNewEngineVersion(Object value) {
        put("newEngineVersion", value);
    }

    public void setNewSiglibVersion(Object value) {
        put("newSiglibVersion", value);
    }

    public void setSecondConfTime(Object value) {
        put("secondConfTime", value);
    }

    public void setSecondDetail(Object value) {
        put("secondDetail", value);
    }

    public void setSecondDownloadTime(Object value) {
        put("secondDownloadTime", value);
    }

    public void setSecondPackageName(Object value) {
        put("secondPackageName", value);
    }

    public void setSigDownloadTime(Object value) {
        put("sigDownloadTime", value);
    }

    public void setSigError(Object value) {
        put("sigError", value);
    }

    public void setSigQueryTime(Object value) {
        put("sigQueryTime", value);
    }

    public void setSigVersion(Object value) {
        put("sigVersion", value);
    }

    public void setSiglibConfDuration(Object value) {
        put("siglibConfDuration", value);
    }

    public void setSiglibVersion(Object value) {
        put("siglibVersion", value);
    }

    public void setStartTime(Object value) {
        put("startTime", value);
    }

    public void setStatus(Object value) {
        put("status", value);
    }

    public void setUpdateType(Object value) {
        put("updateType", value);
    }

    public void setUrl(Object value) {
        put("url", value);
    }
}
