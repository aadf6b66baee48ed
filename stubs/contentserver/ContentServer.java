package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's content server, on loopback: serves the files of a data folder by path,
 * and answers the ad-config POST ({@code <name>.php} with form field PName) with the file
 * {@code <name>/<PName>.txt} of that folder. R.string.base_url points at it.
 */
public final class ContentServer {
    public static final int PORT = 8765;

    private final HttpServer server;
    private final File root;

    private ContentServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the bundled data folder, stubs/contentserver/data, on {@link #PORT}. */
    public static ContentServer start() throws IOException {
        return start(new File("stubs/contentserver/data"), PORT);
    }

    public static ContentServer start(File root, int port) throws IOException {
        return new ContentServer(root, port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            if ("POST".equals(exchange.getRequestMethod()) && path.endsWith(".php")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String name = path.substring(0, path.length() - ".php".length());
                send(exchange, new File(root, name + "/" + formField(body, "PName") + ".txt"));
            } else {
                send(exchange, new File(root, path));
            }
        } finally {
            exchange.close();
        }
    }

    private static String formField(String body, String key) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private void send(HttpExchange exchange, File file) throws IOException {
        File canonical = file.getCanonicalFile();
        if (!canonical.toPath().startsWith(root.toPath()) || !canonical.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = Files.probeContentType(canonical.toPath());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, canonical.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(canonical.toPath(), out);
        }
    }
}
