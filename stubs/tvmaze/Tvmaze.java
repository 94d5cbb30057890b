// Stand-in for the TVmaze API (not the real service), answering from the shows it is given: a folder with one
// TVmaze-style show record a show, <id>.json (with "id" and "name"), and its episodes, <id>/episodes.json. JDK only:
//   java stubs/tvmaze/Tvmaze.java [port] <folder>        (default port 8103)
// and point the app's TVmaze Retrofit at http://127.0.0.1:<port>/.
// GET /search/shows?q=Q            [{"score":..,"show":{..}}, ...]: the shows whose name holds Q (any case),
//                                  an exact name first
// GET /shows/<id>/episodes         the episodes of that show; an unknown show gets 404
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
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tvmaze {
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[0]) : 8103;
        File folder = new File(args[args.length - 1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String path = exchange.getRequestURI().getPath();
            Matcher episodes = Pattern.compile("/shows/(\\d+)/episodes").matcher(path);
            if (path.equals("/search/shows")) {
                String raw = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
                Matcher q = Pattern.compile("(?:^|&)q=([^&]*)").matcher(raw);
                String wanted = q.find() ? URLDecoder.decode(q.group(1), StandardCharsets.UTF_8).trim().toLowerCase(Locale.ROOT) : "";
                List<String> exact = new ArrayList<>(), partial = new ArrayList<>();
                File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
                if (files != null) Arrays.sort(files);
                for (File file : files == null ? new File[0] : files) {
                    String show = Files.readString(file.toPath()).trim();
                    Matcher name = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"").matcher(show);
                    String lower = name.find() ? name.group(1).toLowerCase(Locale.ROOT) : "";
                    if (wanted.isEmpty() || !lower.contains(wanted)) continue;
                    (lower.equals(wanted) ? exact : partial).add("{\"score\":" + (lower.equals(wanted) ? "1.0" : "0.5") + ",\"show\":" + show + "}");
                }
                exact.addAll(partial);
                send(exchange, 200, "[" + String.join(",", exact) + "]");
            } else if (episodes.matches() && new File(folder, episodes.group(1) + "/episodes.json").isFile()) {
                send(exchange, 200, Files.readString(new File(folder, episodes.group(1) + "/episodes.json").toPath()));
            } else {
                send(exchange, 404, "{\"name\":\"Not Found\",\"status\":404}");
            }
        });
        server.start();
        System.out.println("TVmaze stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }
}
