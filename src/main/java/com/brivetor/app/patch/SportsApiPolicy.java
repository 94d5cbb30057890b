/*
 * Decides whether a Sports API event may be shown on a playlist channel. eligible bounds how long
 * an event stays usable. allowed checks the database for the matched channel and its TV guide.
 * fallback opens the app database read-only, runs allowed and returns a relabelled copy of the
 * candidate. mergeGolf joins match lists keyed by playlist and channel.
 */
package com.brivetor.app.patch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sync2.SportsChannel;
import app.sync2.SportsEvent;

/**
 * Sports API presentation rules. An event stays eligible until the end of its
 * live window, and an API match is kept only for a channel row of the playlist
 * whose TV guide has no programme for the event.
 */
public final class SportsApiPolicy {

    private SportsApiPolicy() { }

    public static boolean allowed(SQLiteDatabase db, SportsEvent event, SportsChannel match) {
        // A null database, an ineligible or unverified event, or a query error gives false.
        if (db == null || !eligible(event, System.currentTimeMillis())
                || !SportsFeedProof.verified(event, match)) return false;
        // Guide window: a timed event covers its start plus at least one hour; any other event
        // covers the whole UTC day of its start, so a start at 10:30 UTC covers that day's 00:00
        // to the next 00:00.
        long start = event.getTimeKnown() ? event.getStartMillis()
                : (event.getStartMillis() / 86_400_000L) * 86_400_000L;
        long end = event.getTimeKnown()
                ? start + Math.max(3_600_000L, event.getDurationMillis())
                : start + 86_400_000L;
        try (Cursor c = db.rawQuery(
                "SELECT epgChannelId FROM channels WHERE id=? AND playlistId=? "
                        + "AND length(trim(streamUrl))>0 LIMIT 1",
                new String[]{match.getChannelId(), Long.toString(match.getPlaylistId())})) {
            // The channel must belong to the match's playlist and have a non-blank stream URL.
            if (!c.moveToFirst()) return false;
            String guide = c.getString(0);
            // A channel with no guide id is allowed at once. Otherwise it is allowed only when no
            // programme overlaps the window, that is, none starts before its end and ends after
            // its start.
            if (guide == null || guide.trim().isEmpty()) return true;
            try (Cursor programme = db.rawQuery(
                    "SELECT 1 FROM epg_programs WHERE channelId=? AND startTimeMillis<? "
                            + "AND endTimeMillis>? LIMIT 1",
                    new String[]{guide, Long.toString(end), Long.toString(start)})) {
                return !programme.moveToFirst();
            }
        } catch (Exception e) {
            android.util.Log.i("SportsApiPolicy",
                    "Guide probe failed: " + e.getClass().getSimpleName());
            return false;
        }
    }

    public static SportsChannel fallback(SportsEvent event, SportsChannel candidate) {
        if (!eligible(event, System.currentTimeMillis())
                || !SportsFeedProof.verified(event, candidate)
                || Policy.context == null) return null;
        // Any failure, including a database that cannot be opened, gives null.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(
                Policy.context.getDatabasePath("iptv.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY)) {
            if (!allowed(db, event, candidate)) return null;
            android.util.Log.i("SportsApiPolicy",
                    "KEEP_API_WITHOUT_CHANNEL_GUIDE"
                            + " event=" + event.getName()
                            + " channel=" + candidate.getName());
            // Copies every field of the candidate except the one set to "Sports API - TV Guide
            // pending".
            return new SportsChannel(candidate.getChannelId(), candidate.getPlaylistId(),
                    candidate.getName(), candidate.getLogoUrl(), candidate.getGroupId(),
                    "Sports API - TV Guide pending", candidate.getPublishedLogoUrl(),
                    candidate.getCountry());
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean eligible(SportsEvent event, long now) {
        if (event == null || event.getStartMillis() <= 0L) return false;
        if (!event.getTimeKnown()) {
            // An untimed event stays usable until the next UTC midnight after its start.
            long endOfScheduledDay = (event.getStartMillis() / 86_400_000L + 1L) * 86_400_000L;
            return now < endOfScheduledDay;
        }
        // A timed event stays usable for at least 2.5 hours (9,000,000 ms), longer than the
        // one-hour minimum of the guide window in allowed.
        long end = event.getStartMillis() + Math.max(
                9_000_000L, event.getDurationMillis());
        return now < end;
    }

    public static java.util.List<SportsChannel> mergeGolf(
            java.util.List<SportsChannel> previous, java.util.List<SportsChannel> add) {
        // A null previous list gives null even when add has matches.
        if (previous == null) return null;
        java.util.LinkedHashMap<String, SportsChannel> out = new java.util.LinkedHashMap<>();
        for (SportsChannel match : previous) out.put(match.getPlaylistId() + "|" + match.getChannelId(), match);
        // The key is playlistId|channelId; a later match with the same key replaces the earlier
        // one but keeps its first position.
        if (add != null) for (SportsChannel match : add) out.put(match.getPlaylistId() + "|" + match.getChannelId(), match);
        return new java.util.ArrayList<>(out.values());
    }
}
