/*
 * Stand-in for the shop's token server, which is not here: takes the app's form POST (token,
 * userid, model), records it, and answers "OK" when token and userid are present, "NG" when not.
 * Run: java stubs/tokenserver/TokenServer.java [port], the port of url_insert_token (8080).
 */
package tokenserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenServer {
    public static final List<Map<String, String>> received =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : body.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
                }
            }
            received.add(form);
            System.out.println("token server received " + form);
            boolean complete = !form.getOrDefault("token", "").isEmpty()
                    && !form.getOrDefault("userid", "").isEmpty();
            byte[] answer = (complete ? "OK" : "NG").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("token server listening on http://localhost:" + port + "/");
    }
}
