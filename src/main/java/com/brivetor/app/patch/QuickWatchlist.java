/*
 * Adds a Watchlist shortcut to select/enter presses on library and home rows. key() times each
 * press: a short release replays the row's normal click, while a hold (or a metadataAction call)
 * opens a small dialog that adds or removes the title. Row data is read by reflection from the
 * caller's objects, and the object bound with bindLibrary supplies the active playlist, content
 * keys, the favorite query and the update call. Lookups and updates run on one single-thread
 * worker and report back through the main Handler. The static busy flag keeps only one of them in
 * flight at a time.
 */
package com.brivetor.app.patch;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class QuickWatchlist {
    /**
     * How long the select key must stay down before the menu opens; trigger runs this long after
     * the first ACTION_DOWN.
     */
    private static final long LONG_PRESS_MS = 650L;
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * press, menu and busy are only touched from key handlers and main-thread posts, while the
     * single worker thread runs lookups and updates one after another.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Weak references keep this static class from holding the activity or library object alive, so
     * every use checks get() for null first.
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static WeakReference<Object> library = new WeakReference<>(null);
    /**
     * Records whether each row object is a series, filled by vodFocus; the weak keys let old rows
     * be collected, and item() gives no action for a non-library row missing here.
     */
    private static final Map<Object, Boolean> vodTypes =
        Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());

    /**
     * The press being timed, or null; trigger and ACTION_UP compare against it so a delayed
     * callback for an older press does nothing.
     */
    private static Press press;
    /**
     * The open dialog, kept so openMenu can dismiss it before showing another.
     */
    private static Dialog menu;
    /**
     * Set before any worker job in metadataAction, show or apply, and cleared only in the posted
     * result, so new requests are dropped while one runs.
     */
    private static boolean busy;

    public static void bind(Activity owner) { activity = new WeakReference<>(owner); }
    public static void bindLibrary(Object owner) { library = new WeakReference<>(owner); }
    /**
     * Reads the enum in state's field g; a missing field or a cast failure is ignored, which
     * leaves the row unrecorded and so without a quick action.
     */
    public static void vodFocus(Object state, Object value) {
        try {
            vodTypes.put(value, ((Enum<?>) field(state, "g")).name().equals("SERIES"));
        } catch (Exception ignored) {}
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, so a field
     * declared higher up throws and callers treat that as no action.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Follows owner.d.b, then calls its l(); any non-Long result becomes 0, which item() and
     * callers read as no usable playlist.
     */
    private static long activePlaylist(Object owner) throws Exception {
        Object playlist = field(field(owner, "d"), "b");
        Object id = playlist.getClass().getMethod("l").invoke(playlist);
        return id instanceof Long ? (Long) id : 0L;
    }

    /**
     * Returns the focused row as an Item, or null when nothing bound, out of range or incomplete;
     * for example index 3 with three rows gives null.
     */
    private static Item item(Object owner, boolean library) throws Exception {
        if (QuickWatchlist.library.get() == null) return null;
        if (library) {
            List<?> rows = (List<?>) field(owner, "g");
            int index = (Integer) field(owner, "h");
            if (index < 0 || index >= rows.size()) return null;
            Object row = rows.get(index);
            String id = (String) field(row, "g");
            // Library rows count only when flag f is Boolean.TRUE and id g is non-empty; title,
            // poster and series come from b, c and e.
            if (!Boolean.TRUE.equals(field(row, "f")) || id == null || id.isEmpty()) return null;
            long playlist = activePlaylist(QuickWatchlist.library.get());
            return playlist <= 0L ? null : new Item(id, (String) field(row, "b"),
                (String) field(row, "c"), playlist, (Boolean) field(row, "e"));
        }
        // A Z2.t owner reads list g at the index returned by n.g(); any other owner must have g
        // equal to 1 and uses list h at index i.
        boolean home = owner.getClass().getName().equals("Z2.t");
        if (!home && ((Integer) field(owner, "g")) != 1) return null;
        List<?> rows = (List<?>) field(owner, home ? "g" : "h");
        int index = home ? ((Number) field(owner, "n").getClass()
            .getMethod("g").invoke(field(owner, "n"))).intValue() : (Integer) field(owner, "i");
        if (index < 0 || index >= rows.size()) return null;
        Object row = rows.get(index);
        Boolean series = vodTypes.get(row);
        if (series == null) return null;
        return new Item((String) field(row, "a"), (String) field(row, "c"),
            (String) field(row, "d"), (Long) field(row, "b"), series);
    }

    /**
     * Returns true when the event is consumed; false lets the caller's normal key handling run.
     */
    public static boolean key(Object owner, Object event, boolean library) {
        try {
            KeyEvent key = (KeyEvent) field(event, "a");
            int code = key.getKeyCode();
            if (code != KeyEvent.KEYCODE_DPAD_CENTER && code != KeyEvent.KEYCODE_ENTER) {
                // Any other key pressed during a hold cancels the pending long press.
                if (key.getAction() == KeyEvent.ACTION_DOWN) cancel();
                return false;
            }
            Item item = item(owner, library);
            if (item == null) return false;
            if (key.getAction() == KeyEvent.ACTION_DOWN) {
                // Only the first ACTION_DOWN starts timing; auto-repeat downs are still consumed
                // so the row's own handler never sees them.
                if (key.getRepeatCount() == 0) {
                    cancel();
                    boolean home = owner.getClass().getName().equals("Z2.t");
                    // Reads the focused row object again so a short release can replay the click
                    // with it.
                    Object model = ((List<?>) field(owner, library || home ? "g" : "h")).get(home
                        ? ((Number) field(owner, "n").getClass().getMethod("g")
                            .invoke(field(owner, "n"))).intValue() : (Integer) field(owner, library ? "h" : "i"));
                    Press active = new Press(item, owner, model, library, key.getEventTime());
                    press = active;
                    // The lambda keeps this Press so trigger can tell whether it is still the
                    // current one.
                    main.postDelayed(() -> trigger(active), LONG_PRESS_MS);
                }
                return true;
            }
            if (key.getAction() == KeyEvent.ACTION_UP) {
                Press active = press;
                if (active == null) return true;
                // If focus moved before release, the keys differ (for example "7:false:abc" versus
                // "7:false:xyz"), so the press is dropped without a click.
                if (!active.item.key().equals(item.key())) {
                    cancel();
                    return true;
                }
                // SelectHold decides from the release time and cancel flag whether this counts as
                // a short click.
                boolean release = active.gesture.release(key.getEventTime(), key.isCanceled());
                press = null;
                // A short release calls invoke(Object) on the callback's field: i when the Press
                // home flag is set (key() fills it with the library argument), h for a Z2.t
                // callback, otherwise j.
                if (release) {
                    Object c = active.callback;
                    Object outer = field(c, active.home ? "i" : c.getClass().getName()
                        .equals("Z2.t") ? "h" : "j");
                    outer.getClass().getMethod("invoke", Object.class).invoke(outer, active.model);
                } else if (!active.gesture.longFired && !key.isCanceled()) {
                    active.gesture.longFired = true;
                    show(active);
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            Log.w("QuickWatchlist", "Quick action unavailable: " + e.getClass().getSimpleName());
            cancel();
            return false;
        }
    }

    /**
     * Used for cards outside the row lists: on the worker it matches the card to an entry in the
     * active playlist, then reads its content key and favorite state. The menu opens only if the
     * activity is still alive and the gesture was not cancelled meanwhile.
     */
    public static void metadataAction(Object item, SelectHold gesture) {
        Activity host = activity.get();
        Object owner = library.get();
        if (host == null || host.isFinishing() || owner == null || busy) return;
        busy = true;
        worker.execute(() -> {
            try {
                long playlist = activePlaylist(owner);
                PlaylistIdentityIndex.Entry match = LibraryMatch.resolveCard(item, playlist);
                // A missing match goes to the catch block, which shows the "open its details"
                // toast.
                if (match == null) throw new IllegalStateException("No unambiguous playlist copy");
                Item target = new Item(match.id, (String) field(item, "b"), match.poster,
                    playlist, match.tv);
                // No callback is needed here; the caller's SelectHold replaces the new one so the
                // dialog tracks the key that is really held.
                Press active = new Press(target, null, item, false, gesture.down);
                active.gesture = gesture;
                String content = contentKey(owner, target);
                boolean favorite = favorite(owner, content);
                main.post(() -> {
                    busy = false;
                    if (!host.isFinishing() && !gesture.cancelled) openMenu(host, owner, active, content, favorite);
                });
            } catch (Exception e) {
                Log.w("QuickWatchlist", "Metadata action unavailable: " + e.getClass().getSimpleName());
                main.post(() -> {
                    busy = false;
                    if (!host.isFinishing() && !gesture.cancelled) {
                        Toast.makeText(host, "Unable to find this title in your playlist. Please open its details.",
                            Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Runs after LONG_PRESS_MS; claimLong on the shared SelectHold decides whether the hold still
     * qualifies.
     */
    private static void trigger(Press active) {
        if (press != active) return;
        if (active.gesture.claimLong(SystemClock.uptimeMillis())) show(active);
    }

    /**
     * Works with no press pending; always forwards to MetadataPosterKeys.cancel as well.
     */
    public static void cancel() {
        MetadataPosterKeys.cancel();
        if (press != null) press.gesture.cancel();
        press = null;
    }

    /**
     * Maps the series flag to the SERIES or MOVIE constant of enum x2.r1, as contentKey and the
     * update call expect.
     */
    private static Object type(Item item) throws Exception {
        return Enum.valueOf((Class<Enum>) Class.forName("x2.r1"),
            item.series ? "SERIES" : "MOVIE");
    }

    /**
     * Builds the key from the owner's d(playlist, type, id); favorite and apply use it to find the
     * row.
     */
    private static String contentKey(Object owner, Item item) throws Exception {
        Object[] args = {Long.valueOf(item.playlist), type(item), item.id};
        return (String) owner.getClass().getMethod("d", long.class,
            Class.forName("x2.r1"), String.class).invoke(owner, args);
    }

    /**
     * Queries through owner.a.b; no row or a zero isFavorite gives false, and try-with-resources
     * closes the cursor on every path.
     */
    private static boolean favorite(Object owner, String content) throws Exception {
        Object flow = field(field(owner, "a"), "b");
        Method query = flow.getClass().getMethod("query", String.class, Object[].class);
        try (Cursor cursor = (Cursor) query.invoke(flow,
            "SELECT isFavorite FROM library_items WHERE contentKey = ? LIMIT 1", new Object[]{content})) {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        }
    }

    /**
     * Same flow as metadataAction for an Item already read from a row; any failure becomes a retry
     * toast.
     */
    private static void show(Press active) {
        Activity owner = activity.get();
        Object resources = library.get();
        if (owner == null || owner.isFinishing() || resources == null || busy) return;
        busy = true;
        worker.execute(() -> {
            try {
                String content = contentKey(resources, active.item);
                boolean favorite = favorite(resources, content);
                main.post(() -> {
                    busy = false;
                    if (owner.isFinishing()) return;
                    openMenu(owner, resources, active, content, favorite);
                });
            } catch (Exception ignored) {
                main.post(() -> {
                    busy = false;
                    Toast.makeText(owner, "Unable to check Watchlist. Please try again.",
                        Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    /**
     * Converts dp to pixels, e.g. 12 at density 2.0 gives 24.
     */
    private static int dp(Activity owner, int value) {
        return Math.round(value * owner.getResources().getDisplayMetrics().density);
    }

    private static GradientDrawable bg(Activity owner, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(owner, 12));
        return drawable;
    }

    /**
     * Replaces any open menu with a title, a single add or remove action chosen from favorite, and
     * a BACK hint.
     */
    private static void openMenu(Activity owner, Object resources, Press active,
        String content, boolean favorite) {
        if (menu != null && menu.isShowing() && (menu.getOwnerActivity() == null
            || !menu.getOwnerActivity().isDestroyed())) menu.dismiss();
        Dialog dialog = new Dialog(owner);
        menu = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(owner);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(owner, 24), dp(owner, 20), dp(owner, 24), dp(owner, 20));
        root.setBackground(bg(owner, 0xFF141820));
        TextView title = new TextView(owner);
        title.setText(active.item.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(19f);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        root.addView(title);
        TextView action = new TextView(owner);
        action.setText(favorite ? "Remove from Watchlist" : "Add to Watchlist");
        action.setTextSize(18f);
        action.setGravity(Gravity.CENTER);
        action.setFocusable(true);
        action.setClickable(true);
        action.setTextColor(Color.WHITE);
        action.setBackground(bg(owner, 0xFF272D38));
        // Inverts the colors while focused so the D-pad focus is visible.
        action.setOnFocusChangeListener((view, focused) -> {
            action.setTextColor(focused ? Color.BLACK : Color.WHITE);
            action.setBackground(bg(owner, focused ? Color.WHITE : 0xFF272D38));
        });
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, dp(owner, 54));
        actionParams.topMargin = dp(owner, 18);
        root.addView(action, actionParams);
        TextView hint = new TextView(owner);
        hint.setText("BACK to cancel");
        hint.setTextColor(0xFFB5BAC4);
        hint.setTextSize(13f);
        hint.setPadding(0, dp(owner, 12), 0, 0);
        root.addView(hint);
        // Clicks are ignored while a job runs; dismissing first runs cancel() through the dismiss
        // listener before apply starts.
        action.setOnClickListener(view -> {
            if (busy) return;
            dialog.dismiss();
            apply(resources, active.item, content, favorite);
        });
        // Swallow the select key still held from the long press until it is released.
        boolean[] held = {!active.gesture.released};
        dialog.setOnKeyListener((view, code, event) -> {
            if ((code != KeyEvent.KEYCODE_DPAD_CENTER && code != KeyEvent.KEYCODE_ENTER) || !held[0]) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                held[0] = false;
                // Clearing press means the later ACTION_UP in key() finds nothing to replay.
                press = null;
            }
            return true;
        });
        // Clears menu only if it still points to this dialog, so a newer menu is not forgotten.
        dialog.setOnDismissListener(view -> {
            cancel();
            if (menu == dialog) menu = null;
        });
        dialog.setContentView(root);
        dialog.show();
        // The window exists only after show(); the transparent background lets the rounded root
        // show, and width is fixed at 420dp.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(dp(owner, 420), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus starts on the action so one select press triggers it.
        action.requestFocus();
    }

    /**
     * before is the favorite state the menu was built with; it is compared with a fresh read to
     * confirm the change.
     */
    private static void apply(Object resources, Item item, String content, boolean before) {
        if (busy) return;
        busy = true;
        worker.execute(() -> {
            String result;
            try {
                // Rebuilding the key and comparing guards against it changing between menu and
                // click.
                if (!content.equals(contentKey(resources, item))) throw new IllegalStateException("Profile changed");
                SearchIntegration.AwaitResult awaited = new SearchIntegration.AwaitResult();
                Class<?> continuationType = Class.forName("kotlin.coroutines.Continuation");
                // Proxy for Continuation: getContext returns EmptyCoroutineContext, resumeWith hands its
                // argument to awaited, and every other method returns null.
                Object continuation = Proxy.newProxyInstance(continuationType.getClassLoader(),
                    new Class<?>[]{continuationType}, (proxy, method, args) -> {
                        if (method.getName().equals("getContext")) {
                            return Class.forName("kotlin.coroutines.EmptyCoroutineContext").getField("INSTANCE").get(null);
                        }
                        if (method.getName().equals("resumeWith")) awaited.complete(args[0]);
                        return null;
                    });
                Object guide = Class.forName("com.brivetor.app.patch.GuideAwait")
                    .getConstructor(SearchIntegration.AwaitResult.class, continuationType)
                    .newInstance(awaited, continuation);
                // Calls the owner's j with playlist, type, id, title, poster, true, false and the
                // GuideAwait object as last argument.
                Object outcome = resources.getClass().getMethod("j", long.class,
                    Class.forName("x2.r1"), String.class, String.class, String.class,
                    boolean.class, boolean.class, Class.forName("kotlin.coroutines.Continuation"))
                    .invoke(resources, item.playlist, type(item), item.id, item.title,
                    item.poster, true, false, guide);
                // When j returns COROUTINE_SUSPENDED, the result arrives later through
                // resumeWith, so the worker blocks on awaited.
                if (outcome == Class.forName("kotlin.coroutines.intrinsics.CoroutineSingletons").getField("COROUTINE_SUSPENDED").get(null)) outcome = awaited.await();
                // A result of class n3.l is treated as failure.
                if (outcome != null && outcome.getClass().getName().equals("n3.l")) {
                    throw new IllegalStateException("Watchlist update failed");
                }
                // Re-reads the database so the toast reports only a change that actually happened.
                boolean after = favorite(resources, content);
                if (after == before) throw new IllegalStateException("Watchlist unchanged");
                result = after ? "Added to Watchlist" : "Removed from Watchlist";
            } catch (Exception e) {
                Log.w("QuickWatchlist", "Watchlist action failed: " + e.getClass().getSimpleName());
                result = "Unable to update Watchlist. Please try again.";
            }
            // A copy is needed because result is assigned in two branches and cannot be captured
            // directly.
            String finalResult = result;
            main.post(() -> {
                busy = false;
                // The activity is read again because the one that opened the menu may be gone.
                Activity owner = activity.get();
                if (owner != null && !owner.isFinishing()) {
                    Toast.makeText(owner, finalResult, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * Identifies one title in one playlist, with the display fields the menu and update call need.
     */
    private static final class Item {
        final String id;
        final String title;
        final String poster;
        final long playlist;
        final boolean series;
        Item(String id, String title, String poster, long playlist, boolean series) {
            this.id = id;
            this.title = title;
            this.poster = poster;
            this.playlist = playlist;
            this.series = series;
        }
        /**
         * Combines playlist, series flag and id, e.g. "7:true:abc", so two rows match only if all
         * three agree.
         */
        String key() { return playlist + ":" + series + ":" + id; }
    }

    /**
     * callback is null for metadata presses; gesture is replaceable so metadataAction can share
     * the caller's SelectHold.
     */
    private static final class Press {
        final Item item;
        final Object callback;
        final Object model;
        final boolean home;
        SelectHold gesture;

        Press(Item item, Object callback, Object model, boolean home, long down) {
            this.item = item;
            this.callback = callback;
            this.model = model;
            this.home = home;
            gesture = new SelectHold(down);
        }
    }
}
