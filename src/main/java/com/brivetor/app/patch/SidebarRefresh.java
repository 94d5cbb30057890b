/*
 * Adds a "Refresh playlist" item to the home sidebar and runs one playlist refresh at a time
 * through SidebarRefreshTask. The home screen is held through a weak reference set by bind. The
 * busy flag, shared with ServerRefresh, is taken before a launch and released in completed or
 * failed. Both of those first call ServerRefresh.finished, so a waiting server change learns the
 * outcome, and then report it with a toast posted to the main thread.
 */
package com.brivetor.app.patch;

import kotlin.jvm.functions.Function0;

import app.home2.HomeViewModel;
import app.home2.RailItem;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/**
 * Sidebar entry that refreshes the configured playlists through
 * SidebarRefreshTask. ServerRefresh waits on the same task.
 */
public final class SidebarRefresh {

    /**
     * Weak so a dropped screen can be collected; get returns null before bind runs or after
     * collection, and callers then do nothing.
     */
    static volatile WeakReference<HomeViewModel> home = new WeakReference<>(null);
    static final AtomicBoolean busy = new AtomicBoolean(false);

    public static void bind(HomeViewModel screen) { home = new WeakReference<>(screen); }

    public static ArrayList<RailItem> append(ArrayList<RailItem> source) {
        for (RailItem item : source) {
            // A list that already holds the item is returned untouched, so repeated calls add it
            // once. Inserting at index 5 throws when the list has fewer than five items.
            if ("Refresh playlist".equals(item.getLabel())) return source;
        }
        source.add(5, new RailItem(
                "Refresh playlist",
                SidebarRefreshTask.icon(),
                new Function0<Unit>() {
                    @Override public Unit invoke() {
                        HomeViewModel screen = home.get();
                        if (screen != null) start(screen);
                        return Unit.INSTANCE;
                    }
                },
                false));
        return source;
    }

    public static List<Long> ids(HomeViewModel screen) {
        // The selected playlist comes first, then the loaded ones, deduplicated in order, skipping
        // null and non-positive ids; selected 3 and loaded [3, 7, 0] give [3, 7].
        LinkedHashSet<Long> values = new LinkedHashSet<>();
        if (screen.getPlaylistId() > 0) values.add(screen.getPlaylistId());
        for (Long id : screen.getAppPreferences().getActivePlaylistIds()) {
            if (id != null && id > 0) values.add(id);
        }
        return new ArrayList<>(values);
    }

    public static void start(HomeViewModel screen) {
        // A second tap while a refresh runs only shows a toast.
        if (!busy.compareAndSet(false, true)) {
            message(screen, "Playlist refresh is already running");
            return;
        }
        message(screen, "Refreshing playlist…");
        android.util.Log.i("PlaylistRefresh", "started");
        try { SidebarRefreshTask.launch(screen); }
        catch (Throwable e) { failed(screen, e); }
    }

    public static void completed(HomeViewModel screen, int failures) {
        // ServerRefresh is signalled before busy is released, so a waiting server change gets this
        // result and not that of a later refresh that takes the flag.
        ServerRefresh.finished(failures);
        busy.set(false);
        try { screen.refreshHome(); } catch (Exception ignored) { }
        clearSportsCaches();
        String text;
        if (failures == 0) {
            // Episode caches are invalidated only after a refresh with no failures.
            EpisodeCacheRefresh.invalidate(screen);
            text = "Playlist refreshed — TV Guide downloading in the background";
        }
        else text = "Refresh finished with errors. Check Settings → Playlists.";
        message(screen, text);
        android.util.Log.i("PlaylistRefresh", "finished failures=" + failures);
    }

    public static void failed(HomeViewModel screen, Throwable e) {
        ServerRefresh.finished(1);
        busy.set(false);
        message(screen, "Playlist refresh failed. Check Settings → Playlists.");
        android.util.Log.i("PlaylistRefresh", "failed reason="
                + e.getClass().getSimpleName());
    }

    private static void clearSportsCaches() {
        for (Class<?> type : new Class<?>[]{SportsGuide.class, SportsCoverage.class}) {
            try {
                // Clears each class's static "cache" map while holding that class's lock; a
                // missing field or any other error skips that class.
                Field cache = type.getDeclaredField("cache");
                cache.setAccessible(true);
                synchronized (type) { ((Map<?, ?>) cache.get(null)).clear(); }
            } catch (Exception ignored) { }
        }
    }

    private static void message(HomeViewModel screen, String text) {
        // Posted to the main looper so callers on any thread can show a toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                Toast.makeText(screen.getAppContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
