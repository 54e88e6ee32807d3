package platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the freight platform's server (not available here), on 127.0.0.1 under /app/:
 * GET version/newest answers the data folder's version.json (a relative downloadUrl is made
 * absolute), GET of any other name serves that file of the data folder (the APK), and POST
 * position/report takes a position report ({head, body}; body needs transportId), keeps it and
 * prints it. Answers are {head: {status, errorMessage}, body}.
 */
public class PlatformServer {

    private final File dataDir;

    private final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());

    private HttpServer server;

    private String baseUrl;

    public PlatformServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Starts on a free port; returns the base URL for the app's server setting.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
        server.createContext("/app/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange, exchange.getRequestURI().getPath().substring("/app/".length()));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public List<JSONObject> getReports() {
        return reports;
    }

    private void serve(HttpExchange exchange, String path) throws IOException {
        if ("position/report".equals(path) && "POST".equals(exchange.getRequestMethod())) {
            JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject body = request == null ? null : request.getJSONObject("body");
            if (body == null || body.getString("transportId") == null || body.getString("transportId").isEmpty()) {
                answer(exchange, "1", "transportId is required", null);
                return;
            }
            reports.add(request);
            System.out.println("[server] position/report " + request.toJSONString());
            answer(exchange, "0", null, "ok");
        } else if ("version/newest".equals(path)) {
            File file = new File(dataDir, "version.json");
            if (!file.isFile()) {
                answer(exchange, "1", "no version", null);
                return;
            }
            JSONObject version = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            String url = version.getString("downloadUrl");
            if (url != null && !url.startsWith("http")) {
                version.put("downloadUrl", baseUrl + url);
            }
            answer(exchange, "0", null, version);
        } else {
            File file = new File(dataDir, path);
            if (path.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            send(exchange, Files.readAllBytes(file.toPath()));
        }
    }

    private void answer(HttpExchange exchange, String status, String errorMessage, Object body) throws IOException {
        JSONObject head = new JSONObject();
        head.put("status", status);
        head.put("errorMessage", errorMessage);
        JSONObject answer = new JSONObject();
        answer.put("head", head);
        answer.put("body", body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
