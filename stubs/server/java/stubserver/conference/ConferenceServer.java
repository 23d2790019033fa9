// Stand-in for the conference back-end: the configuration and the routes the app calls, from the sample conference in conference/, keeping what the app sends.
package stubserver.conference;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import stubserver.pusher.PusherServer;

/**
 * The configuration ({@code GET config/{app id}}) is the gzip-compressed {@code conference/configuration.json}
 * with an ETag (304 when the app sends it back unchanged); the other routes answer from
 * {@code conference/backend.json} (users, news, media, messages ...) and keep what they are sent.
 * Signed-in requests carry the token of a sign-in in the header {@code AccessToken}.
 */
public class ConferenceServer {

    /** What a route answers: a status and a JSON body. */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A request as a route sees it. */
    final class Call {
        final HttpExchange exchange;
        final Matcher path;
        final Map<String, String> query = new LinkedHashMap<>();
        final JsonElement body;

        Call(HttpExchange exchange, Matcher path, JsonElement body) throws IOException {
            this.exchange = exchange;
            this.path = path;
            this.body = body;
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) {
                fields(q, query);
            }
        }

        /** The fields of a form-encoded body, which can be read once. */
        Map<String, String> form() throws IOException {
            return fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), new LinkedHashMap<>());
        }

        private Map<String, String> fields(String encoded, Map<String, String> fields) throws IOException {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            return fields;
        }

        String group(int i) {
            return path.group(i);
        }

        /** The body's object, unwrapped from {@code {"data": ...}} as the app sends it. */
        JsonObject data() {
            JsonElement b = body;
            if (b != null && b.isJsonObject() && b.getAsJsonObject().has("data")) {
                b = b.getAsJsonObject().get("data");
            }
            return b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
        }

        /** The signed-in user, or null. */
        JsonObject user() {
            String token = exchange.getRequestHeaders().getFirst("AccessToken");
            String id = token == null ? null : str(tokens, token);
            return id == null ? null : find(list("users"), "id", id);
        }
    }

    interface Route {
        Object answer(Call call) throws Exception;
    }

    private final HttpServer server;
    private final Map<Pattern, Route> get = new LinkedHashMap<>();
    private final Map<Pattern, Route> post = new LinkedHashMap<>();
    private final Map<Pattern, Route> put = new LinkedHashMap<>();
    private final Map<Pattern, Route> delete = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private JsonObject configuration;
    private JsonObject backend;
    private JsonObject tokens;
    private final Map<String, Integer> failing = new LinkedHashMap<>();
    private PusherServer pusher;
    /** The files uploaded by the app, by name, served under {@code files/}. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private CommunityRoutes desks;

    private ConferenceServer() throws IOException {
        reset();
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of this machine. */
    public static ConferenceServer start() throws IOException {
        ConferenceServer conferenceServer = new ConferenceServer();
        conferenceServer.server.start();
        return conferenceServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the app as its back-end, ending in '/'. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** Back to the sample conference as it is on file, forgetting what was sent. */
    public synchronized void reset() throws IOException {
        configuration = read("/conference/configuration.json");
        backend = read("/conference/backend.json");
        tokens = new JsonObject();
        requests.clear();
        failing.clear();
    }

    /** The configuration as served; a change to it gives a new ETag. */
    public synchronized JsonObject configuration() {
        return configuration;
    }

    /** What the back-end holds besides the configuration (users, news, favourites ...). */
    public synchronized JsonObject backend() {
        return backend;
    }

    /** The requests received, as "METHOD path status". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The next {@code count} requests that start with {@code request} ("GET config/") are answered 500, as by a back-end in trouble. */
    public synchronized void fail(String request, int count) {
        failing.put(request, count);
    }

    /** The Pusher stand-in on which the back-end triggers its live events, as the real one does on Pusher. */
    public synchronized void pusher(PusherServer pusher) {
        this.pusher = pusher;
    }

    /** The configuration was edited (through {@link #configuration()}): the apps are told at once, by the event update with the app's settings. */
    public synchronized void configurationEdited() {
        trigger("app-" + str(configuration.getAsJsonObject("app"), "id"), "update", configuration.getAsJsonObject("app"));
    }

    /** A help desk answers a user from its own side (which the app does not call): the answer is kept and sent live to the user's chat. */
    public synchronized void deskAnswers(String componentId, String consultantId, String userId, String text) {
        desks.answer(componentId, consultantId, userId, text);
    }

    /** Triggers the event, its data the JSON given, on the channel of the Pusher stand-in. */
    void trigger(String channel, String event, JsonElement data) {
        pusher.trigger(channel, event, data.toString());
    }

    private void routes() {
        new MotherRoutes(this).routes(get, post);
        get.put(Pattern.compile("config/(\\d+)"), c -> configuration(c, configuration));
        get.put(Pattern.compile("counters/(\\d+)"), this::counters);
        post.put(Pattern.compile("apps/access_code"), c -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", str(c.data(), "code").equals(str(backend, "access_code")));
            return answer;
        });
        get.put(Pattern.compile("appointments/rooms"), c -> list("rooms"));
        desks = CommunityRoutes.add(this, get, post);
        // sign-in
        post.put(Pattern.compile("auth/login"), c -> {
            JsonObject user = find(list("users"), "email", str(c.data(), "email"));
            if (user == null || !str(user, "password").equals(str(c.data(), "password"))) {
                return error(401, "Wrong e-mail or password", 201);
            }
            return signIn(user);
        });
        post.put(Pattern.compile("auth/register"), c -> {
            JsonObject data = c.data();
            if (find(list("users"), "email", str(data, "email")) != null) {
                return error(409, "This e-mail is already registered", 101);
            }
            JsonObject user = data.deepCopy();
            user.addProperty("id", String.valueOf(nextId("users")));
            list("users").add(user);
            return signIn(user);
        });
        post.put(Pattern.compile("auth/refresh_token"), c -> {
            for (Map.Entry<String, JsonElement> token : tokens.entrySet()) {
                if (token.getKey().equals("refresh:" + c.exchange.getRequestHeaders().getFirst("RefreshToken"))) {
                    return signIn(find(list("users"), "id", token.getValue().getAsString()));
                }
            }
            return error(401, "Unknown refresh token", 100);
        });
        post.put(Pattern.compile("auth/reset_password"), c -> find(list("users"), "email", str(c.data(), "email")) != null
                ? new JsonObject() : error(404, "No account with this e-mail", 102));
        get.put(Pattern.compile("users/me"), c -> c.user() != null ? profile(c.user()) : error(401, "Not signed in", 100));
        // favourites: the sign-in's own, or the device's when not signed in
        get.put(Pattern.compile("favourites/(\\d+)(?:/(\\w+))?"), c -> {
            JsonArray answer = new JsonArray();
            for (JsonElement f : list("favourites")) {
                JsonObject fav = f.getAsJsonObject();
                if (str(fav, "component_id").equals(c.group(1)) && (c.group(2) == null || str(fav, "user_id").equals(c.group(2)))) {
                    answer.add(fav);
                }
            }
            return answer;
        });
        // news of a feed
        get.put(Pattern.compile("news/(\\d+)"), c -> tagged(c, ofModule("news", c.group(1))));
        post.put(Pattern.compile("favourites"), c -> {
            JsonObject fav = c.data().deepCopy();
            fav.addProperty("id", nextId("favourites"));
            list("favourites").add(fav);
            return fav;
        });
        new AgendaRoutes(this).routes(get, post);
        new ShopRoutes(this).routes(get, post);
        new NetworkingRoutes(this).register(get, post, put);
    }

    /** The items of a list that belong to a module (its "component_id"). */
    JsonArray ofModule(String name, String moduleId) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : list(name)) {
            if (str(e.getAsJsonObject(), "component_id").equals(moduleId)) {
                answer.add(e);
            }
        }
        return answer;
    }

    /** An answer with its ETag, or 304 when the app already holds it. */
    static Object tagged(Call c, JsonElement answer) {
        String etag = "\"" + digest(answer.toString().getBytes(StandardCharsets.UTF_8)) + "\"";
        c.exchange.getResponseHeaders().set("ETag", etag);
        return etag.equals(c.exchange.getRequestHeaders().getFirst("If-None-Match")) ? new Reply(304, null) : answer;
    }

    Object configuration(Call c, JsonObject configuration) throws IOException {
        if (!c.group(1).equals(str(configuration.getAsJsonObject("app"), "id"))) {
            return error(404, "No such application", 0);
        }
        byte[] json = configuration.toString().getBytes(StandardCharsets.UTF_8);
        String etag = "\"" + digest(json) + "\"";
        c.exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(c.exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            return new Reply(304, null);
        }
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write(json);
        }
        c.exchange.getResponseHeaders().set("Content-Type", "application/json");
        c.exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        c.exchange.sendResponseHeaders(200, gzip.size());
        try (OutputStream out = c.exchange.getResponseBody()) {
            gzip.writeTo(out);
        }
        return null;
    }

    /** The badges of the menu: the news of each feed, and the signed-in user's unread messages. */
    private Object counters(Call c) {
        JsonArray answer = new JsonArray();
        for (JsonElement m : configuration.getAsJsonArray("components")) {
            String type = str(m.getAsJsonObject(), "name");
            String id = str(m.getAsJsonObject(), "id");
            int count = 0;
            if (type.equals("social_feed")) {
                for (JsonElement n : list("news")) {
                    count += str(n.getAsJsonObject(), "component_id").equals(id) ? 1 : 0;
                }
            } else if (type.equals("inbox") && c.user() != null) {
                for (JsonElement n : list("messages")) {
                    JsonObject message = n.getAsJsonObject();
                    count += str(message, "to_id").equals(str(c.user(), "id")) && !message.get("read").getAsBoolean() ? 1 : 0;
                }
            } else {
                continue;
            }
            JsonObject counter = new JsonObject();
            counter.addProperty("component_id", id);
            counter.addProperty("component_name", type);
            counter.addProperty("counter", count);
            answer.add(counter);
        }
        return answer;
    }

    JsonObject signIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.addProperty(token, str(user, "id"));
        tokens.addProperty("refresh:" + refresh, str(user, "id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("refresh_token", refresh);
        answer.addProperty("expiration_date", String.valueOf(System.currentTimeMillis() / 1000 + 24 * 3600));
        return answer;
    }

    /** A user as others see it: without the password. */
    JsonObject profile(JsonObject user) {
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        return answer;
    }

    JsonArray list(String name) {
        if (!backend.has(name)) {
            backend.add(name, new JsonArray());
        }
        return backend.getAsJsonArray(name);
    }

    int nextId(String name) {
        int max = 0;
        for (JsonElement e : list(name)) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        }
        return max + 1;
    }

    static Reply error(int status, String message, int number) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        answer.addProperty("error_no", number);
        return new Reply(status, answer);
    }

    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e instanceof JsonNull ? "" : e.getAsString();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        requests.add(exchange.getRequestMethod() + " " + path);
        Map<Pattern, Route> routes = exchange.getRequestMethod().equals("GET") ? get
                : exchange.getRequestMethod().equals("POST") ? post
                : exchange.getRequestMethod().equals("PUT") ? put : delete;
        Object answer = error(404, "No such route", 0);
        try {
            String failed = failing.keySet().stream().filter(r -> (exchange.getRequestMethod() + " " + path).startsWith(r)).findFirst().orElse(null);
            if (failed != null && failing.get(failed) > 0) {
                failing.put(failed, failing.get(failed) - 1);
                answer = error(500, "Internal server error", 0);
            } else {
                for (Map.Entry<Pattern, Route> route : routes.entrySet()) {
                    Matcher m = route.getKey().matcher(path);
                    if (m.matches()) {
                        answer = route.getValue().answer(new Call(exchange, m, body(exchange)));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            answer = error(400, String.valueOf(e), 0);
        }
        if (answer != null) {
            reply(exchange, answer instanceof Reply ? (Reply) answer : new Reply(200, (JsonElement) answer));
        }
        requests.set(requests.size() - 1, requests.get(requests.size() - 1) + " " + exchange.getResponseCode());
    }

    private static void reply(HttpExchange exchange, Reply reply) throws IOException {
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status, reply.status == 304 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement body(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("application/json")) {
            return null;
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.trim().isEmpty() ? null : JsonParser.parseString(text);
    }

    /** A JSON object of the sample data ("/conference/backend.json"). */
    static JsonObject read(String resource) throws IOException {
        try (InputStreamReader in = new InputStreamReader(ConferenceServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static String digest(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
