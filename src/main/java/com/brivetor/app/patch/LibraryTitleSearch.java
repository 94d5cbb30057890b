/*
 * Adds a "Search" entry to a category list that is built through reflection. Selecting that entry
 * opens a dialog that fuzzy-matches titles in the movies or series table on one background thread.
 * Matches are published into the view model's observable field `i`. Results are cached per view
 * model in a weak map, so `decorate` can later rebuild the page with the search still selected. A
 * shared generation counter marks in-flight searches stale when the user searches again, presses
 * Back or picks another category. `categories` inserts the entry, `select` routes the choice, and
 * `decorate` restores cached results.
 */
package com.brivetor.app.patch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class LibraryTitleSearch {
    /**
     * Sentinel category id: `categories` uses it to find and remove earlier search entries, and
     * `decorate` and `publish` pass it as the selected category id of the rebuilt page.
     */
    private static final String ID = "__xstream_library_search__";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * With a single thread, searches run one at a time in submission order; a stale search still
     * runs to the end, but its result is dropped by the generation check.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    // Incremented on every new search or cancel so stale worker results are dropped.
    private static final AtomicLong GENERATION = new AtomicLong();
    /**
     * Weak keys let a cached result go away once its view model is collected; the synchronized
     * wrapper is needed because a plain WeakHashMap is not thread-safe.
     */
    private static final Map<Object, Result> RESULTS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private LibraryTitleSearch() {}

    /**
     * Removes any earlier search entries first, so repeated calls never leave duplicates. It then
     * builds a new entry from the view model's `g` and `f` values and inserts it before the
     * `"__all__"` entry. If anything fails after the removal, the list is left with no search
     * entry and the error is logged.
     */
    public static void categories(Object viewModel, List<Object> output) {
        try {
            // Walks backwards so that `remove(index)` never shifts items that have not been
            // checked yet.
            for (int index = output.size() - 1; index >= 0; index--) {
                if (ID.equals(field(output.get(index), "a"))) {
                    output.remove(index);
                }
            }

            Object categoryType = field(viewModel, "g");
            // Unboxing cast: a null or non-Long value throws, and the catch below handles it.
            long playlistId = (Long) field(viewModel, "f");
            Class<?> selectionClass = Class.forName("z2.f");
            Constructor<?> constructor = Class.forName("z2.b").getConstructor(
                    String.class, long.class, String.class, selectionClass);
            // Defaults to 0, so the entry goes first when there is no `"__all__"` entry; for [x,
            // __all__, y] it is inserted at 1, just ahead of `__all__`.
            int allIndex = 0;
            for (int index = 0; index < output.size(); index++) {
                if ("__all__".equals(field(output.get(index), "a"))) {
                    allIndex = index;
                    break;
                }
            }
            Object category = constructor.newInstance(
                    ID, playlistId, "Search", categoryType);
            output.add(allIndex, category);
            Log.i("LibraryTitleSearch",
                    "Search category inserted at " + allIndex + "; output=" + output.size());
        } catch (Throwable failure) {
            Log.e("LibraryTitleSearch", "Could not add local search category", failure);
        }
    }

    /**
     * Returns true for the search id even when no activity is available to show the dialog. Any
     * other id clears this view model's cached result and bumps the generation, so a search still
     * in flight can neither publish nor update its dialog.
     */
    public static boolean select(Object viewModel, String categoryId) {
        if (!ID.equals(categoryId)) {
            RESULTS.remove(viewModel);
            GENERATION.incrementAndGet();
            return false;
        }

        Activity activity = currentActivity();
        if (activity != null && !activity.isFinishing()) {
            showSearch(activity, viewModel);
        }
        return true;
    }

    /**
     * Reads the static `activity` WeakReference on YearBrowser; a missing class or field, a null
     * reference or a bad cast all end in null.
     */
    private static Activity currentActivity() {
        try {
            Field field = Class.forName("com.brivetor.app.patch.YearBrowser")
                    .getDeclaredField("activity");
            field.setAccessible(true);
            return (Activity) ((WeakReference<?>) field.get(null)).get();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * With a cached result, rebuilds the page with the search id and the cached items. The item
     * whose `a` value matches the current selection stays selected; otherwise the first result is
     * chosen. With no cached result, or on any reflection failure, `input` is returned unchanged.
     */
    public static Object decorate(Object viewModel, Object input) {
        Result result = RESULTS.get(viewModel);
        if (result == null) return input;

        try {
            List<?> categories = (List<?>) field(input, "b");
            Object selected = field(input, "e");
            Object match = null;
            if (selected != null) {
                String selectedId = (String) field(selected, "a");
                for (Object item : result.items) {
                    if (selectedId.equals(field(item, "a"))) {
                        match = item;
                        break;
                    }
                }
            }
            // Results from `showSearch` are only cached when non-empty, so in that path a fallback
            // item always exists.
            if (match == null && !result.items.isEmpty()) match = result.items.get(0);

            Class<?> pageClass = Class.forName("Z2.F");
            Constructor<?> constructor = pageClass.getConstructor(
                    Class.forName("z2.f"), List.class, String.class,
                    List.class, Class.forName("Z2.a"));
            // Argument order has to match the constructor call in `publish`, which builds the same
            // page type.
            return constructor.newInstance(field(input, "a"), categories,
                    ID, result.items, match);
        } catch (Throwable failure) {
            Log.w("LibraryTitleSearch", "Could not restore local search results", failure);
            return input;
        }
    }

    private static void showSearch(Activity activity, Object viewModel) {
        boolean series;
        try {
            // Any enum name other than SERIES searches movies; a `g` that is not an enum aborts
            // before any dialog is built.
            series = "SERIES".equals(((Enum<?>) field(viewModel, "g")).name());
        } catch (Throwable ignored) {
            return;
        }

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface ignored) {
                GENERATION.incrementAndGet();
            }
        });

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(activity, 28), dp(activity, 22),
                dp(activity, 28), dp(activity, 22));
        root.setBackground(bg(activity, Color.rgb(20, 24, 32)));

        TextView title = new TextView(activity);
        title.setText(series ? "Search Series" : "Search Movies");
        title.setTextSize(21);
        title.setTextColor(Color.WHITE);
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        root.addView(title);

        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setTextSize(18);
        input.setTextColor(Color.WHITE);
        input.setHintTextColor(Color.LTGRAY);
        input.setHint("Enter a title or part of a title");
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setPadding(dp(activity, 16), dp(activity, 14),
                dp(activity, 16), dp(activity, 14));
        input.setBackground(bg(activity, Color.rgb(38, 44, 56)));
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputParams.topMargin = dp(activity, 20);
        inputParams.bottomMargin = dp(activity, 10);
        root.addView(input, inputParams);

        TextView status = new TextView(activity);
        status.setText("Searches only your " + (series ? "Series" : "Movies") + " playlist");
        status.setTextColor(Color.LTGRAY);
        status.setTextSize(14);
        root.addView(status);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setPadding(0, dp(activity, 20), 0, 0);
        TextView cancel = button(activity, "Back");

        // Ids are generated so that focus can move down from the input to Back and up again
        // through the next-focus ids.
        input.setId(View.generateViewId());
        cancel.setId(View.generateViewId());
        input.setNextFocusDownId(cancel.getId());
        cancel.setNextFocusUpId(input.getId());

        LinearLayout.LayoutParams weighted = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(activity, 48));
        weighted.setMargins(dp(activity, 4), 0, dp(activity, 4), 0);
        buttons.addView(cancel, weighted);
        root.addView(buttons);

        Runnable searchAction = new Runnable() {
            @Override
            public void run() {
                final String query = input.getText().toString().trim();
                // The length check runs on the normalized text, so "é!" becomes "e" and is
                // rejected, while "A-1" becomes "a 1" and passes.
                if (normalized(query).length() < 2) {
                    input.setError("Enter at least two letters");
                    return;
                }
                // The token lets later callbacks detect that a newer search, a Back press or
                // another category choice has happened since this search started.
                final long token = GENERATION.incrementAndGet();
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                } catch (Throwable ignored) {}
                input.clearFocus();
                status.setText("Searching your " + (series ? "Series" : "Movies") + " playlist…");
                WORKER.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs the database query and scoring off the main thread; the UI is
                            // touched only inside the posted callbacks.
                            final List<Object> matches = find(viewModel, query, series);
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Ignores a stale result, and any result whose activity is
                                    // finishing, so an old search can never overwrite a newer
                                    // state.
                                    if (token != GENERATION.get() || activity.isFinishing()) return;
                                    // No matches: the dialog stays open, nothing is cached and
                                    // focus returns to the input for another try.
                                    if (matches.isEmpty()) {
                                        status.setText("No matches found. Check the spelling " +
                                                "or try fewer words.");
                                        input.requestFocus();
                                        return;
                                    }
                                    // Caching before publishing lets `decorate` restore this
                                    // search page for the view model later.
                                    RESULTS.put(viewModel, new Result(query, matches));
                                    publish(viewModel, matches);
                                    dialog.dismiss();
                                }
                            });
                        } catch (Throwable failure) {
                            Log.e("LibraryTitleSearch", "Local title search failed", failure);
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (token != GENERATION.get() || activity.isFinishing()) return;
                                    status.setText("Search could not be completed. " +
                                            "Please try again.");
                                }
                            });
                        }
                    }
                });
            }
        };

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bumping the generation drops any search still running, so it neither updates the
                // status text nor publishes.
                GENERATION.incrementAndGet();
                dialog.dismiss();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    searchAction.run();
                    return true;
                }
                return false;
            }
        });

        dialog.setContentView(root);
        dialog.show();
        // The transparent window background lets the rounded root drawable show its corners.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Width is 500 dp, converted to pixels, and the height follows the content.
        dialog.getWindow().setLayout(dp(activity, 500), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.dimAmount = 0.65f;
        dialog.getWindow().setAttributes(attributes);
        input.requestFocus();
    }

    /**
     * The focus listener swaps to black on white, so the focused state stays visible without a
     * pointer.
     */
    private static TextView button(final Activity activity, String label) {
        final TextView view = new TextView(activity);
        view.setText(label);
        view.setTextSize(18);
        view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        view.setGravity(Gravity.CENTER);
        view.setFocusable(true);
        view.setClickable(true);
        view.setTextColor(Color.WHITE);
        view.setBackground(bg(activity, Color.rgb(34, 63, 125)));
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View ignored, boolean focused) {
                view.setTextColor(focused ? Color.BLACK : Color.WHITE);
                view.setBackground(bg(activity,
                        focused ? Color.WHITE : Color.rgb(34, 63, 125)));
            }
        });
        return view;
    }

    /**
     * Gets the playlist ids from YearBrowser's `scope` method and fetches every row of the movies
     * or series table in those playlists through the repository's `query(String, Object[])`. Each
     * row's title is scored, an item object is built for each match, and the list is sorted by
     * score, then by normalized title.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> find(Object viewModel, String query, boolean series)
            throws Exception {
        Method scope = Class.forName("com.brivetor.app.patch.YearBrowser")
                .getDeclaredMethod("scope", Object.class);
        scope.setAccessible(true);
        List<Object> playlistIds = (List<Object>) scope.invoke(null, viewModel);
        // Returning early also avoids building an empty `IN ()` clause.
        if (playlistIds.isEmpty()) return Collections.emptyList();

        Object repository = field(field(viewModel, "a"), "b");
        String table = series ? "series" : "movies";
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table)
                .append(" WHERE playlistId IN (");
        // One placeholder is added per id, with the ids bound as arguments; three ids give `IN
        // (?,?,?)`.
        Object[] arguments = new Object[playlistIds.size()];
        for (int index = 0; index < playlistIds.size(); index++) {
            if (index > 0) sql.append(',');
            sql.append('?');
            arguments[index] = playlistIds.get(index);
        }
        sql.append(')');

        Cursor cursor = (Cursor) repository.getClass().getMethod(
                "query", String.class, Object[].class).invoke(
                repository, sql.toString(), arguments);
        ArrayList<Scored> scored = new ArrayList<>();
        try {
            // Uses the first declared constructor, so the argument order below has to match its
            // parameter list exactly.
            Constructor<?> itemConstructor = Class.forName("Z2.a")
                    .getDeclaredConstructors()[0];
            itemConstructor.setAccessible(true);
            while (cursor.moveToNext()) {
                String id = text(cursor, "id");
                String providerTitle = text(cursor, "name");
                String poster = text(cursor, "posterUrl");
                String searchableTitle = identityTitle(id, providerTitle, poster);
                int score = matchScore(query, searchableTitle);
                // `Integer.MAX_VALUE` means no match, so the row is skipped before any item is
                // built.
                if (score == Integer.MAX_VALUE) continue;

                Object item = itemConstructor.newInstance(
                        id,
                        cursor.getLong(cursor.getColumnIndexOrThrow("playlistId")),
                        searchableTitle,
                        poster,
                        text(cursor, "categoryId"),
                        cursor.getFloat(cursor.getColumnIndexOrThrow("rating")),
                        text(cursor, "plot"),
                        text(cursor, "genre"),
                        identityDate(id, providerTitle, poster,
                                text(cursor, "releaseDate")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("addedAtMillis")));
                scored.add(new Scored(item, score, normalized(searchableTitle)));
            }
        } finally {
            // Closing in `finally` releases the cursor even if building an item throws partway
            // through.
            cursor.close();
        }

        // Lower scores come first, and equal scores are ordered by normalized title; for example,
        // two titles that both score 1 sort alphabetically.
        Collections.sort(scored, new Comparator<Scored>() {
            @Override public int compare(Scored left, Scored right) {
                int result = Integer.compare(left.score, right.score);
                return result == 0 ? left.title.compareTo(right.title) : result;
            }
        });
        ArrayList<Object> result = new ArrayList<>(scored.size());
        for (Scored entry : scored) result.add(entry.item);
        return result;
    }

    /**
     * Falls back to the provider title, or "" when that is null, if ProviderMovieIdentity's
     * `title` returns null or cannot be called.
     */
    private static String identityTitle(String id, String providerTitle, String poster) {
        try {
            Method method = Class.forName("com.brivetor.app.patch.ProviderMovieIdentity")
                    .getDeclaredMethod("title", String.class, String.class, String.class);
            method.setAccessible(true);
            Object value = method.invoke(null, id, providerTitle, poster);
            return value == null ? providerTitle == null ? "" : providerTitle : value.toString();
        } catch (Throwable ignored) {
            return providerTitle == null ? "" : providerTitle;
        }
    }

    /**
     * Falls back to the row's `releaseDate` if the reflective `date` call returns null or fails.
     */
    private static String identityDate(String id, String title, String poster, String fallback) {
        try {
            Method method = Class.forName("com.brivetor.app.patch.ProviderMovieIdentity")
                    .getDeclaredMethod("date", String.class, String.class, String.class, String.class);
            method.setAccessible(true);
            Object value = method.invoke(null, id, title, poster, fallback);
            return value == null ? fallback : value.toString();
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Reads the current value of field `i` and keeps its `a` value and category list. It swaps in
     * the search id and results with the first result selected, then calls `k(null, updated)` on
     * that field. A failure is logged and shown as a toast.
     */
    private static void publish(Object viewModel, List<Object> results) {
        try {
            Object liveData = field(viewModel, "i");
            Object previous = liveData.getClass().getMethod("getValue").invoke(liveData);
            List<?> categories = (List<?>) field(previous, "b");
            Object selected = results.isEmpty() ? null : results.get(0);
            Object updated = Class.forName("Z2.F").getConstructor(
                    Class.forName("z2.f"), List.class, String.class, List.class,
                    Class.forName("Z2.a")).newInstance(
                    field(previous, "a"), categories, ID, results, selected);
            liveData.getClass().getMethod("k", Object.class, Object.class)
                    .invoke(liveData, null, updated);
        } catch (Throwable failure) {
            Log.e("LibraryTitleSearch", "Could not publish search results", failure);
            Activity activity = currentActivity();
            if (activity != null && !activity.isFinishing()) {
                Toast.makeText(activity, "Could not show search results. Please try again.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Looks only at fields declared on the runtime class itself, not on superclasses; a missing
     * name throws NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Returns null for a missing column or an SQL NULL. The numeric columns use
     * `getColumnIndexOrThrow`, which throws when a column is missing.
     */
    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Converts dp to pixels with rounding; 28 dp at density 2.0 gives 56 px.
     */
    private static int dp(Activity activity, int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private static GradientDrawable bg(Activity activity, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(activity, 12));
        return drawable;
    }

    /**
     * Lowercases with Locale.ROOT, splits accented letters into base letter plus marks, drops the
     * marks and keeps letters and digits. Each run of other characters becomes a single space, so
     * "Amélie: Part-2" becomes "amelie part 2".
     */
    private static String normalized(String value) {
        if (value == null) return "";
        String decomposed = Normalizer.normalize(
                value.toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        StringBuilder builder = new StringBuilder(decomposed.length());
        for (int index = 0; index < decomposed.length(); index++) {
            char character = decomposed.charAt(index);
            int type = Character.getType(character);
            if (type == Character.NON_SPACING_MARK
                    || type == Character.COMBINING_SPACING_MARK
                    || type == Character.ENCLOSING_MARK) continue;
            // A separator adds a space only after a letter or digit, so leading separators and
            // runs of separators never add extra spaces.
            if (Character.isLetterOrDigit(character)) builder.append(character);
            else if (builder.length() > 0
                    && builder.charAt(builder.length() - 1) != ' ') builder.append(' ');
        }
        return builder.toString().trim().replaceAll(" +", " ");
    }

    /**
     * Lower is better. An exact match scores 0, a prefix 1 and a substring 2; anything else scores
     * 10 plus a cost for each query word. Returns `Integer.MAX_VALUE` if either side is empty or
     * any query word has no close candidate word.
     */
    private static int matchScore(String query, String candidate) {
        String normalizedQuery = normalized(query);
        String normalizedCandidate = normalized(candidate);
        if (normalizedQuery.isEmpty() || normalizedCandidate.isEmpty()) return Integer.MAX_VALUE;
        if (normalizedCandidate.equals(normalizedQuery)) return 0;
        if (normalizedCandidate.startsWith(normalizedQuery)) return 1;
        if (normalizedCandidate.contains(normalizedQuery)) return 2;

        // Each query word takes its cheapest candidate word. A prefix match costs 1 plus the
        // number of extra letters; an edit distance d within the limit costs 2 + 3d. For "matrx"
        // against "the matrix", "matrix" is distance 1 away for a cost of 5, giving a total of 15.
        String[] queryWords = normalizedQuery.split(" ");
        String[] candidateWords = normalizedCandidate.split(" ");
        int score = 0;
        for (String queryWord : queryWords) {
            int best = Integer.MAX_VALUE;
            for (String candidateWord : candidateWords) {
                if (candidateWord.startsWith(queryWord)) {
                    best = Math.min(best, 1 + Math.max(0,
                            candidateWord.length() - queryWord.length()));
                }
                // Words of seven or more characters allow two edits; shorter words allow one.
                int maximumDistance = queryWord.length() >= 7 ? 2 : 1;
                int distance = distance(queryWord, candidateWord, maximumDistance);
                if (distance <= maximumDistance) best = Math.min(best, 2 + distance * 3);
            }
            if (best == Integer.MAX_VALUE) return Integer.MAX_VALUE;
            score += best;
        }
        return 10 + score;
    }

    // Levenshtein distance that gives up early with maximum + 1 once it exceeds maximum.
    private static int distance(String left, String right, int maximum) {
        // Each edit changes the length by at most one, so a larger length gap alone already
        // exceeds the limit.
        if (Math.abs(left.length() - right.length()) > maximum) return maximum + 1;
        int[] previous = new int[right.length() + 1];
        int[] current = new int[right.length() + 1];
        for (int index = 0; index <= right.length(); index++) previous[index] = index;
        for (int row = 1; row <= left.length(); row++) {
            current[0] = row;
            int rowMinimum = current[0];
            for (int column = 1; column <= right.length(); column++) {
                int cost = left.charAt(row - 1) == right.charAt(column - 1) ? 0 : 1;
                current[column] = Math.min(Math.min(current[column - 1] + 1,
                        previous[column] + 1), previous[column - 1] + cost);
                rowMinimum = Math.min(rowMinimum, current[column]);
            }
            // The row minimum never goes down in later rows, so once a whole row exceeds the limit
            // the final distance must exceed it too.
            if (rowMinimum > maximum) return maximum + 1;
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        // After the last swap, `previous` holds the final row, so its last cell is the full
        // distance.
        return previous[right.length()];
    }

    /**
     * Cached search for one view model; the items list is the same list passed to `publish`.
     */
    private static final class Result {
        final String query;
        final List<Object> items;
        Result(String query, List<Object> items) {
            this.query = query;
            this.items = items;
        }
    }

    /**
     * Pairs an item with its score and normalized title, which are used only as sort keys in
     * `find`.
     */
    private static final class Scored {
        final Object item;
        final int score;
        final String title;
        Scored(Object item, int score, String title) {
            this.item = item;
            this.score = score;
            this.title = title;
        }
    }
}
