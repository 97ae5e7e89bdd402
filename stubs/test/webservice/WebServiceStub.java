/*
 * Stand-in for the expense web service (cannot be had here): a small HTTP server on loopback with
 * its users in a JSON data file. It answers getAuthKey, getAccountDetails and uploadDocument from
 * what it holds, and keeps the uploads it receives.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceStub {
    public final List<JSONObject> uploads = new ArrayList<>();
    public final List<String> uploadEncodings = new ArrayList<>();
    private final JSONArray users;
    private final HttpServer server;
    private int nextExpenseId = 1000;

    public WebServiceStub(Path usersFile) throws IOException, JSONException {
        users = new JSONObject(new String(Files.readAllBytes(usersFile), StandardCharsets.UTF_8)).getJSONArray("users");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/client3/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/client3/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (path.endsWith("/getAuthKey")) {
                answer = authKey(form(body));
            } else if (path.endsWith("/getAccountDetails")) {
                answer = accountDetails(form(body).get("authKey"));
            } else if (path.endsWith("/uploadDocument")) {
                uploadEncodings.add(exchange.getRequestHeaders().getFirst("Content-Encoding"));
                answer = upload(query.get("authKey"), new JSONObject(body));
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject authKey(Map<String, String> form) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("email").equals(form.get("email")) && user.getString("password").equals(form.get("password"))) {
                return new JSONObject().put("code", 200).put("authKey", user.getString("authKey"));
            }
        }
        return new JSONObject().put("code", 401).put("message", "Väärä sähköposti tai salasana.");
    }

    /** The user of a key: code 502 for an unknown key, 204 when the account has expired. */
    private Object userOf(String key) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("authKey").equals(key)) {
                boolean expired = !user.isNull("expires") && user.getLong("expires") < System.currentTimeMillis() / 1000;
                return expired ? (Object) 204 : user;
            }
        }
        return 502;
    }

    private JSONObject accountDetails(String key) throws JSONException {
        Object user = userOf(key);
        if (user instanceof Integer) {
            return new JSONObject().put("code", user);
        }
        JSONObject data = new JSONObject(user.toString());
        data.remove("password");
        data.remove("authKey");
        return new JSONObject().put("code", 200).put("data", data);
    }

    private JSONObject upload(String key, JSONObject document) throws JSONException {
        Object user = userOf(key);
        if (user instanceof Integer) {
            return new JSONObject().put("code", user);
        }
        uploads.add(document);
        int expenseId = document.has("expense_id") ? document.getInt("expense_id") : nextExpenseId++;
        return new JSONObject().put("code", 200).put("expenseId", expenseId);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }
}
