// Stand-in for the admin API server (app_admin.php, forgot_password.php), which can't be had here.
// Start: java stubs/server/AdminServer.java PORT email:password:facebookId ...
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AdminServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }

    // accounts: "email:password:facebookId"; port 0 takes a free one
    public static HttpServer start(int port, String... accounts) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/app_admin.php", exchange -> {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String password = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("password");
            String response = "\"0\",\"responseMessage\":\"Wrong email or password\"";
            for (int i = 0; i < accounts.length; i++) {
                String[] account = accounts[i].split(":");
                if (account[0].equals(query.get("username")) && account["1".equals(query.get("type")) ? 1 : 2].equals(password)) {
                    response = "\"" + (i + 1) + "\"";
                    break;
                }
            }
            answer(exchange, "{\"response\":" + response + "}");
        });
        server.createContext("/api/forgot_password.php", exchange -> {
            String email = query(exchange.getRequestURI().getRawQuery()).get("username");
            boolean known = Arrays.stream(accounts).anyMatch(account -> account.startsWith(email + ":"));
            answer(exchange, "{\"responseMessage\":\"" + (known ? "A password reminder was sent to " : "No admin account has the email ")
                    + email.replaceAll("[\\\\\"]", "\\\\$0") + "\"}");
        });
        server.start();
        return server;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        return values;
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
