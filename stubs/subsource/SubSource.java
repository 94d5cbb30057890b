// Stand-in for the SubSource subtitle API (not the real service), answering from the subtitles it is given: a
// folder holding <imdbId>/<language>/<entry> for a movie and <imdbId>_S<season>/<language>/<entry> for a season
// of a series, where an entry is one subtitle file, or a folder of files (a season pack). JDK only; run it with
//   java stubs/subsource/SubSource.java <port> <folder>
// and point the app's SubSource Retrofit at http://127.0.0.1:<port>/. Every call needs an X-API-Key header (else 401).
// GET /api/v1/movies/search?imdb=<id>&searchType=imdb   the title's entries (movieId = position of its folder, from 1)
// GET /api/v1/subtitles?movieId=<n>                     its subtitles (subtitleId = movieId * 1000 + position)
// GET /api/v1/subtitles/<subtitleId>/download           the entry as a ZIP archive
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SubSource {
    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/v1/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery() == null ? "" : "&" + exchange.getRequestURI().getRawQuery();
            String key = exchange.getRequestHeaders().getFirst("X-API-Key");
            List<File> titles = sorted(folder.listFiles(File::isDirectory));
            // Only the header's presence is checked, so any non-blank key gets through, whereas
            // the real SubSource API answers an invalid key with an error.
            if (key == null || key.isBlank()) {
                send(exchange, 401, "application/json", "{\"success\":false}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/v1/movies/search")) {
                String imdb = param(query, "imdb");
                StringBuilder json = new StringBuilder("{\"success\":true,\"data\":[");
                for (int i = 0; i < titles.size(); i++) {
                    String name = titles.get(i).getName();
                    String[] parts = name.split("_S");
                    if (!parts[0].equals(imdb)) continue;
                    if (json.charAt(json.length() - 1) != '[') json.append(',');
                    json.append("{\"movieId\":").append(i + 1).append(",\"title\":\"").append(name)
                        .append("\",\"type\":\"").append(parts.length > 1 ? "series" : "movie")
                        .append("\",\"season\":").append(parts.length > 1 ? parts[1] : "null")
                        .append(",\"imdbId\":\"").append(parts[0]).append("\"}");
                }
                send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/v1/subtitles")) {
                int movieId = Integer.parseInt(param(query, "movieId"));
                List<File> entries = movieId >= 1 && movieId <= titles.size() ? entries(titles.get(movieId - 1)) : List.of();
                StringBuilder json = new StringBuilder("{\"success\":true,\"data\":[");
                for (int i = 0; i < entries.size(); i++) {
                    if (i > 0) json.append(',');
                    json.append("{\"subtitleId\":").append(movieId * 1000 + i + 1).append(",\"language\":\"")
                        .append(entries.get(i).getParentFile().getName()).append("\",\"releaseInfo\":[\"")
                        .append(entries.get(i).getName()).append("\"]}");
                }
                send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/api/v1/subtitles/\\d+/download")) {
                int id = Integer.parseInt(path.split("/")[4]);
                int movieId = id / 1000, index = id % 1000 - 1;
                List<File> entries = movieId >= 1 && movieId <= titles.size() ? entries(titles.get(movieId - 1)) : List.of();
                if (index < 0 || index >= entries.size()) send(exchange, 404, "text/plain", new byte[0]);
                else send(exchange, 200, "application/zip", zip(entries.get(index)));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.start();
        System.out.println("SubSource stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static List<File> sorted(File[] files) {
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort(null);
        return list;
    }

    static List<File> entries(File title) {
        List<File> entries = new ArrayList<>();
        for (File language : sorted(title.listFiles(File::isDirectory))) entries.addAll(sorted(language.listFiles()));
        return entries;
    }

    static byte[] zip(File entry) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : entry.isDirectory() ? sorted(entry.listFiles(File::isFile)) : List.of(entry)) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static String param(String query, String name) {
        for (String pair : query.split("&")) if (pair.startsWith(name + "=")) return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        return "";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    }
}
