// Stand-in server for what the app talks to and can't be had here: the content server
// (app.homenews.example, api.newsapp.example, app.backend.example) with comments, favourites,
// SMS login, avatars, hot tags and search, and the Adinall ad network (app.adinall.com/api.m) with
// its tracking URLs. The hosts file beside this folder sends those names to 127.0.0.1, where this
// listens on ports 80 and 443. Its data is data.json and img/ here; what the app changes is kept in
// memory. The SMS codes it "sends" are printed, and /standin/sms?tel=N answers the last one;
// /standin/hits?ev=show|click&ad=ID counts the ad tracking hits.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {
    static final Path HOME = Paths.get("stubs/server");
    static final int PAGE = 10;

    private final JsonObject data;
    private final List<JsonObject> news = new ArrayList<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>(); // by token
    private final Map<String, Set<String>> favorites = new HashMap<>(); // by token
    private final Map<String, String[]> sms = new HashMap<>(); // tel -> code, time sent
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final Random random = new Random();

    /** Starts the stand-in once in this JVM (a system property, since statics are per class loader). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        StandIn standIn = new StandIn();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : Arrays.asList(http, https)) {
            server.createContext("/", standIn::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        System.setProperty("standin.started", "true");
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        // Inside Robolectric Conscrypt comes first, and the JDK's own server side fails there.
        SSLContext context = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    StandIn() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(HOME.resolve("data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("news")) {
            news.add(e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("comments").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(c -> list.add(c.getAsJsonObject()));
            comments.put(e.getKey(), list);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                Object reply = route(path, params, files);
                if (reply == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes());
                } else if (reply instanceof byte[]) {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", (byte[]) reply);
                } else {
                    send(exchange, 200, reply instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                            reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // the detail page, loaded from the app's assets, reads the hot list with a cross-origin request
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String path, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        path = path.replaceAll("/+$", "");
        JsonObject user = users.get(p.getOrDefault("token", ""));
        switch (path) {
            // the content server behind com.shoudu.cms
            case "/cms/category":
                return ok(data.get("categories"));
            case "/cms/list_data": {
                long since = Long.parseLong(p.getOrDefault("inputtime", "0"));
                return ok(page(news.stream().filter(n -> n.get("catid").getAsString().equals(p.get("catid"))
                        && n.get("inputtime").getAsLong() > since), p));
            }
            case "/cms/list_hot":
                return ok(page(news.stream().filter(n -> !p.containsKey("catid") || p.get("catid").isEmpty()
                        || n.get("catid").getAsString().equals(p.get("catid")))
                        .sorted(Comparator.comparingInt((JsonObject n) -> -n.get("views").getAsInt())), p));
            case "/cms/get_data":
                return news.stream().filter(n -> n.get("newsid").getAsString().equals(p.get("id")))
                        .findFirst().map(n -> ok(n)).orElse(code("1"));
            case "/cms/list_position": {
                JsonArray all = data.getAsJsonObject("positions").getAsJsonArray(p.getOrDefault("positionid", ""));
                JsonArray out = new JsonArray();
                for (int i = 0; all != null && i < all.size() && i < Integer.parseInt(p.getOrDefault("count", "4")); i++) {
                    out.add(all.get(i));
                }
                return ok(out);
            }
            case "/cms/channel_info":
                return data.get("channel");
            case "/cms/change_pwd": {
                if (user == null) {
                    return code("2");
                }
                String old = user.has("password") ? user.get("password").getAsString() : "";
                if (!old.equals(p.getOrDefault("pwd", "")) || p.getOrDefault("pwd1", "").isEmpty()
                        || !p.get("pwd1").equals(p.get("pwd2"))) {
                    return code("1");
                }
                user.addProperty("password", p.get("pwd1"));
                return code("0");
            }
            // comments and favourites
            case "/comment/comment_list": {
                List<JsonObject> list = comments.getOrDefault(p.get("relationid"), new ArrayList<>());
                JsonObject out = new JsonObject();
                out.addProperty("total", String.valueOf(list.size()));
                out.add("items", page(list.stream(), p));
                return ok(out);
            }
            case "/comment/save_comment": {
                if (user == null || p.getOrDefault("content", "").isEmpty()) {
                    return code("1");
                }
                JsonObject c = new JsonObject();
                c.addProperty("username", user.get("mobile").getAsString());
                c.addProperty("content", p.get("content"));
                c.addProperty("inputtime", String.valueOf(System.currentTimeMillis() / 1000));
                comments.computeIfAbsent(p.get("relationid"), k -> new ArrayList<>()).add(0, c);
                return code("0");
            }
            case "/member/check_favorite":
            case "/member/add_favorite":
            case "/member/cancel_favorite": {
                if (user == null) {
                    return code("1");
                }
                Set<String> set = favorites.computeIfAbsent(p.get("token"), k -> new HashSet<>());
                String id = p.get("relationmodel") + "/" + p.get("relationid");
                if (path.endsWith("check_favorite")) {
                    JsonObject out = new JsonObject();
                    out.addProperty("favorite", set.contains(id));
                    return ok(out);
                }
                return code((path.endsWith("add_favorite") ? set.add(id) : set.remove(id)) ? "0" : "1");
            }
            // SMS login and the member
            case "/api/send_sms": {
                String tel = p.getOrDefault("tel", "");
                String[] last = sms.get(tel);
                if (last != null && System.currentTimeMillis() - Long.parseLong(last[1]) < 60_000) {
                    return code("1");
                }
                String smsCode = String.format("%06d", random.nextInt(1_000_000));
                sms.put(tel, new String[]{smsCode, String.valueOf(System.currentTimeMillis())});
                System.out.println("[stand-in SMS] to " + tel + ": 验证码 " + smsCode);
                return code("0");
            }
            case "/member/auth": {
                String[] sent = sms.get(p.getOrDefault("username", ""));
                if (sent == null || !sent[0].equals(p.get("verifycode"))) {
                    return code("1");
                }
                JsonObject found = users.values().stream().filter(u -> u.get("mobile").getAsString().equals(p.get("username")))
                        .findFirst().orElse(null);
                if (found == null) {
                    found = new JsonObject();
                    found.addProperty("token", UUID.randomUUID().toString());
                    found.addProperty("mobile", p.get("username"));
                    users.put(found.get("token").getAsString(), found);
                }
                return ok(found);
            }
            case "/member/userinfo":
                return user == null ? code("1") : ok(user);
            case "/member/upload_avatar": {
                if (user == null || !files.containsKey("imgFile")) {
                    return code("1");
                }
                String name = user.get("token").getAsString().substring(0, 8) + ".png";
                avatars.put(name, files.get("imgFile"));
                user.addProperty("avatar", "http://api.newsapp.example/avatar/" + name);
                JsonObject out = new JsonObject();
                out.add("avatar", user.get("avatar"));
                return ok(out);
            }
            // hot tags and search
            case "/content/hot_tag": {
                JsonArray items = new JsonArray();
                JsonArray tags = data.getAsJsonArray("hot_tags");
                int from = Integer.parseInt(p.getOrDefault("offset", "0"));
                for (int i = from; i < tags.size() && i < from + Integer.parseInt(p.getOrDefault("count", "6")); i++) {
                    JsonObject tag = new JsonObject();
                    tag.add("tag", tags.get(i));
                    items.add(tag);
                }
                JsonObject out = new JsonObject();
                out.add("items", items);
                return ok(out);
            }
            case "/content/search": {
                String keyword = p.getOrDefault("keyword", "");
                return ok(page(news.stream().filter(n -> !keyword.isEmpty() && (n.get("title").getAsString().contains(keyword)
                        || n.get("tags").toString().contains(keyword))), p));
            }
            // the ad network
            case "/api.m": {
                JsonObject out = new JsonObject();
                JsonObject ad = null;
                for (JsonElement e : data.getAsJsonArray("ads")) {
                    if (e.getAsJsonObject().get("adtype").getAsString().equals(p.get("adtype"))) {
                        ad = e.getAsJsonObject().deepCopy();
                    }
                }
                if (p.getOrDefault("adid", "").isEmpty() || ad == null) {
                    out.addProperty("returncode", p.getOrDefault("adid", "").isEmpty() ? "400" : "204");
                    return out;
                }
                String id = ad.get("id").getAsString();
                ad.addProperty("adm", "<a href=\"" + ad.get("clickurl").getAsString() + "\"><img src=\""
                        + ad.get("imgurl").getAsString() + "\" width=\"100%\"></a>");
                ad.add("thclkurl", new Gson().toJsonTree(List.of("http://app.adinall.com/track?ev=click&ad=" + id)));
                ad.add("imgtracking", new Gson().toJsonTree(List.of("http://app.adinall.com/track?ev=show&ad=" + id)));
                out.addProperty("returncode", "200");
                JsonArray ads = new JsonArray();
                ads.add(ad);
                out.add("ads", ads);
                return out;
            }
            case "/track":
                hits.merge(p.get("ev") + ":" + p.get("ad"), 1, Integer::sum);
                return "ok";
            case "/standin/sms":
                return sms.containsKey(p.get("tel")) ? sms.get(p.get("tel"))[0] : "";
            case "/standin/hits":
                return String.valueOf(hits.getOrDefault(p.get("ev") + ":" + p.get("ad"), 0));
            default:
                if (path.startsWith("/img/") && path.endsWith(".png")) {
                    Path file = HOME.resolve("img").resolve(Paths.get(path).getFileName());
                    return Files.exists(file) ? Files.readAllBytes(file) : null;
                }
                if (path.startsWith("/avatar/")) {
                    return avatars.get(path.substring(8));
                }
                if (path.startsWith("/download/") && path.endsWith(".apk")) {
                    return ("stand-in APK " + path).getBytes(StandardCharsets.UTF_8);
                }
                return null;
        }
    }

    /** The page from the "offset" parameter, "count" items (10 by default) long. */
    private static JsonArray page(java.util.stream.Stream<JsonObject> items, Map<String, String> p) {
        JsonArray out = new JsonArray();
        String offset = p.getOrDefault("offset", "");
        items.skip(offset.isEmpty() ? 0 : Long.parseLong(offset))
                .limit(Long.parseLong(p.getOrDefault("count", String.valueOf(PAGE))))
                .map(JsonObject::deepCopy).collect(Collectors.toList()).forEach(n -> {
                    if (n.has("thumbs")) {
                        n.addProperty("thumbs", n.get("thumbs").toString());
                    }
                    out.add(n);
                });
        return out;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject out = code("0");
        out.add("data", data);
        return out;
    }

    private static JsonObject code(String code) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        return out;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart/form-data body into its text fields and its files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String name = headers.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }
}
