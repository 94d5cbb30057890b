// Stand-in for a catalog add-on server (the Stremio add-on protocol's manifest and catalog resources; not a
// real add-on), answering from the files it is given. JDK only; run it with
//   java stubs/addon/Addon.java [port] <folder>        (default port 8096)
// and install the add-on by its manifest URL http://127.0.0.1:<port>/manifest.json.
// <folder>/manifest.json                      served as is at /manifest.json
// <folder>/catalog/<type>/<id>.jsonl          one meta object a line; served as {"metas":[...]} 100 at a time at
//                                             /catalog/<type>/<id>.json and /catalog/<type>/<id>/skip=<n>.json;
//                                             /catalog/<type>/<id>/genre=<g>[&skip=<n>].json keeps the metas whose
//                                             "genres" list holds <g>
// <folder>/meta/<type>/<id>.json              served as {"meta":...} at /meta/<type>/<id>.json; without that file,
//                                             the catalog line of <type> whose "id" is <id> (Cinemeta's meta resource)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Addon {
    static final int PAGE = 100;
    static final Pattern META = Pattern.compile("/meta/([a-z]+)/([^/]+)\\.json");
    static final Pattern CATALOG = Pattern.compile("/catalog/([a-z]+)/([A-Za-z0-9_.-]+?)(?:/(?:genre=([^&/]+)&?)?(?:skip=(\\d+))?)?\\.json");

    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + path);
            Matcher m = CATALOG.matcher(path);
            Matcher meta = META.matcher(path);
            File manifest = new File(folder, "manifest.json");
            if (path.equals("/manifest.json") && manifest.isFile()) {
                send(exchange, 200, Files.readString(manifest.toPath()));
            } else if (m.matches() && new File(folder, "catalog/" + m.group(1) + "/" + m.group(2) + ".jsonl").isFile()) {
                List<String> metas = Files.readAllLines(new File(folder, "catalog/" + m.group(1) + "/" + m.group(2) + ".jsonl").toPath())
                        .stream().filter(line -> !line.isBlank())
                        .filter(line -> m.group(3) == null || Pattern.compile("\"genres\"\\s*:\\s*\\[[^\\]]*\"" + Pattern.quote(m.group(3)) + "\"").matcher(line).find())
                        .collect(Collectors.toList());
                int skip = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
                List<String> page = metas.subList(Math.min(skip, metas.size()), Math.min(skip + PAGE, metas.size()));
                send(exchange, 200, "{\"metas\":[" + String.join(",", page) + "]}");
            } else if (meta.matches() && findMeta(folder, meta.group(1), meta.group(2)) != null) {
                send(exchange, 200, "{\"meta\":" + findMeta(folder, meta.group(1), meta.group(2)) + "}");
            } else {
                send(exchange, 404, "{\"err\":\"not found\"}");
            }
        });
        server.start();
        System.out.println("add-on stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** The meta of <type>/<id>: its own file, else its line in a catalog of that type; null when none holds it. */
    static String findMeta(File folder, String type, String id) throws IOException {
        File own = new File(folder, "meta/" + type + "/" + id + ".json");
        if (own.isFile()) return Files.readString(own.toPath());
        File[] catalogs = new File(folder, "catalog/" + type).listFiles((dir, name) -> name.endsWith(".jsonl"));
        Pattern idField = Pattern.compile("\"id\"\\s*:\\s*\"" + Pattern.quote(id) + "\"");
        for (File catalog : catalogs == null ? new File[0] : catalogs) {
            for (String line : Files.readAllLines(catalog.toPath())) if (idField.matcher(line).find()) return line;
        }
        return null;
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }
}
