/*
 * Builds extra home-screen rows of streaming-service originals by paging a discover metadata
 * endpoint per service and per type, filtering results through HomeMatch, and handing finished
 * rows to the screen on the main thread. start runs on the caller, reads gating values
 * reflectively from the screen object and queues load on a background worker. load calls page,
 * which answers from a day-long file cache or the network, and posts publish back to the main
 * looper. A per-screen token in TOKENS lets every stage drop its work once a newer start for the
 * same screen has begun or the screen has been collected.
 */
package com.brivetor.app.patch;

import K2.w2_2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeOriginals {
    private static final String TAG = "HomeOriginals";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread means loads from successive starts never run at the same time; an
     * older load only yields at its next current() check.
     */
    private static final ExecutorService WORK = Executors.newSingleThreadExecutor();
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, so a cached page is refetched once it is older than one
     * day.
     */
    private static final long TTL = 24L * 60L * 60L * 1000L;
    // Latest load token per screen; older loads stop once a newer one starts.
    private static final Map<Object, Integer> TOKENS = new WeakHashMap<>();
    // Service name, network ids (series), company ids (movies).
    private static final String[][] SERVICES = {
            {"Netflix", "213", "178464|198834|185004|145174|171251"},
            {"Prime", "1024", "20580|210099"},
            {"Disney+", "2739", "2|3|1|420"},
            {"Apple TV+", "2552", "194232"},
            {"Paramount+", "4330|6100", "4|314668"},
            {"HBO Max", "49|3186|6783", "3268|7429|158691"},
            {"Hulu", "453", ""},
            {"Peacock", "3353", ""}
    };

    private HomeOriginals() {}

    /**
     * The token is bumped before any gating, so even a start that returns early stops a load still
     * running for this screen: the first call stores 1, the next 2, and a load holding 1 then
     * ends.
     */
    public static void start(Object home) {
        int token;
        synchronized (TOKENS) {
            Integer current = TOKENS.get(home);
            token = current == null ? 1 : current + 1;
            TOKENS.put(home, token);
        }
        try {
            Object user = home.getClass().getField("r").get(home);
            // The load is skipped when t returns TRUE, when field e of the remote value is false,
            // or when the rating in C is zero or negative.
            if (Boolean.TRUE.equals(user.getClass().getMethod("t").invoke(user))) return;
            Object xstream = home.getClass().getField("D").get(home);
            Object remote = xstream.getClass().getMethod("getValue").invoke(xstream);
            if (!remote.getClass().getField("e").getBoolean(remote)) return;
            Context app = ((Context) home.getClass().getField("v").get(home)).getApplicationContext();
            long minimumRating = home.getClass().getField("C").getLong(home);
            if (minimumRating <= 0) return;
            // Only a weak reference goes to the worker, so queued work does not keep the screen
            // reachable.
            WeakReference<Object> screen = new WeakReference<>(home);
            WORK.execute(() -> load(screen, token, app, minimumRating, ""));
        } catch (Throwable error) {
            Log.w(TAG, "Start failed: " + error.getClass().getSimpleName());
        }
    }

    /**
     * False when the screen was collected or a newer token replaced this one; the lock is needed
     * because TOKENS is a WeakHashMap touched from both the main thread and the worker.
     */
    private static boolean current(WeakReference<Object> screen, int token) {
        Object home = screen.get();
        if (home == null) return false;
        synchronized (TOKENS) {
            Integer current = TOKENS.get(home);
            return current != null && current == token;
        }
    }

    /**
     * Walks every service, series first (typeIndex 0) then movies, and skips an empty id list,
     * such as the movie entry for Hulu.
     */
    private static void load(WeakReference<Object> screen, int token, Context app, long minimumRating, String ignored) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (!current(screen, token)) return;
        HomeMatch.Index index = HomeMatch.read(app, minimumRating);
        int errors = 0;
        for (int serviceIndex = 0; serviceIndex < SERVICES.length; serviceIndex++) {
            for (int typeIndex = 0; typeIndex < 2; typeIndex++) {
                if (!current(screen, token)) return;
                boolean series = typeIndex == 0;
                String[] service = SERVICES[serviceIndex];
                String ids = series ? service[1] : service[2];
                if (ids.isEmpty()) continue;
                List<w2_2> matches = new ArrayList<>();
                Set<String> seen = new HashSet<>();
                boolean fetched = false;
                int delivered = 0;
                // At most five pages per service and type, ending early once 40 matches are
                // collected.
                for (int page = 1; page <= 5 && matches.size() < 40; page++) {
                    try {
                        if (!current(screen, token)) return;
                        JSONObject json = page(app, ignored, series, ids, page);
                        JSONArray results = json.getJSONArray("results");
                        fetched = true;
                        ArrayList<w2_2> candidates = new ArrayList<>();
                        for (int index2 = 0, length = results.length(); index2 < length; index2++) {
                            JSONObject item = results.getJSONObject(index2);
                            if (item.optBoolean("adult", false)) continue;
                            String title = item.optString(series ? "name" : "title", "");
                            String date = item.optString(series ? "first_air_date" : "release_date", "");
                            // The date must open with a year from 1900 to 2099, for example
                            // "2016-07-15", which passes and gives the year "2016"; an empty date
                            // or title drops the item.
                            if (title.isEmpty() || !date.matches("(?:19|20)[0-9]{2}.*")) continue;
                            String poster = item.optString("poster_path", "");
                            // A poster stored as JSON null comes back from optString as the text
                            // "null", so that case is treated like a missing poster.
                            candidates.add(new w2_2("", title, poster.isEmpty() || poster.equals("null") ? null :
                                    "https://image.tmdb.org/t/p/w342" + poster, date.substring(0, 4), series, null, null));
                        }
                        // Matches are deduplicated by field g across pages, and a match whose g is
                        // null is dropped.
                        for (w2_2 match : index.filter(candidates)) {
                            String identity = (String) match.getClass().getField("g").get(match);
                            if (identity != null && seen.add(identity)) matches.add(match);
                            if (matches.size() >= 40) break;
                        }
                        // Show a partial row early, then again once 20 matches are available.
                        if (page == 1 && !matches.isEmpty()) {
                            int count = Math.min(20, matches.size());
                            String name = service[0] + " Original " + (series ? "Series" : "Movies");
                            String id = "xstream_originals_" + serviceIndex + "_" + (series ? "series" : "movie");
                            ArrayList<w2_2> staged = new ArrayList<>(matches.subList(0, count));
                            MAIN.post(() -> publish(screen, token, name, id, staged));
                            delivered = count;
                            Log.i(TAG, "Progress service=" + service[0] + " type=" + (series ? "series" : "movie") + " stage=first-page count=" + count);
                        } else if (delivered < 20 && matches.size() >= 20) {
                            String name = service[0] + " Original " + (series ? "Series" : "Movies");
                            String id = "xstream_originals_" + serviceIndex + "_" + (series ? "series" : "movie");
                            ArrayList<w2_2> staged = new ArrayList<>(matches.subList(0, 20));
                            MAIN.post(() -> publish(screen, token, name, id, staged));
                            delivered = 20;
                            Log.i(TAG, "Progress service=" + service[0] + " type=" + (series ? "series" : "movie") + " stage=first-20 count=20");
                        }
                        // A response without total_pages defaults to the current page, which ends
                        // paging after that page.
                        if (page >= json.optInt("total_pages", page) || results.length() == 0) {
                            break;
                        }
                    } catch (Throwable error) {
                        errors++;
                        Log.w(TAG, "Lookup failed service=" + service[0] + " type=" + (series ? "series" : "movie") +
                                " cause=" + error.getClass().getSimpleName());
                        break;
                    }
                }
                // fetched is true only if at least one page was parsed, and the final post is sent
                // only when it adds items beyond the last staged count.
                if (fetched) {
                    String name = service[0] + " Original " + (series ? "Series" : "Movies");
                    String id = "xstream_originals_" + serviceIndex + "_" + (series ? "series" : "movie");
                    ArrayList<w2_2> completeList = new ArrayList<>(matches);
                    Log.i(TAG, "Matched service=" + service[0] + " type=" + (series ? "series" : "movie") +
                            " count=" + completeList.size() + " staged=" + delivered);
                    if (completeList.size() > delivered)
                        MAIN.post(() -> publish(screen, token, name, id, completeList));
                }
                // Three failed service and type pairs abandon the rest of the services.
                if (errors >= 3) {
                    Log.w(TAG, "Stopped lookup after repeated errors; ordinary Home rows remain available");
                    return;
                }
            }
        }
    }

    /**
     * Runs on the main thread and checks the token again, because a post can arrive after a newer
     * start or after the screen is gone.
     */
    private static void publish(WeakReference<Object> screen, int token, String title, String id, List<w2_2> items) {
        if (!current(screen, token) || items.isEmpty()) return;
        Object home = screen.get();
        try {
            // Builds a K2.l from title, items, id, 0, false and false, then passes the screen and
            // that object to the static method a.
            Class<?> k = Class.forName("K2.l");
            Object row = k.getConstructor(String.class, List.class, String.class, int.class, boolean.class, boolean.class)
                    .newInstance(title, items, id, 0, false, false);
            home.getClass().getMethod("a", home.getClass(), k).invoke(null, home, row);
        } catch (Throwable error) {
            Log.w(TAG, "Publish failed: " + error.getClass().getSimpleName());
        }
    }

    private static JSONObject page(Context app, String ignored, boolean series, String ids,
                                   int page) throws Exception {
        File directory = new File(app.getCacheDir(), "xstream-service-credits-v1");
        if (!directory.isDirectory()) directory.mkdirs();
        // The name holds type, ids and page, so series ids "4330|6100" on page 2 use
        // tv_4330-6100_2.json.
        File file = new File(directory, (series ? "tv_" : "movie_") + ids.replace('|', '-') + "_" + page + ".json");
        if (file.isFile() && System.currentTimeMillis() - file.lastModified() < TTL) {
            try (java.io.InputStream input = new FileInputStream(file)) { return new JSONObject(read(input)); }
            catch (Exception discarded) {}
        }
        String query = (series ? "with_networks" : "with_companies") + "=" + URLEncoder.encode(ids, "UTF-8") +
                "&include_adult=false&sort_by=popularity.desc&page=" + page;
        HttpURLConnection connection = (HttpURLConnection) new URL("https://metadata.example/api/tmdb/discover/" +
                (series ? "tv" : "movie") + "?" + query).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int response = connection.getResponseCode();
            // Any status other than 200 throws, which load counts as an error.
            if (response != 200) throw new IOException("Metadata HTTP " + response);
            String body;
            try (java.io.InputStream input = connection.getInputStream()) { body = read(input); }
            JSONObject parsed = new JSONObject(body);
            // This throws if results is missing, so such a body is neither cached nor returned.
            parsed.getJSONArray("results");
            // The body is written to a temporary file and then renamed, so a reader never sees a
            // half-written cache file; a failed write deletes it, and the parsed response is still
            // returned.
            File temporary = new File(directory, file.getName() + ".tmp");
            try (FileOutputStream output = new FileOutputStream(temporary)) { output.write(body.getBytes(StandardCharsets.UTF_8)); }
            catch (IOException ignoredCacheFailure) { temporary.delete(); }
            if (temporary.isFile()) temporary.renameTo(file);
            return parsed;
        } finally { connection.disconnect(); }
    }

    private static String read(java.io.InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = input.read(buffer)) != -1;) {
            // Reading stops with an error before the body passes 1,048,576 bytes, which load
            // counts as a failed lookup.
            if (output.size() + count > 1024 * 1024) throw new IOException("Metadata size limit");
            output.write(buffer, 0, count);
        }
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }
}
