/*
 * Indexes playlist entries under normalized name keys and poster file names so a catalogue item
 * can be matched to a playlist entry. add files each entry under its name key and, when the poster
 * has a file name, under that as well. Both keys are prefixed "m:" or "s:", so films and series
 * never collide. contains is a yes/no test, resolve returns one entry only when the match is
 * unambiguous, and uniqueMovie does the same from the title alone. rankSql rewrites a name search
 * so close title matches sort first.
 */
package com.brivetor.app.patch;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaylistIdentityIndex {
    public static final class Entry {
        public final String id;
        public final long playlist;
        public final String title;
        public final String date;
        public final String poster;
        public final boolean tv;
        Entry(String id, long playlist, String title, String date, String poster, boolean tv) {
            this.id = id;
            this.playlist = playlist;
            this.title = title;
            this.date = date;
            this.poster = poster;
            this.tv = tv;
        }
    }

    /**
     * The steps run in order: leading quality prefix, trailing quality tag, trailing year, then
     * accents and every non-letter or digit. For example, "4K: Amélie (2001) HD" loses "4K: ",
     * then " HD", then " (2001)", becomes "amelie" and returns "m:amelie". Stripping the tag
     * before the year lets a year that is followed by a tag still be removed. A null value returns
     * just the prefix.
     */
    public static String key(String value, boolean tv) {
        String text = value == null ? "" : value.trim();
        text = PREFIX.matcher(text).replaceFirst("");
        text = QUALITY.matcher(text).replaceFirst("");
        text = YEAR.matcher(text).replaceFirst("");
        text = MARKS.matcher(Normalizer.normalize(text.toLowerCase(Locale.ROOT), Normalizer.Form.NFD)).replaceAll("");
        return (tv ? "s:" : "m:") + NON.matcher(text).replaceAll("");
    }

    public static String shortKey(String value) {
        if (value == null) return null;
        // substring(2) drops the "m:" prefix. Only names of 1–2 characters return a value: "Up"
        // gives "up", while "Heat" gives null.
        String normalized = key(value, false).substring(2);
        return !normalized.isEmpty() && normalized.length() <= 2 ? normalized : null;
    }

    public static String rankSql(String query) {
        // Only a query ending with this exact clause is rewritten; any other query is returned
        // unchanged.
        int marker = query.indexOf(" ORDER BY name ASC LIMIT ?");
        if (marker < 0) return query;
        int parameters = 0;
        for (int i = 0; i < marker; i++) {
            if (query.charAt(i) == '?') parameters++;
        }
        // ?N is a numbered parameter that reuses the last ? before ORDER BY. For example, "...
        // WHERE name LIKE ? ORDER BY name ASC LIMIT ?" counts 1, compares against lower(?1) and
        // turns the limit into ?2, so it keeps its original position.
        String target = "lower(?" + parameters + ")";
        String column = "lower(trim(name))";
        StringBuilder exact = new StringBuilder(column + "=" + target);
        // A row ranks 0 if it equals the term, is the term followed by " -", " (", "(" or " [", or
        // is a quality prefix then the term then " -". All other rows rank 1, and ties sort by
        // name.
        for (String suffix : new String[] { " -%", " (%", "(%", " [%" }) {
            exact.append(" OR ").append(column).append(" LIKE ").append(target)
                    .append(" || '").append(suffix).append("'");
        }
        for (String prefix : new String[] { "4k: ", "uhd: ", "fhd: ", "hd: " }) {
            exact.append(" OR ").append(column).append(" LIKE '").append(prefix)
                    .append("' || ").append(target).append(" || ' -%'");
        }
        return query.substring(0, marker) + " ORDER BY CASE WHEN " + exact
                + " THEN 0 ELSE 1 END, name ASC LIMIT ?" + (parameters + 1);
    }

    public static String year(String date, String title) {
        if (date != null && date.length() >= 4) {
            String candidate = date.trim();
            // A date that starts with a 19xx or 20xx year wins. Otherwise the year comes from the
            // end of the title: a null date with "Heat (1995) FHD" gives "1995". Returns "" when
            // neither has a year.
            if (candidate.length() >= 4 && candidate.substring(0, 4).matches("(?:19|20)[0-9]{2}")) {
                return candidate.substring(0, 4);
            }
        }
        String text = QUALITY.matcher(title == null ? "" : title.trim()).replaceFirst("");
        Matcher matcher = YEAR.matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Keeps the last path segment before any query string, so "/p/abc.jpg?w=500" gives "abc.jpg";
     * null gives "".
     */
    public static String image(String url) {
        if (url == null) return "";
        int stop = url.indexOf('?');
        String value = stop >= 0 ? url.substring(0, stop) : url;
        int slash = value.lastIndexOf('/');
        return slash >= 0 ? value.substring(slash + 1) : value;
    }

    private final Map<String, List<Entry>> names = new HashMap<>();
    private final Map<String, List<Entry>> images = new HashMap<>();

    public void add(String id, long playlist, String title, String date, String poster, boolean tv) {
        String nameKey = key(title, tv);
        // A key of length 2 or less is only the prefix, so a title that normalizes to nothing is
        // not indexed.
        if (nameKey.length() <= 2) return;
        Entry entry = new Entry(id, playlist, title, date, poster, tv);
        names.computeIfAbsent(nameKey, ignored -> new ArrayList<>()).add(entry);
        String imageName = image(poster);
        if (!imageName.isEmpty()) {
            images.computeIfAbsent((tv ? "s:" : "m:") + imageName, ignored -> new ArrayList<>()).add(entry);
        }
    }

    public boolean contains(String title, String date, String poster, boolean tv) {
        String imageName = image(poster);
        // A poster file match of the same kind is enough. Otherwise the name key must match and
        // some entry must share the year, so a title with no year always fails this path.
        if (!imageName.isEmpty() && images.containsKey((tv ? "s:" : "m:") + imageName)) return true;
        String year = year(date, title);
        List<Entry> matches = names.get(key(title, tv));
        if (matches == null || year.isEmpty()) return false;
        for (Entry entry : matches) if (year.equals(year(entry.date, entry.title))) return true;
        return false;
    }

    public Entry resolve(String title, String date, String poster, boolean tv) {
        String imageName = image(poster);
        String year = year(date, title);
        List<Entry> resolved = new ArrayList<>();
        if (!imageName.isEmpty()) {
            List<Entry> byImage = images.get((tv ? "s:" : "m:") + imageName);
            if (byImage != null) {
                for (Entry entry : byImage) {
                    // An image candidate must also share the name key, and its year must agree
                    // unless either side has none.
                    if (key(title, tv).equals(key(entry.title, tv)) && (year.isEmpty() || year(entry.date, entry.title).isEmpty() || year.equals(year(entry.date, entry.title)))) {
                        resolved.add(entry);
                    }
                }
            }
        }
        if (resolved.isEmpty()) {
            List<Entry> byName = names.get(key(title, tv));
            // The name-only fallback needs a year. All matching entries must also share one year
            // and poster file, so two differing versions give null.
            if (byName == null || year.isEmpty()) return null;
            for (Entry entry : byName) if (year.equals(year(entry.date, entry.title))) resolved.add(entry);
            Set<String> versions = new HashSet<>();
            for (Entry entry : resolved) versions.add(year(entry.date, entry.title) + "|" + image(entry.poster));
            if (versions.size() != 1) return null;
        }
        if (resolved.isEmpty()) return null;
        // Prefers an entry whose title has no quality prefix, otherwise the first candidate in
        // insertion order.
        for (Entry entry : resolved) if (!PREFIX.matcher(entry.title).find()) return entry;
        return resolved.get(0);
    }

    /**
     * Checks movies only, with no year filter. A title maps to an entry only when every indexed
     * copy has the same year and poster file.
     */
    public Entry uniqueMovie(String title) {
        List<Entry> matches = names.get(key(title, false));
        if (matches == null) return null;
        Set<String> versions = new HashSet<>();
        for (Entry entry : matches) versions.add(year(entry.date, entry.title) + "|" + image(entry.poster));
        if (versions.size() != 1) return null;
        for (Entry entry : matches) if (!PREFIX.matcher(entry.title).find()) return entry;
        return matches.get(0);
    }

    private static final Pattern PREFIX = Pattern.compile("(?i)^\\s*(?:4K|UHD|FHD|HD|SD|2160P|1080P|720P)\\s*[:|\u2013\u2014-]\\s*");
    private static final Pattern QUALITY = Pattern.compile("(?i)\\s*[(\\[]?(?:4K|UHD|FHD|HD|SD|2160P|1080P|720P)[)\\]]?\\s*$");
    private static final Pattern YEAR = Pattern.compile("(?:\\s*[-\u2013\u2014]\\s*|\\s*[(\\[])((?:19|20)\\d{2})[)\\]]?\\s*$");
    private static final Pattern MARKS = Pattern.compile("\\p{M}+");
    private static final Pattern NON = Pattern.compile("[^\\p{L}\\p{N}]");
}
