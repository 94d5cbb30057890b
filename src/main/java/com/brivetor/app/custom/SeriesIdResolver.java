/*
 * Resolves a tt-prefixed series id for a scope object. It first reuses an id already held in the
 * scope's public fields. Otherwise it searches a remote JSON catalog by the series' cleaned title
 * and optional year, and accepts a result only when exactly one id matches. Fields are read and
 * written reflectively by public field name. Successful lookups are cached process-wide, and a
 * weak per-scope flag lets callers avoid overlapping lookups for the same scope.
 */
package com.brivetor.app.custom;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SeriesIdResolver {
    private static final Pattern IMDB = Pattern.compile("^tt[0-9]{5,12}$");
    /**
     * Captures a 19xx or 20xx year only when no digit touches it, so "Show (2019)" yields 2019
     * while "12019" yields nothing.
     */
    private static final Pattern YEAR = Pattern.compile("(?:^|[^0-9])((?:19|20)[0-9]{2})(?:[^0-9]|$)");
    /**
     * Weak keys let a scope be garbage-collected without its flag being cleared, and the
     * synchronized wrapper serialises access from several worker threads.
     */
    private static final Map<Object, Boolean> PENDING =
            Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());
    /**
     * Keyed by cleaned title and year; only unambiguous hits are stored, so misses and ambiguous
     * titles are queried again on every call.
     */
    private static final Map<String, String> CACHE =
            new ConcurrentHashMap<String, String>();

    private SeriesIdResolver() {
    }

    public static boolean pending(Object scope) {
        return Boolean.TRUE.equals(PENDING.get(scope));
    }

    static void mark(Object scope, boolean state) {
        if (state) {
            PENDING.put(scope, Boolean.TRUE);
        } else {
            PENDING.remove(scope);
        }
    }

    /**
     * Returns the first valid id found in field D, then in H, and only queries the network when
     * both lack one; null means no confident answer.
     */
    static String resolve(Object scope, Object series) {
        // Fields are read reflectively by their runtime names.
        String direct = valid(field(scope, "D"));
        if (direct != null) {
            return direct;
        }
        String legacy = valid(field(scope, "H"));
        if (legacy != null) {
            return legacy;
        }
        String title = stringField(series, "c");
        if (title.length() == 0) {
            return null;
        }
        String providerMeta = stringField(series, "i");
        // The year comes from field i when it holds text, otherwise from the title itself; 0 means
        // unknown.
        int releaseYear = year(providerMeta.length() == 0 ? title : providerMeta);
        String query = cleanTitle(title);
        // Example: title "Café Show 2019 1080p" with no i value gives query "cafe show", year 2019
        // and key "cafe show|2019".
        String cacheKey = query + "|" + releaseYear;
        String cached = CACHE.get(cacheKey);
        if (cached != null) {
            return cached;
        }
        HttpURLConnection connection = null;
        try {
            // URLEncoder emits + for spaces, which is rewritten to %20 because the query sits in
            // the URL path.
            String encoded = URLEncoder.encode(query, "UTF-8").replace("+", "%20");
            connection = (HttpURLConnection) new URL(
                    "https://v3-cinemeta.strem.io/catalog/series/top/search=" + encoded +
                            ".json").openConnection();
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "M3ufy/3.98.19");
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            for (String line; (line = reader.readLine()) != null;) {
                body.append(line);
            }
            reader.close();
            JSONArray metas = new JSONObject(body.toString()).optJSONArray("metas");
            if (metas == null) {
                return null;
            }
            String best = null;
            for (int i = 0; i < metas.length(); i++) {
                JSONObject meta = metas.optJSONObject(i);
                // A candidate must clean to exactly the same title as the query.
                if (meta == null || !query.equals(cleanTitle(meta.optString("name")))) {
                    continue;
                }
                int candidateYear = year(meta.optString("releaseInfo"));
                // A year mismatch disqualifies a candidate only when both years are known.
                if (releaseYear != 0 && candidateYear != 0 && releaseYear != candidateYear) {
                    continue;
                }
                String id = valid(meta.optString("id"));
                if (id == null) {
                    continue;
                }
                // Ambiguous match: two different ids for the same title.
                if (best != null && !best.equals(id)) {
                    return null;
                }
                best = id;
            }
            if (best != null) {
                CACHE.put(cacheKey, best);
            }
            return best;
        } catch (Throwable ignored) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static void set(Object scope, String name, Object value) throws Exception {
        scope.getClass().getField(name).set(scope, value);
    }

    /**
     * Missing, non-public or unreadable fields all read as null.
     */
    private static Object field(Object owner, String name) {
        try {
            return owner.getClass().getField(name).get(owner);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String stringField(Object owner, String name) {
        Object value = field(owner, name);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Extracts the first embedded id, so "x/tt1234567/y" gives "tt1234567"; null input or text
     * without an id gives null.
     */
    private static String valid(Object raw) {
        if (raw == null) {
            return null;
        }
        Matcher match = Pattern.compile("tt[0-9]{5,12}").matcher(String.valueOf(raw));
        return match.find() && IMDB.matcher(match.group()).matches()
                ? match.group()
                : null;
    }

    private static int year(String text) {
        Matcher match = YEAR.matcher(text == null ? "" : text);
        return match.find() ? Integer.parseInt(match.group(1)) : 0;
    }

    /**
     * Strips accents, years and common release tags, then collapses every other non-alphanumeric
     * run to a single space, so "Café Show 2019 1080p" becomes "cafe show".
     */
    private static String cleanTitle(String text) {
        String base = Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase()
                .replaceAll("\\b(?:19|20)[0-9]{2}\\b", " ")
                .replaceAll("\\b(?:2160p|1080p|720p|4k|uhd|hdr|webrip|web-dl|" +
                        "bluray|x26[45]|hevc)\\b", " ");
        return base.replaceAll("[^a-z0-9]+", " ").trim().replaceAll("\\s+", " ");
    }
}
