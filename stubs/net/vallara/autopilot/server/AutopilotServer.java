// Stand-in for the autopilot config and event server, on loopback: ".../get" answers the requested topics, ".../submit" keeps uploaded events.
package net.vallara.autopilot.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Topics are held as the server's config, keyed like the app's asset config ("topic-...": {"topic_id": ...}).
 * A POST to a path ending in "get" with {"capacity": [topic ids]} gets back
 * {"meta": {"code": 200}, "data": {"timestamp": seconds, "topics": {the matching topics}}}; a POST to a
 * path ending in "submit" is stored and gets {"meta": {"code": 200}, "data": {"timestamp": seconds}}.
 * Anything else gets 404. The base URL to give the app is getBaseUrl(); the app's debug builds take
 * it from "console_url" in the asset config, which then reads "http://127.0.0.1:PORT".
 */
public class AutopilotServer {
    private final ServerSocket serverSocket;
    private final JSONObject topics;
    private final List<JSONObject> submitted = new ArrayList<>();
    private final List<String> requestPaths = new ArrayList<>();
    private volatile boolean running = true;

    public AutopilotServer(JSONObject topics) throws IOException {
        this(topics, 0);
    }

    /** Listens on the given loopback port, or on a free one for port 0. */
    public AutopilotServer(JSONObject topics, int port) throws IOException {
        this.topics = topics;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "AutopilotServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The base URL, ending in "/", under which "get" and "submit" are served. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/api/v2/test/";
    }

    public synchronized List<JSONObject> getSubmitted() {
        return new ArrayList<>(submitted);
    }

    public synchronized List<String> getRequestPaths() {
        return new ArrayList<>(requestPaths);
    }

    public void stop() throws IOException {
        running = false;
        serverSocket.close();
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handle(socket);
                    }
                });
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                socket.close();
                return;
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String path = parts.length > 1 ? parts[1] : "/";
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            int contentLength = -1;
            boolean chunked = false;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("content-length:")) {
                    contentLength = Integer.parseInt(line.substring(15).trim());
                } else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
                    chunked = true;
                }
            }
            byte[] body = chunked ? readChunked(in) : readFixed(in, Math.max(contentLength, 0));
            synchronized (this) {
                requestPaths.add(method + " " + path);
            }
            String response;
            int status = 200;
            if ("POST".equals(method) && path.endsWith("/get")) {
                response = answerGet(new String(body, StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && path.endsWith("/submit")) {
                response = answerSubmit(new String(body, StandardCharsets.UTF_8));
            } else {
                status = 404;
                response = "{\"meta\":{\"code\":404}}";
            }
            byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                    + "Content-Type: application/json; charset=utf-8\r\n"
                    + "Content-Length: " + bytes.length + "\r\n"
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
            socket.close();
        } catch (IOException | JSONException | RuntimeException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private String answerGet(String body) throws JSONException {
        JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        JSONArray capacity = request.optJSONArray("capacity");
        List<String> wanted = new ArrayList<>();
        if (capacity != null) {
            for (int i = 0; i < capacity.length(); i++) {
                wanted.add(capacity.getString(i));
            }
        }
        JSONObject matching = new JSONObject();
        for (Iterator<String> keys = topics.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject topic = topics.getJSONObject(key);
            if (wanted.contains(topic.optString("topic_id"))) {
                matching.put(key, topic);
            }
        }
        JSONObject data = new JSONObject();
        data.put("timestamp", System.currentTimeMillis() / 1000);
        data.put("topics", matching);
        return wrap(data);
    }

    private String answerSubmit(String body) throws JSONException {
        JSONObject events = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        synchronized (this) {
            submitted.add(events);
        }
        JSONObject data = new JSONObject();
        data.put("timestamp", System.currentTimeMillis() / 1000);
        return wrap(data);
    }

    private static String wrap(JSONObject data) throws JSONException {
        JSONObject meta = new JSONObject();
        meta.put("code", 200);
        JSONObject response = new JSONObject();
        response.put("meta", meta);
        response.put("data", data);
        return response.toString();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("US-ASCII");
    }

    private static byte[] readFixed(InputStream in, int length) throws IOException {
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return body;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String sizeLine = readLine(in);
            if (sizeLine == null) {
                break;
            }
            int semicolon = sizeLine.indexOf(';');
            int size = Integer.parseInt((semicolon >= 0 ? sizeLine.substring(0, semicolon) : sizeLine).trim(), 16);
            if (size == 0) {
                readLine(in);
                break;
            }
            body.write(readFixed(in, size));
            readLine(in);
        }
        return body.toByteArray();
    }
}
