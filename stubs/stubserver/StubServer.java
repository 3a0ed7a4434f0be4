// Stand-in for the app's server (the *.example hosts the code names), which can't be had: a small
// working replacement over the JDK's com.sun.net.httpserver on 127.0.0.1, with in-memory state.
// The app reaches it when the system property breaktimecard.baseUrl is set to start()'s result;
// main() starts one and prints that URL.
//
// Seeded data (public constants below):
// - one user: login LOGIN_ID / PASSWORD, card CARD_NO, name USER_NAME, START_POINT points,
//   terms of use agreed, two purchases paid by code and three news items (the first one read);
// - goods, looked up by the QR text: QR_COFFEE (Coffee, 120 points, drink), QR_SANDWICH
//   (Sandwich, 350 points, food), QR_BENTO (Bento, 1500 points, food: above the starting point);
//   every good is sold at tablet TABLET_ID.
// Every API call must carry the header VERSION_HEADER with a version no lower than
// minimumVersion (else the version error, code 3, with INSTALL_URL); every call but login needs a
// token from login or activate in TOKEN_HEADER (else the auth error, code 1); every call but
// login and activate needs agreed terms (else code 2) until /terms/agree is followed. Short
// balance is code 4, any other error code 9.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves every request through one synchronized handler, so HTTP calls and the public setters lock
 * the same instance and a changed failure, minimum version or terms flag applies from the next
 * call. Paths under /api/ answer JSON maps that always carry error_code. Any other path answers an
 * HTML page whose title is taken from its leading h1 element. A page counts as logged in whenever
 * any issued token is still held, not the caller's own token. Charging through /charge/complete
 * adds to the same point balance that /api/v1/goods/payment subtracts from.
 */
public final class StubServer {

    public static final String LOGIN_ID = "user01";
    public static final String PASSWORD = "pass1234";
    public static final String CARD_NO = "1234567890123456";
    public static final String USER_NAME = "Taro Yamada";
    public static final int START_POINT = 1000;
    public static final String QR_COFFEE = "BTC-GOOD-0001";
    public static final String QR_SANDWICH = "BTC-GOOD-0002";
    public static final String QR_BENTO = "BTC-GOOD-0003";
    public static final String TABLET_ID = "TABLET-0001";
    public static final String INSTALL_URL = "https://store.example/apps/break-time-card";
    public static final String TOKEN_HEADER = "X-Api-Token";
    public static final String VERSION_HEADER = "X-App-Version";

    /** QR text, code, name, price in points, good type (0 drink, 1 food). */
    private static final String[][] GOODS = {
            {QR_COFFEE, "0001", "Coffee", "120", "0"},
            {QR_SANDWICH, "0002", "Sandwich", "350", "1"},
            {QR_BENTO, "0003", "Bento", "1500", "1"},
    };

    private final Gson gson = new Gson();
    private final Set<String> tokens = new HashSet<>();
    private final List<Map<String, Object>> purchases = new ArrayList<>();
    private final List<Map<String, Object>> news = new ArrayList<>();
    private int point = START_POINT;
    private String pushToken;
    private String minimumVersion = "1.0.0";
    private boolean termsAgreed = true;
    private String failure;
    private HttpServer server;

    public StubServer() {
        addPurchase("Coffee", 120, 0);
        addPurchase("Sandwich", 350, 0);
        addNews("Welcome", "Thank you for using Break Time Card.", true);
        addNews("New goods", "Bento boxes are now on sale.", false);
        addNews("Maintenance", "The service stops on Sunday from 2:00 to 4:00.", false);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StubServer().start());
    }

    /** Starts on an ephemeral port and returns the base URL, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A valid token, as login gives one. */
    public synchronized String newToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    public synchronized int point() {
        return point;
    }

    public synchronized int purchaseCount() {
        return purchases.size();
    }

    /** Records a purchase paid by code, as if made elsewhere. */
    public synchronized void addPurchase(String name, int price) {
        addPurchase(name, price, 0);
    }

    public synchronized String pushToken() {
        return pushToken;
    }

    public synchronized void setMinimumVersion(String version) {
        minimumVersion = version;
    }

    /** false publishes new terms that the user has not agreed to yet. */
    public synchronized void setTermsAgreed(boolean agreed) {
        termsAgreed = agreed;
    }

    /** Non-null makes every API call past the token and terms checks fail (code 9) with this text. */
    public synchronized void setFailure(String message) {
        failure = message;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = "application/json; charset=utf-8";
        String text;
        int status = 200;
        if (path.startsWith("/api/")) {
            text = gson.toJson(api(exchange, path, query, body));
        } else {
            type = "text/html; charset=utf-8";
            text = page(path, query);
            if (text == null) {
                status = 404;
                text = "Not found";
            } else {
                text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + text.substring(4, text.indexOf("</h1>")) + "</title></head><body>"
                        + text + "</body></html>";
            }
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> api(HttpExchange exchange, String path, Map<String, String> query,
            String body) {
        if (older(exchange.getRequestHeaders().getFirst(VERSION_HEADER), minimumVersion)) {
            Map<String, Object> reply = error(3, "This version of the app is no longer supported."
                    + " Please install the latest version.");
            reply.put("app_install_url", INSTALL_URL);
            return reply;
        }
        Map<?, ?> request = body.isEmpty() ? new HashMap<>() : gson.fromJson(body, Map.class);
        if (path.equals("/api/v1/login")) {
            if (LOGIN_ID.equals(request.get("login_id")) && PASSWORD.equals(request.get("password"))) {
                return reply("api_token", newToken());
            }
            return error(9, "The login ID or the password is wrong.");
        }
        String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        if (token == null || !tokens.contains(token)) {
            return error(1, "Your login has expired. Please log in again.");
        }
        if (path.equals("/api/v1/activate")) {
            tokens.remove(token);
            return reply("api_token", newToken());
        }
        if (!termsAgreed) {
            return error(2, "The terms of use have changed. Please read and agree to them.");
        }
        if (failure != null) {
            return error(9, failure);
        }
        switch (path) {
            case "/api/v1/userinfo":
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("card_no", CARD_NO);
                user.put("user_name", USER_NAME);
                user.put("point", point);
                user.put("response_date", now());
                return reply("user", user);
            case "/api/v1/userinfo/payment":
                return reply("qrcode", "BTC-PAY:" + CARD_NO + ":" + System.currentTimeMillis());
            case "/api/v1/userinfo/push_token":
                pushToken = (String) request.get("push_token");
                return reply(null, null);
            case "/api/v1/goods":
                return goodReply(find(0, query.get("qrcode")), "tablet_unique_id", TABLET_ID);
            case "/api/v1/goods/payment":
                String[] good = find(1, (String) request.get("good_code"));
                int price = good == null ? 0 : Integer.parseInt(good[3]);
                if (good == null || point < price) {
                    return goodReply(good, null, null);
                }
                point -= price;
                addPurchase(good[2], price, 1);
                return pointReply(reply("user_point", String.valueOf(point)));
            case "/api/v1/purchases":
                int page = Integer.parseInt(query.getOrDefault("page", "1"));
                int size = Integer.parseInt(query.getOrDefault("page_size", "10"));
                List<Map<String, Object>> newest = new ArrayList<>(purchases);
                Collections.reverse(newest);
                int from = Math.min(Math.max(page - 1, 0) * size, newest.size());
                return reply("purchase_list",
                        newest.subList(from, Math.min(from + size, newest.size())));
            case "/api/v1/news":
                return reply("news_list", news);
        }
        for (Map<String, Object> item : news) {
            if (path.equals("/api/v1/news/" + item.get("id"))) {
                item.put("is_read", true);
                return reply("news_detail", item);
            }
        }
        return error(9, "Not found.");
    }

    /** The good (none: error 9), the extra field, the user's point; short balance below the price. */
    private Map<String, Object> goodReply(String[] good, String key, Object value) {
        if (good == null) {
            return error(9, "This QR code is not a good sold here.");
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("code", good[1]);
        item.put("name", good[2]);
        item.put("point", good[3]);
        item.put("good_type", Integer.parseInt(good[4]));
        Map<String, Object> reply = pointReply(reply("good", item));
        if (key != null) {
            reply.put(key, value);
        }
        if (point < Integer.parseInt(good[3])) {
            reply.put("error_code", 4);
            reply.put("error", "Your point balance is too low. Please charge points.");
        }
        return reply;
    }

    private Map<String, Object> pointReply(Map<String, Object> reply) {
        reply.put("point", point);
        return reply;
    }

    /** HTML body of a page, starting with its <h1> title; null for no such page. */
    private String page(String path, Map<String, String> query) {
        boolean session = !tokens.isEmpty();
        String expired = "<h1>Session expired</h1><p><a href=\"break-time-card-app://error?msg="
                + encode("Your login has expired. Please log in again.") + "\">Log in</a></p>";
        switch (path) {
            case "/charge":
                return !session ? expired : "<h1>Charge</h1><p>Balance: " + point + " points</p>"
                        + "<p><a href=\"/charge/complete?amount=500\">Charge 500 points</a></p>"
                        + "<p><a href=\"/charge/complete?amount=1000\">Charge 1000 points</a></p>";
            case "/charge/complete":
                if (!session) {
                    return expired;
                }
                int amount = Integer.parseInt(query.getOrDefault("amount", "0"));
                point += amount;
                String message = "Charged " + amount + " points";
                return "<h1>Charge complete</h1><p>" + message + ". Balance: " + point
                        + " points</p><p><a href=\"break-time-card-app://return?target=pay&msg="
                        + encode(message) + "\">Back to pay</a></p>";
            case "/userinfo":
                return !session ? expired : "<h1>User information</h1><p>Name: " + USER_NAME
                        + "</p><p>Card No. " + CARD_NO + "</p><p>Login ID: " + LOGIN_ID + "</p>";
            case "/guide/3":
                return "<h1>Terms of use</h1><p>Points are charged in advance and used to buy goods"
                        + " at the tablets. Points cannot be paid back.</p>";
            case "/guide/4":
                return "<h1>Privacy policy</h1><p>We keep your card number, name and purchases to"
                        + " run the service and share them with no one.</p>";
            case "/terms":
                return "<h1>Terms of use</h1><p>The terms of use have changed. Points are charged in"
                        + " advance and cannot be paid back.</p><p><a href=\"/terms/agree\">Agree</a></p>";
            case "/terms/agree":
                termsAgreed = true;
                return "<h1>Thank you</h1><p>You agreed to the terms of use.</p><p><a"
                        + " href=\"break-time-card-app://dismiss?target=terms\">Close</a></p>";
        }
        return null;
    }

    private void addPurchase(String name, int price, int type) {
        int id = purchases.size() + 1;
        Map<String, Object> purchase = new LinkedHashMap<>();
        purchase.put("id", id);
        purchase.put("name", name);
        purchase.put("point", price);
        purchase.put("date", now());
        purchase.put("receipt_no", String.format("R%06d", id));
        purchase.put("type", type);
        purchase.put("is_read", false);
        purchases.add(purchase);
    }

    private void addNews(String title, String description, boolean read) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(news.size() + 1));
        item.put("title", title);
        item.put("description", description);
        item.put("date", now());
        item.put("is_read", read);
        news.add(item);
    }

    /** The good whose column (0 QR text, 1 code) is value, or null. */
    private static String[] find(int column, String value) {
        for (String[] good : GOODS) {
            if (good[column].equals(value)) {
                return good;
            }
        }
        return null;
    }

    private static Map<String, Object> reply(String key, Object value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error_code", 0);
        if (key != null) {
            reply.put(key, value);
        }
        return reply;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error_code", code);
        reply.put("error", message);
        return reply;
    }

    /** Whether dotted version a is below b (a missing version is). */
    private static boolean older(String a, String b) {
        if (a == null) {
            return true;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
