// Stand-in for the server the game boost downloads its top-games database from: a small HTTP server on loopback that serves the Data.info config (JSON) and the database zipped.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TopGamesServer {
    private final HttpServer server;
    private final byte[] zippedDb;
    private final int dbVersion;
    private final String eTag;

    /**
     * Serves dbFile as version dbVersion, the number the database file carries as its user
     * version. Port 0 takes any free port.
     */
    public TopGamesServer(int port, File dbFile, int dbVersion) throws IOException {
        this.dbVersion = dbVersion;
        this.zippedDb = zip(dbFile.getName(), Files.readAllBytes(dbFile.toPath()));
        this.eTag = "\"" + md5(zippedDb) + "\"";
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Data.info", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = "{\"Data\":{\"GameBooster\":{\"DBVersion\":" + TopGamesServer.this.dbVersion
                        + ",\"DBUrl\":\"" + getBaseUrl() + "TopGames.zip\"}}}";
                send(exchange, "application/json", body.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/TopGames.zip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().add("ETag", eTag);
                send(exchange, "application/zip", zippedDb);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The setting Application/Modules/GameBooster/InfoURL points here. */
    public String getInfoUrl() {
        return getBaseUrl() + "Data.info";
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Serves stubs/stubserver/TopGames.db (the app ships none: it downloads the database) as
     * version 1 on the given port (default 8630).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8630;
        TopGamesServer server = new TopGamesServer(port, new File("stubs/stubserver/TopGames.db"), 1);
        server.start();
        System.out.println("Data.info at " + server.getInfoUrl());
    }
}
