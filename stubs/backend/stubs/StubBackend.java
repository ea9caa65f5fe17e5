// Stand-in for the app's backend: serves the remote config, push registration, images and web pages from stubs/backend.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubBackend implements HttpHandler {

    private final Path dir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile String lastDevice;

    /** The port of R.string.qdesampaEspal, the only address where the app reaches its backend. */
    private static final int PORT = 8089;

    private StubBackend(Path dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(PORT), 0);
        server.createContext("/", this);
        server.setExecutor(executor);
        server.start();
    }

    public static StubBackend start() throws IOException {
        return new StubBackend(dataDir());
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The device JSON of the last POST to /push/api-user/, or null. */
    public String lastDevice() {
        return lastDevice;
    }

    public static void main(String[] args) throws IOException {
        StubBackend backend = start();
        System.out.println("Backend on http://localhost:" + PORT + "/ serving " + backend.dir);
    }

    private static Path dataDir() {
        String dir = System.getProperty("backend.dir");
        if (dir != null) {
            return Paths.get(dir);
        }
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs").resolve("backend");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/backend not found; set -Dbackend.dir");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        System.out.println(method + " " + exchange.getRequestURI() + " " + exchange.getProtocol());
        byte[] body = readAll(exchange.getRequestBody());
        try {
            boolean post = method.equals("POST");
            boolean get = method.equals("GET");
            if (post && path.matches("/[\\w.]+\\.json") && Files.isRegularFile(dir.resolve(path.substring(1)))) {
                send(exchange, 200, "application/json", Files.readAllBytes(dir.resolve(path.substring(1))));
            } else if (post && path.equals("/push/api-user/")) {
                lastDevice = new String(body, StandardCharsets.UTF_8);
                send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            } else if (post && path.equals("/push/img/")) {
                String json = "{\"img\":\"" + String.join(",", imageCodes()) + "\"}";
                send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else if (get && path.matches("/push/img/img_\\w+\\.jpg") && Files.isRegularFile(dir.resolve("img").resolve(path.substring(10)))) {
                send(exchange, 200, "image/jpeg", Files.readAllBytes(dir.resolve("img").resolve(path.substring(10))));
            } else if (get && path.matches("/(str|vid)/|/a/[\\w.]+\\.banner\\.html")) {
                Path page = dir.resolve(path.substring(1) + (path.endsWith("/") ? "index.html" : ""));
                if (Files.isRegularFile(page)) {
                    send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(page));
                } else {
                    notFound(exchange);
                }
            } else {
                notFound(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    /** Codes of the img/img_CODE.jpg files, which the app asks for as push/img/img_CODE.jpg. */
    private List<String> imageCodes() throws IOException {
        List<String> codes = new ArrayList<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir.resolve("img"), "img_*.jpg")) {
            for (Path file : files) {
                String name = file.getFileName().toString();
                codes.add(name.substring(4, name.length() - 4));
            }
        }
        Collections.sort(codes);
        return codes;
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
