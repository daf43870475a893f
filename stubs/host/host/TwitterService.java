// Stand-in for Twitter, which cannot be reached here: a local HTTP server that answers the calls
// the game's Twitter session makes through twitter4j (OAuth request and access tokens, a sign-in
// page that lets the player in, status updates and follows) and keeps what was posted.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TwitterService {
    static HttpServer server = null;
    public static final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> follows = Collections.synchronizedList(new ArrayList<String>());
    static final Map<String, String> callbacks = new HashMap<String, String>();     // request token to callback URL
    static final Map<String, String> verifiers = new HashMap<String, String>();     // request token to verifier
    static final Map<String, String> accessTokens = new HashMap<String, String>();  // access token to secret
    static int issued = 0;

    /** Starts the server once; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", TwitterService::handle);
            server.start();
        }
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.contains("="))
                    params.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        return params;
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> params = params(uri.getRawQuery());
        params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
        while (m.find())
            params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        String path = uri.getPath();
        String token = params.get("oauth_token");
        // Every request, whether answered or refused, takes the next number, and the tokens,
        // verifiers and ids handed out are built from it, so they run in sequence, unlike
        // Twitter's opaque tokens.
        int id = ++issued;
        // Only the presence of keys, tokens and verifiers is checked, never the OAuth signature,
        // unlike Twitter, which refuses a badly signed request.
        if (path.endsWith("/oauth/request_token") && params.containsKey("oauth_consumer_key")) {
            callbacks.put("request" + id, params.get("oauth_callback"));
            reply(exchange, 200, "oauth_token=request" + id + "&oauth_token_secret=secret" + id + "&oauth_callback_confirmed=true");
        } else if (path.endsWith("/oauth/authorize") && callbacks.containsKey(token)) {
            // The sign-in page lets the player in and sends the browser back to the game.
            verifiers.put(token, "verifier" + id);
            exchange.getResponseHeaders().set("Location", callbacks.remove(token) + "?oauth_token=" + token + "&oauth_verifier=verifier" + id);
            reply(exchange, 302, "");
        } else if (path.endsWith("/oauth/access_token") && params.get("oauth_verifier") != null && params.get("oauth_verifier").equals(verifiers.remove(token))) {
            accessTokens.put("access" + id, "secret" + id);
            // Every sign-in yields the same fixed user, id 1 with screen name player, whatever
            // account signs in.
            reply(exchange, 200, "oauth_token=access" + id + "&oauth_token_secret=secret" + id + "&user_id=1&screen_name=player");
        } else if (path.endsWith("/statuses/update.json") && accessTokens.containsKey(token) && !params.getOrDefault("status", "").isEmpty()) {
            // The same status can be posted twice here, while Twitter refuses a duplicate status.
            statuses.add(params.get("status"));
            reply(exchange, 200, "{\"id\":" + id + ",\"text\":" + JSONObject.quote(params.get("status")) + "}");
        } else if (path.endsWith("/friendships/create.json") && accessTokens.containsKey(token) && !params.getOrDefault("screen_name", "").isEmpty()) {
            follows.add(params.get("screen_name"));
            reply(exchange, 200, "{\"id\":" + id + ",\"screen_name\":" + JSONObject.quote(params.get("screen_name")) + "}");
        } else if (accessTokens.containsKey(token) && (path.endsWith("/statuses/update.json") || path.endsWith("/friendships/create.json"))) {
            // Twitter refuses an empty status and a follow of no one.
            reply(exchange, 400, "{\"errors\":[{\"code\":38,\"message\":\"A required parameter is missing or empty.\"}]}");
        } else {
            reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        }
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
