// Stand-in for Trakt's device-code sign-in (not the real service; a sign-in service is not rebuilt).
// It issues device codes, lets a user approve or deny one the way the activation page would, exchanges an
// approved code once for tokens, and names the account behind a token. State lives in memory. JDK only:
//   java stubs/trakt/Trakt.java [port]        (default 8095)
// and point the app's Trakt Retrofit at http://127.0.0.1:<port>/.
// POST /oauth/device/code                  {"device_code","user_code","verification_url","expires_in":600,"interval":1}
// GET  /activate?code=<user_code>&user=<name>[&deny=1]   the user's approval (or denial) of a code
// POST /oauth/device/token {"code":..}     200 tokens once approved; 400 pending, 404 unknown, 409 used, 410 expired, 418 denied
// GET  /users/settings (Authorization: Bearer <token>)  {"user":{"username":..,"name":..}}, or 401
// POST /scrobble/{start,pause,stop} (Bearer)  a movie, or a show and episode, with its progress: a pause, or a
//      stop under 80%, keeps it as the user's paused playback; a stop at 80% or more (watched) drops it
// GET  /sync/playback/{movies,episodes} (Bearer)  the user's paused items, newest first
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Trakt {
    static class Code { String userCode, user, state = "pending"; long expiresAt; }

    static final Map<String, Code> codes = new HashMap<>();
    static final Map<String, String> usersByToken = new HashMap<>();
    /** Paused playback per user: item key -> playback record, in the order last paused. */
    static final Map<String, java.util.LinkedHashMap<String, String>> playback = new HashMap<>();
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8095), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            synchronized (Trakt.class) {
                // No request here needs the trakt-api-key or trakt-api-version header, both of
                // which Trakt requires on its API calls.
                String path = exchange.getRequestURI().getPath();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println(exchange.getRequestMethod() + " " + path);
                // The client_id that Trakt requires in this request's body is neither required nor
                // checked here, so any body, even an empty one, gets a device code.
                if (path.equals("/oauth/device/code")) {
                    Code code = new Code();
                    String deviceCode = hex(20);
                    code.userCode = hex(4).toUpperCase();
                    code.expiresAt = System.currentTimeMillis() + 600_000L;
                    codes.put(deviceCode, code);
                    send(exchange, 200, "{\"device_code\":\"" + deviceCode + "\",\"user_code\":\"" + code.userCode
                            + "\",\"verification_url\":\"" + base + "activate\",\"expires_in\":600,\"interval\":1}");
                } else if (path.equals("/activate")) {
                    Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
                    Code code = codes.values().stream().filter(c -> c.userCode.equals(q.get("code")) && c.state.equals("pending")).findFirst().orElse(null);
                    if (code == null) { send(exchange, 404, "{\"error\":\"unknown code\"}"); return; }
                    code.user = q.getOrDefault("user", "");
                    code.state = q.containsKey("deny") ? "denied" : "approved";
                    send(exchange, 200, "{\"state\":\"" + code.state + "\"}");
                } else if (path.equals("/oauth/device/token")) {
                    // Only the device code is read; Trakt also requires the client_id and
                    // client_secret in this exchange and refuses it without them, but this stub
                    // never checks them.
                    Code code = codes.get(field(body, "code"));
                    if (code == null) send(exchange, 404, "{}");
                    else if (System.currentTimeMillis() > code.expiresAt) send(exchange, 410, "{}");
                    else if (code.state.equals("denied")) send(exchange, 418, "{}");
                    else if (code.state.equals("used")) send(exchange, 409, "{}");
                    else if (code.state.equals("pending")) send(exchange, 400, "{}");
                    else {
                        code.state = "used";
                        String access = hex(32);
                        // The access token is kept in memory with no expiry, so the expires_in
                        // sent below is never enforced, unlike Trakt, where an access token stops
                        // working once it expires.
                        usersByToken.put(access, code.user);
                        send(exchange, 200, "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + hex(32)
                                + "\",\"expires_in\":7776000,\"created_at\":" + System.currentTimeMillis() / 1000 + "}");
                    }
                } else if (usersByToken.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "")) == null) {
                    send(exchange, 401, "{}");
                } else if (path.startsWith("/scrobble/")) {
                    String user = usersByToken.get(exchange.getRequestHeaders().getFirst("Authorization").replaceFirst("^Bearer ", ""));
                    String action = path.substring("/scrobble/".length());
                    double progress = Double.parseDouble(number(body, "progress"));
                    String movie = object(body, "movie"), show = object(body, "show"), episode = object(body, "episode");
                    if (movie == null && (show == null || episode == null)) { send(exchange, 422, "{}"); return; }
                    String items = movie != null ? "\"movie\":" + movie : "\"show\":" + show + ",\"episode\":" + episode;
                    java.util.LinkedHashMap<String, String> paused = playback.computeIfAbsent(user, u -> new java.util.LinkedHashMap<>());
                    paused.remove(items);
                    if (action.equals("pause") || (action.equals("stop") && progress < 80)) {
                        paused.put(items, "{\"progress\":" + progress + ",\"paused_at\":\"" + java.time.Instant.now() + "\",\"type\":\""
                                + (movie != null ? "movie" : "episode") + "\"," + items + "}");
                    }
                    send(exchange, 201, "{\"action\":\"" + action + "\",\"progress\":" + progress + "," + items + "}");
                } else if (path.equals("/sync/playback/movies") || path.equals("/sync/playback/episodes")) {
                    String user = usersByToken.get(exchange.getRequestHeaders().getFirst("Authorization").replaceFirst("^Bearer ", ""));
                    String type = path.endsWith("movies") ? "\"type\":\"movie\"" : "\"type\":\"episode\"";
                    java.util.List<String> list = new java.util.ArrayList<>();
                    for (String record : playback.getOrDefault(user, new java.util.LinkedHashMap<>()).values()) if (record.contains(type)) list.add(0, record);
                    send(exchange, 200, "[" + String.join(",", list) + "]");
                } else if (path.equals("/users/settings")) {
                    String user = usersByToken.get(exchange.getRequestHeaders().getFirst("Authorization").replaceFirst("^Bearer ", ""));
                    if (user == null) send(exchange, 401, "{}");
                    else send(exchange, 200, "{\"user\":{\"username\":\"" + user + "\",\"name\":\"" + user + "\"}}");
                } else {
                    send(exchange, 404, "{}");
                }
            }
        });
        server.start();
        System.out.println("Trakt stand-in on " + base);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    static String number(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(-?[0-9.eE+-]+)").matcher(json);
        return m.find() ? m.group(1) : "0";
    }

    /** The JSON object under a top-level name, braces balanced (strings hold no braces here). */
    static String object(String json, String name) {
        int at = json.indexOf("\"" + name + "\":{");
        if (at < 0) return null;
        int start = json.indexOf('{', at), depth = 0;
        for (int i = start; i < json.length(); i++) {
            if (json.charAt(i) == '{') depth++;
            else if (json.charAt(i) == '}' && --depth == 0) return json.substring(start, i + 1);
        }
        return null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            else map.put(pair, "");
        }
        return map;
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }
}
