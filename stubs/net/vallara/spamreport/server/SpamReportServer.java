// Stand-in for the call assistant's spam-report server, on loopback: it keeps each reported number with its tags.
package net.vallara.spamreport.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A POST of {"phone_number": n, "country_code": c, "tags": [..], "unique_id": u, ...} to
 * getReportUrl() is kept and answered with meta.code 200; a report without a number or tags gets
 * 400, any other method 405. getReports() gives what was kept, oldest first. The app's config names it at 127.0.0.1:18642 (SpamCallReportUrl).
 */
public class SpamReportServer {
    private final HttpServer server;
    private final List<JSONObject> reports = new ArrayList<>();

    /** Listens on the given loopback port, the one the app's config names (0 picks a free one). */
    public SpamReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/spam/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String getReportUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/spam/report";
    }

    public synchronized List<JSONObject> getReports() {
        return new ArrayList<>(reports);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int code;
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
        } else {
            try {
                JSONObject report = new JSONObject(read(exchange.getRequestBody()));
                JSONArray tags = report.optJSONArray("tags");
                if (report.optString("phone_number").isEmpty() || tags == null || tags.length() == 0) {
                    code = 400;
                } else {
                    synchronized (this) {
                        reports.add(report);
                    }
                    code = 200;
                }
            } catch (JSONException e) {
                code = 400;
            }
        }
        byte[] bytes = ("{\"meta\":{\"code\":" + code + "}}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
