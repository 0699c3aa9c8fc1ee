/*
 * Stand-in for the production config server, which can't be had here. It serves
 * GET /api/client/config?packageName=P with {"code":0,"message":"ok","data":...}, the data read
 * from P.json in its data folder, and a non-zero code for a package that has no file.
 * Start: java stubs/config-server/ConfigServer.java [port] [data folder]  (127.0.0.1:3000, stubs/config-server)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/config-server");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/client/config", exchange -> answer(exchange, dataDir));
        server.start();
        System.out.println("config server on http://127.0.0.1:" + port + ", data in " + dataDir.toAbsolutePath());
    }

    private static void answer(HttpExchange exchange, Path dataDir) throws IOException {
        String packageName = queryParameter(exchange.getRequestURI().getRawQuery(), "packageName");
        Path file = dataDir.resolve(packageName + ".json");
        String body;
        if (!packageName.isEmpty() && Files.isRegularFile(file)) {
            body = "{\"code\":0,\"message\":\"ok\",\"data\":" + new String(Files.readAllBytes(file), StandardCharsets.UTF_8) + "}";
        } else {
            body = "{\"code\":404,\"message\":\"no config for package " + packageName.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + body.substring(0, body.indexOf(',')));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String queryParameter(String query, String name) throws IOException {
        if (query == null) return "";
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }
}
