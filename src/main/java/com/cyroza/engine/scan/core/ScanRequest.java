package com.cyroza.engine.scan.core;

import com.cyroza.engine.util.ScanResultUtil;

/**
 * A scanned target and the engine's verdict: result code (0 clean, 1 malicious, 2 risky), virus
 * name, status and timing.
 */
public class ScanRequest extends AppTarget {
    private ScanStatus status = ScanStatus.UNKNOWN;
    private String verdict;
    private int result;
    private long duration;
    private long timestamp;

    public ScanRequest(AppTarget target) {
        super(target);
    }

    /** Takes the engine's result string ("0" or "level|virus name"). */
    public void setVerdict(String engineResult) {
        this.result = Math.max(0, ScanResultUtil.parseResultCode(engineResult));
        this.verdict = ScanResultUtil.parseVirusName(engineResult);
        this.status = engineResult == null ? ScanStatus.FAILURE : result == 0 ? ScanStatus.WHITE : ScanStatus.BLACK;
    }

    public String getVerdict() {
        return verdict;
    }

    public void setVerdictInfo(String info) {
        this.verdict = info;
    }

    public ScanStatus getStatus() {
        return status;
    }

    public void setStatus(ScanStatus status) {
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public int getDangerLevel() {
        return result;
    }

    public String getVirusName() {
        return verdict;
    }

    /** The virus name, as the scan listener's state. */
    public String getState() {
        return verdict;
    }

    /** The package name, as the scan listener's detail. */
    public String getDetail() {
        return getPackageName();
    }

    /** The scanned file's path, as the scan listener's extra. */
    public String getExtra() {
        return getPath();
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** What the verdict cost, in ms of scanning. */
    public long getCost() {
        return duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "[" + getPackageName() + " " + getPath() + " " + status + " " + verdict + "]";
    }
}
