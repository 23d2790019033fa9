// Stand-in routes of the conference back-end for the products and m-commerce modules, from the sample shop in conference/shop.json, keeping the orders sent.
package stubserver.conference;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Products of a component (or of one partner, whichever component asks) with an ETag, answered 304 when the app sends it back;
 * the m-commerce products, their details, and the orders ({@code backend().get("orders")}).
 */
final class ShopRoutes {

    private final ConferenceServer server;
    private final JsonObject shop;

    ShopRoutes(ConferenceServer server) {
        this.server = server;
        try {
            shop = ConferenceServer.read("/conference/shop.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void routes(Map<Pattern, ConferenceServer.Route> get, Map<Pattern, ConferenceServer.Route> post) {
        get.put(Pattern.compile("products/(\\d+)(?:/partner/(\\d+))?"), c -> ConferenceServer.tagged(c, select("products", c.group(2) == null ? c.group(1) : null, "partner_id", c.group(2))));
        get.put(Pattern.compile("mcommerce/(\\d+)/products"), c -> select("mcommerce", c.group(1), null, null));
        get.put(Pattern.compile("mcommerce/(\\d+)/product/(\\d+)"), c -> {
            JsonArray found = select("mcommerce", c.group(1), "id", c.group(2));
            return found.size() > 0 ? found.get(0) : ConferenceServer.error(404, "No such product", 0);
        });
        post.put(Pattern.compile("mcommerce/(\\d+)/order"), c -> {
            JsonObject order = c.data().deepCopy();
            if (select("mcommerce", c.group(1), "product_id", ConferenceServer.str(order, "product_id")).size() == 0) {
                return ConferenceServer.error(404, "No such product", 0);
            }
            order.addProperty("id", server.nextId("orders"));
            order.addProperty("user_id", c.user() != null ? ConferenceServer.str(c.user(), "id") : "");
            server.list("orders").add(order);
            return new ConferenceServer.Reply(201, order);
        });
    }

    /** The items of the shop's list {@code name} in component {@code componentId} (any if null), and with {@code field} equal to {@code value} if given. */
    private JsonArray select(String name, String componentId, String field, String value) {
        if (!server.backend().has(name)) {
            server.backend().add(name, shop.get(name).deepCopy());
        }
        JsonArray answer = new JsonArray();
        for (JsonElement e : server.list(name)) {
            JsonObject item = e.getAsJsonObject();
            if ((componentId == null || ConferenceServer.str(item, "component_id").equals(componentId)) && (value == null || ConferenceServer.str(item, field).equals(value))) {
                answer.add(item);
            }
        }
        return answer;
    }
}
