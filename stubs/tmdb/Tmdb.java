// Stand-in for the TMDB v3 API (not the real service), answering from the title records it is given. JDK only:
//   java stubs/tmdb/Tmdb.java [port] <folder>        (default port 8101)
// and point the app's TMDB Retrofit at http://127.0.0.1:<port>/3/.
// The folder holds movie/<id>.json and tv/<id>.json (a title's own fields) and, beside each, a folder
// movie/<id>/ with one file a block (credits.json, videos.json, reviews.json, keywords.json, ...).
// GET .../movie/<id>?api_key=K&append_to_response=a,b   the title with the blocks asked for that exist
// GET .../tv/<id>?...                                    the same for a show
// GET .../person/<id>?...                                a person (person/<id>.json), with combined_credits and the like
// GET .../company/<id>?...                               a production company (company/<id>.json)
// GET .../discover/movie?with_companies=<id>&...        a company's movies from company/<id>/movie.json (tv: tv.json), else none
// GET .../tv/<id>/season/<n>?api_key=K                   a season with its episodes, from tv/<id>/season/<n>.json
// GET .../search/movie?query=Q&year=Y (tv the same)      the records whose title (name) holds Q, of year Y when given
// GET .../find/<imdb id>?external_source=imdb_id         the movies and shows whose record or external_ids.json has that imdb_id
// No api_key: 401; an unknown title: 404, each with TMDB's {"status_code":..,"status_message":..}.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tmdb {
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[0]) : 8101;
        File folder = new File(args[args.length - 1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            Matcher m = Pattern.compile("/(movie|tv|person|company)/(\\d+)((?:/season/\\d+)?)$").matcher(exchange.getRequestURI().getPath());
            Matcher discover = Pattern.compile("/discover/(movie|tv)$").matcher(exchange.getRequestURI().getPath());
            Matcher search = Pattern.compile("/search/(movie|tv)$").matcher(exchange.getRequestURI().getPath());
            Matcher find = Pattern.compile("/find/([^/]+)$").matcher(exchange.getRequestURI().getPath());
            if (q.getOrDefault("api_key", "").isEmpty()) {
                send(exchange, 401, error(7, "Invalid API key: You must be granted a valid key."));
            } else if (discover.find()) {
                File file = new File(folder, "company/" + q.getOrDefault("with_companies", "").replaceAll("[^0-9]", "") + "/" + discover.group(1) + ".json");
                send(exchange, 200, file.isFile() ? Files.readString(file.toPath()) : "{\"page\":1,\"results\":[]}");
            } else if (search.find()) {
                String words = q.getOrDefault("query", "").toLowerCase(), year = q.getOrDefault("year", "");
                send(exchange, 200, "{\"page\":1,\"results\":[" + records(folder, search.group(1), r ->
                    field(r, "title|name").toLowerCase().contains(words) && field(r, "release_date|first_air_date").startsWith(year)) + "]}");
            } else if (find.find()) {
                String imdb = find.group(1);
                send(exchange, 200, "{\"movie_results\":[" + records(folder, "movie", r -> field(r, "imdb_id").equals(imdb))
                    + "],\"tv_results\":[" + records(folder, "tv", r -> field(r, "imdb_id").equals(imdb)) + "]}");
            } else if (!m.find() || !new File(folder, m.group(1) + "/" + m.group(2) + m.group(3) + ".json").isFile()) {
                send(exchange, 404, error(34, "The resource you requested could not be found."));
            } else {
                String kind = m.group(1), id = m.group(2) + m.group(3);
                StringBuilder body = new StringBuilder(Files.readString(new File(folder, kind + "/" + id + ".json").toPath()).trim());
                body.setLength(body.lastIndexOf("}"));
                for (String block : q.getOrDefault("append_to_response", "").split(",")) {
                    File file = new File(folder, kind + "/" + id + "/" + block.replaceAll("[^a-z_]", "") + ".json");
                    if (!block.isBlank() && file.isFile()) body.append(",\"").append(block.trim()).append("\":").append(Files.readString(file.toPath()).trim());
                }
                send(exchange, 200, body.append('}').toString());
            }
        });
        server.start();
        System.out.println("TMDB stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/3/");
    }

    /** The records of [kind] that [keep] accepts, comma-joined; each is tested with its external_ids.json block beside it. */
    static String records(File folder, String kind, java.util.function.Predicate<String> keep) throws IOException {
        java.util.List<String> kept = new java.util.ArrayList<>();
        File[] files = new File(folder, kind).listFiles((dir, name) -> name.matches("\\d+\\.json"));
        for (File file : files == null ? new File[0] : files) {
            String record = Files.readString(file.toPath()).trim();
            File ids = new File(folder, kind + "/" + file.getName().replace(".json", "") + "/external_ids.json");
            if (keep.test(ids.isFile() ? record + Files.readString(ids.toPath()) : record)) kept.add(record);
        }
        return String.join(",", kept);
    }

    /** The first string value of a key matching [keys] in [json], or "". */
    static String field(String json, String keys) {
        Matcher m = Pattern.compile("\"(?:" + keys + ")\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    static String error(int code, String message) {
        return "{\"success\":false,\"status_code\":" + code + ",\"status_message\":\"" + message + "\"}";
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
