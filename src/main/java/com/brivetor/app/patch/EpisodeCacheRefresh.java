/*
 * Reaches a view model's Room database by reflection and resets fetchedAtMillis on every episodes
 * row, on a daemon thread so that the caller never waits. The chain runs from the viewModel's
 * repository (getRepository) to that object's database (getDatabase), then through getOpenHelper, getWritableDatabase and execSQL.
 * Any missing link or SQL error is logged by its exception class name and otherwise ignored.
 */
package com.brivetor.app.patch;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class EpisodeCacheRefresh {
    private EpisodeCacheRefresh() {}

    /**
     * Marks locally cached episode rows stale after a playlist refresh so that
     * they are fetched again.
     */
    public static void invalidate(final Object viewModel) {
        Thread worker = new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // The home view model's playlist repository, then that repository's Room database.
                    Method repositoryGetter = viewModel.getClass().getMethod("getRepository");
                    Object repository = repositoryGetter.invoke(viewModel);
                    Method databaseGetter = repository.getClass().getMethod("getDatabase");
                    Object database = databaseGetter.invoke(repository);
                    Method getOpenHelper = Class.forName("androidx.room.RoomDatabase")
                            .getMethod("getOpenHelper");
                    Object openHelper = getOpenHelper.invoke(database);
                    // Each next method is looked up on the declared return type of the previous
                    // method.
                    Method getWritableDatabase = getOpenHelper.getReturnType()
                            .getMethod("getWritableDatabase");
                    Object db = getWritableDatabase.invoke(openHelper);
                    Method execSql = getWritableDatabase.getReturnType()
                            .getMethod("execSQL", String.class);
                    // Unconditional: every episode row is reset, whatever playlist it belongs to.
                    execSql.invoke(db, "UPDATE episodes SET fetchedAtMillis=0");
                    Log.i("EpisodeCacheRefresh", "Expired cached episode links after playlist refresh");
                } catch (Exception e) {
                    Log.w("EpisodeCacheRefresh", "Could not expire episode links: "
                            + e.getClass().getSimpleName());
                }
            }
        }, "xstream-episode-cache-refresh");
        worker.setDaemon(true);
        worker.start();
    }
}
