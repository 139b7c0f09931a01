// Stand-in for the SDK's sign-in and billing server, for the tests and the start: a small HTTP
// server on 127.0.0.1, on the port of the url in src/main/assets/37wan_config.xml.
// verifyToken: turns a UC session id into the SDK's token and puid; order: makes an order id and
// the prepay JSON that UC's pay reads.
package com.belvazo.msdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {
    private static HttpServer server;
    private static final AtomicInteger orders = new AtomicInteger();

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/37wan_config.xml")), StandardCharsets.UTF_8);
        String url = config.substring(config.indexOf("<url>") + 5, config.indexOf("</url>"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
        server.createContext("/", exchange -> {
            try {
                Map<String, String> form = form(exchange);
                String path = exchange.getRequestURI().getPath();
                reply(exchange, path.equals("/verifyToken") ? verifyToken(form)
                        : path.equals("/order") ? order(form, url + "notify") : refuse("no such call"));
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static JSONObject verifyToken(Map<String, String> form) throws Exception {
        String token = form.get("token");
        if (token == null || token.isEmpty()) {
            return refuse("token is empty");
        }
        JSONObject data = new JSONObject()
                .put("token", md5(form.get("appid") + token + form.get("appkey")))
                .put("gid", form.get("gid"))
                .put("pid", form.get("pid"))
                .put("puid", "uc" + token);
        return new JSONObject().put("state", 1).put("data", data);
    }

    private static JSONObject order(Map<String, String> form, String notifyUrl) throws Exception {
        String accountId = new JSONObject(form.get("pdata")).optString("accountid");
        if (accountId.isEmpty()) {
            return refuse("no account id: not logged in");
        }
        String amount = String.format("%.2f", Float.parseFloat(form.get("money")));
        JSONObject prepay = new JSONObject()
                .put("role_id", form.get("roleid"))
                .put("callback_info", form.get("extra"))
                .put("amount", amount)
                .put("server_id", form.get("serverid"))
                .put("account_id", accountId)
                .put("notify_url", notifyUrl)
                .put("sign_type", "MD5")
                .put("ucsign", md5(accountId + amount + form.get("extra") + notifyUrl
                        + form.get("roleid") + form.get("serverid") + form.get("appkey")));
        JSONObject data = new JSONObject()
                .put("order_id", "SQ" + System.currentTimeMillis() + orders.incrementAndGet())
                .put("prepay", prepay.toString());
        return new JSONObject().put("state", 1).put("data", data);
    }

    private static JSONObject refuse(String msg) throws Exception {
        return new JSONObject().put("state", 0).put("msg", msg);
    }
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
