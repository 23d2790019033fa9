// Stand-in routes of the conference back-end for the agenda, favourites, media and about modules, from the sample media in conference/agenda.json, keeping the ratings, questions, requests and feedback sent.
package stubserver.conference;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * An event's ratings ({@code backend().get("rates")}), the requests for its attachments, the questions asked about
 * it and their votes; the removal of a favourite; the photos, videos and sounds of a media category (with an ETag);
 * the app's ratings and the feedback sent from the about screen.
 */
final class AgendaRoutes {

    private final ConferenceServer server;
    private final JsonObject media;

    AgendaRoutes(ConferenceServer server) {
        this.server = server;
        try {
            media = ConferenceServer.read("/conference/agenda.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void routes(Map<Pattern, ConferenceServer.Route> get, Map<Pattern, ConferenceServer.Route> post) {
        get.put(Pattern.compile("schedule/(\\d+)/events/(\\d+)/rate"), c -> rate(c.group(2), 0));
        post.put(Pattern.compile("schedule/(\\d+)/events/(\\d+)/vote"), c -> rate(c.group(2), c.data().get("rate").getAsInt()));
        post.put(Pattern.compile("schedule/(\\d+)/events/(\\d+)/attachments"), c -> {
            server.list("attachment_requests").add(c.data());
            return new ConferenceServer.Reply(201, c.data());
        });
        get.put(Pattern.compile("questions/(\\d+)/(\\d+)"), c -> {
            JsonArray questions = new JsonArray();
            JsonArray users = new JsonArray();
            for (JsonElement q : server.ofModule("questions", c.group(1))) {
                if (ConferenceServer.str(q.getAsJsonObject(), "object_id").equals(c.group(2))) {
                    questions.add(q);
                    JsonObject author = ConferenceServer.find(server.list("users"), "id", ConferenceServer.str(q.getAsJsonObject(), "user_id"));
                    if (author != null && !users.contains(server.profile(author))) {
                        users.add(server.profile(author));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("questions", questions);
            answer.add("users", users);
            return answer;
        });
        post.put(Pattern.compile("questions"), c -> {
            JsonObject question = c.data().deepCopy();
            question.addProperty("id", server.nextId("questions"));
            question.addProperty("votes", 0);
            question.addProperty("timestamp", System.currentTimeMillis() / 1000);
            server.list("questions").add(question);
            return new ConferenceServer.Reply(201, question);
        });
        post.put(Pattern.compile("questions/(\\d+)/votes"), c -> {
            JsonObject question = ConferenceServer.find(server.list("questions"), "id", ConferenceServer.str(c.data(), "question_id"));
            question.addProperty("votes", question.get("votes").getAsInt() + 1);
            return new ConferenceServer.Reply(201, c.data());
        });
        post.put(Pattern.compile("favourites/remove"), c -> {
            JsonObject favourite = ConferenceServer.find(server.list("favourites"), "id", ConferenceServer.str(c.data(), "favorite_id"));
            if (favourite == null) {
                return ConferenceServer.error(404, "No such favourite", 0);
            }
            server.list("favourites").remove(favourite);
            JsonObject answer = new JsonObject();
            answer.addProperty("favorite_id", ConferenceServer.str(c.data(), "favorite_id"));
            return answer;
        });
        get.put(Pattern.compile("media/(\\d+)/(photos|videos|sounds)/(\\d+)"), c -> {
            JsonArray answer = new JsonArray();
            for (JsonElement m : list("media_" + c.group(2))) {
                if (ConferenceServer.str(m.getAsJsonObject(), "category_id").equals(c.group(3))) {
                    answer.add(m);
                }
            }
            return ConferenceServer.tagged(c, answer);
        });
        post.put(Pattern.compile("abouts/(\\d+)/vote"), c -> {
            server.list("app_ratings").add(c.data());
            return new ConferenceServer.Reply(201, c.data());
        });
        // the feedback comes as a form: about=...&component_id=...
        post.put(Pattern.compile("apps/add_about/(\\d+)"), c -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("app_id", c.group(1));
            c.form().forEach(feedback::addProperty);
            if (c.user() != null) {
                feedback.addProperty("user_id", ConferenceServer.str(c.user(), "id"));
            }
            server.list("feedback").add(feedback);
            return new ConferenceServer.Reply(201, new JsonObject());
        });
    }

    /** A list of the back-end, taken from the sample media the first time. */
    private JsonArray list(String name) {
        if (!server.backend().has(name)) {
            server.backend().add(name, media.get(name).deepCopy());
        }
        return server.list(name);
    }

    /** An event's ratings, with the one given (1 to 5) when not 0. */
    private JsonObject rate(String eventId, int rate) {
        JsonObject r = ConferenceServer.find(server.list("rates"), "id", eventId);
        if (r == null) {
            r = new JsonObject();
            r.addProperty("id", eventId);
            r.addProperty("rate_sum", 0);
            r.addProperty("rate_counter", 0);
            server.list("rates").add(r);
        }
        if (rate != 0) {
            r.addProperty("rate_sum", r.get("rate_sum").getAsInt() + rate);
            r.addProperty("rate_counter", r.get("rate_counter").getAsInt() + 1);
        }
        return r;
    }
}
