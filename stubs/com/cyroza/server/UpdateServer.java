// Stand-in for the antivirus SDK's update, download and virus-description servers: a loopback HTTP server that tests start.
package com.cyroza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves under /avl what the SDK's updaters ask for: {channel}/engine/{platform}/{build}.conf
 * and {channel}/siglib/{version}.conf, answered from the published engine and signature library
 * ("update=0" when the asked-for one is the latest, else its version, url, size and MD5
 * checksum), the published files under /files/, and virus descriptions under /virusdes?name=.
 */
public final class UpdateServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> descriptions = new ConcurrentHashMap<>();
    private final Map<String, String> abilityPackages = new ConcurrentHashMap<>();
    private volatile String engineVersion;
    private volatile String siglibVersion;

    public UpdateServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/avl/", this::handleConf);
        server.createContext("/files/", this::handleFile);
        server.createContext("/virusdes", this::handleDescription);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Publishes an engine; its first line is its version, such as "2.0.0 (Build 101)". */
    public void publishEngine(byte[] engine) {
        String text = new String(engine, StandardCharsets.UTF_8);
        int end = text.indexOf('\n');
        files.put("libavlm.so", engine);
        engineVersion = (end < 0 ? text : text.substring(0, end)).trim();
    }

    /** Publishes a signature library zip under its version number. */
    public void publishSiglib(String version, byte[] zip) {
        files.put("siglib.zip", zip);
        siglibVersion = version;
    }

    /**
     * Publishes a package of an ability switch under /avl/avl_antiy/{channel}/{kind}/: kind
     * "engine" is a zip holding libavlm.so (or liburl.so), "siglib" a zip of android/*.avl modules.
     */
    public void publishAbilityPackage(String channel, String kind, String version, byte[] zip) {
        String file = channel + "-" + kind + ".zip";
        files.put(file, zip);
        abilityPackages.put(channel + "/" + kind, version + "\n" + file);
    }

    /** Publishes a virus's description as a JSON object of language to text. */
    public void publishDescription(String virusName, String json) {
        descriptions.put(virusName, json);
    }

    private static String buildOf(String version) {
        int b = version == null ? -1 : version.indexOf("Build");
        int end = b < 0 ? -1 : version.indexOf(')', b);
        return end < 0 ? version : version.substring(b + 6, end).trim();
    }

    private void handleConf(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String asked = name.endsWith(".conf") ? name.substring(0, name.length() - 5) : name;
        int ability = path.indexOf("/avl_antiy/");
        if (ability >= 0) {
            String[] parts = path.substring(ability + "/avl_antiy/".length()).split("/");
            String published = parts.length > 1 ? abilityPackages.get(parts[0] + "/" + parts[1]) : null;
            if (published == null) {
                send(exchange, 404, new byte[0]);
            } else {
                String[] entry = published.split("\n");
                send(exchange, 200, conf(asked.equals(entry[0]), entry[0], entry[1], "zip"));
            }
        } else if (path.contains("/engine/") && engineVersion != null) {
            boolean latest = asked.equals(buildOf(engineVersion));
            send(exchange, 200, conf(latest, engineVersion, "libavlm.so", null));
        } else if (path.contains("/siglib/") && siglibVersion != null) {
            boolean latest = asked.equals(siglibVersion);
            send(exchange, 200, conf(latest, siglibVersion, "siglib.zip", "zip"));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private byte[] conf(boolean latest, String version, String file, String fileType) {
        StringBuilder out = new StringBuilder();
        if (latest) {
            out.append("update=0\n");
        } else {
            byte[] content = files.get(file);
            out.append("update=1\n")
                    .append("version=").append(version).append('\n')
                    .append("url=http://127.0.0.1:").append(getPort()).append("/files/").append(file).append('\n')
                    .append("name=").append(file).append('\n')
                    .append("size=").append(content.length).append('\n')
                    .append("checksum=").append(md5(content)).append('\n');
            if (fileType != null) {
                out.append("file_type=").append(fileType).append('\n');
            }
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] content = files.get(path.substring("/files/".length()));
        send(exchange, content == null ? 404 : 200, content == null ? new byte[0] : content);
    }

    private void handleDescription(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String name = null;
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("name=")) {
                    name = URLDecoder.decode(part.substring(5), "UTF-8");
                }
            }
        }
        String json = name == null ? null : descriptions.get(name);
        send(exchange, json == null ? 404 : 200, json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
