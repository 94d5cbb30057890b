/*
 * Runs a background cleanup of iptv.db after a guide import, one run at a time. It deletes guide
 * programmes whose channel id no channel uses, in small committed batches. It then compacts the
 * file with VACUUM only when enough space is reclaimable and enough disk is free. The static
 * running flag, guarded by the class lock, makes overlapping calls return at once and is cleared
 * when the worker ends or fails to start. Failures are logged by exception class and never thrown
 * to the caller.
 */
package com.brivetor.app.patch;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GuideStorageMaintenance {
    private static final String TAG = "GuideStorageCleanup";
    /**
     * 400 rows per batch and at most 300 batches cap one run at 120,000 deleted rows.
     */
    private static final int BATCH_SIZE = 400;
    private static final int MAX_BATCHES_PER_RUN = 300;
    /**
     * VACUUM runs only with at least 16 MiB (16,777,216 bytes) of free pages, and with 32 MiB of
     * free disk beyond twice the file size.
     */
    private static final long COMPACT_MIN_RECLAIM_BYTES = 16L * 1024L * 1024L;
    private static final long COMPACT_MIN_FREE_BYTES = 32L * 1024L * 1024L;
    private static boolean running;

    private GuideStorageMaintenance() {}

    public static void afterSuccessfulGuideImport(final Context context) {
        if (context == null) return;
        synchronized (GuideStorageMaintenance.class) {
            if (running) return;
            running = true;
        }
        // The worker captures only the application context, never the context passed in.
        final Context appContext = context.getApplicationContext();
        Thread worker = new Thread(new Runnable() {
            @Override public void run() {
                android.os.Process.setThreadPriority(
                        android.os.Process.THREAD_PRIORITY_BACKGROUND);
                android.util.Log.i(TAG, "maintenance started");
                try {
                    cleanup(appContext);
                } catch (Throwable error) {
                    android.util.Log.w(TAG, "maintenance skipped: "
                            + error.getClass().getSimpleName());
                } finally {
                    synchronized (GuideStorageMaintenance.class) { running = false; }
                }
            }
        }, "xStream-GuideCleanup");
        // As a daemon, the thread does not keep the process's VM from exiting.
        worker.setDaemon(true);
        try {
            worker.start();
        } catch (Throwable error) {
            // A thread that never started never reaches its finally block, so the flag is reset
            // here or every later call would return early.
            synchronized (GuideStorageMaintenance.class) { running = false; }
            android.util.Log.w(TAG, "maintenance could not start: "
                    + error.getClass().getSimpleName());
        }
    }

    private static void cleanup(Context context) {
        java.io.File databaseFile = context.getDatabasePath("iptv.db");
        if (!databaseFile.isFile()) return;
        long started = android.os.SystemClock.elapsedRealtime();
        int deleted = 0;
        int batches = 0;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(databaseFile.getPath(),
                    null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
            try (android.database.Cursor ignored = db.rawQuery(
                    "PRAGMA busy_timeout=5000", null)) { ignored.moveToFirst(); }
            // With no channel holding a stream URL, every guide channel id would count as orphaned
            // and the whole guide would be deleted, so the run stops.
            if (DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM channels WHERE length(trim(COALESCE(streamUrl,'')))>0", null) == 0) {
                android.util.Log.i(TAG, "orphan cleanup skipped: no playlist channels");
                return;
            }
            Set<String> activeIds = new HashSet<>();
            try (android.database.Cursor cursor = db.rawQuery(
                    "SELECT DISTINCT epgChannelId FROM channels WHERE epgChannelId IS NOT NULL AND epgChannelId<>''", null)) {
                while (cursor.moveToNext()) activeIds.add(cursor.getString(0));
            }
            List<String> orphanIds = new ArrayList<>();
            try (android.database.Cursor cursor = db.rawQuery(
                    "SELECT DISTINCT channelId FROM epg_programs", null)) {
                while (cursor.moveToNext()) {
                    String channelId = cursor.getString(0);
                    if (channelId != null && !activeIds.contains(channelId)) {
                        orphanIds.add(channelId);
                    }
                }
            }
            for (String channelId : orphanIds) {
                // batches counts across all channels, so the 300-batch cap applies to the whole
                // run, not to each channel.
                while (batches < MAX_BATCHES_PER_RUN) {
                    int changed = 0;
                    db.beginTransaction();
                    try {
                        // NOT EXISTS repeats the orphan test inside the transaction, so a channel
                        // that gained this id since the scan keeps its programmes; the rowid
                        // subquery limits each delete to BATCH_SIZE rows.
                        db.execSQL("DELETE FROM epg_programs WHERE rowid IN (" +
                                        "SELECT rowid FROM epg_programs WHERE channelId=? AND NOT EXISTS(" +
                                        "SELECT 1 FROM channels WHERE epgChannelId=?) LIMIT ?)",
                                new Object[] { channelId, channelId, BATCH_SIZE });
                        // changes() gives the rows the DELETE removed on this connection; zero
                        // means this channel is done.
                        changed = (int) DatabaseUtils.longForQuery(db, "SELECT changes()", null);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    if (changed == 0) break;
                    deleted += changed;
                    batches++;
                    // Each batch commits on its own, and the 40 ms pause leaves gaps for other
                    // writers.
                    android.os.SystemClock.sleep(40);
                }
                if (batches >= MAX_BATCHES_PER_RUN) break;
            }
            // Tries to move WAL pages into the main file so that the file length read below
            // includes the deletions.
            checkpointPassive(db);
            long pageSize = scalar(db, "PRAGMA page_size");
            long pageCount = scalar(db, "PRAGMA page_count");
            long freePages = scalar(db, "PRAGMA freelist_count");
            long reclaimable = pageSize * freePages;
            long databaseBytes = databaseFile.length();
            long usableBytes = databaseFile.getUsableSpace();
            // VACUUM writes a full temporary copy; a 100 MiB file needs at least 232 MiB usable.
            boolean enoughTransientSpace = usableBytes
                    >= databaseBytes * 2L + COMPACT_MIN_FREE_BYTES;
            // With 4096-byte pages, 40,000 pages and 5,000 free: 20,480,000 bytes passes 16 MiB
            // and 5,000 equals 40,000/8, so both hold; max keeps at least one free page required.
            boolean worthCompacting = reclaimable >= COMPACT_MIN_RECLAIM_BYTES
                    && freePages >= Math.max(1L, pageCount / 8L);
            if (enoughTransientSpace && worthCompacting) {
                try {
                    // A VACUUM failure only defers compaction; deletions already committed stay.
                    db.execSQL("VACUUM");
                    checkpointPassive(db);
                    android.util.Log.i(TAG, "database compacted reclaimed-pages="
                            + freePages + " prior-reclaimable-bytes=" + reclaimable
                            + " file-bytes-before=" + databaseBytes
                            + " file-bytes-after=" + databaseFile.length());
                } catch (Throwable error) {
                    android.util.Log.i(TAG, "compaction deferred: "
                            + error.getClass().getSimpleName());
                }
            } else {
                android.util.Log.i(TAG, "compaction deferred reclaimable-bytes="
                        + reclaimable + " file-bytes=" + databaseBytes
                        + " usable-bytes=" + usableBytes);
            }
            android.util.Log.i(TAG, "orphan guide cleanup dropped=" + deleted
                    + " batches=" + batches + " elapsed-ms="
                    + (android.os.SystemClock.elapsedRealtime() - started));
        } catch (Throwable error) {
            android.util.Log.w(TAG, "cleanup stopped after " + deleted + " rows: "
                    + error.getClass().getSimpleName());
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Throwable ignored) {
                    // closing failures are not reported
                }
            }
        }
    }

    private static long scalar(SQLiteDatabase db, String sql) {
        return DatabaseUtils.longForQuery(db, sql, null);
    }

    /**
     * The first result column is SQLite's busy flag, non-zero when a reader kept the checkpoint
     * from finishing; errors are only logged, so a checkpoint never stops the cleanup.
     */
    private static void checkpointPassive(SQLiteDatabase db) {
        try (android.database.Cursor cursor =
                     db.rawQuery("PRAGMA wal_checkpoint(PASSIVE)", null)) {
            if (cursor.moveToFirst() && cursor.getInt(0) != 0) {
                android.util.Log.i(TAG, "WAL checkpoint deferred: reader is active");
            }
        } catch (Throwable error) {
            android.util.Log.i(TAG, "WAL checkpoint skipped: "
                    + error.getClass().getSimpleName());
        }
    }
}
