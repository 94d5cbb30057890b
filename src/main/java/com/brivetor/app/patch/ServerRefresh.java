/*
 * Points the app's only playlist at a new server, then blocks until a sidebar refresh of that
 * playlist has run and succeeded. apply saves the server in preferences. In one transaction it
 * rewrites the playlist row and the matching episode stream prefixes. It then posts a
 * ServerRefresh job to the main thread and waits on that job's latch. The job polls until the home
 * screen shows exactly that playlist and the shared busy flag is free, then registers itself in
 * ACTIVE and launches SidebarRefreshTask; SidebarRefresh later calls finished, which records the
 * outcome and releases the latch. A last read-only query confirms the stored server before true is
 * returned.
 */
package com.brivetor.app.patch;

import app.home2.HomeViewModel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Moves the single playlist to a new server and waits for the sidebar refresh task to confirm it. */
public final class ServerRefresh implements Runnable {

    /**
     * Holds the job whose refresh is in flight so finished can signal it; finished clears it, so a
     * refresh the user starts later from the sidebar signals nothing.
     */
    private static final AtomicReference<ServerRefresh> ACTIVE = new AtomicReference<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final long playlistId;
    /**
     * Job deadline on the uptime clock, 120 seconds after construction; once it has passed, run
     * stops retrying and releases the latch with ok still false.
     */
    private final long expires = SystemClock.uptimeMillis() + 120_000L;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile boolean ok;

    private ServerRefresh(long playlistId) { this.playlistId = playlistId; }

    private static String base(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Blocks the calling thread for up to 240 seconds, so it must not run on the main thread,
     * where the posted job could never execute while await waits. Returns false when there is not
     * exactly one playlist, the update changes other than one row, the refresh times out or fails,
     * or anything throws.
     */
    public static boolean apply(Context context, String name, String server, String prefKey) {
        try {
            File db = context.getDatabasePath("iptv.db");
            // The preference is written before any check, so it stays changed even when apply
            // later returns false.
            context.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE)
                    .edit().putString(prefKey, server).apply();
            if (!db.isFile()) return false;
            long id;
            try (SQLiteDatabase data = SQLiteDatabase.openDatabase(
                    db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
                data.beginTransaction();
                try {
                    try (Cursor c = data.rawQuery("SELECT id,serverUrl FROM playlists LIMIT 2",
                            null)) {
                        // LIMIT 2 is enough to tell one row from several. Returning here, before
                        // setTransactionSuccessful, makes endTransaction roll back any change.
                        if (!c.moveToFirst() || c.getCount() != 1 || c.isNull(1)) return false;
                        id = c.getLong(0);
                        String old = base(c.getString(1));
                        // Trailing slashes are ignored, so "A/" and "A" count as the same server
                        // and nothing is written.
                        if (!old.equals(base(server))) {
                            ContentValues values = new ContentValues();
                            values.put("serverUrl", server);
                            if (data.update("playlists", values, "id=?",
                                    new String[]{Long.toString(id)}) != 1) return false;
                            // Episodes of this playlist whose streamUrl starts with the old base
                            // plus "/" get the new base in its place and fetchedAtMillis reset to
                            // 0; with old "A/" and new "B", "A/x" becomes "B/x". An empty old
                            // value skips this, as its prefix would be just "/".
                            String oldPrefix = old + "/";
                            if (!old.isEmpty()) {
                                data.execSQL("UPDATE episodes SET streamUrl=? || "
                                                + "substr(streamUrl,length(?)+1), fetchedAtMillis=0 WHERE playlistId=? "
                                                + "AND substr(streamUrl,1,length(?))=?",
                                        new Object[]{base(server) + "/", oldPrefix, id, oldPrefix, oldPrefix});
                            }
                        }
                    }
                    data.setTransactionSuccessful();
                } finally {
                    data.endTransaction();
                }
            }
            ServerRefresh job = new ServerRefresh(id);
            MAIN.post(job);
            // The job gives up after 120 seconds, so the 240-second wait normally ends through the
            // latch; ok stays false unless finished saw zero failures.
            if (!job.done.await(240, TimeUnit.SECONDS) || !job.ok) return false;
            try (SQLiteDatabase check = SQLiteDatabase.openDatabase(
                         db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = check.rawQuery("SELECT serverUrl FROM playlists WHERE id=?",
                         new String[]{Long.toString(id)})) {
                if (!c.moveToFirst() || !base(server).equals(base(c.getString(0)))) return false;
            }
            Log.i("ServerRefresh", "Automatic playlist refresh verified");
            return true;
        } catch (Exception e) {
            Log.w("ServerRefresh", "Refresh pending: " + e.getClass().getSimpleName());
            return false;
        }
    }

    @Override public void run() {
        if (SystemClock.uptimeMillis() >= expires) { done.countDown(); return; }
        HomeViewModel screen = SidebarRefresh.home.get();
        // Retries every 1.5 seconds until the bound home screen lists only this playlist and the
        // busy flag can be taken; taking the flag keeps this refresh from overlapping one started
        // from the sidebar.
        if (screen != null && SidebarRefresh.ids(screen).equals(Collections.singletonList(playlistId))
                && SidebarRefresh.busy.compareAndSet(false, true)) {
            ACTIVE.set(this);
            // A launch failure goes through SidebarRefresh.failed, which calls finished(1) and
            // clears busy.
            try { SidebarRefreshTask.launch(screen); }
            catch (Throwable e) { SidebarRefresh.failed(screen, e); }
        } else MAIN.postDelayed(this, 1500L);
    }

    public static void finished(int failures) {
        // getAndSet means each job is signalled at most once.
        ServerRefresh job = ACTIVE.getAndSet(null);
        if (job != null) { job.ok = failures == 0; job.done.countDown(); }
    }
}
