// Stand-in for the wallpaper server the lock screen names: a small HTTP server on loopback that lists a few wallpapers and serves them as plain one-colour PNG images.
package stubserver;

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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class WallpaperServer {

    /** The wallpapers it knows: id, category, downloads, views and colour. */
    private static final Object[][] WALLPAPERS = {
            {"sky", "hottest", 900, 1200, 0xFF4A90D9},
            {"forest", "hottest", 700, 1500, 0xFF2E7D32},
            {"sunset", "hottest", 400, 800, 0xFFEF6C00},
            {"night", "nature", 150, 300, 0xFF1A237E},
            {"sand", "nature", 120, 260, 0xFFD7B56D},
            {"rose", "love", 90, 210, 0xFFC2185B},
    };

    private final HttpServer server;

    /** Port 0 takes any free port. */
    public WallpaperServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wallpapers/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                list(exchange);
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                image(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Where the wallpapers are listed, ending with a slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // POST wallpapers/tags/hottest or wallpapers/categories/NAME with {"page": p, "page_size": n}.
    private void list(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String category = path.startsWith("/wallpapers/tags/") ? path.substring("/wallpapers/tags/".length())
                : path.startsWith("/wallpapers/categories/") ? path.substring("/wallpapers/categories/".length()) : null;
        if (category == null || !"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int page;
        int pageSize;
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            page = request.optInt("page", 1);
            pageSize = request.optInt("page_size", 10);
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JSONArray medias = new JSONArray();
            int index = 0;
            for (Object[] wallpaper : WALLPAPERS) {
                boolean matches = category.equals(wallpaper[1]);
                if (matches && index++ >= (page - 1) * pageSize && medias.length() < pageSize) {
                    String id = (String) wallpaper[0];
                    medias.put(new JSONObject()
                            .put("media_id", id)
                            .put("downloads", wallpaper[2])
                            .put("views", wallpaper[3])
                            .put("tags", new JSONArray().put(wallpaper[1]))
                            .put("images", new JSONObject()
                                    .put("thumburl", getBaseUrl() + "images/" + id + "_thumb.png")
                                    .put("hdurl", getBaseUrl() + "images/" + id + ".png")));
                }
            }
            String body = new JSONObject().put("data", new JSONObject().put("medias", medias)).toString();
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // GET images/ID.png (360x640) or images/ID_thumb.png (90x160).
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        boolean thumb = name.endsWith("_thumb.png");
        String id = name.replace("_thumb.png", "").replace(".png", "");
        for (Object[] wallpaper : WALLPAPERS) {
            if (wallpaper[0].equals(id) && name.endsWith(".png")) {
                int scale = thumb ? 1 : 4;
                send(exchange, 200, "image/png", png(90 * scale, 160 * scale, (int) wallpaper[4]));
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A PNG of one colour (ARGB), as 8-bit RGB. */
    static byte[] png(int width, int height, int color) throws IOException {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (color >> 16);
                raw[i++] = (byte) (color >> 8);
                raw[i++] = (byte) color;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Runs the server on the port given as the only argument, until the process ends. */
    public static void main(String[] args) throws IOException {
        WallpaperServer server = new WallpaperServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("wallpaper server at " + server.getBaseUrl());
    }
}
