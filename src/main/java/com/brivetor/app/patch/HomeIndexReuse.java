/*
 * Keeps one completed matching index in memory, keyed by playlist id and a fingerprint built from
 * the existence, length and modification time of iptv.db and its -wal file. get returns that index
 * on a match; otherwise it tries PersistentHomeIndexStore, and on a full miss it records the
 * request as pending and returns null. The caller then builds the index and passes it to
 * putIfUnchanged. That method stores and saves the index only if the fingerprint still equals the
 * one taken in get, so an index built while the database files changed is dropped. All state is
 * guarded by the class lock.
 */
package com.brivetor.app.patch;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Reuses the exact exclusive-playlist index while the selected playlist and
 * database content have not changed.
 */
public final class HomeIndexReuse {

    /**
     * Sentinel that marks the current and pending slots as empty.
     */
    private static final long NO_PLAYLIST = Long.MIN_VALUE;

    private static long playlist = NO_PLAYLIST;
    private static String fingerprint;
    private static Object index;
    private static Context pendingContext;
    private static long pendingPlaylist = NO_PLAYLIST;
    private static String pendingFingerprint;

    private HomeIndexReuse() {
    }

    public static synchronized Object get(Context context, long playlistId) {
        String current = fingerprint(context);
        if (current != null && index != null && playlist == playlistId
                && current.equals(fingerprint)) {
            clearPending();
            Log.i("PlaylistHomeCache", "Reused completed index for playlist=" + playlistId);
            return index;
        }
        // Any miss drops the in-memory index, even when only the fingerprint changed.
        clear();
        if (current != null) {
            Object persisted = PersistentHomeIndexStore.load(context, playlistId, current);
            if (persisted != null) {
                clearPending();
                playlist = playlistId;
                fingerprint = current;
                index = persisted;
                Log.i("PlaylistHomeCache", "Reused persisted completed index");
                return persisted;
            }
        }
        // Only one pending request is held, and a later miss replaces it.
        pendingContext = context;
        pendingPlaylist = playlistId;
        pendingFingerprint = current;
        return null;
    }

    public static synchronized void putIfUnchanged(Object completed) {
        Context context = pendingContext;
        String created = pendingFingerprint;
        long createdPlaylist = pendingPlaylist;
        // Pending is cleared before the checks, so each recorded miss is consumed by at most one
        // call.
        clearPending();
        if (createdPlaylist == NO_PLAYLIST || context == null || completed == null
                || created == null) {
            return;
        }
        String after = fingerprint(context);
        // A null fingerprint never matches, so nothing is stored when the database path cannot be
        // read.
        if (after != null && created.equals(after)) {
            playlist = createdPlaylist;
            fingerprint = after;
            index = completed;
            PersistentHomeIndexStore.save(context, createdPlaylist, created, completed);
            Log.i("PlaylistHomeCache", "Saved reusable index for playlist=" + createdPlaylist);
        }
    }

    /**
     * Lookup with a fingerprint the caller supplies. A mismatch also clears the stored index.
     */
    static synchronized Object get(long playlistId, String expectedFingerprint) {
        if (expectedFingerprint == null || index == null || playlist != playlistId
                || !expectedFingerprint.equals(fingerprint)) {
            clear();
            return null;
        }
        return index;
    }

    static synchronized void put(long playlistId, String createdFingerprint,
            String storedFingerprint, Object completed) {
        // Stores only when the fingerprint taken at creation equals the one being stored.
        if (createdFingerprint == null || !createdFingerprint.equals(storedFingerprint)
                || completed == null) {
            return;
        }
        playlist = playlistId;
        fingerprint = storedFingerprint;
        index = completed;
    }

    static synchronized void clearForTests() {
        clear();
        clearPending();
    }

    private static void clear() {
        playlist = NO_PLAYLIST;
        fingerprint = null;
        index = null;
    }

    private static void clearPending() {
        pendingContext = null;
        pendingPlaylist = NO_PLAYLIST;
        pendingFingerprint = null;
    }

    private static String fingerprint(Context context) {
        if (context == null) return null;
        try {
            File database = context.getDatabasePath("iptv.db");
            if (database == null) return null;
            File wal = new File(database.getPath() + "-wal");
            // For example, a 4096-byte database with no WAL file gives "1:4096:<mtime>:0:0:0",
            // because a missing file reports length and time 0.
            return stamp(database) + ":" + stamp(wal);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private static String stamp(File file) {
        return (file.exists() ? "1" : "0") + ":" + file.length() + ":" + file.lastModified();
    }
}
