/*
 * Turns one prepared watch_progress read into the value a WatchProgressDao method returns. call()
 * runs the query on the DAO's database and reads the rows into a string list or an entity list,
 * shaped by kind. keepsQuery decides whether the query is released in call() or kept for repeated
 * flow runs until finalize.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.entity.WatchProgressEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one Room read on the watch_progress table of WatchProgressDao's database. Kinds 6, 9, 13
 * and 14 return the first column as a list of strings, kinds 3 and 8 one WatchProgressEntity or
 * null, every other kind a list of WatchProgressEntity. Kinds 0, 1, 2, 4, 6 and 7 serve flows: they
 * keep the query for the next run and release it in finalize. The others release it in call().
 */
public final class WatchProgressQueryCallable implements Callable<Object> {
    /**
     * The DAO supplies the database through its db field, and the query already carries its bound
     * arguments.
     */
    public final WatchProgressDao dao;
    public final RoomSQLiteQuery query;
    public final int kind;

    public WatchProgressQueryCallable(WatchProgressDao dao, RoomSQLiteQuery query, int kind) {
        this.dao = dao;
        this.query = query;
        this.kind = kind;
    }

    private boolean keepsQuery() {
        return kind == 0 || kind == 1 || kind == 2 || kind == 4 || kind == 6 || kind == 7;
    }

    @Override
    public final Object call() {
        Cursor cursor = DBUtil.query(dao.db, query, false, null);
        try {
            if (kind == 6 || kind == 9 || kind == 13 || kind == 14) {
                // Only column 0 is read, so these kinds expect a single-column SELECT, and a NULL
                // in that column stays null in the list.
                ArrayList<String> strings = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    strings.add(cursor.isNull(0) ? null : cursor.getString(0));
                }
                return strings;
            }
            ArrayList<WatchProgressEntity> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                rows.add(readRow(cursor));
            }
            // Single-row kinds still read every row before taking the first. With LIMIT 1, as in
            // findLatestProgress, that is at most one row.
            if (kind == 3 || kind == 8) {
                return rows.isEmpty() ? null : rows.get(0);
            }
            return rows;
        } finally {
            cursor.close();
            // A flow kind must not release the query here, because the same query object runs
            // again after the next table change.
            if (!keepsQuery()) {
                query.release();
            }
        }
    }

    // Columns are found by name, so the SELECT may list them in any order.
    private static WatchProgressEntity readRow(Cursor c) {
        // subtitlesOff is read three ways: NULL gives null, 0 gives false and any other value
        // gives true.
        return new WatchProgressEntity(
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "contentKey")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "profileId")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "playlistId")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "contentType")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "contentId")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "title")),
                string(c, "posterUrl"),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "positionMs")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "durationMs")),
                integer(c, "tmdbId"),
                string(c, "imdbId"),
                string(c, "audioLanguage"),
                string(c, "audioLabel"),
                string(c, "subtitleLanguage"),
                string(c, "subtitleLabel"),
                integer(c, "subtitlesOff") == null ? null : integer(c, "subtitlesOff") != 0,
                string(c, "seriesId"),
                integer(c, "seasonNumber"),
                integer(c, "episodeNumber"),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "updatedAtMillis")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "syncedToServer")) != 0);
    }

    private static String string(Cursor c, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(c, column);
        return c.isNull(index) ? null : c.getString(index);
    }

    /**
     * Returns a boxed Integer, so a NULL column stays null rather than turning into a number.
     */
    private static Integer integer(Cursor c, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(c, column);
        return c.isNull(index) ? null : c.getInt(index);
    }

    @Override
    protected void finalize() throws Throwable {
        // Flow kinds release their query only when this callable is garbage-collected, so the
        // query lives as long as something holds this object.
        if (keepsQuery()) {
            query.release();
        }
        super.finalize();
    }
}
