/*
 * Stand-in for the IPTV servers the app reads from (not the real products): one HTTP server on this
 * machine that speaks four of their protocols over the same catalogue, built from a folder of files:
 *
 *   MEDIA/live/<Group>/<Channel>.<ext>            live channels
 *   MEDIA/movie/<Group>/<Title>.<ext>             movies
 *   MEDIA/series/<Group>/<Show>/<Episode>.<ext>   series, one season, episodes in name order
 *
 * - Xtream panel: /player_api.php (login and the get_* actions), /get.php (M3U), /xmltv.php, and the
 *   files under /live/, /movie/, /series/ with the panel's user and password in the path.
 * - Plain M3U and XMLTV: /playlist.m3u and /epg.xml.
 * - Stalker portal: /portal.php (handshake token, profile, account, genres, channels, ordered lists,
 *   create_link, EPG), keyed by the MAC cookie.
 * - Enigma2 web interface: /web/getservices, /web/epgbouquet, /web/powerstate, /web/stream.m3u.
 * - The sign-in panel of XtreamLoginActivity: /api/dns.php (one server, this one) and /api/auth.php,
 *   which accepts the Xtream user and answers with this server's address.
 * The guide is made up: each live channel gets one-hour programmes from six hours ago to a day ahead.
 * Archive (catch-up): MEDIA/live/archive.txt names the channels with an archive, one a line as
 * "<Channel>" or "<Channel>=<days>" (3 days when not given); the panel and the portal mark those channels
 * (tv_archive, enable_tv_archive) and their past programmes (has_archive). Their stream address with the
 * catch-up start (?utc=...) serves the channel's file.
 *
 * Start: java stubs/iptv/IptvStub.java PORT MEDIA [USER PASSWORD]   (defaults: user / pass)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the catalogue once, in the constructor, and every protocol reads it afterwards. The
 * constructor walks the live, movie and series folders in sorted path order and numbers files,
 * show folders and episodes from one shared counter. It keeps them in per-kind lists and in an
 * index by number, and the archive file adds catch-up days by channel name. Category ids are the
 * one-based positions of the group folders. A single handler routes each request by path, and the
 * same catalogue number serves as Xtream stream or series id, Stalker id, Enigma2 service
 * reference in hex and the /stream/ file name. The guide is rebuilt from the clock on every
 * request as thirty one-hour slots.
 */
public class IptvStub {
    /** One file (or show folder) of the catalogue. */
    static final class Item {
        final int id; final String name; final int category; final File file; final List<Item> episodes = new ArrayList<>();
        Item(int id, String name, int category, File file) { this.id = id; this.name = name; this.category = category; this.file = file; }
        String ext() { String n = file.getName(); int dot = n.lastIndexOf('.'); return dot < 0 ? "ts" : n.substring(dot + 1); }
    }

    final String user, password;
    final Map<String, List<String>> categories = new LinkedHashMap<>();
    final Map<String, List<Item>> items = new LinkedHashMap<>();
    final Map<Integer, Item> byId = new ConcurrentHashMap<>();
    final Map<String, String> stalkerTokens = new ConcurrentHashMap<>();
    /** Days of archive by live channel name, from MEDIA/live/archive.txt. */
    final Map<String, Integer> archiveDays = new LinkedHashMap<>();
    private int nextId = 1;
    private HttpServer server;

    public IptvStub(File media, String user, String password) {
        this.user = user;
        this.password = password;
        for (String kind : new String[] {"live", "movie", "series"}) {
            List<String> groups = new ArrayList<>();
            List<Item> list = new ArrayList<>();
            for (File group : sorted(new File(media, kind))) {
                if (!group.isDirectory()) continue;
                groups.add(group.getName());
                for (File f : sorted(group)) {
                    Item item = new Item(nextId++, baseName(f), groups.size(), f);
                    if (kind.equals("series")) {
                        if (!f.isDirectory()) continue;
                        for (File ep : sorted(f)) item.episodes.add(register(new Item(nextId++, baseName(ep), groups.size(), ep)));
                    }
                    list.add(register(item));
                }
            }
            categories.put(kind, groups);
            items.put(kind, list);
        }
        File archive = new File(media, "live/archive.txt");
        try {
            if (archive.isFile()) for (String line : Files.readAllLines(archive.toPath())) {
                if (line.isBlank()) continue;
                int eq = line.lastIndexOf('=');
                archiveDays.put((eq < 0 ? line : line.substring(0, eq)).trim(), eq < 0 ? 3 : Integer.parseInt(line.substring(eq + 1).trim()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Days of archive of a live channel, 0 for none. */
    int archive(Item item) { return archiveDays.getOrDefault(item.name, 0); }

    private Item register(Item item) { byId.put(item.id, item); return item; }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static String baseName(File f) {
        String n = f.getName();
        int dot = n.lastIndexOf('.');
        return f.isDirectory() || dot <= 0 ? n : n.substring(0, dot);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() { server.stop(0); }

    String base(HttpExchange ex) { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (ex.getRequestMethod().equals("POST")) {
            q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String[] parts = path.split("/");
        if (path.equals("/player_api.php")) {
            xtream(ex, q);
        } else if (path.equals("/get.php") || path.equals("/xmltv.php")) {
            if (!authorized(q)) { send(ex, 401, "text/plain", "unauthorized"); return; }
            if (path.equals("/get.php")) send(ex, 200, "audio/x-mpegurl", m3u(ex));
            else send(ex, 200, "application/xml", xmltv());
        } else if (path.equals("/playlist.m3u")) {
            send(ex, 200, "audio/x-mpegurl", m3u(ex));
        } else if (path.equals("/epg.xml")) {
            send(ex, 200, "application/xml", xmltv());
        } else if (path.equals("/api/dns.php")) {
            send(ex, 200, "application/json", "{\"success\":true,\"dns\":[{\"id\":\"1\",\"name\":\"Stand-in\"}]}");
        } else if (path.equals("/api/auth.php")) {
            send(ex, 200, "application/json", authorized(q) && "1".equals(q.get("dns"))
                ? "{\"success\":true,\"server_url\":\"" + base(ex) + "\",\"dns_name\":\"Stand-in\",\"relay_url\":\"\"}"
                : "{\"success\":false}");
        } else if (path.endsWith("/portal.php")) {
            stalker(ex, q);
        } else if (path.startsWith("/web/")) {
            enigma2(ex, path.substring(5), q);
        } else if (parts.length == 5 && parts[2].equals(user) && parts[3].equals(password)) {
            file(ex, parts[4]);
        } else if (parts.length == 3 && parts[1].equals("stream")) {
            file(ex, parts[2]);
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    boolean authorized(Map<String, String> q) { return user.equals(q.get("username")) && password.equals(q.get("password")); }

    void file(HttpExchange ex, String name) throws IOException {
        String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        Item item = id.matches("\\d+") ? byId.get(Integer.parseInt(id)) : null;
        if (item == null || !item.file.isFile()) { send(ex, 404, "text/plain", "no such stream"); return; }
        ex.getResponseHeaders().set("Content-Type", "video/" + item.ext());
        ex.sendResponseHeaders(200, item.file.length());
        // The query string is never read, so a catch-up start such as ?utc= changes nothing and
        // the whole file is sent from its first byte. A real catch-up stream starts at the
        // requested time.
        try (OutputStream out = ex.getResponseBody()) { Files.copy(item.file.toPath(), out); }
    }

    // ---- Xtream panel ----

    void xtream(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!authorized(q)) { send(ex, 200, "application/json", "{\"user_info\":{\"auth\":0}}"); return; }
        String action = q.getOrDefault("action", "");
        String category = q.get("category_id");
        StringBuilder json = new StringBuilder();
        switch (action) {
            case "":
                long now = System.currentTimeMillis() / 1000;
                // The account figures are fixed whatever the account is: expiry is always a year
                // after the request, two connections are allowed and none are active. A real panel
                // reports the account's own values.
                json.append("{\"user_info\":{\"username\":").append(str(user)).append(",\"password\":").append(str(password))
                    .append(",\"auth\":1,\"status\":\"Active\",\"exp_date\":\"").append(now + 365L * 86400)
                    .append("\",\"is_trial\":\"0\",\"active_cons\":\"0\",\"max_connections\":\"2\",\"allowed_output_formats\":[\"ts\",\"m3u8\"]},")
                    .append("\"server_info\":{\"url\":\"127.0.0.1\",\"port\":\"").append(server.getAddress().getPort())
                    .append("\",\"server_protocol\":\"http\",\"timezone\":\"UTC\",\"timestamp_now\":").append(now).append("}}");
                break;
            case "get_live_categories": json.append(categoryJson("live")); break;
            case "get_vod_categories": json.append(categoryJson("movie")); break;
            case "get_series_categories": json.append(categoryJson("series")); break;
            case "get_live_streams":
            case "get_vod_streams":
            case "get_series": {
                String kind = action.equals("get_live_streams") ? "live" : action.equals("get_vod_streams") ? "movie" : "series";
                json.append('[');
                int num = 0;
                for (Item item : items.get(kind)) {
                    if (category != null && !category.equals(String.valueOf(item.category))) continue;
                    if (num > 0) json.append(',');
                    json.append("{\"num\":").append(++num).append(",\"name\":").append(str(item.name))
                        .append(",\"category_id\":\"").append(item.category).append("\",\"added\":\"")
                        .append(item.file.lastModified() / 1000).append("\",\"rating\":\"0\"");
                    if (kind.equals("live")) {
                        json.append(",\"stream_type\":\"live\",\"stream_id\":").append(item.id).append(",\"stream_icon\":\"\"")
                            .append(",\"epg_channel_id\":").append(str(epgId(item))).append(",\"tv_archive\":").append(archive(item) > 0 ? 1 : 0).append(",\"tv_archive_duration\":").append(archive(item));
                    } else if (kind.equals("movie")) {
                        json.append(",\"stream_type\":\"movie\",\"stream_id\":").append(item.id).append(",\"stream_icon\":\"\"")
                            .append(",\"container_extension\":").append(str(item.ext()));
                    } else {
                        json.append(",\"series_id\":").append(item.id).append(",\"cover\":\"\",\"plot\":\"\",\"genre\":\"\"");
                    }
                    json.append('}');
                }
                json.append(']');
                break;
            }
            case "get_series_info": {
                Item show = byId.get(Integer.parseInt(q.getOrDefault("series_id", "0")));
                if (show == null || show.episodes.isEmpty() && !show.file.isDirectory()) { json.append("[]"); break; }
                json.append("{\"info\":{\"name\":").append(str(show.name)).append(",\"category_id\":\"").append(show.category)
                    .append("\"},\"seasons\":[{\"season_number\":1,\"name\":\"Season 1\"}],\"episodes\":{\"1\":[");
                for (int i = 0; i < show.episodes.size(); i++) {
                    Item ep = show.episodes.get(i);
                    if (i > 0) json.append(',');
                    json.append("{\"id\":\"").append(ep.id).append("\",\"episode_num\":").append(i + 1).append(",\"title\":")
                        .append(str(ep.name)).append(",\"container_extension\":").append(str(ep.ext())).append(",\"season\":1}");
                }
                json.append("]}}");
                break;
            }
            case "get_short_epg":
            case "get_simple_data_table": {
                Item channel = byId.get(Integer.parseInt(q.getOrDefault("stream_id", "0")));
                int limit = Integer.parseInt(q.getOrDefault("limit", "1000"));
                long nowMs = System.currentTimeMillis();
                json.append("{\"epg_listings\":[");
                if (channel != null) {
                    List<long[]> slots = slots();
                    int written = 0;
                    for (int i = 0; i < slots.size() && written < limit; i++) {
                        long[] s = slots.get(i);
                        if (action.equals("get_short_epg") && s[1] <= nowMs) continue;
                        if (written++ > 0) json.append(',');
                        json.append("{\"id\":\"").append(channel.id * 1000 + i).append("\",\"epg_id\":\"").append(channel.id)
                            .append("\",\"channel_id\":").append(str(epgId(channel)))
                            .append(",\"title\":\"").append(b64(title(channel, i))).append("\",\"description\":\"").append(b64(""))
                            .append("\",\"start\":\"").append(panelTime(s[0])).append("\",\"end\":\"").append(panelTime(s[1]))
                            .append("\",\"start_timestamp\":\"").append(s[0] / 1000).append("\",\"stop_timestamp\":\"").append(s[1] / 1000)
                            .append("\",\"now_playing\":").append(s[0] <= nowMs && nowMs < s[1] ? 1 : 0).append(",\"has_archive\":").append(archive(channel) > 0 && s[1] <= nowMs ? 1 : 0).append('}');
                    }
                }
                json.append("]}");
                break;
            }
            default:
                json.append("[]");
        }
        send(ex, 200, "application/json", json.toString());
    }

    String categoryJson(String kind) {
        StringBuilder json = new StringBuilder("[");
        List<String> groups = categories.get(kind);
        for (int i = 0; i < groups.size(); i++) {
            if (i > 0) json.append(',');
            json.append("{\"category_id\":\"").append(i + 1).append("\",\"category_name\":").append(str(groups.get(i))).append(",\"parent_id\":0}");
        }
        return json.append(']').toString();
    }

    // ---- M3U and XMLTV ----

    String m3u(HttpExchange ex) {
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (Item item : items.get("live")) {
            m3u.append("#EXTINF:-1 tvg-id=\"").append(epgId(item)).append("\" tvg-name=\"").append(item.name)
                .append("\" tvg-logo=\"\" group-title=\"").append(categories.get("live").get(item.category - 1)).append("\",")
                .append(item.name).append('\n')
                .append(base(ex)).append("/live/").append(user).append('/').append(password).append('/').append(item.id).append('.').append(item.ext()).append('\n');
        }
        return m3u.toString();
    }

    String xmltv() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"iptv-stub\">\n");
        for (Item item : items.get("live")) {
            xml.append("  <channel id=\"").append(xmlText(epgId(item))).append("\"><display-name>").append(xmlText(item.name)).append("</display-name></channel>\n");
        }
        List<long[]> slots = slots();
        for (Item item : items.get("live")) {
            for (int i = 0; i < slots.size(); i++) {
                xml.append("  <programme start=\"").append(xmltvTime(slots.get(i)[0])).append("\" stop=\"").append(xmltvTime(slots.get(i)[1]))
                    .append("\" channel=\"").append(xmlText(epgId(item))).append("\"><title>").append(xmlText(title(item, i)))
                    .append("</title><desc>").append(xmlText(item.name)).append("</desc></programme>\n");
            }
        }
        return xml.append("</tv>\n").toString();
    }

    static String epgId(Item channel) { return channel.name.toLowerCase().replaceAll("[^a-z0-9]+", "") + ".stub"; }

    static String title(Item channel, int slot) { return channel.name + " programme " + (slot + 1); }

    /** One-hour programme slots, from six hours ago (on the hour) to a day ahead. */
    static List<long[]> slots() {
        long hour = 3_600_000L;
        long first = System.currentTimeMillis() / hour * hour - 6 * hour;
        List<long[]> slots = new ArrayList<>();
        for (int i = 0; i < 30; i++) slots.add(new long[] {first + i * hour, first + (i + 1) * hour});
        return slots;
    }

    static String xmltvTime(long ms) { return utc("yyyyMMddHHmmss", ms) + " +0000"; }

    static String panelTime(long ms) { return utc("yyyy-MM-dd HH:mm:ss", ms); }

    static String utc(String pattern, long ms) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(ms));
    }

    // ---- Stalker portal ----

    void stalker(HttpExchange ex, Map<String, String> q) throws IOException {
        String type = q.getOrDefault("type", ""), action = q.getOrDefault("action", "");
        String mac = cookie(ex, "mac");
        if (mac == null || mac.isEmpty()) { send(ex, 403, "text/plain", "no mac"); return; }
        if (type.equals("stb") && action.equals("handshake")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            stalkerTokens.put(token, mac);
            send(ex, 200, "application/json", "{\"js\":{\"token\":\"" + token + "\"}}");
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        if (!mac.equals(stalkerTokens.get(token))) { send(ex, 200, "text/plain", "Authorization failed."); return; }
        String js;
        if (type.equals("stb") && action.equals("get_profile")) {
            js = "{\"id\":\"1\",\"name\":\"stub\",\"mac\":" + str(mac) + ",\"blocked\":\"0\",\"status\":1}";
        } else if (type.equals("account_info") && action.equals("get_main_info")) {
            js = "{\"mac\":" + str(mac) + ",\"end_date\":\"" + utc("yyyy-MM-dd", System.currentTimeMillis() + 365L * 86_400_000L) + "\"}";
        } else if (action.equals("get_genres") || action.equals("get_categories")) {
            String kind = type.equals("itv") ? "live" : type.equals("vod") ? "movie" : "series";
            StringBuilder list = new StringBuilder("[{\"id\":\"*\",\"title\":\"All\"}");
            List<String> groups = categories.get(kind);
            for (int i = 0; i < groups.size(); i++) list.append(",{\"id\":\"").append(i + 1).append("\",\"title\":").append(str(groups.get(i))).append('}');
            js = list.append(']').toString();
        } else if (type.equals("itv") && action.equals("get_all_channels")) {
            StringBuilder data = new StringBuilder();
            int number = 0;
            for (Item item : items.get("live")) {
                if (number > 0) data.append(',');
                data.append("{\"id\":\"").append(item.id).append("\",\"name\":").append(str(item.name)).append(",\"number\":\"").append(++number)
                    .append("\",\"logo\":\"\",\"cmd\":\"ffmpeg http://localhost/ch/").append(item.id).append("\",\"tv_genre_id\":\"").append(item.category)
                    .append("\",\"use_http_tmp_link\":\"1\",\"enable_tv_archive\":").append(archive(item) > 0 ? 1 : 0)
                    .append(",\"tv_archive_duration\":").append(archive(item)).append('}');
            }
            js = "{\"total_items\":" + number + ",\"data\":[" + data + "]}";
        } else if (action.equals("get_ordered_list")) {
            js = orderedList(type, q);
        } else if (action.equals("create_link")) {
            String cmd = q.getOrDefault("cmd", "");
            String id = cmd.replaceAll(".*/", "");
            if (q.containsKey("series") && byId.containsKey(parseInt(id))) {
                Item show = byId.get(parseInt(id));
                int episode = parseInt(q.get("series"));
                id = episode >= 1 && episode <= show.episodes.size() ? String.valueOf(show.episodes.get(episode - 1).id) : "0";
            }
            js = "{\"id\":\"" + id + "\",\"cmd\":\"ffmpeg " + base(ex) + "/stream/" + id + "\"}";
        } else if (type.equals("itv") && action.equals("get_epg_info")) {
            StringBuilder data = new StringBuilder("{");
            List<long[]> slots = slots();
            for (Item item : items.get("live")) {
                if (data.length() > 1) data.append(',');
                data.append('"').append(item.id).append("\":[");
                for (int i = 0; i < slots.size(); i++) {
                    if (i > 0) data.append(',');
                    data.append("{\"id\":\"").append(item.id * 1000 + i).append("\",\"name\":").append(str(title(item, i)))
                        .append(",\"descr\":\"\",\"start_timestamp\":").append(slots.get(i)[0] / 1000)
                        .append(",\"stop_timestamp\":").append(slots.get(i)[1] / 1000).append('}');
                }
                data.append(']');
            }
            js = "{\"data\":" + data.append('}') + "}";
        } else {
            js = "[]";
        }
        send(ex, 200, "application/json", "{\"js\":" + js + "}");
    }

    String orderedList(String type, Map<String, String> q) {
        String movieId = q.get("movie_id");
        StringBuilder data = new StringBuilder();
        if (type.equals("series") && movieId != null) {
            Item show = byId.get(parseInt(movieId));
            if (show == null) return "{\"total_items\":0,\"data\":[]}";
            data.append("{\"id\":\"").append(show.id).append(":1\",\"name\":\"Season 1\",\"cmd\":\"/media/").append(show.id).append("\",\"series\":[");
            for (int i = 0; i < show.episodes.size(); i++) data.append(i > 0 ? "," : "").append(i + 1);
            return "{\"total_items\":1,\"data\":[" + data + "]}]}";
        }
        String category = q.getOrDefault("category", "*");
        int count = 0;
        for (Item item : items.get(type.equals("vod") ? "movie" : "series")) {
            if (!category.equals("*") && !category.equals(String.valueOf(item.category))) continue;
            if (count++ > 0) data.append(',');
            data.append("{\"id\":\"").append(item.id).append("\",\"name\":").append(str(item.name))
                .append(",\"screenshot_uri\":\"\",\"description\":\"\",\"year\":\"\",\"rating_imdb\":\"\",\"cmd\":\"/media/").append(item.id).append("\"}");
        }
        return "{\"total_items\":" + count + ",\"max_page_items\":" + Math.max(count, 1) + ",\"data\":[" + data + "]}";
    }

    static int parseInt(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; } }

    static String cookie(HttpExchange ex, String name) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    // ---- Enigma2 web interface ----

    void enigma2(HttpExchange ex, String call, Map<String, String> q) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        switch (call) {
            case "getservices": {
                xml.append("<e2servicelist>");
                String bouquet = q.get("sRef");
                List<String> groups = categories.get("live");
                if (bouquet == null) {
                    for (int i = 0; i < groups.size(); i++) xml.append(service(bouquetRef(i + 1), groups.get(i)));
                } else {
                    for (Item item : items.get("live")) {
                        if (bouquet.equals(bouquetRef(item.category))) xml.append(service(serviceRef(item), item.name));
                    }
                }
                xml.append("</e2servicelist>");
                break;
            }
            case "epgbouquet": {
                xml.append("<e2eventlist>");
                List<long[]> slots = slots();
                for (Item item : items.get("live")) {
                    if (!bouquetRef(item.category).equals(q.get("bRef"))) continue;
                    for (int i = 0; i < slots.size(); i++) {
                        xml.append("<e2event><e2eventid>").append(item.id * 1000 + i).append("</e2eventid><e2eventstart>").append(slots.get(i)[0] / 1000)
                            .append("</e2eventstart><e2eventduration>3600</e2eventduration><e2eventtitle>").append(xmlText(title(item, i)))
                            .append("</e2eventtitle><e2eventdescription></e2eventdescription><e2eventservicereference>").append(serviceRef(item))
                            .append("</e2eventservicereference><e2eventservicename>").append(xmlText(item.name)).append("</e2eventservicename></e2event>");
                    }
                }
                xml.append("</e2eventlist>");
                break;
            }
            case "powerstate":
                // This stub always answers that the receiver is awake and ignores any query. A
                // real receiver reports its own standby state.
                xml.append("<e2powerstate><e2instandby>false</e2instandby></e2powerstate>");
                break;
            case "stream.m3u": {
                String ref = q.getOrDefault("ref", "");
                // The fourth colon-separated field of the service reference is read as hex and
                // turned back into the catalogue number. For example, 1:0:1:1A:... gives 26, and a
                // reference with fewer fields gives 0, which /stream/ answers with 404.
                String id = String.valueOf(Integer.parseInt(ref.split(":").length > 3 ? ref.split(":")[3] : "0", 16));
                // The playlist points at this server's /stream/ path. A real receiver names a
                // stream served by itself.
                send(ex, 200, "audio/x-mpegurl", "#EXTM3U\n" + base(ex) + "/stream/" + id + "\n");
                return;
            }
            default:
                send(ex, 404, "text/plain", "unknown call");
                return;
        }
        send(ex, 200, "application/xml", xml.toString());
    }

    static String bouquetRef(int category) { return "1:7:1:0:0:0:0:0:0:0:FROM BOUQUET \"userbouquet." + category + ".tv\" ORDER BY bouquet"; }

    static String serviceRef(Item item) { return "1:0:1:" + Integer.toHexString(item.id).toUpperCase() + ":1:1:C00000:0:0:0:"; }

    static String service(String ref, String name) {
        return "<e2service><e2servicereference>" + xmlText(ref) + "</e2servicereference><e2servicename>" + xmlText(name) + "</e2servicename></e2service>";
    }

    // ---- helpers ----

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java IptvStub.java PORT MEDIA_DIR [USER PASSWORD]");
            System.exit(2);
        }
        IptvStub stub = new IptvStub(new File(args[1]), args.length > 2 ? args[2] : "user", args.length > 3 ? args[3] : "pass");
        int port = stub.start(Integer.parseInt(args[0]));
        System.out.println("IPTV stand-in on http://127.0.0.1:" + port + " (Xtream user " + stub.user + ")");
    }
}
