// Stub API server: a small working stand-in for the app's own movie server, which can't be had here. It answers every call
// that the app makes, computed from data.json beside this file, on the address and with the key that the app's settings name.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class StubServer {

    private static final String SETTINGS = "src/main/res/raw/settings.properties";
    private static final String DATA = "stubs/stubserver/data.json";
    private static HttpServer server;

    private final String base, key;
    private final List<JsonObject> movies = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final JsonObject data;
    private final byte[] picture;

    private StubServer(String base, String key) throws IOException {
        this.base = base;
        this.key = key;
        try (FileReader reader = new FileReader(DATA)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement m : data.getAsJsonArray("movies")) {
            JsonObject movie = m.getAsJsonObject();
            movie.addProperty("link", base + "movie.php?id=" + movie.get("id").getAsString());
            movie.addProperty("image", base + "img/movie" + movie.get("id").getAsString() + ".png");
            movies.add(movie);
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.add(u.getAsJsonObject());
        }
        // one plain placeholder picture for every movie and user
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 90; y++) {
                image.setRGB(x, y, 0x546E7A);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        picture = png.toByteArray();
    }

    /** Starts the server once, in this process, on the address that the app's settings give its API base. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            settings.load(in);
        }
        String base = null;
        for (Object value : settings.values()) {
            if (value.toString().startsWith("http://")) {
                base = value.toString();
            }
        }
        URI uri = URI.create(base);
        StubServer stub = new StubServer(base, settings.getProperty("api_key"));
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", stub::handle);
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stub API server running at " + server.getAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        // a form POST (sign-in, registration) carries the password in its body
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((raw == null ? "" : raw) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body;
        String type = "application/json";
        if (path.startsWith("img/")) {
            body = picture;
            type = "image/png";
        } else if (path.equals("movie.php")) {
            body = moviePage(query.get("id")).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=UTF-8";
        } else {
            JsonObject answer = key.equals(query.get("key")) ? answer(path, query) : error("Wrong API key");
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body.length == 0 ? -1 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject answer(String path, Map<String, String> q) {
        String category = q.getOrDefault("category_name", "");
        switch (path) {
            case "m_by_new.php":
                return page(sorted("time"), q);
            case "m_by_recomended.php":
                return page(sorted("jumlah_favorit"), q);
            case "m_by_pop.php":
                return page(sorted("hits"), q);
            case "m_by_fav.php":
                JsonArray favourites = data.getAsJsonObject("favorites").getAsJsonArray(q.getOrDefault("user_id", ""));
                return page(filter(m -> favourites != null && favourites.contains(m.get("id"))), q);
            case "m_by_search.php":
                String words = q.getOrDefault("q", "").toLowerCase();
                return page(filter(m -> m.get("title").getAsString().toLowerCase().contains(words)), q);
            case "m_by_cat.php":
                return page(filter(m -> inCategory(m, category)), q);
            case "m_by_rand.php":
                return random(movies, q);
            case "m_by_cat_random.php":
                return random(filter(m -> inCategory(m, category)), q);
            case "category.php":
                JsonArray categories = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("categories")) {
                    JsonObject out = new JsonObject();
                    out.addProperty("id", categories.size() + 1);
                    out.addProperty("name", c.getAsString());
                    out.addProperty("link", base + "m_by_cat.php?category_name=" + c.getAsString());
                    out.addProperty("jumlah", filter(m -> inCategory(m, c.getAsString())).size());
                    categories.add(out);
                }
                return ok(categories);
            case "login.php":
                for (JsonObject user : users) {
                    if (user.get("email").getAsString().equalsIgnoreCase(q.getOrDefault("email", ""))
                            && user.get("password").getAsString().equals(q.get("password"))) {
                        return ok(publicUser(user));
                    }
                }
                return error("Wrong email or password");
            case "register.php":
                if (q.getOrDefault("name", "").isEmpty() || q.getOrDefault("email", "").isEmpty()
                        || q.getOrDefault("password", "").isEmpty()) {
                    return error("Name, email and password are needed");
                }
                for (JsonObject user : users) {
                    if (user.get("email").getAsString().equalsIgnoreCase(q.get("email"))) {
                        return error("This email is already registered");
                    }
                }
                return ok(publicUser(newUser(q)));
            case "fb_login.php":
                for (JsonObject user : users) {
                    if (user.has("fb_id") && user.get("fb_id").getAsString().equals(q.get("fb_id"))) {
                        return ok(publicUser(user));
                    }
                }
                return ok(publicUser(newUser(q)));
            case "get_notif.php":
                return ok(data.getAsJsonArray("notifications"));
            default:
                return error("Unknown call " + path);
        }
    }

    private JsonObject newUser(Map<String, String> q) {
        JsonObject user = new JsonObject();
        String id = String.valueOf(users.size() + 1);
        user.addProperty("id", id);
        for (String field : new String[]{"name", "email", "password", "gender", "fb_id"}) {
            if (q.containsKey(field)) {
                user.addProperty(field, q.get(field));
            }
        }
        user.addProperty("type", "1");
        user.addProperty("teks_expirated", "Free account");
        users.add(user);
        return user;
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.addProperty("image", base + "img/user" + user.get("id").getAsString() + ".png");
        return out;
    }

    private static boolean inCategory(JsonObject movie, String category) {
        for (String name : movie.get("category").getAsString().split(",")) {
            if (name.trim().equals(category)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> filter(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject movie : movies) {
            if (test.test(movie)) {
                out.add(movie);
            }
        }
        return out;
    }

    /** All movies, the greatest value of the field first: newest, most favourited or most seen. */
    private List<JsonObject> sorted(String field) {
        List<JsonObject> out = new ArrayList<>(movies);
        out.sort(Comparator.comparing((JsonObject m) -> m.get(field).getAsString(),
                field.equals("time") ? Comparator.<String>naturalOrder() : Comparator.comparingDouble(Double::parseDouble)).reversed());
        return out;
    }

    private static JsonObject page(List<JsonObject> list, Map<String, String> q) {
        int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int from = Math.min((page - 1) * limit, list.size());
        JsonArray part = new JsonArray();
        for (JsonObject movie : list.subList(from, Math.min(from + limit, list.size()))) {
            part.add(movie);
        }
        JsonObject answer = ok(part);
        answer.addProperty("count", part.size());
        answer.addProperty("count_total", list.size());
        return answer;
    }

    private static JsonObject random(List<JsonObject> list, Map<String, String> q) {
        List<JsonObject> shuffled = new ArrayList<>(list);
        Collections.shuffle(shuffled);
        Map<String, String> first = new HashMap<>(q);
        first.put("page", "1");
        return page(shuffled, first);
    }

    private String moviePage(String id) {
        for (JsonObject movie : movies) {
            if (movie.get("id").getAsString().equals(id)) {
                return "<html><body><h1>" + movie.get("title").getAsString() + " (" + movie.get("tahun").getAsString()
                        + ")</h1><p>" + movie.get("category").getAsString() + "</p></body></html>";
            }
        }
        return "<html><body><h1>Movie not found</h1></body></html>";
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.addProperty("error", message);
        return answer;
    }
}
