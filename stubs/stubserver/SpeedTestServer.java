// Stand-in for the Wi-Fi speed-test download servers: a small HTTP server on loopback that streams a file of the asked size, in kilobytes, at a set rate.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SpeedTestServer {

    private final HttpServer server;
    private final int bytesPerSecond;

    /** Port 0 takes any free port; the rate is how fast the files are sent. */
    public SpeedTestServer(int port, int bytesPerSecond) throws IOException {
        this.bytesPerSecond = bytesPerSecond;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/speedtest/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                download(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address of a test file of the given size. */
    public String getFileUrl(int kilobytes) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/speedtest/" + kilobytes + "kb.bin";
    }

    // GET speedtest/NNNkb.bin: NNN kilobytes, sent in 4 KB pieces paced to the rate.
    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/speedtest/".length());
        long size;
        try {
            size = Long.parseLong(name.replace("kb.bin", "")) * 1024;
        } catch (NumberFormatException e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, size);
        OutputStream out = exchange.getResponseBody();
        byte[] piece = new byte[4096];
        long start = System.nanoTime();
        try {
            for (long sent = 0; sent < size; ) {
                int n = (int) Math.min(piece.length, size - sent);
                out.write(piece, 0, n);
                out.flush();
                sent += n;
                long due = sent * 1000_000_000L / bytesPerSecond - (System.nanoTime() - start);
                if (due > 0) {
                    Thread.sleep(due / 1000_000L, (int) (due % 1000_000L));
                }
            }
        } catch (InterruptedException | IOException e) {
            // The client went away or the server stops.
        } finally {
            exchange.close();
        }
    }

    /** Runs the server on the port and at the rate given as arguments, until the process ends. */
    public static void main(String[] args) throws IOException {
        SpeedTestServer server = new SpeedTestServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 512 * 1024);
        server.start();
        System.out.println("speed test file at " + server.getFileUrl(1024));
    }
}
