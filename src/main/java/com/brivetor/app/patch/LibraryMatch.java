/*
 * Narrows lists of media cards (person credits, generic cards, recommendations) to those that a
 * PlaylistIdentityIndex for the active playlist accepts by title, release date, poster and
 * movie-or-series type. Repository and card objects are read by reflection, through named fields
 * and public no-argument getters. The index is built from the local SQLite database, cached for
 * one playlist and reused until thirty minutes after its build or until that playlist's
 * lastSyncedAtMillis changes; the change is checked at most every five seconds. Release dates seen
 * in credit and recommendation payloads go into a shared bounded map, so that cards arriving
 * without a date can borrow one. bind must run first: without it, warm does nothing and every
 * index build throws.
 */
package com.brivetor.app.patch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LibraryMatch {
    /**
     * Long.MIN_VALUE means nothing is cached yet; cachedRevision holds the playlist's
     * lastSyncedAtMillis as read at build time, or MIN_VALUE if no playlist row was found.
     */
    private static volatile long cachedPlaylist = Long.MIN_VALUE;
    private static volatile long cachedRevision = Long.MIN_VALUE;
    /**
     * Elapsed-realtime millis of the last build or revision check, which gates the five-second
     * window in which the cache is trusted without reading the database.
     */
    private static volatile long checkedAt;
    private static volatile PlaylistIdentityIndex cached;
    /**
     * Hard expiry of the cached index, set thirty minutes after each build and never extended by a
     * revision check.
     */
    private static volatile long until;
    /**
     * With the warming flag, this single thread keeps at most one background build queued or
     * running at a time.
     */
    private static final ExecutorService warmer = Executors.newSingleThreadExecutor();
    private static final AtomicBoolean warming = new AtomicBoolean();
    /**
     * Stores the application context rather than the caller's, since this static field outlives
     * any one screen.
     */
    private static Context context;
    // Release dates keyed by "s:<id>" (series) or "m:<id>" (movie), bounded in access order.
    private static final Map<String, String> dates = Collections.synchronizedMap(new LinkedHashMap<String, String>(128, .75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            // Access order plus this bound evicts the least recently read or written date once
            // more than 4096 keys are held.
            return size() > 4096;
        }
    });

    public static void bind(Context context) {
        LibraryMatch.context = context.getApplicationContext();
    }

    private static Object field(Object source, String name) throws Exception {
        // getDeclaredField only looks at the card's own class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = source.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(source);
    }

    private static Object call(Object target, String name) throws Exception {
        // getMethod finds public methods, inherited ones included, unlike field above.
        return target.getClass().getMethod(name).invoke(target);
    }

    private static String text(Object target, String name) {
        try {
            Object value = call(target, name);
            // A missing getter, a throwing getter and a non-String result all become null, so
            // callers treat them the same as an absent value.
            return value instanceof String ? (String) value : null;
        } catch (Exception error) {
            return null;
        }
    }

    private static long active(Object repository) throws Exception {
        // A null result throws here, and every public filter catches it, so no active playlist
        // yields an empty list.
        Long value = (Long) call(field(repository, "d"), "l");
        if (value == null) {
            throw new IllegalStateException("No active playlist");
        }
        return value;
    }

    private static SQLiteDatabase db() {
        if (context == null) {
            throw new IllegalStateException("Library context unavailable");
        }
        // Opens a fresh read-only handle on each call; index closes it through try-with-resources.
        return SQLiteDatabase.openDatabase(
                context.getDatabasePath("iptv.db").getPath(),
                null,
                SQLiteDatabase.OPEN_READONLY
        );
    }

    public static void warm(Object repository) {
        if (context == null) {
            return;
        }
        try {
            // Takes the playlist id from repository field "f", not from active(), which the
            // filters use.
            long playlist = (Long) field(repository, "f");
            long clock = SystemClock.elapsedRealtime();
            // Mirrors the fast path in index so that a fresh cache never queues a task.
            if (cached != null && cachedPlaylist == playlist && clock < until && clock - checkedAt < 5_000) {
                return;
            }
            // Only the caller that flips the flag from false to true submits work; the finally
            // block below clears it even if the build fails.
            if (!warming.compareAndSet(false, true)) {
                return;
            }
            warmer.execute(() -> {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    index(playlist);
                } catch (Exception error) {
                    android.util.Log.w("LibraryMatch", "Background index preparation unavailable");
                } finally {
                    warming.set(false);
                }
            });
        } catch (Exception error) {
        }
    }

    /**
     * synchronized so the warmer thread and a filtering caller never build at once; the later
     * caller waits, then usually returns through the fast path.
     */
    private static synchronized PlaylistIdentityIndex index(long playlist) throws Exception {
        long clock = SystemClock.elapsedRealtime();
        if (cached != null && playlist == cachedPlaylist && clock < until && clock - checkedAt < 5_000) {
            return cached;
        }
        try (SQLiteDatabase database = db()) {
            long revision = Long.MIN_VALUE;
            try (Cursor row = database.rawQuery(
                    "SELECT lastSyncedAtMillis FROM playlists WHERE id=?",
                    new String[]{Long.toString(playlist)}
            )) {
                if (row.moveToFirst()) {
                    revision = row.getLong(0);
                }
            }
            // An unchanged sync timestamp only renews checkedAt. Example: built at t=0, so
            // until=1,800,000; a check at t=10,000 with the same revision returns the cache and
            // sets checkedAt=10,000, yet a call at t=1,800,000 still rebuilds.
            if (cached != null && cachedPlaylist == playlist && clock < until && revision == cachedRevision) {
                checkedAt = clock;
                return cached;
            }
            long started = SystemClock.elapsedRealtime();
            Trace.beginSection("PlaylistAvailability.build");
            PlaylistIdentityIndex next = new PlaylistIdentityIndex();
            int records = 0;
            try {
                // Movies are read first, then series; the flag picks both the table and the tv
                // argument passed to add.
                boolean[] seriesFlags = {false, true};
                for (boolean series : seriesFlags) {
                    try (Cursor cursor = database.rawQuery(
                            "SELECT id,name,releaseDate,posterUrl FROM " + (series ? "series" : "movies") + " WHERE playlistId = ?",
                            new String[]{Long.toString(playlist)}
                    )) {
                        while (cursor.moveToNext()) {
                            String providerId = cursor.getString(0);
                            String name = cursor.getString(1);
                            String released = cursor.getString(2);
                            String poster = cursor.getString(3);
                            if (!series) {
                                // The date is derived before name is overwritten on the next line,
                                // so it sees the raw row name.
                                released = ProviderMovieIdentity.date(providerId, name, poster, released);
                                name = ProviderMovieIdentity.title(providerId, name, poster);
                            }
                            next.add(providerId, playlist, name, released, poster, series);
                            records++;
                        }
                    }
                }
            } finally {
                Trace.endSection();
            }
            // cached is written last, so a thread that reads the new cached through this volatile
            // write also sees the playlist, revision and timing fields set just before it.
            cachedPlaylist = playlist;
            cachedRevision = revision;
            checkedAt = SystemClock.elapsedRealtime();
            // 1,800,000 ms is thirty minutes.
            until = checkedAt + 1_800_000;
            cached = next;
            Log.i("LibraryMatch", "index built rows=" + records + " ms=" + (checkedAt - started));
            return next;
        }
    }

    private static boolean accepts(Object card, PlaylistIdentityIndex index, Boolean fallbackTv) throws Exception {
        String type = text(card, "getMediaType");
        // A null media type falls back to fallbackTv, and a null fallback means movie.
        boolean tv = type == null ? Boolean.TRUE.equals(fallbackTv) : "tv".equals(type);
        // Types other than "movie" and "tv" are rejected before any other getter is called.
        if (type != null && !"movie".equals(type) && !"tv".equals(type)) {
            return false;
        }
        String title = text(card, tv ? "getName" : "getTitle");
        if (title == null) {
            title = text(card, "getName");
        }
        String release = text(card, tv ? "getFirstAirDate" : "getReleaseDate");
        String poster = text(card, "getPosterPath");
        // A non-Number id throws a ClassCastException and ends the caller's whole loop.
        int id = ((Number) call(card, "getId")).intValue();
        if (release == null) {
            release = dates.get((tv ? "s:" : "m:") + id);
        }
        if (release != null) {
            // Writing the date back means a later card with the same id and kind can borrow it.
            dates.put((tv ? "s:" : "m:") + id, release);
        }
        return index.contains(title, release, poster, tv);
    }

    public static ArrayList<Object> filterCredits(List<?> cast, Object repository, int person) {
        ArrayList<Object> kept = new ArrayList<>();
        if (cast == null || cast.isEmpty()) {
            return kept;
        }
        try {
            // Date harvesting is best effort: a failure is logged and filtering below still runs.
            JSONObject data = PeopleBrowser.creditData(repository, person).optJSONObject("combined_credits");
            if (data != null) {
                for (String group : new String[]{"cast", "crew"}) {
                    JSONArray items = data.optJSONArray(group);
                    if (items == null) {
                        continue;
                    }
                    for (int index = 0; index < items.length(); index++) {
                        JSONObject item = items.optJSONObject(index);
                        if (item != null) {
                            boolean tv = "tv".equals(item.optString("media_type"));
                            String release = item.optString(tv ? "first_air_date" : "release_date");
                            // optString returns an empty string for a missing key, so entries
                            // without a date are skipped, and a missing id is stored under id 0.
                            if (!release.isEmpty()) {
                                dates.put((tv ? "s:" : "m:") + item.optInt("id"), release);
                            }
                        }
                    }
                }
            }
        } catch (Exception error) {
            android.util.Log.w("LibraryMatch", "Credit dates unavailable");
        }
        try {
            PlaylistIdentityIndex index = index(active(repository));
            for (Object card : cast) {
                // Passing null makes cards without a media type count as movies.
                if (accepts(card, index, null)) {
                    kept.add(card);
                }
            }
            Log.i("LibraryMatch", "credits checked=" + cast.size() + " kept=" + kept.size());
        } catch (Exception error) {
            // Any failure mid-loop returns only the cards accepted before it, not the full input.
            android.util.Log.w("LibraryMatch", "Credit check unavailable: " + error.getClass().getSimpleName());
        }
        return kept;
    }

    public static ArrayList<Object> filterCards(List<?> cards, Object repository) {
        ArrayList<Object> kept = new ArrayList<>();
        if (cards == null || cards.isEmpty()) {
            return kept;
        }
        try {
            PlaylistIdentityIndex index = index(active(repository));
            for (Object card : cards) {
                // Card fields: d is the tv flag, e the release date, a the id, b the title, c the
                // poster; a null d throws while unboxing and is caught below.
                boolean tv = (Boolean) field(card, "d");
                String release = (String) field(card, "e");
                if (release == null) {
                    // The key uses the string form of field a, matching the ids stored by the
                    // harvesting methods.
                    release = dates.get((tv ? "s:" : "m:") + field(card, "a"));
                }
                if (index.contains((String) field(card, "b"), release, (String) field(card, "c"), tv)) {
                    kept.add(card);
                }
            }
            Log.i("LibraryMatch", "cards checked=" + cards.size() + " kept=" + kept.size());
        } catch (Exception error) {
            android.util.Log.w("LibraryMatch", "Card check unavailable: " + error.getClass().getSimpleName());
        }
        return kept;
    }

    public static List<?> filterSimilar(Object repository, List<?> recommendations, Object kind) {
        if (recommendations == null || recommendations.isEmpty()) {
            // Empty input returns an immutable empty list, while every other path returns a new
            // ArrayList from filterCards.
            return Collections.emptyList();
        }
        try {
            // Both responses from kind are scanned, and a missing response or non-list results
            // field is skipped without ending the loop.
            for (String method : new String[]{"getRecommendations", "getSimilar"}) {
                Object response = call(kind, method);
                if (response == null) {
                    continue;
                }
                Object results = call(response, "getResults");
                if (!(results instanceof List)) {
                    continue;
                }
                for (Object item : (List<?>) results) {
                    String release = text(item, "getReleaseDate");
                    // Items without a movie release date are treated as series.
                    boolean tv = release == null || release.isEmpty();
                    if (tv) {
                        release = text(item, "getFirstAirDate");
                    }
                    if (release != null) {
                        // Stored under the string form of getId so filterCards can find it through
                        // field a.
                        dates.put((tv ? "s:" : "m:") + call(item, "getId"), release);
                    }
                }
            }
        } catch (Exception error) {
            android.util.Log.w("LibraryMatch", "Recommendation dates unavailable");
        }
        return filterCards(recommendations, repository);
    }

    /**
     * Uses an explicit playlist instead of the active one, and lets exceptions propagate to the
     * caller instead of logging them.
     */
    public static PlaylistIdentityIndex.Entry resolveCard(Object card, long playlist) throws Exception {
        boolean tv = (Boolean) field(card, "d");
        String release = (String) field(card, "e");
        if (release == null) {
            release = dates.get((tv ? "s:" : "m:") + field(card, "a"));
        }
        return index(playlist).resolve((String) field(card, "b"), release, (String) field(card, "c"), tv);
    }
}
