// Stand-in for the Galrivo SDK back-end (traffic API) and the Amazon SQS queue it tracks events into.
package stubserver.galrivo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves the routes under {@code /traffic/} from the sample building in {@code galrivo/building.json},
 * keeps the visitors, sign-ins and queue messages it is sent, and answers the SQS calls
 * {@code GetQueueUrl} and {@code SendMessage}.
 */
public class GalrivoServer {

    public static final String API_KEY_HEADER = "x-api-key";

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final JsonNode radioMaps;
    private final HttpServer server;
    private final ArrayNode visitors;
    private final List<JsonNode> signIns = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();
    private final Map<String, ObjectNode> locations = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private GalrivoServer() throws IOException {
        try (InputStream in = GalrivoServer.class.getResourceAsStream("/galrivo/building.json")) {
            data = mapper.readTree(in);
        }
        try (InputStream in = GalrivoServer.class.getResourceAsStream("/galrivo/radio_maps.json")) {
            radioMaps = mapper.readTree(in);
        }
        visitors = ((ArrayNode) data.get("visitors")).deepCopy();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/traffic/", this::traffic);
        server.createContext("/", this::sqs);
    }

    /** Starts a server on a free port of this machine. */
    public static GalrivoServer start() throws IOException {
        GalrivoServer galrivoServer = new GalrivoServer();
        galrivoServer.server.start();
        return galrivoServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the SDK, ending in '/'. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** How many times the back-end was asked for {@code path} (below /traffic/). */
    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    public List<JsonNode> signIns() {
        return Collections.unmodifiableList(signIns);
    }

    /** The messages sent to the queue: their body and their attributes. */
    public List<Map<String, String>> messages() {
        return Collections.unmodifiableList(messages);
    }

    private void traffic(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/traffic/".length());
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        String[] parts = path.split("/");
        boolean get = "GET".equals(exchange.getRequestMethod());
        if (!get && path.equals("visitors/sign_in")) {
            signIn(exchange);
            return;
        }
        if (get && path.startsWith("logotypes/sprite_sheet_") && path.endsWith(".png")) {
            spriteSheetImage(exchange, Integer.parseInt(path.substring(23, path.length() - 4)));
            return;
        }
        String key = exchange.getRequestHeaders().getFirst(API_KEY_HEADER);
        if (key == null || key.isEmpty()) {
            send(exchange, 401, "Unauthorized", null, false);
            return;
        }
        if (!get && path.equals("visitors")) {
            registerVisitor(exchange);
            return;
        }
        JsonNode answer = null;
        boolean cacheable = true;
        if (path.equals("buildings")) {
            ArrayNode list = mapper.createArrayNode();
            data.get("buildings").forEach(b -> list.add(building(b)));
            answer = list;
        } else if (parts[0].equals("buildings") && parts.length >= 2) {
            JsonNode b = find(data.get("buildings"), "uuid", parts[1]);
            JsonNode m = b == null || parts.length < 4 ? null : find(b.get("maps"), "uuid", parts[3]);
            if (parts.length == 2 && b != null) {
                answer = building(b);
            } else if (parts.length == 4 && m != null) {
                answer = map(b, m);
            } else if (parts.length == 5 && m != null && parts[4].equals("revisions")) {
                answer = m.get("revisions");
            } else if (parts.length == 6 && m != null && find(m.get("revisions"), "uuid", parts[5]) != null) {
                answer = map(b, m);
            }
        } else if (path.equals("logotypes")) {
            answer = data.get("logotypes");
        } else if (path.equals("logotypes/sprite_sheet")) {
            answer = spriteSheet(exchange.getRequestURI().getQuery());
        } else if (parts[0].equals("logotypes") && parts.length == 2) {
            answer = find(data.get("logotypes"), "uuid", parts[1]);
        } else if (path.equals("poi_icons")) {
            ArrayNode list = mapper.createArrayNode();
            data.get("poiTypes").forEach(p -> list.add(((ObjectNode) p.deepCopy())
                    .set("logotype", find(data.get("logotypes"), "uuid", p.get("logotype").asText()))));
            answer = list;
        } else if (path.equals("tags")) {
            answer = tags();
        } else if (path.equals("beacon_types")) {
            answer = mapper.createObjectNode().put("bssidRegex", data.get("beaconRegex").asText());
        } else if (path.equals("events")) {
            answer = data.get("events");
        } else if (path.equals("visitors_groups")) {
            answer = data.get("groups");
            cacheable = false;
        } else if (path.equals("visitors")) {
            answer = visitors;
            cacheable = false;
        } else if (path.equals("locations")) {
            answer = mapper.valueToTree(new ArrayList<>(locations.values()));
            cacheable = false;
        } else if (path.equals("radio_maps")) {
            ArrayNode list = mapper.createArrayNode();
            radioMaps.forEach(m -> list.add(((ObjectNode) m.deepCopy()).without("beacons")));
            answer = list;
        } else if (parts[0].equals("radio_maps") && parts.length == 3 && parts[2].equals("blob")) {
            // the radio map as the positioning core reads it: its map and the places of its beacons
            answer = find(radioMaps, "uuid", parts[1]);
        } else if (path.equals("me")) {
            answer = find(visitors, "uuid", exchange.getRequestHeaders().getFirst("x-visitor-id"));
            cacheable = false;
        }
        if (answer == null) {
            send(exchange, 404, "Not Found", null, false);
        } else {
            send(exchange, 200, mapper.writeValueAsString(answer), "application/json", cacheable);
        }
    }

    private ObjectNode building(JsonNode b) {
        ObjectNode building = ((ObjectNode) b).deepCopy();
        ArrayNode maps = mapper.createArrayNode();
        b.get("maps").forEach(m -> maps.addObject().put("name", m.get("name").asText()).put("uuid", m.get("uuid").asText()));
        building.set("maps", maps);
        return building;
    }

    private ObjectNode map(JsonNode b, JsonNode m) {
        ObjectNode map = ((ObjectNode) m).deepCopy();
        map.remove("revisions");
        map.putObject("building").put("name", b.get("name").asText()).put("uuid", b.get("uuid").asText());
        return map;
    }

    /** One sheet with the logotypes side by side, each a square of the asked size. */
    private ArrayNode spriteSheet(String query) {
        int size = query != null && query.startsWith("image_size=") ? Integer.parseInt(query.substring(11)) : 64;
        ArrayNode sheets = mapper.createArrayNode();
        ObjectNode sheet = sheets.addObject().put("url", "traffic/logotypes/sprite_sheet_" + size + ".png");
        ArrayNode arrangement = sheet.putArray("arrangement");
        int x = 0;
        for (JsonNode logotype : data.get("logotypes")) {
            arrangement.addObject().put("uuid", logotype.get("uuid").asText())
                    .put("startX", x).put("startY", 0).put("endX", x + size).put("endY", size);
            x += size;
        }
        return sheets;
    }

    /** The sheet's image: each logotype a square of its colour, in the order of the arrangement. */
    private void spriteSheetImage(HttpExchange exchange, int size) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(
                Math.max(1, size * data.get("logotypes").size()), size, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        int x = 0;
        for (JsonNode logotype : data.get("logotypes")) {
            int rgb = 0xFF000000 | Integer.parseInt(logotype.get("color").asText().substring(1), 16);
            for (int i = x; i < x + size; i++) {
                for (int j = 0; j < size; j++) image.setRGB(i, j, rgb);
            }
            x += size;
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** The tags of all the objects of all the maps, each once. */
    private ArrayNode tags() {
        java.util.Set<String> tags = new java.util.TreeSet<>();
        for (JsonNode b : data.get("buildings")) {
            for (JsonNode m : b.get("maps")) {
                for (JsonNode feature : m.get("osm").get("features")) {
                    for (String tag : feature.path("properties").path("indoorObjectTags").asText().split(";")) {
                        if (!tag.isEmpty()) tags.add(tag);
                    }
                }
            }
        }
        return mapper.valueToTree(tags);
    }

    private void signIn(HttpExchange exchange) throws IOException {
        JsonNode request = mapper.readTree(exchange.getRequestBody());
        signIns.add(request);
        JsonNode application = find(data.get("applications"), "id", request.path("applicationId").asText());
        JsonNode account = application == null ? null : find(application.get("accounts"), "email", request.path("email").asText());
        if (account == null || !account.get("password").asText().equals(request.path("password").asText())) {
            send(exchange, 401, "Unauthorized", null, false);
            return;
        }
        String token = tokens.computeIfAbsent(request.get("applicationId").asText() + "/" + request.get("email").asText(),
                k -> UUID.randomUUID().toString());
        ObjectNode answer = mapper.createObjectNode().put("trafficToken", token);
        answer.set("visitor", account.get("visitor"));
        send(exchange, 200, mapper.writeValueAsString(answer), "application/json", false);
    }

    private void registerVisitor(HttpExchange exchange) throws IOException {
        ObjectNode visitor = (ObjectNode) mapper.readTree(exchange.getRequestBody());
        String id = UUID.randomUUID().toString();
        visitor.put("uuid", id);
        visitors.add(visitor);
        send(exchange, 200, mapper.writeValueAsString(mapper.createObjectNode().put("id", id)), "application/json", false);
    }

    /** The SQS query protocol: form parameters in, XML out. */
    private void sqs(HttpExchange exchange) throws IOException {
        // No AWS credentials or request signature are checked, whereas SQS refuses requests that
        // lack a valid signature.
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String action = form.getOrDefault("Action", "");
        String requestId = UUID.randomUUID().toString();
        if (action.equals("GetQueueUrl")) {
            // Any queue name gets a URL here, even one never created; for a missing queue, SQS
            // answers GetQueueUrl with a NonExistentQueue error.
            String queueUrl = url() + "queue/" + form.get("QueueName");
            send(exchange, 200, "<GetQueueUrlResponse xmlns=\"http://queue.amazonaws.com/doc/2012-11-05/\"><GetQueueUrlResult>"
                    + "<QueueUrl>" + queueUrl + "</QueueUrl></GetQueueUrlResult>"
                    + "<ResponseMetadata><RequestId>" + requestId + "</RequestId></ResponseMetadata></GetQueueUrlResponse>", "text/xml", false);
        } else if (action.equals("SendMessage") && exchange.getRequestURI().getPath().startsWith("/queue/")) {
            Map<String, String> message = new TreeMap<>();
            message.put("body", form.get("MessageBody"));
            Map<String, String[]> attributes = new TreeMap<>();
            for (int i = 1; form.containsKey("MessageAttribute." + i + ".Name"); i++) {
                String prefix = "MessageAttribute." + i + ".";
                attributes.put(form.get(prefix + "Name"),
                        new String[] {form.get(prefix + "Value.DataType"), form.get(prefix + "Value.StringValue")});
                message.put(form.get(prefix + "Name"), form.get(prefix + "Value.StringValue"));
            }
            messages.add(message);
            keepLocations(message);
            send(exchange, 200, "<SendMessageResponse xmlns=\"http://queue.amazonaws.com/doc/2012-11-05/\"><SendMessageResult>"
                    + "<MD5OfMessageBody>" + md5(form.get("MessageBody").getBytes(StandardCharsets.UTF_8)) + "</MD5OfMessageBody>"
                    + (attributes.isEmpty() ? "" : "<MD5OfMessageAttributes>" + attributesMd5(attributes) + "</MD5OfMessageAttributes>")
                    + "<MessageId>" + UUID.randomUUID() + "</MessageId></SendMessageResult>"
                    + "<ResponseMetadata><RequestId>" + requestId + "</RequestId></ResponseMetadata></SendMessageResponse>", "text/xml", false);
        } else {
            send(exchange, 400, "<ErrorResponse><Error><Type>Sender</Type><Code>InvalidAction</Code><Message>" + action
                    + "</Message></Error><RequestId>" + requestId + "</RequestId></ErrorResponse>", "text/xml", false);
        }
    }

    /** The last location sent for each visitor is what {@code locations} answers. */
    private void keepLocations(Map<String, String> message) throws IOException {
        String visitorId = message.get("visitor_id");
        JsonNode sent = mapper.readTree(message.get("body")).path("locations");
        if (visitorId != null && sent.isArray() && sent.size() > 0) {
            JsonNode last = sent.get(sent.size() - 1);
            ObjectNode location = mapper.createObjectNode().put("visitorUuid", visitorId);
            location.set("mapUuid", last.get("mapUuid"));
            location.set("latitude", last.get("latitude"));
            location.set("longitude", last.get("longitude"));
            locations.put(visitorId, location);
        }
    }

    /** MD5 of the attributes as SQS computes it: sorted by name, each part length-prefixed. */
    private static String attributesMd5(Map<String, String[]> attributes) {
        ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
        attributes.forEach((name, value) -> {
            putLengthPrefixed(buffer, name.getBytes(StandardCharsets.UTF_8));
            putLengthPrefixed(buffer, value[0].getBytes(StandardCharsets.UTF_8));
            // Every attribute is hashed as a string value with transport byte 1; SQS hashes Binary
            // attributes with byte 2 and their binary value, which this server never reads.
            buffer.put((byte) 1);
            putLengthPrefixed(buffer, value[1].getBytes(StandardCharsets.UTF_8));
        });
        byte[] bytes = new byte[buffer.position()];
        buffer.flip();
        buffer.get(bytes);
        return md5(bytes);
    }

    private static void putLengthPrefixed(ByteBuffer buffer, byte[] bytes) {
        buffer.putInt(bytes.length);
        buffer.put(bytes);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonNode find(JsonNode array, String field, String value) {
        if (array == null || value == null) return null;
        for (JsonNode item : array) {
            if (value.equals(item.path(field).asText())) return item;
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String body, String contentType, boolean cacheable)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (contentType != null) exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", cacheable ? "max-age=300" : "no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
