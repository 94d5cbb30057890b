/*
 * Keeps catalogue policy flags in a private preferences file and applies them to lists before
 * display. init must run first; until then prefs is null and only() reports true. When only() is
 * true, popular and seasons drop items without a non-blank g, and selectedSeason keeps the choice
 * consistent with the seasons that remain. Otherwise the lists pass through unchanged.
 */
package com.brivetor.app.patch;

import K2.w2_2;

import T2.b_2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import z2.h_2;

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
            SharedPreferences result = profile == 1L ? global : app.getSharedPreferences("iptv_prefs_p" + profile, Context.MODE_PRIVATE);
            result.edit()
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
    public static String heroKey(w2_2 item) {
        // A non-empty a is used as is. Otherwise the key is built from e and g, so e true with g
        // "42" gives "series:42".
        if (item.a != null && !item.a.isEmpty()) return item.a;
        return (item.e ? "series:" : "movie:") + item.g;
    }
    public static List popular(List values) {
        if (!only()) return values;
        ArrayList<w2_2> out = new ArrayList<>();
        for (Object value : values) {
            w2_2 item = (w2_2) value;
            // Boolean.TRUE.equals also rejects an item whose f is null.
            if (Boolean.TRUE.equals(item.f) && item.g != null && !item.g.trim().isEmpty()) out.add(item);
        }
        return out;
    }
    public static Integer selectedSeason(List seasons, Integer selected) {
        if (!only()) return selected;
        for (Object season : seasons) {
            // Keeps selected only when some season's a equals it. Otherwise it falls back to the
            // first season's a, or to null for an empty list.
            if (selected != null && ((b_2) season).a == selected) return selected;
        }
        return seasons.isEmpty() ? null : ((b_2) seasons.get(0)).a;
    }
    public static List discovery(List values) { return values; }
    public static List seasons(List values) {
        if (!only()) return values;
        ArrayList<b_2> out = new ArrayList<>();
        for (Object value : values) {
            b_2 season = (b_2) value;
            ArrayList<h_2> episodes = new ArrayList<>();
            for (h_2 episode : (List<h_2>) season.b) {
                // An episode needs a non-blank g and a non-null a that does not start with
                // "tmdb:". Seasons left with no episodes are dropped, and the ones kept are
                // rebuilt as new b_2 objects.
                if (episode.g != null && !episode.g.trim().isEmpty() && episode.a != null && !episode.a.startsWith("tmdb:")) episodes.add(episode);
            }
            if (!episodes.isEmpty()) out.add(new b_2(season.a, episodes));
        }
        return out;
    }
}
