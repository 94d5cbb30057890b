/*
 * Filters remote items down to those that match a movie or series of the selected playlist. start
 * raises a generation token for each vm. When Policy.only() holds, it builds an Index from the
 * database on a single background thread. On the main thread it then stores that Index in indexes
 * and calls vm.patchOriginalC, dropping any result that a newer start has superseded. filter and
 * filterRow read the stored index and return no items until it exists. Matched items are rebuilt
 * with Boolean.TRUE and the matching entry's id as the last two constructor arguments.
 */
package com.brivetor.app.patch;

import K2.l_2;
import K2.v2_2;
import K2.w2_2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import x2.X5;

/**
 * Exclusive Home filtering: keeps only remote items whose id or normalized
 * title and year match an entry of the selected playlist, tagged with that
 * entry's id.
 */
public final class HomeMatch {

    /**
     * A single thread runs builds in submission order, so two database scans never overlap.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Weak keys release entries when the vm object is collected. Both maps are only read or
     * written while holding their own lock.
     */
    private static final Map<v2_2, Integer> tokens = new WeakHashMap<>();
    private static final Map<v2_2, Index> indexes = new WeakHashMap<>();

    /**
     * Takes a leading year from a date such as "2014-05-02", giving "2014".
     */
    private static final Pattern YEAR = Pattern.compile("^(19|20)\\d{2}");
    /**
     * Finds a trailing year in a title, either in brackets or after " - ", optionally followed by
     * bracketed text or a quality tag. Both "Heat (1995) [4K]" and "Heat - 1995 hd" give "1995".
     */
    private static final Pattern SUFFIX_YEAR = Pattern.compile(
        "(?:[\\[(]|\\s-\\s)((?:19|20)\\d{2})[\\])]?\\s*(?:[\\[(].*|[- ]*(?:4K|UHD|FHD|HD|SD))?$",
        Pattern.CASE_INSENSITIVE);

    /** Title and id lookup index built off the main thread. */
    public static final class Index implements Serializable {
        private final Map<String, List<Entry>> titles = new HashMap<>();
        private final Map<String, Entry> ids = new HashMap<>();

        /**
         * Entries that share a title key are kept together in a list. Ids are prefixed "s:" or
         * "m:" by the tv flag, so a movie and a series with the same id don't collide. A repeated
         * id keeps the last entry.
         */
        public void add(String id, String name, String date, boolean tv) {
            Entry entry = new Entry(id, year(date, name));
            String key = key(name, tv);
            List<Entry> titleEntries = titles.get(key);
            if (titleEntries == null) {
                titleEntries = new ArrayList<>();
                titles.put(key, titleEntries);
            }
            titleEntries.add(entry);
            ids.put((tv ? "s" : "m") + ':' + id, entry);
        }

        public ArrayList<w2_2> filter(List<w2_2> remote) {
            ArrayList<w2_2> result = new ArrayList<>();
            for (w2_2 item : remote) {
                Entry best = null;
                // The id lookup comes first, only when item.f is Boolean.TRUE and item.g is set,
                // and it uses the same prefix scheme as add.
                if (Boolean.TRUE.equals(item.f) && item.g != null) {
                    best = ids.get((item.e ? "s" : "m") + ':' + item.g);
                }
                if (best == null) {
                    List<Entry> titleEntries = titles.get(key(item.b, item.e));
                    // An item with no shared title key is dropped.
                    if (titleEntries == null) continue;
                    String year = year(item.d, item.b);
                    Set<String> library = new HashSet<>();
                    for (Entry entry : titleEntries) if (entry.year != null) library.add(entry.year);
                    // Only an entry whose year equals the item's year is taken, and the first such
                    // entry in list order wins. An item or entry without a year never matches by
                    // title.
                    for (Entry entry : titleEntries) {
                        if (year != null && entry.year != null && year.equals(entry.year)
                            && (year != null || library.size() <= 1)
                            && (year == null || entry.year != null || library.isEmpty() || library.contains(year))
                            && (best == null || (year != null && year.equals(entry.year) && !year.equals(best.year)))) {
                            best = entry;
                        }
                    }
                }
                if (best != null) result.add(new w2_2(item.a, item.b, item.c,
                    item.d, item.e, Boolean.TRUE, best.id));
            }
            return result;
        }

        public boolean containsTitle(String name, boolean tv) {
            return name != null && titles.containsKey(key(name, tv));
        }
    }

    /**
     * Tokens count up from 1 for each vm. The increment also happens on the bypass path, so work
     * queued by an earlier start is discarded.
     */
    public static void start(v2_2 vm) {
        int token;
        synchronized (tokens) {
            Integer current = tokens.get(vm);
            token = current == null ? 1 : current + 1;
            tokens.put(vm, token);
        }
        if (!Policy.only()) {
            vm.patchOriginalC();
            return;
        }
        long playlist = vm.C;
        worker.execute(new Runnable() {
            @Override
            public void run() {
            // Skip the database scan when a newer start() has superseded this one.
            if (!HomeIndexWorkGate.isCurrent(tokens, vm, token)) return;
            final Index index = read(Policy.context, playlist);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                synchronized (tokens) {
                    // This is checked again on the main thread because another start may have run
                    // during the scan. A stale index is neither stored nor applied.
                    if (!Integer.valueOf(token).equals(tokens.get(vm))) return;
                }
                synchronized (indexes) { indexes.put(vm, index); }
                vm.patchOriginalC();
                }
            });
            }
        });
    }

    public static ArrayList<w2_2> filter(v2_2 vm, List<w2_2> remote) {
        // The bypass returns a copy of every item. With filtering on but no index built yet,
        // nothing is returned.
        if (!Policy.only()) return new ArrayList<>(remote);
        Index index;
        synchronized (indexes) { index = indexes.get(vm); }
        return index == null ? new ArrayList<w2_2>() : index.filter(remote);
    }

    public static l_2 filterRow(v2_2 vm, l_2 row) {
        if (!Policy.only()) return row;
        return new l_2(row.a, filter(vm, row.b), row.c, row.d, row.e, row.f);
    }

    /**
     * Falls back to the trimmed, lower-cased raw name when the normalized form is blank.
     */
    public static String uncachedKey(String name, boolean tv) {
        String normalized = X5.q(v2_2.N(name));
        if (normalized.trim().isEmpty()) normalized = name.trim().toLowerCase(Locale.ROOT);
        return (tv ? "s:" : "m:") + normalized;
    }

    /**
     * Returns the reusable index for the playlist while the database is
     * unchanged, otherwise builds one from the movies and series tables.
     * Returns an empty index when the Context or playlist is unavailable.
     *
     * @param context Android context used to locate the database
     * @param playlistId concrete playlist id; zero or negative is treated as empty
     * @return title/year/id index for the playlist's movies and series
     */
    public static Index read(Context context, long playlistId) {
        // A null result leaves a pending request in HomeIndexReuse, which putIfUnchanged below
        // consumes.
        Object cached = HomeIndexReuse.get(context, playlistId);
        if (cached != null) return (Index) cached;
        TitleKeyCache.begin();
        Index index = new Index();
        if (context == null || playlistId <= 0) return index;
        try {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath("iptv.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
                // Movies are read first, then series. Rows need a non-blank name, and movies also
                // need a non-blank streamUrl. Rows are ordered by id, so each title list follows
                // the id column's order.
                boolean[] series = {false, true};
                for (boolean tv : series) {
                    String selection = "playlistId=? AND length(trim(name))>0"
                        + (tv ? "" : " AND length(trim(streamUrl))>0");
                    try (Cursor cursor = db.query(tv ? "series" : "movies",
                        new String[]{"id", "name", "releaseDate"}, selection,
                        new String[]{Long.toString(playlistId)}, null, null, "id")) {
                        while (cursor.moveToNext()) {
                            index.add(cursor.getString(0), cursor.getString(1), cursor.getString(2), tv);
                        }
                    }
                }
            }
            // Only a fully built index is offered for reuse.
            HomeIndexReuse.putIfUnchanged(index);
        } catch (Exception error) {
            // On failure the partly filled index is still returned, but it is never passed to
            // putIfUnchanged.
            Log.w("PlaylistHome", "Playlist matching index unavailable", error);
        }
        TitleKeyCache.finish();
        return index;
    }

    private static String key(String name, boolean tv) { return TitleKeyCache.key(name, tv); }

    /**
     * A year found in the date takes precedence over one found in the name.
     */
    private static String year(String date, String name) {
        if (date != null) {
            Matcher matcher = YEAR.matcher(date);
            if (matcher.find()) return matcher.group();
        }
        Matcher matcher = SUFFIX_YEAR.matcher(name);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static final class Entry implements Serializable {
        final String id;
        final String year;

        Entry(String id, String year) {
            this.id = id;
            this.year = year;
        }
    }
}
