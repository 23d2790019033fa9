// Stand-in for Twitter's OAuth 1.0a sign-in (request token, the authorisation page that gives a PIN, access token) and the
// REST API's user lookups, for the accounts in twitter/accounts.json. Signatures are not checked; no Twitter server is reached.
package stubserver.twitter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Gives out request tokens; its authorisation page signs an account in (screen name or e-mail, and password) and shows the
 * PIN for the request token; the PIN turns the request token into an access token of that account. The REST API
 * ({@code 1.1/users/show.json}, {@code 1.1/account/verify_credentials.json}) answers for the tokens of a signed-in account.
 */
public class TwitterServer {

    private static final Pattern HEADER_FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** Each token given out, with its secret; once an account signed in for it, the account's id (and the PIN of a request token). */
    private final Map<String, JsonObject> tokens = new LinkedHashMap<>();
    private final Random random = new Random();

    private TwitterServer() throws IOException {
        try (InputStreamReader in = new InputStreamReader(TwitterServer.class.getResourceAsStream("/twitter/accounts.json"), StandardCharsets.UTF_8)) {
            for (JsonElement a : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("accounts")) {
                accounts.put(a.getAsJsonObject().get("id").getAsString(), a.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of this machine. */
    public static TwitterServer start() throws IOException {
        TwitterServer twitterServer = new TwitterServer();
        twitterServer.server.start();
        return twitterServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's address, ending in '/': OAuth under {@code oauth/}, the REST API under {@code 1.1/}. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> fields = new LinkedHashMap<>();
        fields(exchange.getRequestURI().getRawQuery(), fields);
        if (post) {
            fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        for (Matcher m = HEADER_FIELD.matcher(authorization == null ? "" : authorization); m.find(); ) {
            fields.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        }
        JsonObject token = tokens.get(fields.get("oauth_token"));
        JsonObject account = token == null || !token.has("account") ? null : accounts.get(token.get("account").getAsString());
        // Any value of oauth_consumer_key is accepted and oauth_callback is ignored, though the
        // answer always confirms a callback, whereas Twitter checks the consumer key.
        if (post && path.equals("oauth/request_token") && fields.containsKey("oauth_consumer_key")) {
            send(exchange, 200, "text/html", issue(null) + "&oauth_callback_confirmed=true");
        } else if (!post && path.equals("oauth/authorize") && token != null && account == null) {
            send(exchange, 200, "text/html", page(signInForm(fields.get("oauth_token"), "")));
        } else if (post && path.equals("oauth/authorize") && token != null && account == null) {
            JsonObject signedIn = signIn(fields.get("session[username_or_email]"), fields.get("session[password]"));
            if (signedIn == null) {
                send(exchange, 401, "text/html", page(signInForm(fields.get("oauth_token"), "<p>The username and password did not match.</p>")));
            } else {
                token.addProperty("account", signedIn.get("id").getAsString());
                token.addProperty("pin", String.format("%07d", random.nextInt(10000000)));
                send(exchange, 200, "text/html", page("<div id=\"oauth_pin\"><p>Next, return to the app and enter this PIN to complete"
                        + " the authorization process:<kbd><code>" + token.get("pin").getAsString() + "</code></kbd></p></div>"));
            }
        } else if (post && path.equals("oauth/access_token") && account != null && token.has("pin")
                && token.get("pin").getAsString().equals(fields.get("oauth_verifier"))) {
            // Removing the PIN stops a second exchange of this request token, but the token keeps
            // its account, so it still passes the REST API branches below, which a request token
            // does not on Twitter.
            token.remove("pin");
            send(exchange, 200, "text/html", issue(account) + "&user_id=" + account.get("id").getAsString()
                    + "&screen_name=" + account.get("screen_name").getAsString());
        } else if (!post && path.equals("1.1/users/show.json") && account != null && accounts.containsKey(fields.get("user_id"))) {
            // Only user_id is looked up here; a screen_name query, which Twitter's users/show also
            // takes, falls through to the 404 answer with code 50.
            send(exchange, 200, "application/json", user(accounts.get(fields.get("user_id"))).toString());
        } else if (!post && path.equals("1.1/account/verify_credentials.json") && account != null) {
            send(exchange, 200, "application/json", user(account).toString());
        } else if (!post && path.matches("profile_images/\\w+_(normal|bigger)\\.png")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Every profile image, normal or bigger and for any name, is the same 48×48 disc,
            // whereas Twitter serves bigger images at 73×73.
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D graphics = image.createGraphics();
            graphics.setColor(new java.awt.Color(0x1DA1F2));
            graphics.fillOval(0, 0, 48, 48);
            graphics.dispose();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else if (path.startsWith("1.1/")) {
            send(exchange, account == null ? 401 : 404, "application/json", "{\"errors\":[{\"code\":" + (account == null ? 89 : 50)
                    + ",\"message\":\"" + (account == null ? "Invalid or expired token." : "User not found.") + "\"}]}");
        } else {
            send(exchange, 401, "text/html", page("<p>This page is no longer valid.</p>"));
        }
    }

    /** A new token (a request token if {@code account} is null, else an access token of it), as OAuth answers it. */
    private String issue(JsonObject account) {
        // A token's name is its kind and the count of tokens given so far, unlike Twitter's random
        // token strings; for example, the third token given, if a request token, is request-2.
        String name = (account == null ? "request-" : "access-") + tokens.size();
        JsonObject token = new JsonObject();
        token.addProperty("secret", Long.toHexString(random.nextLong()));
        if (account != null) {
            token.addProperty("account", account.get("id").getAsString());
        }
        tokens.put(name, token);
        return "oauth_token=" + name + "&oauth_token_secret=" + token.get("secret").getAsString();
    }

    private JsonObject signIn(String name, String password) {
        for (JsonObject a : accounts.values()) {
            if ((a.get("screen_name").getAsString().equals(name) || a.get("email").getAsString().equals(name))
                    && a.get("password").getAsString().equals(password)) {
                return a;
            }
        }
        return null;
    }

    /** The account as the REST API shows a user. */
    private JsonObject user(JsonObject account) {
        JsonObject user = account.deepCopy();
        user.remove("email");
        user.remove("password");
        user.addProperty("id_str", account.get("id").getAsString());
        user.addProperty("profile_image_url", url() + "profile_images/" + account.get("screen_name").getAsString() + "_normal.png");
        return user;
    }

    private static String signInForm(String token, String error) {
        return "<h2>Authorize the app to use your account?</h2>" + error + "<form action=\"/oauth/authorize\" method=\"post\">"
                + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\">"
                + "<input type=\"text\" name=\"session[username_or_email]\"><input type=\"password\" name=\"session[password]\">"
                + "<input type=\"submit\" value=\"Authorize app\"></form>";
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><title>Twitter / Authorize an application</title></head><body>" + body + "</body></html>";
    }

    private static void fields(String encoded, Map<String, String> fields) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image/") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
