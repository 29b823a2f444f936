/*
 * Stand-in for the account server, which can't be had here: a small working replacement that
 * answers the app's two calls, POST /registerLogin and POST /login (any other path is taken as
 * login), with accounts kept in memory.
 * Run: java stubs/AccountServer.java [port]   (port 8090 by default, as in the app's base_url)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountServer {

    static final Map<String, String> passwords = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean register = exchange.getRequestURI().getPath().equals("/registerLogin");
            byte[] answer = answer(register, field(body, "userName"), field(body, "password"))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("account server on http://127.0.0.1:" + port + "/");
    }

    /** registerLogin creates an unknown account; both calls then need the account's password. */
    static String answer(boolean register, String userName, String password) {
        if (userName == null || password == null) {
            return failure("账号或密码为空");
        }
        if (register) {
            passwords.putIfAbsent(userName, password);
        }
        String known = passwords.get(userName);
        if (known == null) {
            return failure("账号不存在");
        }
        if (!known.equals(password)) {
            return failure("密码错误");
        }
        return "{\"success\":true,\"message\":\"登录成功\",\"data\":{\"token\":\"" + UUID.randomUUID() + "\"}}";
    }

    static String failure(String message) {
        return "{\"success\":false,\"message\":\"" + message + "\"}";
    }

    /** A string field of the JSON request, as sent (escapes kept, so equal values match). */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
