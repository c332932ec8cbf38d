package com.cyroza.engine.net.client;

import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.response.HttpResponse;

import java.io.IOException;

/** Sends a request and returns the server's answer. */
public interface HttpClient {
    HttpResponse execute(HttpRequest request) throws IOException;
}
