package com.velvovex.security.apps.antivirus;

/**
 * Told when an TextBodyRequest finishes or fails; the request holds the response code and body.
 */
public interface ResponseListener extends HttpConnection.ConnectionListener {
}
