// Stand-in routes of the conference back-end for sign-in by social networks, profiles, networking, photo booth, appointments and abstracts' votes.
package stubserver.conference;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import static stubserver.conference.ConferenceServer.error;
import static stubserver.conference.ConferenceServer.find;
import static stubserver.conference.ConferenceServer.str;
import static stubserver.conference.ConferenceServer.tagged;

/**
 * Keeps, beside the sample conference, what {@code conference/networking.json} holds (subscribers, groups, the social networks'
 * accounts, messages, photos, appointments, votes) and what the app sends to these routes. Uploaded files are kept and
 * served under {@code files/}.
 */
final class NetworkingRoutes {

    private final ConferenceServer server;
    private JsonObject merged;

    NetworkingRoutes(ConferenceServer server) {
        this.server = server;
    }

    void register(Map<Pattern, ConferenceServer.Route> get, Map<Pattern, ConferenceServer.Route> post, Map<Pattern, ConferenceServer.Route> put) {
        // sign-in through a social network: the token names the network's account, found by its id or e-mail among the users
        post.put(Pattern.compile("auth/login_(facebook|google|linkedin)"), c -> {
            JsonObject account = account(c.group(1), str(c.data(), "token"));
            if (account == null) {
                return error(401, "Unknown " + c.group(1) + " token", 100);
            }
            JsonObject user = userOf(c.group(1), account);
            if (user == null) {
                if (!c.data().has("gdpr_compliant") || !c.data().get("gdpr_compliant").getAsBoolean()) {
                    return error(403, "Consent to the terms is needed", 99);
                }
                user = new JsonObject();
                user.addProperty("id", String.valueOf(server.nextId("users")));
                user.addProperty("name", str(account, "name"));
                user.addProperty("email", str(account, "email"));
                server.list("users").add(user);
            }
            user.addProperty(c.group(1) + "_user_id", str(account, "id"));
            subscribe(str(user, "id"));
            return server.signIn(user);
        });
        post.put(Pattern.compile("auth/connect/(facebook|google|linkedin|twitter)"), c -> {
            JsonObject account = account(c.group(1), str(c.data(), "token"));
            if (c.user() == null || account == null) {
                return error(401, "Not signed in, or unknown token", 100);
            }
            c.user().addProperty(c.group(1) + "_user_id", str(account, "id"));
            return server.signIn(c.user());
        });
        post.put(Pattern.compile("auth/login/(facebook|twitter|google|linkedin)"), c -> {
            String network = c.group(1).equals("google") ? "google_plus" : c.group(1);
            JsonObject user = find(server.list("users"), network + "_user_id", str(c.data(), network + "_user_id"));
            return user != null ? server.profile(user) : error(404, "No such user", 201);
        });
        // profiles
        post.put(Pattern.compile("users/global/subscribe"), c -> {
            subscribe(str(c.data(), "user_id"));
            return new JsonObject();
        });
        post.put(Pattern.compile("users/unsubscribe_user"), c -> {
            if (c.user() == null) {
                return error(401, "Not signed in", 100);
            }
            data().getAsJsonArray("subscribers").remove(new JsonPrimitive(str(c.user(), "id")));
            return new JsonObject();
        });
        put.put(Pattern.compile("users/global/profile"), c -> {
            if (c.user() == null) {
                return error(401, "Not signed in", 100);
            }
            for (Map.Entry<String, JsonElement> field : c.data().entrySet()) {
                c.user().add(field.getKey(), field.getValue());
            }
            return server.profile(c.user());
        });
        post.put(Pattern.compile("users/global/photo"), c -> {
            String url = keep(c);
            JsonObject answer = new JsonObject();
            answer.addProperty("photo_url", url);
            answer.addProperty("photo_thumb_url", url);
            return answer;
        });
        get.put(Pattern.compile("users/details/(\\d+)/(\\d+)"), c -> {
            JsonObject user = find(server.list("users"), "id", c.group(1));
            if (user == null) {
                return error(404, "No such user", 0);
            }
            JsonObject answer = server.profile(user);
            JsonArray groups = new JsonArray();
            for (JsonElement g : data().getAsJsonArray("user_groups")) {
                if (str(g.getAsJsonObject(), "user_id").equals(c.group(1))) {
                    JsonObject group = new JsonObject();
                    group.addProperty("name", str(g.getAsJsonObject(), "name"));
                    groups.add(group);
                }
            }
            answer.add("groups", groups);
            JsonObject wrapped = new JsonObject();
            wrapped.add("user", answer);
            return wrapped;
        });
        get.put(Pattern.compile("users/global/(online/)?(\\d+)"), c -> {
            JsonArray answer = new JsonArray();
            for (JsonElement s : data().getAsJsonArray("subscribers")) {
                JsonObject user = find(server.list("users"), "id", s.getAsString());
                if (user != null && (c.group(1) == null || data().getAsJsonArray("online").contains(s))) {
                    answer.add(server.profile(user));
                }
            }
            return c.group(1) == null ? tagged(c, answer) : answer;
        });
        post.put(Pattern.compile("users/global/block/(\\d+)"), c -> block(c, true));
        put.put(Pattern.compile("users/global/unblock/(\\d+)"), c -> block(c, false));
        // networking: a channel's messages, and the messages between two users
        get.put(Pattern.compile("networking/(\\d+)/messages/channel/(\\d+)/(\\d+)/(older|later)"), c ->
                page(c, list("channel_messages", "channel_id", c.group(2)), Long.parseLong(c.group(3)), c.group(4)));
        post.put(Pattern.compile("networking/(\\d+)/messages/channel/(\\d+)(/file)?"), c -> send(c, "channel_messages", "channel_id", c.group(2)));
        get.put(Pattern.compile("networking/(\\d+)/messages/direct/threads"), c -> {
            if (c.user() == null) {
                return error(401, "Not signed in", 100);
            }
            Map<String, JsonObject> last = new LinkedHashMap<>();
            for (JsonElement e : data().getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                String me = str(c.user(), "id");
                if (me.equals(str(m, "from_id")) || me.equals(str(m, "to_id"))) {
                    last.put(me.equals(str(m, "from_id")) ? str(m, "to_id") : str(m, "from_id"), m);
                }
            }
            JsonArray messages = new JsonArray();
            last.values().forEach(messages::add);
            return withUsers(messages);
        });
        get.put(Pattern.compile("networking/(\\d+)/messages/direct/(\\d+)/(\\d+)/(older|later)"), c -> {
            if (c.user() == null) {
                return error(401, "Not signed in", 100);
            }
            JsonArray between = new JsonArray();
            for (JsonElement e : data().getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                List<String> pair = Arrays.asList(str(m, "from_id"), str(m, "to_id"));
                if (pair.contains(str(c.user(), "id")) && pair.contains(c.group(2))) {
                    between.add(m);
                    if (str(m, "to_id").equals(str(c.user(), "id"))) {
                        m.addProperty("read", true);
                    }
                }
            }
            return page(c, between, Long.parseLong(c.group(3)), c.group(4));
        });
        post.put(Pattern.compile("networking/(\\d+)/messages/direct/(\\d+)(/file)?"), c -> send(c, "messages", "to_id", c.group(2)));
        // photo booth: the wall, likes, and a new photo (its file first, then its description)
        get.put(Pattern.compile("photo_booth/(\\d+)"), c -> tagged(c, list("photos", "component_id", c.group(1))));
        put.put(Pattern.compile("photo_booth/(\\d+)/(\\d+)/(like|unlike)"), c -> {
            JsonObject photo = find(data().getAsJsonArray("photos"), "id", c.group(2));
            if (photo == null) {
                return error(404, "No such photo", 0);
            }
            int change = c.data().has("likes") ? c.data().get("likes").getAsInt() : 1;
            photo.addProperty("likes", Math.max(0, photo.get("likes").getAsInt() + (c.group(3).equals("like") ? change : -change)));
            return photo;
        });
        post.put(Pattern.compile("upload/photo_booth"), c -> {
            JsonObject upload = new JsonObject();
            upload.addProperty("id", nextId("uploads"));
            upload.addProperty("photo_url", keep(c));
            data().getAsJsonArray("uploads").add(upload);
            return upload;
        });
        post.put(Pattern.compile("photo_booth/(\\d+)"), c -> {
            JsonObject upload = find(data().getAsJsonArray("uploads"), "id", str(c.data(), "upload_photo_id"));
            if (c.user() == null || upload == null) {
                return error(c.user() == null ? 401 : 404, "Not signed in, or no such upload", 0);
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("id", String.valueOf(nextId("photos")));
            photo.addProperty("component_id", c.group(1));
            photo.addProperty("photo_url", str(upload, "photo_url"));
            photo.addProperty("photo_thumb_url", str(upload, "photo_url"));
            photo.addProperty("photo_uniq_url", "photo-" + str(photo, "id"));
            photo.addProperty("ratio", 1.0);
            photo.addProperty("color", "#8d9697");
            photo.addProperty("description", str(c.data(), "description"));
            photo.addProperty("likes", 0);
            data().getAsJsonArray("photos").add(photo);
            return photo;
        });
        get.put(Pattern.compile("files/(.+)"), c -> {
            byte[] bytes = server.files.get(c.group(1));
            if (bytes == null) {
                return error(404, "No such file", 0);
            }
            c.exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            c.exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = c.exchange.getResponseBody()) {
                out.write(bytes);
            }
            return null;
        });
        // appointments between two users, in the rooms of the sample conference
        get.put(Pattern.compile("users/(\\d+)/appointments"), c -> {
            JsonArray mine = new JsonArray();
            JsonArray users = new JsonArray();
            for (JsonElement e : data().getAsJsonArray("appointments")) {
                JsonObject a = e.getAsJsonObject();
                if (c.group(1).equals(str(a, "source_user_id")) || c.group(1).equals(str(a, "target_user_id"))) {
                    mine.add(a);
                    String other = c.group(1).equals(str(a, "source_user_id")) ? str(a, "target_user_id") : str(a, "source_user_id");
                    JsonObject user = find(server.list("users"), "id", other);
                    if (user != null) {
                        users.add(server.profile(user));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("appointments", mine);
            answer.add("users", users);
            return answer;
        });
        post.put(Pattern.compile("users/(\\d+)/appointments"), c -> {
            JsonObject asked = c.body.getAsJsonObject().getAsJsonObject("appointment");
            if (c.user() == null || !str(c.user(), "id").equals(c.group(1))) {
                return error(401, "Not signed in", 100);
            }
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(nextId("appointments")));
            a.addProperty("status", "sent");
            a.addProperty("message", str(asked, "message"));
            a.addProperty("source_user_id", c.group(1));
            a.addProperty("target_user_id", str(asked, "target_user_id"));
            a.addProperty("created_at", now);
            a.addProperty("updated_at", now);
            a.addProperty("component_id", str(asked, "component_id"));
            a.addProperty("one_day_reminder", false);
            a.addProperty("one_hour_reminder", false);
            JsonArray venues = new JsonArray();
            for (JsonElement v : asked.getAsJsonArray("appointment_venues_attributes")) {
                JsonObject venue = v.getAsJsonObject().deepCopy();
                // the app sends the date in seconds and reads it back as a UTC time
                venue.addProperty("date", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
                        .format(Instant.ofEpochSecond(Long.parseLong(str(venue, "date")))));
                venue.addProperty("id", str(a, "id") + "0" + venues.size());
                venue.addProperty("selected", false);
                venue.addProperty("appointment_id", str(a, "id"));
                venue.addProperty("created_at", now);
                venue.addProperty("updated_at", now);
                venues.add(venue);
            }
            a.add("appointment_venues", venues);
            data().getAsJsonArray("appointments").add(a);
            return a;
        });
        post.put(Pattern.compile("appointments/(\\d+)/change_status"), c -> {
            JsonObject a = find(data().getAsJsonArray("appointments"), "id", c.group(1));
            if (a == null || c.user() == null) {
                return error(a == null ? 404 : 401, "No such appointment, or not signed in", 0);
            }
            a.addProperty("status", str(c.data(), "status"));
            a.addProperty("updated_at", String.valueOf(System.currentTimeMillis() / 1000));
            for (JsonElement v : a.getAsJsonArray("appointment_venues")) {
                v.getAsJsonObject().addProperty("selected", str(v.getAsJsonObject(), "id").equals(str(c.data(), "selected_appointment_venue_id")));
            }
            return a;
        });
        // abstracts: the votes of all, anonymous
        get.put(Pattern.compile("abstracts/(\\d+)/abstract/(\\d+)/vote"), c -> votes(c.group(1), c.group(2), 0));
        post.put(Pattern.compile("abstracts/(\\d+)/abstract/(\\d+)/vote"), c -> {
            int rate = Integer.parseInt(c.form().get("rate"));
            JsonObject vote = new JsonObject();
            vote.addProperty("component_id", c.group(1));
            vote.addProperty("abstract_id", c.group(2));
            vote.addProperty("rate", rate);
            data().getAsJsonArray("abstract_votes").add(vote);
            return votes(c.group(1), c.group(2), rate);
        });
    }

    /** What {@code conference/networking.json} holds, beside the back-end's data (read again after each reset of the server). */
    synchronized JsonObject data() {
        if (merged != server.backend()) {
            merged = server.backend();
            try {
                for (Map.Entry<String, JsonElement> e : ConferenceServer.read("/conference/networking.json").entrySet()) {
                    merged.add(e.getKey(), e.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.files.clear();
        }
        return merged;
    }

    private JsonArray list(String name, String field, String value) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : data().getAsJsonArray(name)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                answer.add(e);
            }
        }
        return answer;
    }

    private int nextId(String name) {
        data();
        return server.nextId(name);
    }

    private JsonObject account(String network, String token) throws IOException {
        if (network.equals("twitter")) {
            return twitterAccount(token);
        }
        for (JsonElement e : data().getAsJsonArray("social_accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (str(account, "network").equals(network) && str(account, "token").equals(token)) {
                return account;
            }
        }
        return null;
    }

    /** The Twitter account that signed in for the token, as Twitter's API (the setting {@code twitter4j.restBaseURL}) tells it; null if none. */
    private static JsonObject twitterAccount(String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("twitter4j.restBaseURL", "https://api.twitter.com/1.1/")
                + "account/verify_credentials.json").openConnection();
        c.setRequestProperty("Authorization", "OAuth oauth_token=\"" + URLEncoder.encode(token, "UTF-8") + "\"");
        if (c.getResponseCode() != 200) {
            return null;
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private JsonObject userOf(String network, JsonObject account) {
        JsonObject user = find(server.list("users"), network + "_user_id", str(account, "id"));
        return user != null ? user : find(server.list("users"), "email", str(account, "email"));
    }

    private void subscribe(String userId) {
        JsonArray subscribers = data().getAsJsonArray("subscribers");
        if (!subscribers.contains(new JsonPrimitive(userId))) {
            subscribers.add(userId);
        }
    }

    private Object block(ConferenceServer.Call c, boolean block) {
        JsonObject user = find(server.list("users"), "id", c.group(1));
        if (c.user() == null || user == null) {
            return error(c.user() == null ? 401 : 404, "Not signed in, or no such user", 0);
        }
        List<String> from = new ArrayList<>(Arrays.asList(str(user, "blocked_from").split(",")));
        from.remove("");
        from.remove(str(c.user(), "id"));
        if (block) {
            from.add(str(c.user(), "id"));
        }
        user.addProperty("blocked_from", String.join(",", from));
        return new JsonObject();
    }

    /** The latest 20 messages after the timestamp, or the 20 before it, with their senders. */
    private JsonObject page(ConferenceServer.Call c, JsonArray messages, long timestamp, String direction) {
        JsonArray chosen = new JsonArray();
        for (JsonElement e : messages) {
            long t = Long.parseLong(str(e.getAsJsonObject(), "timestamp"));
            if (direction.equals("later") ? t > timestamp : t < timestamp) {
                chosen.add(e);
            }
        }
        while (chosen.size() > 20) {
            chosen.remove(0);
        }
        return withUsers(chosen);
    }

    private JsonObject withUsers(JsonArray messages) {
        JsonArray users = new JsonArray();
        for (JsonElement e : messages) {
            for (String id : new String[] {str(e.getAsJsonObject(), "from_id"), str(e.getAsJsonObject(), "to_id")}) {
                JsonObject user = find(server.list("users"), "id", id);
                if (user != null && find(users, "id", id) == null) {
                    users.add(server.profile(user));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("messages", messages);
        answer.add("users", users);
        return answer;
    }

    /** A message the signed-in user sends: its text, or the file of a multipart request. */
    private Object send(ConferenceServer.Call c, String list, String field, String value) throws IOException {
        if (c.user() == null) {
            return error(401, "Not signed in", 100);
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(nextId(list)));
        message.addProperty(field, value);
        message.addProperty("from_id", str(c.user(), "id"));
        message.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        message.addProperty("read", false);
        JsonObject file = new JsonObject();
        if (c.path.group(3) != null) {
            Map<String, String> parts = new LinkedHashMap<>();
            String url = keep(c, parts);
            message.addProperty("component_id", parts.get("component_id"));
            message.addProperty("umidok", parts.get("umidok"));
            message.addProperty("text", "");
            file.addProperty("file_url", url);
            file.addProperty("file_thumb_url", url);
            file.addProperty("ratio", 1.0);
        } else {
            message.addProperty("component_id", str(c.data(), "component_id"));
            message.addProperty("umidok", str(c.data(), "umidok"));
            message.addProperty("text", str(c.data(), "text"));
        }
        message.add("file", file);
        data().getAsJsonArray(list).add(message);
        JsonObject answer = new JsonObject();
        answer.add("message", message);
        answer.add("user", server.profile(c.user()));
        trigger(list, value, str(c.user(), "id"), answer);
        return answer;
    }

    /** The live events of a message kept: on the direct chat's channel (the lower id first), or on the networking channel's and the app's. */
    private void trigger(String list, String value, String from, JsonObject answer) {
        if (list.equals("messages")) {
            int a = Integer.parseInt(from);
            int b = Integer.parseInt(value);
            server.trigger("direct-" + Math.min(a, b) + "-" + Math.max(a, b), "new-message", answer);
            return;
        }
        server.trigger("channel-" + value, "new-message", answer);
        JsonObject channel = new JsonObject();
        channel.addProperty("channel_id", value);
        server.trigger("app-" + str(server.configuration().getAsJsonObject("app"), "id"), "new-channel-message", channel);
    }

    /** The sum and count of an abstract's votes, with the rate just given. */
    private JsonObject votes(String componentId, String abstractId, int rate) {
        int sum = 0;
        int count = 0;
        for (JsonElement v : list("abstract_votes", "abstract_id", abstractId)) {
            if (str(v.getAsJsonObject(), "component_id").equals(componentId)) {
                sum += v.getAsJsonObject().get("rate").getAsInt();
                count++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("app_id", 1);
        answer.addProperty("component_id", Integer.parseInt(componentId));
        answer.addProperty("abstract_id", Integer.parseInt(abstractId));
        answer.addProperty("rate", rate);
        answer.addProperty("rate_sum", sum);
        answer.addProperty("rate_count", count);
        return answer;
    }

    private String keep(ConferenceServer.Call c) throws IOException {
        return keep(c, new LinkedHashMap<>());
    }

    /** Keeps the file of a multipart request, and its other fields in {@code fields}; answers the file's address. */
    private String keep(ConferenceServer.Call c, Map<String, String> fields) throws IOException {
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = c.exchange.getRequestBody().readAllBytes();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.length() - 2);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (file == null) {
            throw new IOException("no file sent");
        }
        data();
        String name = UUID.randomUUID() + ".jpg";
        server.files.put(name, file);
        return server.url() + "files/" + name;
    }
}
