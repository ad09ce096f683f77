// Stand-in for the mods content server (outside, can't be had here): serves a folder over HTTP on
// this machine's loopback address. Run: java stubs/contentserver/ContentServer.java [folder] [port]
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ContentServer {
    /** The port that the app's api_link and api_ads_app strings name. */
    public static final int PORT = 8074;

    private ContentServer() {
    }

    /** Serves each file under root at its relative path; anything else, or a path leaving root, is 404. */
    public static HttpServer start(Path root, int port) throws IOException {
        Path base = root.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            try (exchange) {
                if (!file.startsWith(base) || !Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                String name = file.getFileName().toString();
                exchange.getResponseHeaders().add("Content-Type", name.endsWith(".json") ? "application/json; charset=utf-8"
                        : name.endsWith(".png") ? "image/png" : "application/octet-stream");
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file, out);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args.length > 0 ? args[0] : "stubs/content");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        start(root, port);
        System.out.println("content server: serving " + root.toAbsolutePath() + " on http://127.0.0.1:" + port + "/");
    }
}
