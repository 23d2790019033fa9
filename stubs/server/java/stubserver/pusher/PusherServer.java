// Stand-in for Pusher, the live messages' service: a WebSocket server speaking the part of Pusher's protocol that its client uses, on which the back-end's events are triggered.
package stubserver.pusher;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A connection is established with a socket id; a subscription to a channel is answered as succeeded, an unsubscription
 * ends it, a ping is answered with a pong. {@link #trigger} sends an event to the connections subscribed to its channel.
 */
public class PusherServer extends WebSocketServer {

    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private final AtomicInteger sockets = new AtomicInteger();

    private PusherServer() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    /** Starts a server on a free port of this machine, and waits until it listens. */
    public static PusherServer launch() {
        PusherServer pusher = new PusherServer();
        pusher.start();
        while (pusher.getPort() <= 0) {
            Thread.yield();
        }
        return pusher;
    }

    /** The host to give the client. */
    public String host() {
        return getAddress().getHostString();
    }

    /** Sends the event, with its data (a JSON text), to the connections subscribed to the channel. */
    public void trigger(String channel, String event, String data) {
        for (Map.Entry<WebSocket, Set<String>> subscribed : subscriptions.entrySet()) {
            if (subscribed.getValue().contains(channel)) {
                send(subscribed.getKey(), event, channel, data);
            }
        }
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        subscriptions.put(connection, ConcurrentHashMap.newKeySet());
        JsonObject established = new JsonObject();
        established.addProperty("socket_id", "1." + sockets.incrementAndGet());
        established.addProperty("activity_timeout", 120);
        send(connection, "pusher:connection_established", null, established.toString());
    }

    @Override
    public void onMessage(WebSocket connection, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String event = message.get("event").getAsString();
        if (event.equals("pusher:subscribe")) {
            String channel = message.getAsJsonObject("data").get("channel").getAsString();
            subscriptions.get(connection).add(channel);
            send(connection, "pusher_internal:subscription_succeeded", channel, "{}");
        } else if (event.equals("pusher:unsubscribe")) {
            subscriptions.get(connection).remove(message.getAsJsonObject("data").get("channel").getAsString());
        } else if (event.equals("pusher:ping")) {
            send(connection, "pusher:pong", null, "{}");
        }
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        subscriptions.remove(connection);
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
    }

    private static void send(WebSocket connection, String event, String channel, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        if (channel != null) {
            message.addProperty("channel", channel);
        }
        message.addProperty("data", data);
        connection.send(message.toString());
    }
}
