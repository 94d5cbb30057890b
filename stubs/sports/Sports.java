// Stand-in for the sports fixtures API and the backend's broadcasts listing (not the real services), answering
// from the records it is given. JDK only; run it with
//   java stubs/sports/Sports.java [port] <folder>        (default port 8096)
// and point the app's sports Retrofit at http://127.0.0.1:<port>/ (any path prefix and API key segment is accepted).
// <folder>/events/*.json   one event record each (idEvent, idLeague, strHomeTeam, strAwayTeam, strTimestamp, ...)
// <folder>/leagues/*.json  one league record each (idLeague, strLeague, strSport, ...)
// <folder>/teams/*.json    one team record each (idTeam, strTeam, strLeague, ...)
// <folder>/stats/*.json    one statistic each (idEvent, strStat, intHome, intAway)
// <folder>/table/*.json    one standings row each (idLeague, intRank, strTeam, intPoints, ...)
// <folder>/timeline/*.json one timeline entry each (idEvent, strTimeline, strPlayer, intTime, ...)
// <folder>/broadcasts.tsv  one fixture a line: home team, away team, then the channels that show it, tab separated
// GET .../<key>/eventsnextleague.php?id=L   the league's events from now on, soonest first (at most 15)
// GET .../<key>/eventspastleague.php?id=L   the league's events before now, latest first (at most 15)
// GET .../<key>/eventsday.php?d=YYYY-MM-DD  the events that start on that UTC day
// GET .../<key>/eventsnext.php?id=T         the team's events from now on (at most 5)
// GET .../<key>/lookupevent.php?id=E, lookupleague.php?id=L, lookupteam.php?id=T, search_all_leagues.php?s=SPORT, search_all_teams.php?l=LEAGUE,
//     lookupeventstats.php?id=E, lookuptimeline.php?id=E, lookuptable.php?l=L   the matching records
// GET .../api/sports/broadcasts?home=H&away=A   {"ok":true,"fixture":"H vs A","channels":[...]}, or {"ok":false}
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Sports {
    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String call = path.substring(path.lastIndexOf('/') + 1);
            String body;
            if (path.endsWith("/api/sports/broadcasts")) body = broadcasts(folder, q.getOrDefault("home", ""), q.getOrDefault("away", ""));
            else if (call.equals("eventsnextleague.php") || call.equals("eventspastleague.php")) body = leagueEvents(folder, q.getOrDefault("id", ""), call.startsWith("eventsnext"));
            else if (call.equals("eventsnext.php")) body = list("events", teamEvents(folder, q.getOrDefault("id", "")));
            else if (call.equals("lookupeventstats.php")) body = list("eventstats", records(folder, "stats", "idEvent", q.getOrDefault("id", "")));
            else if (call.equals("lookuptimeline.php")) body = list("timeline", records(folder, "timeline", "idEvent", q.getOrDefault("id", "")));
            else if (call.equals("lookuptable.php")) body = list("table", records(folder, "table", "idLeague", q.getOrDefault("l", "")));
            else if (call.equals("search_all_teams.php")) body = list("teams", records(folder, "teams", "strLeague", q.getOrDefault("l", "")));
            else if (call.equals("eventsday.php")) body = list("events", day(folder, q.getOrDefault("d", "")));
            else if (call.equals("lookupevent.php")) body = list("events", records(folder, "events", "idEvent", q.getOrDefault("id", "")));
            else if (call.equals("lookupleague.php")) body = list("leagues", records(folder, "leagues", "idLeague", q.getOrDefault("id", "")));
            else if (call.equals("lookupteam.php")) body = list("teams", records(folder, "teams", "idTeam", q.getOrDefault("id", "")));
            else if (call.equals("search_all_leagues.php")) body = list("leagues", records(folder, "leagues", "strSport", q.getOrDefault("s", "")));
            else body = null;
            send(exchange, body);
        });
        server.start();
        System.out.println("Sports stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static String leagueEvents(File folder, String leagueId, boolean next) throws IOException {
        long now = System.currentTimeMillis();
        List<String> events = new ArrayList<>();
        for (String record : records(folder, "events", "idLeague", leagueId)) {
            if ((start(record) >= now) == next) events.add(record);
        }
        Comparator<String> soonest = Comparator.comparingLong(Sports::start);
        events.sort(next ? soonest : soonest.reversed());
        return list("events", events.subList(0, Math.min(15, events.size())));
    }

    /** A team's events from now on, soonest first (at most 5). */
    static List<String> teamEvents(File folder, String teamId) throws IOException {
        List<String> events = new ArrayList<>(records(folder, "events", "idHomeTeam", teamId));
        events.addAll(records(folder, "events", "idAwayTeam", teamId));
        events.removeIf(record -> start(record) < System.currentTimeMillis());
        events.sort(Comparator.comparingLong(Sports::start));
        return events.subList(0, Math.min(5, events.size()));
    }

    /** The events that start on a UTC day (yyyy-MM-dd), soonest first. */
    static List<String> day(File folder, String day) throws IOException {
        List<String> events = new ArrayList<>();
        File[] files = new File(folder, "events").listFiles((dir, file) -> file.endsWith(".json"));
        for (File file : files == null ? new File[0] : files) {
            String record = Files.readString(file.toPath());
            long start = start(record);
            if (start != Long.MIN_VALUE && java.time.Instant.ofEpochMilli(start).toString().startsWith(day + "T")) events.add(record);
        }
        events.sort(Comparator.comparingLong(Sports::start));
        return events;
    }

    /** strTimestamp, else dateEvent and strTime, read as UTC. */
    static long start(String record) {
        String stamp = field(record, "strTimestamp");
        if (stamp == null) stamp = field(record, "dateEvent") + "T" + (field(record, "strTime") == null ? "00:00:00" : field(record, "strTime"));
        try {
            return LocalDateTime.parse(stamp.substring(0, 19)).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }

    static String broadcasts(File folder, String home, String away) throws IOException {
        File file = new File(folder, "broadcasts.tsv");
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath())) {
                String[] cells = line.split("\t");
                if (cells.length < 3 || !cells[0].equalsIgnoreCase(home) || !cells[1].equalsIgnoreCase(away)) continue;
                StringBuilder channels = new StringBuilder();
                for (int i = 2; i < cells.length; i++) channels.append(i > 2 ? "," : "").append(quote(cells[i]));
                return "{\"ok\":true,\"fixture\":" + quote(cells[0] + " vs " + cells[1]) + ",\"channels\":[" + channels + "]}";
            }
        }
        return "{\"ok\":false}";
    }

    /** The records of <folder>/<kind> whose field has the value (any case). */
    static List<String> records(File folder, String kind, String name, String value) throws IOException {
        List<String> found = new ArrayList<>();
        File[] files = new File(folder, kind).listFiles((dir, file) -> file.endsWith(".json"));
        if (files == null) return found;
        java.util.Arrays.sort(files);
        for (File file : files) {
            String record = Files.readString(file.toPath());
            if (value.equalsIgnoreCase(field(record, name))) found.add(record);
        }
        return found;
    }

    static String list(String key, List<String> records) {
        return "{\"" + key + "\":" + (records.isEmpty() ? "null" : "[" + String.join(",", records) + "]") + "}";
    }

    static String field(String record, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(record);
        return m.find() ? m.group(1) : null;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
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
        byte[] bytes = (body == null ? "{\"error\":\"unknown call\"}" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }
}
