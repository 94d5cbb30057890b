/*
 * Checks whether a playlist's guide is empty around a future time by probing for one overlapping
 * programme on a channel with a non-blank stream URL.
 */
package com.brivetor.app.patch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Returns true when no playable channel of the playlist has guide data around a future anchor time. */
public final class FutureGuidePolicy { private FutureGuidePolicy() {}
    public static boolean noGuideCoverage(SQLiteDatabase db, long playlistId, long anchorUtcMillis) {
        // An anchor that is not in the future always reports coverage.
        if (anchorUtcMillis <= System.currentTimeMillis()) return false;
        // The window runs from 3 hours before the anchor to 6 hours after, so an anchor at 20:00
        // probes 17:00 to 02:00.
        long guideStart = anchorUtcMillis - 3L * 60 * 60 * 1000; long guideEnd = anchorUtcMillis + 6L * 60 * 60 * 1000;
        Cursor c = null; try {
            c = db.rawQuery("SELECT 1 FROM channels c JOIN epg_programs p ON p.channelId=c.epgChannelId WHERE c.playlistId=? AND length(trim(c.streamUrl))>0 AND p.startTimeMillis<? AND p.endTimeMillis>? LIMIT 1",
                    new String[]{Long.toString(playlistId), Long.toString(guideEnd), Long.toString(guideStart)});
            // No row means no coverage. A query error falls to the catch and also reports
            // coverage.
            return !c.moveToFirst();
        } catch (Exception ignored) { return false; } finally { if (c != null) c.close(); }
    }
}
