// Stands in for the app's own API server (check_user.php and the wallpaper list endpoints) and the files its answers name.
package apistandin;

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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

/**
 * Serves stubs/server/data (relative to the working directory) on 127.0.0.1. The API answers are
 * the data folder's JSON files, with every "img/", "video/", "pages/" and "APIs/" path turned into
 * an absolute URL on this server.
 */
public class ApiStandInServer {
    static final Path DATA = Paths.get("stubs/server/data");
    static final String API = "/APIs/v1/";

    private final HttpServer server;
    private final AtomicInteger lastUserId = new AtomicInteger();
    /** Settings that a test changes in the check_user answer's "extra". */
    public final Map<String, String> extra = new ConcurrentHashMap<>();
    /** Set by a test: check_user answers without data, as a failing server does. */
    public volatile boolean checkUserWithoutData;
    /** The check_user calls received. */
    public final AtomicInteger checkUserCalls = new AtomicInteger();

    private ApiStandInServer(HttpServer server) {
        this.server = server;
    }

    public static ApiStandInServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ApiStandInServer standIn = new ApiStandInServer(http);
        http.createContext("/", standIn::handle);
        // each exchange on its own thread, so a response the client stopped reading blocks no other
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form = query + "&" + form;
        }
        String json = null;
        if (path.equals(API + "check_user.php")) {
            checkUserCalls.incrementAndGet();
            String userId = formValue(form, "u_id");
            if (userId.isEmpty()) {
                userId = "" + lastUserId.incrementAndGet();
            }
            json = "{\"u_id\":\"" + userId + "\"," + read("check_user.json").substring(1);
            for (Map.Entry<String, String> e : extra.entrySet()) {
                json = json.replaceFirst("\"" + e.getKey() + "\":\"[^\"]*\"", Matcher.quoteReplacement("\"" + e.getKey() + "\":\"" + e.getValue() + "\""));
            }
            if (checkUserWithoutData) {
                json = "{\"success\":0}";
            }
        } else if (path.equals(API + "get_random_wallpapers_IC.php")) {
            json = read("wallpapers.json");
        } else if (path.equals(API + "get_random_wallpapers_color.php")) {
            json = read("colors.json");
        } else if (path.equals(API + "get_live_wallpapers.php")) {
            json = read("live.json");
        } else if (path.equals(API + "get_double_wallpapers.php")) {
            json = read("double.json");
        }
        if (json != null) {
            String absolute = json.replaceAll("\"((?:img|video|pages|APIs)/[^\"]*)\"",
                    Matcher.quoteReplacement("\"" + baseUrl() + "/") + "$1\"");
            send(exchange, 200, "application/json; charset=utf-8", absolute.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = DATA.resolve(path.substring(1));
        if (path.length() < 2 || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8).trim();
    }

    private static String formValue(String form, String key) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }
}
