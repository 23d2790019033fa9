// Stand-in routes of the conference back-end for the feed wall, consultants, surveys and quizzes, gamification and scanning challenge, from conference/community.json, keeping what the app sends.
package stubserver.conference;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import static stubserver.conference.ConferenceServer.error;
import static stubserver.conference.ConferenceServer.find;
import static stubserver.conference.ConferenceServer.str;

/**
 * Threads, comments and likes of the feed wall and its uploads; the messages between users and consultants (ETag per
 * answer); survey and quiz responses and the scores counted from them; gamification tokens, conversations and points;
 * scanning challenge codes and scans. Each list starts as in community.json after a reset of the server.
 */
final class CommunityRoutes {

    private final ConferenceServer server;
    private final JsonObject sample;

    private CommunityRoutes(ConferenceServer server) throws IOException {
        this.server = server;
        sample = ConferenceServer.read("/conference/community.json");
    }

    static CommunityRoutes add(ConferenceServer server, Map<Pattern, ConferenceServer.Route> get, Map<Pattern, ConferenceServer.Route> post) {
        CommunityRoutes community;
        try {
            community = new CommunityRoutes(server);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // feed wall
        get.put(Pattern.compile("feedwall/feedwalls/(\\d+)/threads"), c -> community.signedIn(c, user -> {
            JsonArray answer = new JsonArray();
            List<JsonObject> threads = new ArrayList<>();
            for (JsonElement t : community.data("threads")) {
                if (str(t.getAsJsonObject(), "feedwall_id").equals(c.group(1))) {
                    threads.add(0, t.getAsJsonObject());
                }
            }
            int offset = Integer.parseInt(c.query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(c.query.getOrDefault("limit", "10"));
            for (int i = offset; i < Math.min(threads.size(), offset + limit); i++) {
                answer.add(community.thread(threads.get(i), user));
            }
            return answer;
        }));
        post.put(Pattern.compile("feedwall/thread/(\\d+)/(like|unlike)"), c -> community.signedIn(c, user -> {
            JsonObject thread = find(community.data("threads"), "id", c.group(1));
            if (thread == null) {
                return error(404, "No such thread", 0);
            }
            JsonArray likes = thread.getAsJsonArray("likes");
            likes.remove(new JsonPrimitive(str(user, "id")));
            if (c.group(2).equals("like")) {
                likes.add(str(user, "id"));
            }
            JsonArray answer = new JsonArray();
            answer.add(community.thread(thread, user));
            return answer;
        }));
        get.put(Pattern.compile("feedwall/thread/(\\d+)/comments"), c -> community.signedIn(c, user -> {
            JsonObject thread = find(community.data("threads"), "id", c.group(1));
            return thread == null ? error(404, "No such thread", 0) : thread.getAsJsonArray("comments");
        }));
        post.put(Pattern.compile("feedwall/thread/(\\d+)/comment"), c -> community.signedIn(c, user -> {
            JsonObject thread = find(community.data("threads"), "id", c.group(1));
            if (thread == null) {
                return error(404, "No such thread", 0);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", community.nextComment());
            comment.addProperty("user_id", Integer.parseInt(str(user, "id")));
            comment.addProperty("content", str(c.data(), "content"));
            comment.addProperty("created_at", now());
            thread.getAsJsonArray("comments").add(comment);
            return comment;
        }));
        post.put(Pattern.compile("upload/file"), c -> community.signedIn(c, user -> {
            Map<String, String[]> parts = parts(c);
            JsonObject upload = new JsonObject();
            upload.addProperty("id", server.nextId("uploads"));
            upload.addProperty("file_content_type", parts.get("file")[0]);
            upload.addProperty("file_url", community.keep(parts.get("file")));
            upload.addProperty("size", parts.get("file")[2].length());
            community.data("uploads").add(upload);
            return upload;
        }));
        post.put(Pattern.compile("feedwall/thread"), c -> community.signedIn(c, user -> {
            JsonObject thread = new JsonObject();
            thread.addProperty("id", server.nextId("threads"));
            thread.addProperty("feedwall_id", str(c.data(), "feedwall_id"));
            thread.addProperty("user_id", Integer.parseInt(str(user, "id")));
            thread.addProperty("content", str(c.data(), "content"));
            thread.addProperty("created_at", now());
            thread.add("likes", new JsonArray());
            thread.add("comments", new JsonArray());
            JsonArray attachments = new JsonArray();
            for (JsonElement id : c.data().getAsJsonArray("attachments")) {
                attachments.add(find(community.data("uploads"), "id", id.getAsString()));
            }
            thread.add("attachments", attachments);
            community.data("threads").add(thread);
            return community.thread(thread, user);
        }));
        get.put(Pattern.compile("users/global/get"), c -> {
            JsonArray answer = new JsonArray();
            for (String pair : String.valueOf(c.exchange.getRequestURI().getRawQuery()).split("&")) {
                String[] kv = URLDecoder.decode(pair, "UTF-8").split("=", 2);
                JsonObject user = kv[0].equals("id[]") && kv.length > 1 ? find(server.list("users"), "id", kv[1]) : null;
                if (user != null) {
                    JsonObject profile = server.profile(user);
                    profile.addProperty("id", Integer.parseInt(kv[1]));
                    answer.add(profile);
                }
            }
            return answer;
        });
        // consultants: the desk's answers are the messages with sender "consultant" (a test's, or ConferenceServer.deskAnswers')
        get.put(Pattern.compile("consultants/(\\d+)/messages/(\\d+)/(\\d+)/(\\d+)/(older|later)"), c -> {
            List<JsonElement> found = new ArrayList<>();
            long timestamp = Long.parseLong(c.group(4));
            for (JsonElement m : community.data("consultant_messages")) {
                JsonObject message = m.getAsJsonObject();
                long at = message.get("timestamp").getAsLong();
                if (str(message, "component_id").equals(c.group(1)) && str(message, "consultant_id").equals(c.group(2))
                        && str(message, "user_id").equals(c.group(3)) && (c.group(5).equals("later") ? at > timestamp : at < timestamp)) {
                    found.add(message);
                }
            }
            JsonArray messages = new JsonArray();
            found.subList(c.group(5).equals("later") ? 0 : Math.max(0, found.size() - 20), found.size()).forEach(messages::add);
            JsonObject answer = new JsonObject();
            answer.add("messages", messages);
            String etag = "\"" + Integer.toHexString(answer.toString().hashCode()) + "\"";
            c.exchange.getResponseHeaders().set("ETag", etag);
            return etag.equals(c.exchange.getRequestHeaders().getFirst("If-None-Match")) ? new ConferenceServer.Reply(304, null) : answer;
        });
        post.put(Pattern.compile("consultants/(\\d+)/messages"), c -> community.signedIn(c, user -> {
            JsonObject data = c.data();
            return community.consultantMessage(c.group(1), str(data, "consultant_id"), user, str(data, "umidok"), str(data, "text"), null);
        }));
        post.put(Pattern.compile("consultants/(\\d+)/messages/photo"), c -> community.signedIn(c, user -> {
            Map<String, String[]> parts = parts(c);
            JsonObject photo = new JsonObject();
            photo.addProperty("photo_url", community.keep(parts.get("file")));
            photo.addProperty("thumb_url", str(photo, "photo_url"));
            photo.addProperty("ratio", 1.0);
            return community.consultantMessage(c.group(1), parts.get("consultant_id")[2], user, parts.get("umidok")[2], "", photo);
        }));
        // surveys and quizzes: a response is kept, the answer is the survey's scores (the count of each answer chosen)
        post.put(Pattern.compile("surveys/(\\d+)/responses/(\\d+)"), c -> {
            JsonObject response = new JsonObject();
            response.addProperty("component_id", c.group(1));
            response.addProperty("survey_id", c.group(2));
            response.add("answers", c.body.getAsJsonObject().getAsJsonArray("data"));
            community.data("survey_responses").add(response);
            return new ConferenceServer.Reply(201, community.scores(c.group(1), c.group(2)));
        });
        get.put(Pattern.compile("surveys/(\\d+)/scores/(\\d+)"), c -> community.scores(c.group(1), c.group(2)));
        // gamification: a conversation starts when one user scans another's token, and gives both points when it stops
        get.put(Pattern.compile("(gamification|scanningchallenge)/(\\d+)/toplist"), c -> community.signedIn(c, user -> {
            List<JsonObject> points = new ArrayList<>();
            for (JsonElement p : community.data("points")) {
                if (str(p.getAsJsonObject(), "component_id").equals(c.group(2))) {
                    points.add(p.getAsJsonObject());
                }
            }
            points.sort((a, b) -> b.get("points").getAsInt() - a.get("points").getAsInt());
            JsonArray answer = new JsonArray();
            points.forEach(answer::add);
            return answer;
        }));
        get.put(Pattern.compile("gamification/(\\d+)/getmytoken"), c -> community.signedIn(c, user -> {
            JsonObject tokens = community.sample("tokens").getAsJsonObject();
            if (!tokens.has(str(user, "id"))) {
                tokens.addProperty(str(user, "id"), UUID.randomUUID().toString());
            }
            JsonObject answer = new JsonObject();
            answer.add("token", tokens.get(str(user, "id")));
            return answer;
        }));
        post.put(Pattern.compile("gamification/(\\d+)/(start|stop)"), c -> community.signedIn(c, user -> community.game(c, user)));
        post.put(Pattern.compile("scanningchallenge/(\\d+)/qr"), c -> community.signedIn(c, user -> {
            String qr = c.form().getOrDefault("qr", "");
            JsonObject code = null;
            for (JsonElement e : community.data("challenge_codes")) {
                JsonObject candidate = e.getAsJsonObject();
                code = str(candidate, "component_id").equals(c.group(1)) && str(candidate, "code").equals(qr) ? candidate : code;
            }
            if (code == null) {
                return error(404, "Unknown code", 0);
            }
            for (JsonElement s : community.data("challenge_scans")) {
                if (str(s.getAsJsonObject(), "code").equals(qr) && str(s.getAsJsonObject(), "user_id").equals(str(user, "id"))) {
                    return error(422, "Code already scanned", 0);
                }
            }
            JsonObject scan = new JsonObject();
            scan.addProperty("user_id", str(user, "id"));
            scan.addProperty("code", qr);
            community.data("challenge_scans").add(scan);
            community.addPoints(c.group(1), str(user, "id"), code.get("points").getAsInt());
            JsonObject answer = new JsonObject();
            answer.add("current_points", code.get("points"));
            return answer;
        }));
        return community;
    }

    interface SignedIn {
        Object answer(JsonObject user) throws Exception;
    }

    private Object signedIn(ConferenceServer.Call c, SignedIn route) throws Exception {
        JsonObject user = c.user();
        return user == null ? error(401, "Not signed in", 100) : route.answer(user);
    }

    /** A list of the back-end's, which starts as in community.json. */
    private JsonArray data(String name) {
        return sample(name).getAsJsonArray();
    }

    private JsonElement sample(String name) {
        if (!server.backend().has(name)) {
            server.backend().add(name, sample.has(name) ? sample.get(name).deepCopy() : new JsonArray());
        }
        return server.backend().get(name);
    }

    private int nextComment() {
        int max = 0;
        for (JsonElement t : data("threads")) {
            for (JsonElement c : t.getAsJsonObject().getAsJsonArray("comments")) {
                max = Math.max(max, c.getAsJsonObject().get("id").getAsInt());
            }
        }
        return max + 1;
    }

    /** A thread as the user sees it: the likes counted and the user's own marked, the last three comments. */
    private JsonObject thread(JsonObject stored, JsonObject user) {
        JsonObject answer = new JsonObject();
        for (String field : new String[]{"id", "user_id", "content", "created_at", "attachments"}) {
            answer.add(field, stored.get(field));
        }
        JsonArray likes = stored.getAsJsonArray("likes");
        answer.addProperty("liked_by_me", likes.contains(new JsonPrimitive(str(user, "id"))));
        answer.addProperty("likes_counter", likes.size());
        answer.addProperty("comments_counter", stored.getAsJsonArray("comments").size());
        answer.add("last_comments", last(stored.getAsJsonArray("comments"), 3));
        return answer;
    }

    private static JsonArray last(JsonArray items, int count) {
        JsonArray answer = new JsonArray();
        for (int i = Math.max(0, items.size() - count); i < items.size(); i++) {
            answer.add(items.get(i));
        }
        return answer;
    }

    private Object consultantMessage(String component, String consultant, JsonObject user, String umidok, String text, JsonObject photo) {
        JsonObject message = new JsonObject();
        message.addProperty("id", server.nextId("consultant_messages"));
        message.addProperty("user_id", str(user, "id"));
        message.addProperty("consultant_id", consultant);
        message.addProperty("component_id", component);
        message.addProperty("text", text);
        message.addProperty("sender", "user");
        message.addProperty("timestamp", System.currentTimeMillis() / 1000);
        message.addProperty("umidok", umidok);
        message.addProperty("read", false);
        message.add("photo", photo);
        data("consultant_messages").add(message);
        JsonObject answer = new JsonObject();
        answer.add("message", message);
        return new ConferenceServer.Reply(201, answer);
    }

    /** A desk's answer to a user, kept with their messages and triggered on their chat's channel. */
    void answer(String component, String consultant, String userId, String text) {
        JsonObject answer = (JsonObject) ((ConferenceServer.Reply) consultantMessage(component, consultant, find(server.list("users"), "id", userId), "", text, null)).body;
        answer.getAsJsonObject("message").addProperty("sender", "consultant");
        server.trigger("consultants-" + consultant + "-" + userId, "new-message", answer);
    }

    private JsonArray scores(String component, String survey) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement r : data("survey_responses")) {
            JsonObject response = r.getAsJsonObject();
            if (str(response, "component_id").equals(component) && str(response, "survey_id").equals(survey)) {
                for (JsonElement a : response.getAsJsonArray("answers")) {
                    counts.merge(str(a.getAsJsonObject(), "surveys_answer_id"), 1, Integer::sum);
                }
            }
        }
        JsonArray answer = new JsonArray();
        counts.forEach((id, count) -> {
            JsonObject score = new JsonObject();
            score.addProperty("surveys_answer_id", id);
            score.addProperty("score", count);
            answer.add(score);
        });
        return answer;
    }

    /** Starts or stops the conversation between the user and the owner of the scanned token. */
    private Object game(ConferenceServer.Call c, JsonObject user) throws IOException {
        String me = str(user, "id");
        String scanned = c.form().get("token");
        String other = null;
        for (Map.Entry<String, JsonElement> token : sample("tokens").getAsJsonObject().entrySet()) {
            other = token.getValue().getAsString().equals(scanned) ? token.getKey() : other;
        }
        if (other == null) {
            return error(404, "Unknown token", 0);
        }
        if (other.equals(me)) {
            return error(400, "Own token", 0);
        }
        JsonObject game = null;
        boolean meBusy = false;
        boolean otherBusy = false;
        for (JsonElement g : data("games")) {
            JsonObject candidate = g.getAsJsonObject();
            boolean withMe = str(candidate, "from_id").equals(me) || str(candidate, "to_id").equals(me);
            boolean withOther = str(candidate, "from_id").equals(other) || str(candidate, "to_id").equals(other);
            boolean running = str(candidate, "status").equals("1");
            game = withMe && withOther ? candidate : game;
            meBusy |= running && withMe;
            otherBusy |= running && withOther && !withMe;
        }
        if (c.group(2).equals("stop")) {
            if (game == null || !str(game, "status").equals("1")) {
                return error(422, "No conversation to stop", 0);
            }
            game.addProperty("end_time", System.currentTimeMillis() / 1000);
            game.addProperty("status", 3);
            addPoints(c.group(1), me, 10);
            addPoints(c.group(1), other, 10);
            return game;
        }
        if (meBusy) {
            return error(422, "Already in a conversation", 0);
        }
        if (otherBusy || game != null) {
            JsonObject answer = game != null && !otherBusy ? game.deepCopy() : new JsonObject();
            answer.addProperty("status", otherBusy ? 4 : 2);
            return answer;
        }
        game = new JsonObject();
        game.addProperty("app_id", 1);
        game.addProperty("from_id", me);
        game.addProperty("to_id", other);
        game.addProperty("component_id", c.group(1));
        game.addProperty("start_time", now());
        game.add("end_time", null);
        game.addProperty("status", 1);
        data("games").add(game);
        return game;
    }

    private void addPoints(String component, String user, int points) {
        for (JsonElement p : data("points")) {
            JsonObject entry = p.getAsJsonObject();
            if (str(entry, "component_id").equals(component) && str(entry, "user_id").equals(user)) {
                entry.addProperty("points", entry.get("points").getAsInt() + points);
                return;
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("points", points);
        entry.addProperty("user_id", user);
        entry.addProperty("component_id", Integer.parseInt(component));
        data("points").add(entry);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** Keeps a part's file (from {@link #parts}) among the server's files; answers its address. */
    private String keep(String[] file) {
        String name = UUID.randomUUID() + "-" + file[1];
        server.files.put(name, file[2].getBytes(StandardCharsets.ISO_8859_1));
        return server.url() + "files/" + name;
    }

    /** The parts of a multipart body by name: {content type, file name, content (ISO-8859-1)}. */
    private static Map<String, String[]> parts(ConferenceServer.Call c) throws IOException {
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        c.exchange.getRequestBody().transferTo(body);
        Map<String, String[]> parts = new LinkedHashMap<>();
        for (String part : body.toString(StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            String file = headers.contains("filename=\"") ? headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : "";
            String contentType = headers.contains("Content-Type:") ? headers.replaceAll("(?s).*Content-Type: *([^\r\n]*).*", "$1") : "";
            parts.put(name, new String[]{contentType, file, part.substring(end + 4, part.length() - 2)});
        }
        return parts;
    }
}
