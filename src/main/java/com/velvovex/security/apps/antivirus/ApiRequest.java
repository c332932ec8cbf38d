package com.velvovex.security.apps.antivirus;

import com.velvovex.security.apps.antivirus.HttpURLConnectionAgent.HttpMethod;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * A server API call: the post json, if any, goes as the UTF-8 JSON body.
 */
class ApiRequest extends HttpExchangeTask {

    ApiRequest(String baseUrl, HttpMethod method, JSONObject postJson) {
        super(baseUrl, method.name(), postJson == null ? null : postJson.toString().getBytes(Charset.forName("UTF-8")),
                postJson == null ? null : "application/json");
    }
}
