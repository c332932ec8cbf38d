/*
 * Single-method contract that turns a ConfigPayload into a JSONObject, declaring no checked
 * exception.
 */
package com.velvovex.security.apps.antivirus;

import org.json.JSONObject;

/**
 * json编码接口
 */
public interface ConfigPayloadJsonEncoder {
    JSONObject encode(ConfigPayload configPayload);
}
