/*
 * Stand-in for the scheme's server, which can't be had here: a small HTTP server on localhost, at
 * the port of Config.BASE_URL, that keeps the merchants and customers of stubs/seed.json in memory
 * and answers the app's POSTs with the fields its screens send and read. Sign-in issues a token;
 * every other call needs it in the "token" header. The tests and the start run it in their JVM.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import np.com.worldlink.worldlinkgo_merchant.helper.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    private static final String BASE_PATH = URI.create(Config.BASE_URL).getPath();
    private static HttpServer server;
    private static JSONArray merchants, customers;
    /** Each issued token, with the merchant it was issued to. */
    private static final Map<String, JSONObject> tokens = new HashMap<>();

    /** Starts the server once; every call loads the seed afresh, so each run begins alike. */
    public static synchronized void start() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "seed.json")), UTF_8));
        merchants = seed.getJSONArray("merchants");
        customers = seed.getJSONArray("customers");
        tokens.clear();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", URI.create(Config.BASE_URL).getPort()), 0);
            server.createContext(BASE_PATH, StandInServer::api);
            server.createContext("/images/", StandInServer::image);
            server.start();
        }
    }

    private static void api(HttpExchange exchange) throws IOException {
        String url = Config.BASE_URL + exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                params.put(URLDecoder.decode(keyValue[0], UTF_8), URLDecoder.decode(keyValue[1], UTF_8));
            }
        }
        int status = 200;
        String body;
        synchronized (StandInServer.class) {
            JSONObject caller = tokens.get(exchange.getRequestHeaders().getFirst("token"));
            try {
                if (url.equals(Config.URL_LOGIN)) {
                    body = login(params);
                } else if (caller == null) {
                    status = 401;
                    body = "Sign in first";
                } else {
                    body = answer(url, caller, params);
                    if (body == null) {
                        status = 404;
                        body = "Not found";
                    }
                }
            } catch (JSONException e) {
                status = 400;
                body = e.getMessage();
            }
        }
        send(exchange, status, "text/plain; charset=utf-8", body.getBytes(UTF_8));
    }

    private static String login(Map<String, String> params) throws JSONException {
        JSONObject merchant = find(merchants, "username", params.get("username"));
        if (merchant == null || !merchant.getString("password").equals(params.get("password"))) {
            return new JSONObject().put("success", false).toString();
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, merchant);
        return new JSONObject().put("success", true).put("token", token)
                .put("merchant_id", merchant.get("merchant_id"))
                .put("merchant_name", merchant.get("merchant_name"))
                .put("mobile_no", merchant.get("mobile_no"))
                .put("imageUrl", merchant.get("imageUrl")).toString();
    }

    /** The answer to a signed-in caller's request, or null where there is nothing to answer. */
    private static String answer(String url, JSONObject caller, Map<String, String> params) throws JSONException {
        JSONObject merchant = find(merchants, "merchant_id", params.get("merchant_id"));
        switch (url) {
            case Config.URL_MERCHANT_BY_ID:
                if (merchant == null) return "[]";
                JSONObject profile = new JSONObject(merchant.toString());
                profile.remove("password");
                return new JSONArray().put(profile).toString();
            case Config.URL_MERCHANT_EDIT:
                if (merchant != null) {
                    for (Map.Entry<String, String> field : params.entrySet()) {
                        merchant.put(field.getKey(), field.getValue());
                    }
                }
                return new JSONObject().put("success", merchant != null).toString();
            case Config.URL_CHANGE_PASSWORD:
                if (merchant == null || !merchant.getString("password").equals(params.get("password"))) {
                    return "Old password is incorrect";
                }
                merchant.put("password", params.get("newPassword"));
                return "Success";
            case Config.URL_QR_VALIDATE:
                JSONObject customer = find(customers, "unique_id", params.get("id"));
                if (customer == null) return null;
                caller.getJSONArray("visits").put(new JSONObject()
                        .put("fullName", customer.get("fullName"))
                        .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                return customer.toString();
            case Config.URL_HISTORY:
                if (merchant == null) return null;
                JSONArray visits = merchant.getJSONArray("visits"), newestFirst = new JSONArray();
                for (int i = visits.length() - 1; i >= 0; i--) {
                    newestFirst.put(visits.get(i));
                }
                return newestFirst.toString();
            case Config.URL_GALLERY:
                return merchant == null ? null : merchant.getJSONArray("gallery").toString();
            case Config.URL_HOT_DEALS:
                // The scheme's current offers: every merchant's approved (status "1") ones.
                JSONArray deals = new JSONArray();
                for (int i = 0; i < merchants.length(); i++) {
                    JSONArray offers = merchants.getJSONObject(i).getJSONArray("offers");
                    for (int j = 0; j < offers.length(); j++) {
                        if (offers.getJSONObject(j).getString("status").equals("1")) {
                            deals.put(new JSONObject(offers.getJSONObject(j).toString())
                                    .put("merchant_name", merchants.getJSONObject(i).get("merchant_name")));
                        }
                    }
                }
                return deals.toString();
            default:
                return null;
        }
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }

    /** The pictures that the seed's image addresses name, from stubs/images. */
    private static void image(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs", "images", Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
