// Stand-in for the MDBList API (not the real service), answering from the title records it is given: a folder
// of MDBList-style detail records, one JSON file a title (with "title", "year", "type": movie|show, "imdbid",
// "tmdbid", "ratings", ...). JDK only:
//   java stubs/mdblist/MdbList.java [port] <folder>        (default port 8102)
// and point the app's MDBList Retrofit at http://127.0.0.1:<port>/.
// GET /imdb/<type>/<imdbid>?apikey=K    the record of that IMDb id and type
// GET /tmdb/<type>/<tmdbid>?apikey=K    the record of that TMDB id and type
// GET /search/<type>?query=Q&apikey=K   {"search":[...]}: each record of that type whose title holds Q (any case)
// No apikey: 401 {"error":..}; no record: 404 {"error":..}.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MdbList {
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[0]) : 8102;
        File folder = new File(args[args.length - 1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
            if (q.getOrDefault("apikey", "").isEmpty()) {
                send(exchange, 401, "{\"error\":\"Invalid API key\"}");
                return;
            }
            List<String> records = new ArrayList<>();
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) Arrays.sort(files);
            for (File file : files == null ? new File[0] : files) {
                String record = Files.readString(file.toPath());
                if (path.length >= 2 && path[1].equals(field(record, "type"))) records.add(record);
            }
            if (path.length == 2 && path[0].equals("search")) {
                String wanted = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                StringBuilder body = new StringBuilder("{\"search\":[");
                for (String record : records) {
                    String title = field(record, "title");
                    if (title == null || !title.toLowerCase(Locale.ROOT).contains(wanted)) continue;
                    if (body.charAt(body.length() - 1) == '}') body.append(',');
                    body.append("{\"title\":\"").append(title).append("\",\"year\":").append(field(record, "year"))
                        .append(",\"type\":\"").append(path[1]).append("\",\"ids\":{\"imdbid\":\"").append(field(record, "imdbid"))
                        .append("\",\"tmdbid\":").append(field(record, "tmdbid")).append("}}");
                }
                send(exchange, 200, body.append("]}").toString());
                return;
            }
            if (path.length == 3 && (path[0].equals("imdb") || path[0].equals("tmdb"))) {
                for (String record : records) {
                    if (path[2].equals(field(record, path[0] + "id"))) {
                        send(exchange, 200, record);
                        return;
                    }
                }
            }
            send(exchange, 404, "{\"error\":\"Not found\"}");
        });
        server.start();
        System.out.println("MDBList stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** A top-level string or number field of a record. */
    static String field(String record, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|(-?[0-9.]+))").matcher(record);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(3);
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

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }
}
