// Stand-in for Estimote Cloud: each device's mesh message and settings version, from devices.json, kept as updated.
package stubserver.estimote;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class EstimoteCloudServer {
    private final HttpServer server;
    private final JsonObject devices;

    public EstimoteCloudServer() throws IOException {
        devices = JsonParser.parseReader(new InputStreamReader(
                EstimoteCloudServer.class.getResourceAsStream("/estimote/devices.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v3/devices/", this::handle);
        server.start();
    }

    /** The address to give the app as its Estimote Cloud. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // devices/{id}/mesh_message (GET) and devices/{id}/settings_version (PUT)
        String[] path = exchange.getRequestURI().getPath().substring("/v3/devices/".length()).split("/");
        JsonObject device = path.length == 2 && devices.has(path[0]) ? devices.getAsJsonObject(path[0]) : null;
        // Any Authorization header is accepted, whatever its value, and only a missing one gives
        // 401, whereas Estimote Cloud checks the app's credentials.
        if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            send(exchange, 401, "{\"error\":\"unauthorized\"}");
        } else if (device == null) {
            send(exchange, 404, "{\"error\":\"device not found\"}");
        } else if (path[1].equals("mesh_message") && exchange.getRequestMethod().equals("GET")) {
            JsonObject answer = new JsonObject();
            answer.add("data", device);
            send(exchange, 200, answer.toString());
        } else if (path[1].equals("settings_version") && exchange.getRequestMethod().equals("PUT")) {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            device.addProperty("settings_version", body.get("settings_version").getAsLong());
            send(exchange, 200, "{}");
        } else {
            send(exchange, 404, "{\"error\":\"no such route\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
