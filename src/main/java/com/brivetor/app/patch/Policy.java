/*
 * Keeps catalogue policy flags in a private preferences file and applies them to lists before
 * display. init must run first; until then prefs is null and only() reports true. When only() is
 * true, popular and seasons drop items without a non-blank playlist item id or stream URL, and
 * selectedSeason keeps the choice consistent with the seasons that remain. Otherwise the lists
 * pass through unchanged.
 */
package com.brivetor.app.patch;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import app.catalog.Episode;
import app.home.PopularItem;
import app.series.SeasonGroup;

public final class Policy {
    private static SharedPreferences prefs;
    public static Context context;
    public static void init(Context app) {
        context = app.getApplicationContext();
        prefs = app.getSharedPreferences("xstream_privacy_catalogue", Context.MODE_PRIVATE);
        // One-time seeding, guarded by a marker flag. Profile 1 writes into "iptv_prefs" itself,
        // and any other profile N into "iptv_prefs_pN", so profile 3 gives "iptv_prefs_p3".
        if (!prefs.getBoolean("home_rows_v2_initialized", false)) {
            SharedPreferences global = app.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE);
            long profile = global.getLong("current_profile_id", 1L);
            SharedPreferences profilePrefs = profile == 1L ? global : app.getSharedPreferences("iptv_prefs_p" + profile, Context.MODE_PRIVATE);
            profilePrefs.edit()
                .putBoolean("home_hero", true)
                .putBoolean("home_popular_enabled", true)
                .putBoolean("home_style_chosen", true)
                .apply();
            prefs.edit().putBoolean("home_rows_v2_initialized", true).apply();
        }
    }
    public static boolean hide() { return true; }
    /**
     * Returns true both before init and when the key was never written.
     */
    public static boolean only() { return prefs == null || prefs.getBoolean("catalog_playlist_only", true); }
    /**
     * kind 0 writes hide_playlist_url and every other kind writes catalog_playlist_only; before
     * init nothing is written.
     */
    public static void set(int kind, boolean value) { if (prefs != null) prefs.edit().putBoolean(kind == 0 ? "hide_playlist_url" : "catalog_playlist_only", value).apply(); }
    public static String heroKey(PopularItem item) {
        // A non-empty imdbId is used as is. Otherwise the key is built from isSeries and
        // playlistItemId, so isSeries true with playlistItemId "42" gives "series:42".
        if (item.getImdbId() != null && !item.getImdbId().isEmpty()) return item.getImdbId();
        return (item.isSeries() ? "series:" : "movie:") + item.getPlaylistItemId();
    }
    public static List popular(List values) {
        if (!only()) return values;
        ArrayList<PopularItem> out = new ArrayList<>();
        for (Object value : values) {
            PopularItem item = (PopularItem) value;
            // Boolean.TRUE.equals also rejects an item whose available is null.
            if (Boolean.TRUE.equals(item.getAvailable()) && item.getPlaylistItemId() != null && !item.getPlaylistItemId().trim().isEmpty()) out.add(item);
        }
        return out;
    }
    public static Integer selectedSeason(List seasons, Integer selected) {
        if (!only()) return selected;
        for (Object season : seasons) {
            // Keeps selected only when some season's number equals it. Otherwise it falls back to
            // the first season's number, or to null for an empty list.
            if (selected != null && ((SeasonGroup) season).getSeasonNumber() == selected) return selected;
        }
        return seasons.isEmpty() ? null : ((SeasonGroup) seasons.get(0)).getSeasonNumber();
    }
    public static List discovery(List values) { return values; }
    public static List seasons(List values) {
        if (!only()) return values;
        ArrayList<SeasonGroup> out = new ArrayList<>();
        for (Object value : values) {
            SeasonGroup season = (SeasonGroup) value;
            ArrayList<Episode> episodes = new ArrayList<>();
            for (Episode episode : (List<Episode>) season.getEpisodes()) {
                // An episode needs a non-blank streamUrl and a non-null id that does not start
                // with "tmdb:". Seasons left with no episodes are dropped, and the ones kept are
                // rebuilt as new SeasonGroup objects.
                if (episode.getStreamUrl() != null && !episode.getStreamUrl().trim().isEmpty() && episode.getId() != null && !episode.getId().startsWith("tmdb:")) episodes.add(episode);
            }
            if (!episodes.isEmpty()) out.add(new SeasonGroup(season.getSeasonNumber(), episodes));
        }
        return out;
    }
}
