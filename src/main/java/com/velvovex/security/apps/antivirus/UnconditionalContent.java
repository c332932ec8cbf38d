package com.velvovex.security.apps.antivirus;

public interface UnconditionalContent extends ContentItem {
    /**
     * Checked after the probability draw. False moves selection to the next lower weight.
     */
    boolean isValid();
}
