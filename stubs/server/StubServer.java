// Stand-in for the app's own server (ApiInterface) and for the store page VersionChecker reads,
// neither of which can be had. It serves the JSON data files of the folder handed to it, on
// 127.0.0.1 only, and keeps every selection posted to it:
//   GET  /consent/privacy-policy      -> privacy-policy.json
//   POST /consent/policy-button       -> policy-button.json (the posted body is kept)
//   GET  /app/getAds?appKey=...       -> getAds.json (400 without appKey)
//   GET  /store/version               -> version.json
// Run: java server.StubServer [port, default 8089] [data folder, default stubs/server/data]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StubServer {

    private final HttpServer httpServer;
    private final File dataDir;
    private final List<String> postedSelections = Collections.synchronizedList(new ArrayList<>());

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/consent/privacy-policy", exchange -> serve(exchange, "GET", "privacy-policy.json"));
        httpServer.createContext("/consent/policy-button", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    postedSelections.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            serve(exchange, "POST", "policy-button.json");
        });
        httpServer.createContext("/app/getAds", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            if (query == null || !("&" + query).matches(".*&appKey=[^&]+.*")) {
                answer(exchange, 400, "{\"isError\":true,\"message\":\"appKey is missing\"}");
            } else {
                serve(exchange, "GET", "getAds.json");
            }
        });
        httpServer.createContext("/store/version", exchange -> serve(exchange, "GET", "version.json"));
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer server = new StubServer(port, dataDir);
        server.httpServer.start();
        return server;
    }

    /**
     * The JSON bodies posted to /consent/policy-button, oldest first.
     */
    public List<String> getPostedSelections() {
        synchronized (postedSelections) {
            return new ArrayList<>(postedSelections);
        }
    }

    public void stop() {
        httpServer.stop(0);
    }

    private void serve(HttpExchange exchange, String method, String fileName) throws IOException {
        File file = new File(dataDir, fileName);
        if (!method.equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"isError\":true,\"message\":\"method not allowed\"}");
        } else if (!file.isFile()) {
            answer(exchange, 404, "{\"isError\":true,\"message\":\"no " + fileName + "\"}");
        } else {
            answer(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, dataDir);
        System.out.println("StubServer on http://127.0.0.1:" + port + "/ serving " + dataDir.getAbsolutePath());
    }
}
