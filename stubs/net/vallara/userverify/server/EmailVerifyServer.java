// Stand-in for the email-verify server of the app lock's forgotten password, on loopback: ".../token/send" mails a code, ".../token/verify" checks it.
package net.vallara.userverify.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * A POST to a path ending in "token/send" with {"identity": {"id": address, "type": "email"}}
 * makes a six-digit code for the address and puts it in the address's mailbox; a second request
 * within the resend interval is refused with a text that names the seconds to wait. A POST to a
 * path ending in "token/verify" with the same identity and "token" answers data.status "OK" when
 * the token is the code last sent there (the code is then used up), else "INVALID". Answers carry
 * meta.code 200, or 400 for a body without an address. The app's config names it at 127.0.0.1:18641 (ForgotPasswordSendEmailUrl, ForgotPasswordVerifyUrl).
 */
public class EmailVerifyServer {
    private static final long RESEND_INTERVAL_MS = 60 * 1000;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> mailbox = new HashMap<>();
    private final Map<String, Long> sentAt = new HashMap<>();

    /** Listens on the given loopback port, the one the app's config names (0 picks a free one). */
    public EmailVerifyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** The base URL, ending in "/", under which "token/send" and "token/verify" are served. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/userverify/";
    }

    /** The code last mailed to the address and not yet used, or null. */
    public synchronized String readMail(String address) {
        return mailbox.get(address);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String address = request.getJSONObject("identity").getString("id");
            if (!"POST".equals(exchange.getRequestMethod()) || address.isEmpty()) {
                body = meta(400).toString();
            } else if (path.endsWith("token/send")) {
                body = send(address);
            } else if (path.endsWith("token/verify")) {
                body = verify(address, request.optString("token")).toString();
            } else {
                status = 404;
                body = meta(404).toString();
            }
        } catch (JSONException e) {
            body = "{\"meta\":{\"code\":400}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String send(String address) throws JSONException {
        long now = System.currentTimeMillis();
        Long last = sentAt.get(address);
        if (last != null && now - last < RESEND_INTERVAL_MS) {
            return "Please retry After seconds: " + (RESEND_INTERVAL_MS - (now - last) + 999) / 1000;
        }
        mailbox.put(address, String.format("%06d", random.nextInt(1000000)));
        sentAt.put(address, now);
        return meta(200).toString();
    }

    private synchronized JSONObject verify(String address, String token) throws JSONException {
        boolean ok = token.length() > 0 && token.equals(mailbox.get(address));
        if (ok) {
            mailbox.remove(address);
            sentAt.remove(address);
        }
        return meta(200).put("data", new JSONObject().put("status", ok ? "OK" : "INVALID"));
    }

    private static JSONObject meta(int code) throws JSONException {
        return new JSONObject().put("meta", new JSONObject().put("code", code));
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
