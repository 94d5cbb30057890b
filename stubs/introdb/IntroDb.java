// Stand-in for the IntroDB segments API (not the real service), answering from the segment records it is
// given: a folder holding <imdb_id>/S<season>E<episode>.json, each an object with "intro", "recap" and
// "outro" ({"start_sec":..,"end_sec":..}, any may be absent). JDK only; run it with
//   java stubs/introdb/IntroDb.java [port] <folder>        (default port 8094)
// and point the app's IntroDB Retrofit at http://127.0.0.1:<port>/.
// GET /segments?imdb_id=tt..&season=N&episode=M   the record, or 404 {"error":"not found"}
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class IntroDb {
    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/segments", exchange -> {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String id = q.getOrDefault("imdb_id", "").replaceAll("[^A-Za-z0-9]", "");
            File record = new File(new File(folder, id), "S" + number(q.get("season")) + "E" + number(q.get("episode")) + ".json");
            if (!id.isEmpty() && record.isFile()) send(exchange, 200, Files.readString(record.toPath()));
            else send(exchange, 404, "{\"error\":\"not found\"}");
        });
        server.start();
        System.out.println("IntroDB stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static int number(String value) {
        try { return Integer.parseInt(value); } catch (RuntimeException e) { return -1; }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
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
