/*
 * Recomputes the contentKey column of library_items from each row's profileId, playlistId,
 * contentType and contentId, at most once per process, on a single background thread. schedule()
 * reaches the writable database through reflection and runs three statements in one transaction:
 * an UPDATE of flags and timestamps, a DELETE of mismatched rows whose ids already have a
 * correctly keyed row, and an UPDATE that rewrites the remaining mismatched keys. Any failure is
 * logged by exception class name only and is not retried.
 */
package com.brivetor.app.patch;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Repairs library item content keys once, on a background thread. */
public final class WatchlistKeyRepair {
    /**
     * One worker thread, so the repair always runs off the caller's thread.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static volatile boolean queued;

    private WatchlistKeyRepair() { }

    public static synchronized void schedule(Object database) {
        if (queued || database == null) {
            return;
        }
        // Set before the task runs and never cleared, so a failed attempt is not queued again.
        queued = true;
        WORKER.execute(() -> {
            try {
                // The path goes through the database's field a, then field b of that object, then
                // getOpenHelper() and getWritableDatabase(); a change in any link throws and lands
                // in the catch below.
                Field delegateField = database.getClass().getDeclaredField("a");
                delegateField.setAccessible(true);
                Object delegate = delegateField.get(database);
                Field helperField = delegate.getClass().getDeclaredField("b");
                helperField.setAccessible(true);
                Object helper = helperField.get(delegate);
                Object writable = helper.getClass().getMethod("getOpenHelper").invoke(helper);
                Object sql = writable.getClass().getMethod("getWritableDatabase").invoke(writable);
                // If setTransactionSuccessful() is not reached, endTransaction() rolls all three
                // statements back together, so a failure part-way leaves the table unchanged.
                sql.getClass().getMethod("beginTransaction").invoke(sql);
                try {
                    // Expected content key for a row, derived from its profile, playlist, type and id.
                    String keyExpression = "CASE WHEN profileId = 1 THEN playlistId || ':' || contentType"
                            + " || ':' || contentId ELSE 'p' || profileId || '|' || playlistId || ':'"
                            + " || contentType || ':' || contentId END";
                    // Example: profileId 1, playlistId 7, contentType movie, contentId 42 expects
                    // "7:movie:42"; profileId 3 expects "p3|7:movie:42". A NULL contentKey or id
                    // makes the comparison NULL, so such rows are never selected.
                    String predicate = "(" + keyExpression
                            + ") != contentKey";
                    sql.getClass().getMethod("execSQL", String.class).invoke(sql,
                            "UPDATE library_items SET isFavorite = MAX(isFavorite, "
                                    + "(SELECT old.isFavorite FROM library_items old "
                                    + "WHERE old.profileId=library_items.profileId "
                                    + "AND old.playlistId=library_items.playlistId "
                                    + "AND old.contentType=library_items.contentType "
                                    + "AND old.contentId=library_items.contentId "
                                    + "AND old.contentKey != ("
                                    + keyExpression + ") LIMIT 1)), "
                                    + "isWatched = MAX(isWatched, "
                                    + "(SELECT old.isWatched FROM library_items old "
                                    + "WHERE old.profileId=library_items.profileId "
                                    + "AND old.playlistId=library_items.playlistId "
                                    + "AND old.contentType=library_items.contentType "
                                    + "AND old.contentId=library_items.contentId "
                                    + "AND old.contentKey != ("
                                    + keyExpression + ") LIMIT 1)), "
                                    + "updatedAtMillis = MAX(updatedAtMillis, "
                                    + "(SELECT old.updatedAtMillis FROM library_items old "
                                    + "WHERE old.profileId=library_items.profileId "
                                    + "AND old.playlistId=library_items.playlistId "
                                    + "AND old.contentType=library_items.contentType "
                                    + "AND old.contentId=library_items.contentId "
                                    + "AND old.contentKey != ("
                                    + keyExpression + ") LIMIT 1)) "
                                    + "WHERE (" + keyExpression + ") = contentKey AND EXISTS "
                                    + "(SELECT 1 FROM library_items current "
                                    + "WHERE current.contentKey != ("
                                    + keyExpression + ") "
                                    + "AND current.profileId=library_items.profileId "
                                    + "AND current.playlistId=library_items.playlistId "
                                    + "AND current.contentType=library_items.contentType "
                                    + "AND current.contentId=library_items.contentId)");
                    // Removes a mismatched row only when a row with the same four ids already
                    // carries the expected key, so the rekey below cannot give both rows the same
                    // contentKey.
                    sql.getClass().getMethod("execSQL", String.class).invoke(sql,
                            "DELETE FROM library_items WHERE " + predicate + " AND EXISTS "
                                    + "(SELECT 1 FROM library_items current "
                                    + "WHERE current.contentKey=("
                                    + keyExpression + ") "
                                    + "AND current.profileId=library_items.profileId "
                                    + "AND current.playlistId=library_items.playlistId "
                                    + "AND current.contentType=library_items.contentType "
                                    + "AND current.contentId=library_items.contentId)");
                    // Runs last, so it rewrites only mismatched rows that had no correctly keyed
                    // row with the same ids.
                    sql.getClass().getMethod("execSQL", String.class).invoke(sql,
                            "UPDATE library_items SET contentKey="
                                    + keyExpression + " WHERE " + predicate);
                    sql.getClass().getMethod("setTransactionSuccessful").invoke(sql);
                } finally {
                    sql.getClass().getMethod("endTransaction").invoke(sql);
                }
            } catch (Throwable failure) {
                // Only the exception's class name is logged, not its message or stack.
                Log.w("WatchlistKeyRepair", "Key repair skipped: "
                        + failure.getClass().getSimpleName());
            }
        });
    }
}
