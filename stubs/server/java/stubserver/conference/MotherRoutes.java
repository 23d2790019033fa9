// Stand-in routes of the conference back-end for the multi-conference ("mother") app: its conferences from conference/multievents.json, and the second one's configuration, conference/configuration2.json.
package stubserver.conference;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The mother app's dedicated conferences ({@code GET multievents/{mother app id}}), those whose name holds a query
 * ({@code POST multievents/{mother app id}/search}), the one whose configuration has a login ({@code POST multievents/{mother app id}}),
 * and the configuration of the second conference ({@code GET config/{its app id}}).
 */
final class MotherRoutes {

    private final ConferenceServer server;
    private final JsonObject mother;
    private final JsonObject second;

    MotherRoutes(ConferenceServer server) {
        this.server = server;
        try {
            mother = ConferenceServer.read("/conference/multievents.json");
            second = ConferenceServer.read("/conference/configuration2.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void routes(Map<Pattern, ConferenceServer.Route> get, Map<Pattern, ConferenceServer.Route> post) {
        String path = "multievents/" + ConferenceServer.str(mother, "id");
        get.put(Pattern.compile(path), c -> conferences(""));
        post.put(Pattern.compile(path + "/search"), c -> conferences(ConferenceServer.str(c.data(), "query").toLowerCase()));
        post.put(Pattern.compile(path), c -> {
            for (JsonObject configuration : new JsonObject[] {server.configuration(), second}) {
                JsonObject app = configuration.getAsJsonObject("app");
                if (ConferenceServer.str(app, "app_login").equals(ConferenceServer.str(c.data(), "login"))) {
                    return ConferenceServer.find(mother.getAsJsonArray("apps"), "id", ConferenceServer.str(app, "id"));
                }
            }
            return ConferenceServer.error(404, "No conference with this login", 0);
        });
        get.put(Pattern.compile("config/(" + ConferenceServer.str(second.getAsJsonObject("app"), "id") + ")"), c -> server.configuration(c, second));
    }

    /** The conferences whose name holds {@code query}, with their count first, as the app reads them. */
    private JsonObject conferences(String query) {
        JsonArray apps = new JsonArray();
        for (JsonElement app : mother.getAsJsonArray("apps")) {
            if (ConferenceServer.str(app.getAsJsonObject(), "name").toLowerCase().contains(query)) {
                apps.add(app);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("counter", apps.size());
        answer.add("apps", apps);
        return answer;
    }
}
