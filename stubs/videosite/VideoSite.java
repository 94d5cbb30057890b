// Stand-in for the video site that trailers are played from (not the real service): its start page carries the
// player key, and its player endpoint lists the formats of a video from the media files it is given. JDK only:
//   java stubs/videosite/VideoSite.java [port] <folder>        (default port 8096)
// and point the app at it with -Dyoutube.url=http://127.0.0.1:<port>/.
// <folder>/<videoId>/ holds one video's files, their names telling the format:
//   <h>p.mp4 picture and sound in one file, <h>p-video.mp4 picture only, <n>k-audio.m4a sound only (n kbit/s),
//   master.m3u8 an HLS playlist.
// GET  /                                    a page with "INNERTUBE_API_KEY" and "VISITOR_DATA"
// POST /youtubei/v1/player?key=<key>        {"videoId":..} -> playabilityStatus and streamingData (403 for another key)
// GET  /media/<videoId>/<file>              the file
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoSite {
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[0]) : 8096;
        File folder = new File(args[args.length - 1]);
        String key = UUID.randomUUID().toString().replace("-", "");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/")) {
                send(exchange, 200, "<html><script>ytcfg.set({\"INNERTUBE_API_KEY\":\"" + key + "\",\"VISITOR_DATA\":\"v"
                    + key.substring(0, 8) + "\"});</script></html>", "text/html");
            } else if (path.equals("/youtubei/v1/player")) {
                if (!("key=" + key).equals(exchange.getRequestURI().getRawQuery())) {
                    send(exchange, 403, "{\"error\":{\"code\":403}}", "application/json");
                    return;
                }
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("\"videoId\"\\s*:\\s*\"([A-Za-z0-9_-]+)\"").matcher(body);
                send(exchange, 200, player(folder, base, m.find() ? m.group(1) : ""), "application/json");
            } else if (path.startsWith("/media/") && !path.contains("..")) {
                File file = new File(folder, path.substring("/media/".length()));
                if (file.isFile()) send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
                else send(exchange, 404, "", "text/plain");
            } else {
                send(exchange, 404, "", "text/plain");
            }
        });
        server.start();
        System.out.println("Video site stand-in on " + base + "/");
    }

    static String player(File folder, String base, String videoId) {
        File[] files = new File(folder, videoId).listFiles();
        if (videoId.isEmpty() || files == null) {
            return "{\"playabilityStatus\":{\"status\":\"ERROR\",\"reason\":\"Video unavailable\"}}";
        }
        Arrays.sort(files);
        List<String> formats = new ArrayList<>();
        List<String> adaptive = new ArrayList<>();
        String hls = null;
        int itag = 100;
        for (File file : files) {
            String name = file.getName();
            String url = base + "/media/" + videoId + "/" + name + "?ratebypass=yes";
            Matcher video = Pattern.compile("(\\d+)p(-video)?\\.mp4").matcher(name);
            Matcher audio = Pattern.compile("(\\d+)k-audio\\.m4a").matcher(name);
            if (video.matches()) {
                String codecs = video.group(2) == null ? "avc1.4d401f, mp4a.40.2" : "avc1.640028";
                // The bitrate is the whole file's size in bits, not bits per second as YouTube
                // reports it, and itags are counted up from 100 in file order rather than being
                // YouTube's fixed itag for each format.
                String format = "{\"itag\":" + (itag++) + ",\"url\":\"" + url + "\",\"mimeType\":\"video/mp4; codecs=\\\"" + codecs
                    + "\\\"\",\"height\":" + video.group(1) + ",\"bitrate\":" + file.length() * 8 + "}";
                (video.group(2) == null ? formats : adaptive).add(format);
            } else if (audio.matches()) {
                adaptive.add("{\"itag\":" + (itag++) + ",\"url\":\"" + url + "\",\"mimeType\":\"audio/mp4; codecs=\\\"mp4a.40.2\\\"\","
                    + "\"bitrate\":" + Integer.parseInt(audio.group(1)) * 1000 + "}");
            } else if (name.equals("master.m3u8")) {
                hls = url;
            }
        }
        return "{\"playabilityStatus\":{\"status\":\"OK\"},\"streamingData\":{\"formats\":[" + String.join(",", formats)
            + "],\"adaptiveFormats\":[" + String.join(",", adaptive) + "]"
            + (hls == null ? "" : ",\"hlsManifestUrl\":\"" + hls + "\"") + "}}";
    }

    static void send(HttpExchange exchange, int code, String body, String type) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8), type);
    }

    static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        exchange.close();
    }
}
