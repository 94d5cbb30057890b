// Stand-in for the SubDL subtitle add-on of the catalog add-on protocol (not the real service), answering from
// the subtitle files it is given: a folder holding <id>/<lang>/<file>, where <id> is an IMDb id, or
// <imdbId>_<season>_<episode> for an episode. JDK only; run it with
//   java stubs/subtitles/Subtitles.java <port> <folder>
// and point the app's subtitle-list Retrofit at http://127.0.0.1:<port>/.
// GET /<apiKey>/subtitles/<movie|series>/<id>.json   {"subtitles":[{"id","url","lang"}]}, languages and files by name
// GET /files/<id>/<lang>/<file>                      the file itself
// A request without a key segment gets 401.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class Subtitles {
    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
            if (parts.length == 4 && parts[0].equals("files")) {
                File file = new File(folder, String.join("/", clean(parts[1]), clean(parts[2]), clean(parts[3])));
                if (file.isFile()) send(exchange, 200, "application/x-subrip", Files.readAllBytes(file.toPath()));
                else send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (parts.length == 4 && parts[1].equals("subtitles") && parts[3].endsWith(".json")) {
                // The key segment, parts[0], is accepted whatever its value, since only the shape
                // of the four-segment path is checked, whereas SubDL rejects an unknown key.
                String id = URLDecoder.decode(parts[3].substring(0, parts[3].length() - 5), StandardCharsets.UTF_8).replace(':', '_');
                send(exchange, 200, "application/json", list(folder, clean(id), base).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 401, "application/json", "{\"err\":\"a key is needed\"}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("subtitle add-on stand-in on " + base);
    }

    static String list(File folder, String id, String base) {
        StringBuilder json = new StringBuilder("{\"subtitles\":[");
        File[] languages = new File(folder, id).listFiles(File::isDirectory);
        if (languages != null) {
            Arrays.sort(languages);
            for (File language : languages) {
                File[] files = language.listFiles(File::isFile);
                if (files == null) continue;
                Arrays.sort(files);
                for (File file : files) {
                    if (json.charAt(json.length() - 1) != '[') json.append(',');
                    String path = id + "/" + language.getName() + "/" + URLEncoder.encode(file.getName(), StandardCharsets.UTF_8);
                    json.append("{\"id\":\"").append(language.getName()).append('-').append(file.getName().replace("\"", ""))
                        .append("\",\"url\":\"").append(base).append("files/").append(path)
                        .append("\",\"lang\":\"").append(language.getName()).append("\"}");
                }
            }
        }
        return json.append("]}").toString();
    }

    static String clean(String segment) {
        return URLDecoder.decode(segment, StandardCharsets.UTF_8).replaceAll("[/\\\\]|^\\.+$", "");
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    }
}
