/*
 * Adds guide groups and actor and director results to a native search screen by reading and
 * rewriting its state objects through reflection. submit starts a search generation, runs the
 * lookups on a worker thread and posts each result back to the main looper as an extra row.
 * decorate merges those rows into every state snapshot, and publish re-emits the current state so
 * the screen redraws. An epoch counter stamps each generation, and every posted callback drops
 * itself once a newer search or a navigation has moved the epoch on. click routes the added rows,
 * while navigate and the Live-only flags limit tabs and sort Live results by a captured category
 * order.
 */
package com.brivetor.app.patch;

import M2.H0_2;
import M2.M_2;

import S2.a_2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import z2.b_2;

/**
 * Search hooks that add TV guide groups and actor/director results to the
 * native search screen, show a progress indicator while they load, and
 * handle the Live-only search scope.
 */
public final class SearchIntegration {
    /**
     * Worker results, progress updates and toasts are posted through this handler, so extras and
     * the progress views are changed on the main looper.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * One submit queues a single job that runs the guide, actor and director lookups in sequence,
     * so at most two searches run at once.
     */
    private static final ExecutorService jobs = Executors.newFixedThreadPool(2);
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    /**
     * State object from the latest submit. click rebuilds a Scope from it, and decorate does
     * nothing once it has been collected.
     */
    private static WeakReference<Object> active = new WeakReference<>(null);
    /**
     * Incremented by submit and navigate; it is volatile because the worker thread reads it in
     * find.
     */
    private static volatile long epoch;
    private static boolean decorating;
    /**
     * The trimmed query and tab name of the latest submit. decorate and publish ignore snapshots
     * that do not match both.
     */
    private static String query = "";
    private static String tab = "";
    private static final List<Object> extras = new ArrayList<>();
    /**
     * Keyed by the synthetic row id, for example "__person:a:12", so click can find the person
     * behind a row.
     */
    private static final Map<String, JSONObject> people = new HashMap<>();
    /**
     * Set only while click re-invokes the native handler, so the nested click call returns false
     * instead of handling the row again.
     */
    private static final ThreadLocal<Boolean> delegating = new ThreadLocal<>();
    private static boolean visible;
    private static boolean liveOnly;
    /**
     * Lets the first "search/" navigation after beginLiveSearch keep liveOnly; the next one clears
     * it.
     */
    private static boolean pendingLiveEntry;
    // Category order captured from the Live TV screen, used to sort Live-only search results.
    private static List liveCategoryOrder;
    /**
     * Built lazily by showProgress and dropped by hide, so each new panel attaches to the current
     * activity.
     */
    private static LinearLayout progress;
    private static ProgressBar bar;
    private static TextView status;

    /**
     * Values copied from a search state: a, b, and f taken from field e unless the current flow
     * value's f is non-null. For example, with e = 5 and a null flow f, f is 5; with a flow f of
     * 9, f is 9.
     */
    public static final class Scope {
        public Object a;
        public Object b;
        public long f;
        Scope(Object state) throws Exception {
            a = field(state, "a");
            b = field(state, "b");
            f = (Long) field(state, "e");
            Long first = (Long) field(value(field(state, "f")), "f");
            if (first != null) {
                f = first;
            }
        }
    }

    /**
     * One-shot bridge from a callback to a blocking thread. value is written before countDown, so
     * await sees it after the latch opens.
     */
    public static final class AwaitResult {
        private final CountDownLatch latch = new CountDownLatch(1);
        private Object value;

        Object await() throws Exception {
            // Blocks for at most 15 seconds and then throws TimeoutException, which ends that
            // lookup.
            if (!latch.await(15, TimeUnit.SECONDS)) {
                throw new TimeoutException();
            }
            return value;
        }

        public void complete(Object result) {
            value = result;
            latch.countDown();
        }
    }

    /**
     * Looks only at fields declared on the runtime class, so an inherited field raises
     * NoSuchFieldException for the caller's catch block.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private static Object value(Object atomic) throws Exception {
        return atomic.getClass().getMethod("getValue").invoke(atomic);
    }

    public static void bind(Activity owner) {
        activity = new WeakReference<>(owner);
    }

    /**
     * Returns English labels for three enum names; any other value, ALL for example, keeps the
     * caller's fallback.
     */
    public static String label(Object tab, String fallback) {
        String value = ((Enum<?>) tab).name();
        if (value.equals("DIRECTORS")) return "Directors";
        if (value.equals("ACTORS")) return "Actors";
        if (value.equals("MOVIES")) return "Movies";
        return fallback;
    }

    /**
     * Returns true only for the actor and director tabs once setup succeeds; it returns false for
     * every other tab and on failure.
     */
    public static boolean submit(Object state) {
        try {
            Object data = value(field(state, "f"));
            String currentTab = ((Enum<?>) field(data, "b")).name();
            boolean all = currentTab.equals("ALL");
            boolean people = currentTab.equals("ACTORS") || currentTab.equals("DIRECTORS");
            // The epoch advances before any early return, so callbacks from the previous search
            // are invalidated even when this tab is left to the native code.
            long token = ++epoch;
            active = new WeakReference<>(state);
            query = ((String) field(data, "a")).trim();
            tab = currentTab;
            extras.clear();
            SearchIntegration.people.clear();
            hide();
            // Only ALL, ACTORS and DIRECTORS get extra rows; all other tabs stay fully native.
            if (!all && !people) return false;
            Scope scope = new Scope(state);
            // A trimmed query shorter than two characters, such as "a", starts no lookups. The
            // people tabs still return true, and decorate shows them empty.
            if (query.length() < 2) return people;
            final String text = query;
            visible = true;
            showProgress("Searching…", 0, 0);
            // Publishing at once makes decorate clear the native rows on the people tabs before
            // any person arrives.
            if (people) publish(state, token);
            jobs.execute(() -> {
                try {
                    if (all) {
                        // A guide failure is only logged here, so the people lookups still run.
                        try {
                            List results = guide(state, text, scope.f);
                            main.post(() -> {
                                if (token != epoch) return;
                                for (Object group : results) {
                                    // Groups are copied with the section "TV Guide" so decorate
                                    // and click recognise them; a group that fails to copy is
                                    // skipped.
                                    try { extras.add(copyGroup(group, "TV Guide")); } catch (Exception ignored) {}
                                }
                                publish(state, token);
                            });
                        } catch (Exception ignored) {
                            Log.w("SearchIntegration", "Guide search unavailable");
                        }
                    }
                    // ALL runs both people lookups, while each people tab runs only its own.
                    if (all || currentTab.equals("ACTORS")) find(scope, state, text, false, token);
                    if (all || currentTab.equals("DIRECTORS")) find(scope, state, text, true, token);
                } catch (Exception e) {
                    main.post(() -> {
                        if (token != epoch) return;
                        Activity owner = activity.get();
                        if (owner != null) {
                            Toast.makeText(owner, "Some search results could not be checked. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // Always runs, even after a failure or with no results, so the indicator
                    // closes and a final state is published.
                    main.post(() -> {
                        if (token == epoch) {
                            hide();
                            publish(state, token);
                        }
                    });
                }
            });
            return people;
        } catch (Exception e) {
            Log.e("SearchIntegration", "Search integration could not start", e);
            return false;
        }
    }

    /**
     * Hands the search to PeopleBrowser, which reports each match through found and its progress
     * through stage. Both are posted to the main looper and checked against the token.
     */
    private static void find(Scope scope, Object state, String text, boolean director, long token)
            throws Exception {
        if (token != epoch) return;
        PeopleBrowser.find(scope, director, text, new PeopleBrowser.Reporter() {
            public void found(JSONObject person) {
                main.post(() -> {
                    if (token != epoch) return;
                    try {
                        // For a director whose id is 42 this gives "__person:d:42"; optInt yields
                        // 0 when the id is missing.
                        String id = "__person:" + (director ? "d:" : "a:") + person.optInt("id");
                        people.put(id, person);
                        // An empty path or the literal text "null" means no photo; otherwise the
                        // path is appended to a fixed image base address.
                        String photo = person.optString("profile_path");
                        Object row = result(
                                id,
                                scope.f,
                                person.optString("name"),
                                photo.isEmpty() || photo.equals("null") ? null : "https://image.tmdb.org/t/p/w185" + photo,
                                director ? "Directors" : "Actors");
                        extras.add(row);
                        publish(state, token);
                    } catch (Exception e) {
                        Log.w("SearchIntegration", "Unable to display person");
                    }
                });
            }

            public void stage(String label, int done, int total) {
                main.post(() -> {
                    if (token == epoch && visible) showProgress(label, done, total);
                });
            }
        });
    }

    /**
     * Builds a row with the ten-argument constructor of S2.a. Only the first five arguments are
     * filled; the rest are null, false, null, 0 and 0.
     */
    private static Object result(String id, long scope, String title, String image, String section) throws Exception {
        Class<?> type = Class.forName("S2.a");
        return type.getConstructor(String.class, long.class, String.class, String.class, String.class,
                Integer.class, boolean.class, String.class, long.class, long.class)
                .newInstance(id, scope, title, image, section, null, false, null, 0L, 0L);
    }

    /**
     * Uses the same constructor, copying fields a to j of the group except e, which is replaced by
     * section.
     */
    private static Object copyGroup(Object group, String section) throws Exception {
        Class<?> type = Class.forName("S2.a");
        return type.getConstructor(String.class, long.class, String.class, String.class, String.class,
                Integer.class, boolean.class, String.class, long.class, long.class)
                .newInstance(field(group, "a"), field(group, "b"), field(group, "c"), field(group, "d"), section,
                        field(group, "f"), field(group, "g"), field(group, "h"), field(group, "i"), field(group, "j"));
    }

    /**
     * Rewrites the row list of a state snapshot in place. Nothing changes unless the snapshot
     * matches the active query and tab.
     */
    public static void decorate(Object state) {
        if (decorating) return;
        try {
            if (active.get() == null || !query.equals(((String) field(state, "a")).trim())
                    || !tab.equals(((Enum<?>) field(state, "b")).name())) return;
            List rows = new ArrayList<>();
            // While the c flag is true every native row is dropped. Otherwise only previously
            // added rows are dropped, so repeated passes never duplicate extras.
            boolean loading = (Boolean) field(state, "c");
            for (Object row : (List<?>) field(state, "d")) {
                String id = (String) field(row, "a");
                String section = (String) field(row, "e");
                boolean supplemental = "*all_radio*".equals(section) || id.startsWith("__person:")
                        || id.startsWith("__clear:") || "TV Guide".equals(section);
                if (!loading && !supplemental) rows.add(row);
            }
            // The people tabs show only added rows.
            if (tab.equals("ACTORS") || tab.equals("DIRECTORS")) rows.clear();
            if (liveOnly && "LIVE_TV".equals(tab)) sortLiveResults(rows);
            rows.addAll(extras);
            set(state, "d", rows);
            // Clears the c flag once extras exist, so they are not treated as still loading.
            if (!extras.isEmpty()) set(state, "c", false);
        } catch (Exception e) {
            Log.w("SearchIntegration", "Search results update failed");
        }
    }

    /**
     * Copies the flow's current value with c forced to false and the other fields kept, then
     * passes the copy to the flow's k method with a null first argument.
     */
    private static void publish(Object seed, long token) {
        if (token != epoch) return;
        try {
            Object flow = field(seed, "f");
            Object current = value(flow);
            // Skips the update if the user has changed the query or tab since this search started.
            if (!query.equals(((String) field(current, "a")).trim())
                    || !tab.equals(((Enum<?>) field(current, "b")).name())) return;
            Object updated = current.getClass()
                    .getConstructor(String.class, Class.forName("S2.f"), boolean.class, List.class, List.class, Long.class)
                    .newInstance(field(current, "a"), field(current, "b"), false, field(current, "d"),
                            field(current, "e"), field(current, "f"));
            flow.getClass().getMethod("k", Object.class, Object.class).invoke(flow, null, updated);
        } catch (Exception e) {
            Log.e("SearchIntegration", "Could not publish search results", e);
        }
    }

    /**
     * Returns true when the row was handled here or an error occurred, and false to let the native
     * click run.
     */
    public static boolean click(Object instance, Object event, Object item) {
        if (Boolean.TRUE.equals(delegating.get())) return false;
        try {
            String id = (String) field(item, "a");
            if (id.startsWith("__person:")) {
                hide();
                JSONObject person = people.get(id);
                Object state = active.get();
                if (person != null && state != null) {
                    // The director flag comes from the id prefix written in find.
                    PeopleBrowser.nativeOpen(new Scope(state), id.startsWith("__person:d:"), person);
                }
                return true;
            }
            if ("TV Guide".equals(field(item, "e"))) {
                hide();
                // Guide rows are handed back to the native handler with the GUIDE tab value.
                // delegating is set around that call and removed in finally, so a throw cannot
                // leave it set.
                Object guide = Enum.valueOf((Class<Enum>) Class.forName("S2.f"), "GUIDE");
                delegating.set(true);
                try {
                    instance.getClass().getMethod("invoke", Object.class, Object.class).invoke(instance, guide, item);
                } finally {
                    delegating.remove();
                }
                return true;
            }
            // Other rows are handled by the native click; close the indicator first.
            hide();
            return false;
        } catch (Exception e) {
            Log.w("SearchIntegration", "Search action unavailable");
            // A failure consumes the click rather than passing an unhandled row to the native
            // code.
            return true;
        }
    }

    /**
     * Calls the state class's static a method with a proxy whose getContext returns EmptyCoroutineContext and
     * whose resumeWith completes an AwaitResult.
     */
    private static List<?> guide(Object state, String text, long scope) throws Exception {
        AwaitResult result = new AwaitResult();
        Object continuation = Proxy.newProxyInstance(Class.forName("kotlin.coroutines.Continuation").getClassLoader(),
                new Class<?>[] { Class.forName("kotlin.coroutines.Continuation") },
                (proxy, method, callArguments) -> {
                    if (method.getName().equals("getContext")) {
                        return Class.forName("kotlin.coroutines.EmptyCoroutineContext").getField("INSTANCE").get(null);
                    }
                    if (method.getName().equals("resumeWith")) {
                        result.complete(callArguments[0]);
                    }
                    return null;
                });
        Object coroutine = Class.forName("com.brivetor.app.patch.GuideAwait")
                .getConstructor(AwaitResult.class, Class.forName("kotlin.coroutines.Continuation"))
                .newInstance(result, continuation);
        Method search = state.getClass().getMethod("a", state.getClass(), String.class, long.class,
                boolean.class, Class.forName("kotlin.coroutines.Continuation"));
        Object value = search.invoke(null, state, text, scope, false, coroutine);
        // A List returned directly is used at once; otherwise the worker waits up to 15 seconds
        // for resumeWith.
        if (value instanceof List) return (List<?>) value;
        Object completed = result.await();
        if (completed instanceof List) return (List<?>) completed;
        // Any result that is not a List ends in this exception, which submit catches and logs.
        throw new IllegalStateException("Guide lookup failed");
    }

    /**
     * Creates the panel on first use at the bottom of the decor view. A total of zero or less
     * shows an indeterminate bar; done = 3 with total = 10 fills the bar to 3 of 10.
     */
    private static void showProgress(String text, int done, int total) {
        Activity owner = activity.get();
        // No activity, or one that is finishing, means no indicator.
        if (owner == null || owner.isFinishing()) return;
        if (progress == null) {
            progress = new LinearLayout(owner);
            progress.setOrientation(LinearLayout.VERTICAL);
            progress.setPadding(24, 12, 24, 12);
            progress.setBackgroundColor(0xEE141820);
            status = new TextView(owner);
            status.setTextColor(0xFFFFFFFF);
            status.setTextSize(15);
            progress.addView(status);
            bar = new ProgressBar(owner, null, android.R.attr.progressBarStyleHorizontal);
            progress.addView(bar, new LinearLayout.LayoutParams(-1, 8));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
            ((ViewGroup) owner.getWindow().getDecorView()).addView(progress, lp);
        }
        status.setText(text);
        bar.setIndeterminate(total <= 0);
        if (total > 0) {
            bar.setMax(total);
            bar.setProgress(done);
        }
    }

    /**
     * Also clears visible, so late stage callbacks cannot bring the panel back.
     */
    public static void hide() {
        visible = false;
        if (progress != null) {
            // Detach synchronously.
            ViewParent parent = progress.getParent();
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(progress);
            progress = null;
            bar = null;
            status = null;
        }
    }

    /**
     * Every navigation cancels QuickWatchlist. After beginLiveSearch, the first "search/" route
     * keeps liveOnly and the second one clears it. Any other route clears both flags, invalidates
     * pending callbacks and closes the indicator.
     */
    public static void navigate(String route) {
        QuickWatchlist.cancel();
        if (route != null && route.startsWith("search/")) {
            if (pendingLiveEntry) pendingLiveEntry = false;
            else liveOnly = false;
            return;
        }
        liveOnly = false;
        pendingLiveEntry = false;
        epoch++;
        hide();
    }

    /**
     * In Live-only scope only LIVE_TV and GUIDE are allowed; otherwise every tab is.
     */
    public static boolean allowTab(Object tab) {
        if (!liveOnly) return true;
        String value = ((Enum<?>) tab).name();
        return "LIVE_TV".equals(value) || "GUIDE".equals(value);
    }

    public static void beginLiveSearch() {
        liveOnly = true;
        pendingLiveEntry = true;
        Log.i("SearchIntegration", "Live-only search scope enabled");
    }

    /**
     * Walks the list in field b of w's current value and records each element's non-null c string
     * in order. On failure the previous order is kept.
     */
    public static void captureLiveCategoryOrder(Object state) {
        try {
            Iterable categories = ((M_2) ((H0_2) state).w.getValue()).b;
            List order = new ArrayList();
            for (b_2 category : (Iterable<b_2>) categories) {
                String name = category.c;
                if (name != null) order.add(name);
            }
            liveCategoryOrder = order;
            Log.i("SearchIntegration", "Captured Live TV category order");
        } catch (Exception e) {
            Log.w("SearchIntegration", "Could not capture Live TV category order", e);
        }
    }

    public static boolean isLiveSearch() {
        return liveOnly;
    }

    /**
     * With a captured order of [News, Sports], a row in Sports ranks 1. A row with an unlisted or
     * null section, or any row before an order is captured, ranks Integer.MAX_VALUE and sorts
     * last.
     */
    private static int liveCategoryRank(Object row) {
        String name = ((a_2) row).e;
        List order = liveCategoryOrder;
        if (name == null || order == null) return Integer.MAX_VALUE;
        int rank = order.indexOf(name);
        return rank >= 0 ? rank : Integer.MAX_VALUE;
    }

    private static void sortLiveResults(List nativeRows) {
        // Stable insertion sort by the captured Live TV category order.
        for (int i = 1; i < nativeRows.size(); i++) {
            Object row = nativeRows.get(i);
            int rank = liveCategoryRank(row);
            int j = i - 1;
            // The strict comparison keeps rows of equal rank in their native order.
            while (j >= 0 && liveCategoryRank(nativeRows.get(j)) > rank) {
                nativeRows.set(j + 1, nativeRows.get(j));
                j--;
            }
            nativeRows.set(j + 1, row);
        }
    }
}
