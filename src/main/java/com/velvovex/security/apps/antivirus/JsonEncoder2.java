package com.velvovex.security.apps.antivirus;

import org.json.JSONObject;

/**
 * json编码接口
 */
public interface JsonEncoder2 {
    /**
     * Turns one ConfigPayload into a JSONObject.
     */
    JSONObject encode(ConfigPayload configPayload);
}
