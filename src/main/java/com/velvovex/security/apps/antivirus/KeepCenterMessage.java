/*
 * Describes one message for the keep-alive channel: its type, routing (host and path), body, and
 * delivery flags. The first constructor builds an outgoing message. It gets a fresh random request
 * id and a form-encoded body made from a JSON object. The second constructor takes every field as
 * given, including the request id and content type. buildHeaders merges the caller's headers with
 * the standard fields to give the header map. The acked flag starts false and only markAcked sets
 * it.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class KeepCenterMessage {
    /**
     * Values for the type field; KeepCenterMessage does not check type against this list.
     */
    public static final String TYPE_INSTACT = "INSTACT";
    public static final String TYPE_ACK = "ACK";
    public static final String TYPE_CALL = "CALL";
    public static final String TYPE_NOTIFY = "NOTIFY";
    public static final String TYPE_RESULT = "RESULT";
    public static final String TYPE_ERROR = "ERROR";

    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=utf-8";

    /**
     * Header names that buildHeaders fills in from the matching fields.
     */
    public static final String HEADER_REQUEST_ID = "request-id";
    public static final String HEADER_REQUIRE_ACK = "require-ack";
    public static final String HEADER_HOST = "host";
    public static final String HEADER_PATH = "path";
    public static final String HEADER_CONTENT_TYPE = "content-type";
    public static final String HEADER_ACT_TYPE = "act-type";
    public static final String HEADER_UID = "uid";
    public static final String HEADER_REASON = "reason";

    private String type;

    private String requestId;

    private String replyTo;

    private String errorDetail;

    private boolean requireAck;

    private String host;

    private String path;

    private String contentType;

    private String actType;

    private String reason;

    /**
     * No constructor sets the timestamp; it stays null until setTimestamp is called.
     */
    private Date timestamp;

    private String content;

    /**
     * Caller-supplied extra headers. This may be null until addHeader creates the map.
     */
    private Map<String, String> headers;

    private boolean acked;

    private boolean persistent;

    /**
     * Stored apart from content: neither constructor sets it, and setting it does not change
     * content.
     */
    private JSONObject jsonBody;

    /**
     * Content type is always the form type here. actType and reason stay null, so buildHeaders
     * leaves out those two headers.
     */
    public KeepCenterMessage(String type, String host, String path, JSONObject json, Map<String, String> headers, boolean requireAck, boolean persistent) {
        this.type = type;
        this.host = host;
        this.path = path;
        this.requestId = UUID.randomUUID().toString();
        this.contentType = CONTENT_TYPE_FORM;
        String jsonString = "";
        try {
            // The JSON is first flattened and then form-encoded, giving the form body stored as
            // content.
            jsonString = FormEncoder.encode(FormEncoder.flatten(json));
        } catch (FormEncoder.EncodingException e) {
            // content stays empty when the body cannot be encoded
        }

        this.content = jsonString;
        this.headers = headers;
        this.requireAck = requireAck;
        this.persistent = persistent;
    }

    /**
     * The request id is kept exactly as passed, so a reply can carry the id of the message it
     * answers.
     */
    public KeepCenterMessage(String type, String host, String path, String requestId, String contentType,
                    String content, Map<String, String> headers, boolean requireAck, boolean persistent,
                    String actType, String reason) {
        this.type = type;
        this.host = host;
        this.path = path;
        this.requestId = requestId;
        this.contentType = contentType;
        this.content = content;
        this.headers = headers;
        this.requireAck = requireAck;
        this.persistent = persistent;
        this.actType = actType;
        this.reason = reason;
        acked = false;
    }

    @Override
    public String toString() {
        return "hoho";
    }

    public Map<String, String> buildHeaders() {
        // Works on a copy, so the stored headers are not changed. A null this.headers gives an
        // empty copy. The standard fields overwrite any caller header with the same name; a caller
        // "host" header, for example, is replaced by the host field.
        Map<String, String> map = this.headers == null ? new HashMap<String, String>() : new HashMap<>(this.headers);
        map.put(HEADER_REQUEST_ID, requestId);
        // The boolean is sent as the text "yes" or "no", not "true" or "false".
        map.put(HEADER_REQUIRE_ACK, requireAck?"yes":"no");
        map.put(HEADER_HOST, host);
        map.put(HEADER_PATH, path);
        map.put(HEADER_CONTENT_TYPE, contentType);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the header out.
        if (!TextUtils.isEmpty(actType)) {
            map.put(HEADER_ACT_TYPE, actType);
        }
        if (!TextUtils.isEmpty(reason)) {
            map.put(HEADER_REASON, reason);
        }
        return map;
    }

    // Note the argument order: the value comes first, the header name second
    public void addHeader(String value, String name) {
        // The map is created on first use. A later call with the same name replaces the earlier
        // value, and buildHeaders still overwrites the standard names.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(name, value);
    }

    public void markAcked() {
        acked = true;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isAcked() {
        return acked;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public boolean isRequireAck() {
        return requireAck;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public JSONObject getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(JSONObject json) {
        this.jsonBody = json;
    }

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }
}
