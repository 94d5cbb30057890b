// Stand-in for the OMDb API (not the real service), answering from the title records it is given: a folder
// of OMDb-style JSON files, one per title, named <imdbID>.json. JDK only; run it with
//   java stubs/omdb/Omdb.java [port] <folder>        (default port 8093)
// and point the app's OMDb Retrofit at http://127.0.0.1:<port>/.
// GET /?i=<imdbID>&apikey=K               the record of that id
// GET /?t=<title>[&type=movie|series][&y=<year>]&apikey=K   the first record whose Title (any case), Type and Year match
// A missing apikey gets {"Response":"False","Error":"No API key provided."}; no match gets "Movie not found!".
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Omdb {
    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String body;
            if (q.getOrDefault("apikey", "").isEmpty()) body = error("No API key provided.");
            else body = find(folder, q);
            send(exchange, body == null ? error("Movie not found!") : body);
        });
        server.start();
        System.out.println("OMDb stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static String find(File folder, Map<String, String> q) throws IOException {
        if (q.containsKey("i")) {
            File file = new File(folder, q.get("i").replaceAll("[^A-Za-z0-9]", "") + ".json");
            return file.isFile() ? Files.readString(file.toPath()) : null;
        }
        String title = q.get("t");
        if (title == null) return null;
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return null;
        Arrays.sort(files);
        for (File file : files) {
            String record = Files.readString(file.toPath());
            if (!title.equalsIgnoreCase(field(record, "Title"))) continue;
            if (q.containsKey("type") && !q.get("type").equalsIgnoreCase(field(record, "Type"))) continue;
            if (q.containsKey("y") && !String.valueOf(field(record, "Year")).startsWith(q.get("y"))) continue;
            return record;
        }
        return null;
    }

    static String field(String record, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(record);
        return m.find() ? m.group(1) : null;
    }

    static String error(String message) {
        return "{\"Response\":\"False\",\"Error\":\"" + message + "\"}";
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

    static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }
}
