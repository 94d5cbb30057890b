/*
 * Adds actor and director browsing to a host screen. It hides two sentinel categories from the
 * host's category list, and when one of them is selected it shows a dialog of recently opened
 * people plus a search entry. A search runs on one background worker: it asks a remote metadata
 * API for candidate names, then checks each candidate's credits in parallel against the titles
 * stored for the current playlist. Only people with at least one matching title are kept. Opening
 * a person re-verifies them when needed, builds a host profile object from cached credits,
 * navigates to it through the bound navigation controller and records the person in a per-kind
 * recent list. bind and bindNav must be called first, and the shared generation counter discards
 * results from superseded searches and opens.
 */
package com.brivetor.app.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PeopleBrowser {
    /**
     * Sentinel category ids: categories() strips them from the host list and select() intercepts
     * them.
     */
    private static final String ACTORS = "__xstream_actors__", DIRECTORS = "__xstream_directors__";
    /**
     * Weak references stop static state from keeping the screen or controller alive; select,
     * nativeOpen and nativeRecent do nothing useful once the activity reference has been cleared.
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static WeakReference<Object> nav = new WeakReference<>(null);
    /**
     * A single thread runs one search or open at a time, in submission order.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Runs up to three credit lookups at once, shared by search() and find().
     */
    private static final ExecutorService verification = Executors.newFixedThreadPool(3);
    /**
     * An access-ordered LinkedHashMap whose removeEldestEntry fires above 64 entries acts as an
     * LRU cache: adding a 65th person evicts the one read or written longest ago. The synchronized
     * wrapper matters because the worker and the verification threads all touch it.
     */
    private static final Map<Integer, JSONObject> creditCache =
            Collections.synchronizedMap(new LinkedHashMap<Integer, JSONObject>(64, .75f, true) {
                @Override protected boolean removeEldestEntry(Map.Entry<Integer, JSONObject> eldest) {
                    return size() > 64;
                }
            });
    /**
     * Maps a verificationKey string to the time that person last passed the playlist check; open()
     * trusts an entry for 60 seconds.
     */
    private static final Map<String, Long> verifiedAt = Collections.synchronizedMap(new HashMap<String, Long>());
    /**
     * Per person id, the set of "movie:<id>" and "tv:<id>" keys found in the playlist. inPlaylist
     * writes it, and strictKnownFor and preparePerson read it. Each check overwrites the set, so
     * the latest result wins, including an empty one.
     */
    private static final Map<Integer, Set<String>> approved = Collections.synchronizedMap(new HashMap<Integer, Set<String>>());
    /**
     * Title index together with the playlist key it was built for and its expiry time; read and
     * written only inside synchronized readTitles.
     */
    private static LocalPeopleTitles cachedIndex;
    private static String indexRevision;
    private static long indexUntil;
    // Bumped whenever a new screen or search starts; stale background results compare against it.
    private static volatile long generation;

    public static void bind(Activity value) { activity = new WeakReference<>(value); }
    public static void bindNav(Object value) { nav = new WeakReference<>(value); }
    /**
     * Reads a declared field, private ones included, from the object's own runtime class.
     * Inherited fields are not found and throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Removes every entry whose "a" field equals a sentinel id. If that field can't be read, the
     * category is kept.
     */
    public static void categories(Object vm, List<Object> categories) throws Exception {
        categories.removeIf(category -> {
            try {
                String id = (String) field(category, "a");
                return ACTORS.equals(id) || DIRECTORS.equals(id);
            } catch (Exception ignored) { return false; }
        });
    }

    /**
     * Returns false for ordinary ids so the caller handles them itself. For sentinel ids it
     * returns true even when no live activity exists, so the selection is consumed without showing
     * anything. Incrementing generation drops any pending search or open result.
     */
    public static boolean select(Object vm, String id) {
        if (!ACTORS.equals(id) && !DIRECTORS.equals(id)) return false;
        Activity owner = activity.get();
        if (owner == null || owner.isFinishing()) return true;
        final boolean directors = DIRECTORS.equals(id);
        generation++;
        showHome(owner, vm, directors);
        return true;
    }

    private static SharedPreferences prefs(Activity owner) {
        return owner.getSharedPreferences("xstream_people_browser", Activity.MODE_PRIVATE);
    }

    private static String historyKey(boolean directors) {
        return directors ? "directors" : "actors";
    }

    /**
     * History is stored as a JSON array of {id, name} objects, newest first. A missing or
     * unparsable value yields an empty array.
     */
    private static JSONArray recent(Activity owner, boolean directors) {
        try { return new JSONArray(prefs(owner).getString(historyKey(directors), "[]")); }
        catch (Exception ignored) { return new JSONArray(); }
    }

    /**
     * Row 0 is always the search entry, so row n maps to saved person n-1. For example, with two
     * saved people, choosing row 2 opens the second one.
     */
    private static void showHome(Activity owner, Object vm, boolean directors) {
        JSONArray people = recent(owner, directors);
        List<String> labels = new ArrayList<>();
        labels.add(directors ? "Search directors" : "Search actors");
        for (int i = 0; i < people.length(); i++) labels.add(people.optJSONObject(i).optString("name"));
        list(owner, directors ? "Directors" : "Actors", labels, choice -> {
            if (choice == 0) searchBox(owner, vm, directors);
            else open(owner, vm, directors, people.optJSONObject(choice - 1));
        }, "Search your playlist by person");
    }

    /**
     * Converts dp to pixels with rounding; at density 2.0, dp(owner, 12) gives 24.
     */
    private static int dp(Activity owner, int value) {
        return Math.round(value * owner.getResources().getDisplayMetrics().density);
    }

    /**
     * Rounded-corner fill shared by dialogs, buttons and list rows.
     */
    private static GradientDrawable bg(Activity owner, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(owner, 12));
        return drawable;
    }

    public interface Choice { void choose(int index); }

    /**
     * Shows a modal with a title, a fixed-height list and a hint line. A tap dismisses the dialog
     * before calling choice with the row position, so the callback can open another dialog on a
     * clean screen.
     */
    public static void list(Activity owner, String title, List<String> values, Choice choice, String summary) {
        Dialog dialog = new Dialog(owner);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(owner);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(owner, 24), dp(owner, 18), dp(owner, 24), dp(owner, 18));
        root.setBackground(bg(owner, 0xff141820));

        TextView headline = new TextView(owner);
        headline.setText(title);
        headline.setTextColor(0xffffffff);
        headline.setTextSize(21);
        headline.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        headline.setPadding(dp(owner, 12), 0, 0, dp(owner, 14));
        root.addView(headline);

        ListView rows = new ListView(owner);
        rows.setDivider(null);
        rows.setSelector(android.R.color.transparent);
        // Selected or pressed rows get a white background with black text, and other rows are
        // transparent with white text, so the row under focus stands out.
        rows.setAdapter(new ArrayAdapter<String>(owner, android.R.layout.simple_list_item_1, values) {
            @Override public View getView(int position, View row, android.view.ViewGroup parent) {
                TextView item = (TextView) super.getView(position, row, parent);
                item.setTextSize(18);
                item.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                item.setSingleLine(true);
                item.setEllipsize(TextUtils.TruncateAt.END);
                item.setPadding(dp(owner, 16), dp(owner, 12), dp(owner, 16), dp(owner, 12));
                item.setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_selected},
                                new int[]{android.R.attr.state_pressed}, new int[0]},
                        new int[]{0xff000000, 0xff000000, 0xffffffff}));
                StateListDrawable rowBackground = new StateListDrawable();
                rowBackground.addState(new int[]{android.R.attr.state_selected}, bg(owner, 0xffffffff));
                rowBackground.addState(new int[]{android.R.attr.state_pressed}, bg(owner, 0xffffffff));
                rowBackground.addState(new int[0], bg(owner, 0));
                item.setBackground(rowBackground);
                return item;
            }
        });
        // The 320dp height makes long histories scroll inside the dialog.
        root.addView(rows, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(owner, 320)));
        TextView help = new TextView(owner);
        help.setText(summary + " · BACK to return");
        help.setTextColor(0xffb5bac4);
        help.setTextSize(13);
        help.setPadding(dp(owner, 12), dp(owner, 12), 0, 0);
        root.addView(help);

        rows.setOnItemClickListener((parent, child, position, identifier) -> {
            dialog.dismiss();
            choice.choose(position);
        });
        dialog.setContentView(root);
        dialog.show();
        // The window is sized and styled after show(). The transparent window background lets the
        // rounded root corners show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(dp(owner, 480), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus and selection start on the first row, which in the home list is the search entry.
        rows.requestFocus();
        rows.setSelection(0);
    }

    /**
     * Text-entry dialog for a name; submitting hands the trimmed phrase to search(), and Back
     * returns to the home list of the same kind.
     */
    private static void searchBox(Activity owner, Object vm, boolean directors) {
        Dialog dialog = new Dialog(owner);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(owner);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(owner, 28), dp(owner, 22), dp(owner, 28), dp(owner, 22));
        root.setBackground(bg(owner, 0xff141820));

        TextView title = new TextView(owner);
        title.setText(directors ? "Search directors" : "Search actors");
        title.setTextSize(21);
        title.setTextColor(0xffffffff);
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        root.addView(title);

        EditText editor = new EditText(owner);
        editor.setSingleLine(true);
        editor.setTextSize(18);
        editor.setTextColor(0xffffffff);
        editor.setHintTextColor(0xffb5bac4);
        editor.setHint(directors ? "Director name" : "Actor name");
        editor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editor.setPadding(dp(owner, 16), dp(owner, 14), dp(owner, 16), dp(owner, 14));
        editor.setBackground(bg(owner, 0xff272d38));
        LinearLayout.LayoutParams editorParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editorParams.topMargin = dp(owner, 20);
        editorParams.bottomMargin = dp(owner, 16);
        root.addView(editor, editorParams);

        TextView help = new TextView(owner);
        help.setText("Search by full name or part of a name");
        help.setTextColor(0xffb5bac4);
        help.setTextSize(14);
        root.addView(help);

        LinearLayout actions = new LinearLayout(owner);
        actions.setPadding(0, dp(owner, 20), 0, 0);
        TextView search = button(owner, "Search");
        TextView back = button(owner, "Back");
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, dp(owner, 48), 1);
        buttonParams.setMargins(dp(owner, 4), 0, dp(owner, 4), 0);
        actions.addView(search, buttonParams);
        // The copy constructor gives each button its own LayoutParams instance; both use weight 1
        // and width 0, so they split the row evenly.
        actions.addView(back, new LinearLayout.LayoutParams(buttonParams));
        root.addView(actions);

        // Shared by the Search button and the keyboard's search action. A phrase shorter than two
        // characters after trimming keeps the dialog open with an error; for example, " a "
        // becomes "a" and is rejected. The keyboard is hidden before the dialog is dismissed.
        Runnable submit = () -> {
            String phrase = editor.getText().toString().trim();
            if (phrase.length() < 2) {
                editor.setError("Enter at least two characters");
                return;
            }
            ((InputMethodManager) owner.getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(editor.getWindowToken(), 0);
            dialog.dismiss();
            search(owner, vm, directors, phrase);
        };
        search.setOnClickListener(view -> submit.run());
        back.setOnClickListener(view -> {
            dialog.dismiss();
            showHome(owner, vm, directors);
        });
        editor.setOnEditorActionListener((view, action, event) -> {
            if (action == EditorInfo.IME_ACTION_SEARCH) { submit.run(); return true; }
            return false;
        });
        dialog.setContentView(root);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(dp(owner, 480), ViewGroup.LayoutParams.WRAP_CONTENT);
        editor.requestFocus();
    }

    /**
     * Builds a focusable, clickable TextView styled as a button. Gaining focus swaps it to a white
     * background with black text, and losing focus restores the dark style.
     */
    private static TextView button(Activity owner, String text) {
        TextView view = new TextView(owner);
        view.setText(text);
        view.setTextSize(18);
        view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        view.setGravity(Gravity.CENTER);
        view.setFocusable(true);
        view.setClickable(true);
        view.setTextColor(0xffffffff);
        view.setBackground(bg(owner, 0xff272d38));
        view.setOnFocusChangeListener((target, focused) -> {
            view.setTextColor(focused ? 0xff000000 : 0xffffffff);
            view.setBackground(bg(owner, focused ? 0xffffffff : 0xff272d38));
        });
        return view;
    }

    /**
     * Public entry for the host: fetches a relative path from the metadata API and returns the
     * parsed object, throwing on any failure.
     */
    public static JSONObject metadata(Object vm, String relativePath) throws Exception {
        return request(relativePath, "");
    }

    /**
     * Connect and read each time out after 7 seconds. Any status other than 200 throws
     * IOException, the body is buffered in memory and parsed as one JSON object, and the
     * connection is disconnected on every path.
     */
    private static JSONObject request(String relativePath, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "https://metadata.example/api/tmdb/" + relativePath).openConnection();
        connection.setConnectTimeout(7000);
        connection.setReadTimeout(7000);
        try {
            if (connection.getResponseCode() != 200) throw new IOException("Metadata unavailable");
            java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            try (InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[8192]; int read;
                while ((read = input.read(buffer)) != -1) {
                    // 2 << 20 is 2,097,152 bytes (2 MiB). The check runs before each write, so a
                    // larger body aborts with IOException instead of growing the buffer.
                    if (output.size() + read > (2 << 20)) throw new IOException("Response too large");
                    output.write(buffer, 0, read);
                }
            }
            // The body is decoded as UTF-8. A body that isn't a JSON object makes the constructor
            // throw.
            return new JSONObject(output.toString("UTF-8"));
        } finally { connection.disconnect(); }
    }

    /**
     * Returns the cached person-with-credits response or fetches and caches it. A failed request
     * caches nothing, so the next call retries.
     */
    public static JSONObject creditData(Object vm, int personId) throws Exception {
        JSONObject cached = creditCache.get(personId);
        if (cached != null) return cached;
        JSONObject data = request("person/" + personId + "?append_to_response=combined_credits", "");
        creditCache.put(personId, data);
        return data;
    }

    /**
     * Credits come from combined_credits when present, otherwise from the person object itself.
     * Director mode keeps crew entries whose job is "Director", ignoring case; actor mode keeps
     * all cast. Only movie and tv entries count: movies match on title and release_date, series on
     * name and first_air_date. The match set is stored even when empty, so a failed check erases
     * an earlier approval. For example, a tv credit with id 42 whose name is in the index adds
     * "tv:42".
     */
    private static boolean inPlaylist(JSONObject person, boolean directors, LocalPeopleTitles index,
                                      int id) throws Exception {
        JSONObject combined = person.optJSONObject("combined_credits");
        JSONObject source = combined == null ? person : combined;
        JSONArray credits = source.optJSONArray(directors ? "crew" : "cast");
        if (credits == null) return false;
        Set<String> matches = new java.util.HashSet<>();
        for (int i = 0; i < credits.length(); i++) {
            JSONObject credit = credits.optJSONObject(i);
            if (credit == null) continue;
            if (directors && !"Director".equalsIgnoreCase(credit.optString("job"))) continue;
            String type = credit.optString("media_type");
            if (!"movie".equals(type) && !"tv".equals(type)) continue;
            String title = credit.optString("movie".equals(type) ? "title" : "name");
            if (!title.isEmpty() && index.contains(title,
                    credit.optString("movie".equals(type) ? "release_date" : "first_air_date"),
                    "tv".equals(type))) matches.add(type + ":" + credit.optInt("id"));
        }
        approved.put(id, matches);
        return !matches.isEmpty();
    }

    /**
     * Synchronized so concurrent callers share one rebuild. The index is reused while the playlist
     * key (playlist id plus last sync time) is unchanged and under 60 seconds old. A resync
     * changes the sync time, which forces a rebuild at once.
     */
    private static synchronized LocalPeopleTitles readTitles(Object vm) throws Exception {
        String revision = verificationKey(vm, false, 0);
        long now = System.currentTimeMillis();
        if (cachedIndex != null && revision.equals(indexRevision) && now < indexUntil) return cachedIndex;
        LocalPeopleTitles fresh = readTitlesUncached(vm);
        cachedIndex = fresh;
        indexRevision = revision;
        indexUntil = now + 60_000;
        return fresh;
    }

    /**
     * Calls the host database object's query(String, Object[]) by reflection: first movies, then
     * series, for the playlist id read from vm. A null releaseDate is passed on as null, and the
     * boolean tells the index which table a row came from.
     */
    private static LocalPeopleTitles readTitlesUncached(Object vm) throws Exception {
        LocalPeopleTitles result = new LocalPeopleTitles();
        Object database = field(field(vm, "a"), "b");
        long playlistId = (Long) field(vm, "f");
        for (boolean series : new boolean[]{false, true}) {
            String table = series ? "series" : "movies";
            // try-with-resources closes the cursor even if reading rows throws.
            try (Cursor cursor = (Cursor) database.getClass().getMethod("query", String.class, Object[].class)
                    .invoke(database, "SELECT name,releaseDate FROM "+table+" WHERE playlistId = ?",
                            new Object[]{playlistId})) {
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0), cursor.isNull(1) ? null : cursor.getString(1), series);
                }
            }
        }
        return result;
    }

    /**
     * Keeps only the host cards whose "tv:" or "movie:" key appears in the person's approved set,
     * returning a new list. If the person was never checked, all cards pass unchanged. Cards whose
     * fields can't be read are dropped.
     */
    public static ArrayList<Object> strictKnownFor(List<?> approvedCards, int personId) {
        Set<String> allowed = approved.get(personId);
        ArrayList<Object> filtered = new ArrayList<>();
        if (allowed == null) { filtered.addAll(approvedCards); return filtered; }
        for (Object card : approvedCards) {
            try {
                boolean series = (Boolean) field(card, "d");
                String key = (series ? "tv:" : "movie:") + field(card, "a");
                if (allowed.contains(key)) filtered.add(card);
            } catch (Exception ignored) { }
        }
        return filtered;
    }

    /**
     * found is called once per verified person; stage reports a message with done and total
     * counts, where 0 of 0 marks the searching phase.
     */
    public interface Reporter { void found(JSONObject person); void stage(String message, int done, int total); }

    /**
     * Synchronous form of the search pipeline that reports through a Reporter and stops on thread
     * interrupt rather than on the generation token. It performs network I/O, which Android
     * forbids on the main thread. It throws only when nobody verified and at least one check
     * failed.
     */
    public static List<JSONObject> find(Object vm, boolean directors, String query, Reporter reporter)
            throws Exception {
        Activity owner = activity.get();
        List<JSONObject> verified = new ArrayList<>();
        int errors = 0;
        reporter.stage("Searching…", 0, 0);
        LocalPeopleTitles index = readTitles(vm);
        LinkedHashMap<Integer, JSONObject> candidates = new LinkedHashMap<>();
        LinkedHashSet<String> searches = new LinkedHashSet<>();
        searches.add(query);
        String normalized = PeopleNameMatch.normalizeName(query);
        // Search terms are the full query first, then, when the normalized first word has five or
        // more characters, its 4- and 3-character prefixes. A first word "scarlett" would add
        // "scar" and "sca". The LinkedHashSet keeps this order and drops repeats.
        String first = normalized.split(" ")[0];
        if (first.length() >= 5) {
            searches.add(first.substring(0, Math.min(4, first.length())));
            searches.add(first.substring(0, 3));
        }
        // Saved people with a similar name become candidates before any request, so a previously
        // opened person is found even if remote results miss them.
        JSONArray memory = recent(owner, directors);
        for (int i = 0; i < memory.length(); i++) {
            JSONObject saved = memory.optJSONObject(i);
            if (saved != null && PeopleNameMatch.similarName(query, saved.optString("name")))
                candidates.put(saved.optInt("id"), saved);
        }
        for (String term : searches) {
            if (Thread.currentThread().isInterrupted()) break;
            JSONObject found = request("search/person?include_adult=false&query="
                    + URLEncoder.encode(term, "UTF-8"), "");
            JSONArray matches = found.optJSONArray("results");
            if (matches != null) for (int i = 0; i < matches.length(); i++) {
                JSONObject person = matches.optJSONObject(i);
                if (person != null && person.optInt("id") > 0
                        && PeopleNameMatch.similarName(query, person.optString("name")))
                    candidates.put(person.optInt("id"), person);
            }
            // Stops after the first term that leaves any candidates. Shorter prefixes are tried
            // only when history and earlier terms found nothing; history matches alone already
            // limit the search to the full query.
            if (!candidates.isEmpty()) break;
        }
        // At most 20 candidates are checked, in insertion order: history matches first, then
        // search results. Putting an id that is already present replaces its value but keeps its
        // position.
        int total = Math.min(20, candidates.size());
        List<Future<JSONObject>> queued = new ArrayList<>();
        for (JSONObject value : candidates.values()) {
            if (queued.size() >= 20 || Thread.currentThread().isInterrupted()) break;
            // Each task uses cached credits or fetches and caches them, runs the playlist check,
            // stamps verifiedAt on success, and returns the candidate or null.
            queued.add(verification.submit(() -> {
                if (Thread.currentThread().isInterrupted()) return null;
                int id = value.getInt("id");
                JSONObject data = creditCache.get(id);
                if (data == null) {
                    data = request("person/" + id + "?append_to_response=combined_credits", "");
                    creditCache.put(id, data);
                }
                boolean found = inPlaylist(data, directors, index, id);
                if (found) verifiedAt.put(verificationKey(vm, directors, id),
                        System.currentTimeMillis());
                return found ? value : null;
            }));
        }
        int checked = 0;
        // Futures are read in submission order, so results keep candidate order even when tasks
        // finish out of order. A failing task counts as an error, but progress still advances.
        for (Future<JSONObject> result : queued) {
            if (Thread.currentThread().isInterrupted()) { result.cancel(true); continue; }
            try { JSONObject output = result.get(); if (output != null) { verified.add(output); reporter.found(output); } }
            catch (Exception ignored) { errors++; }
            reporter.stage("Checking playlist matches…", ++checked, total);
        }
        // A run in which every check failed is an error. If anyone was verified, partial failures
        // are ignored.
        if (verified.isEmpty() && errors > 0) throw new IOException("Credit checks unavailable");
        return verified;
    }

    /**
     * Host entry point that opens a person with the bound activity; it does nothing once that
     * activity is gone.
     */
    public static void nativeOpen(Object vm, boolean directors, JSONObject person) {
        Activity owner = activity.get();
        if (owner != null) open(owner, vm, directors, person);
    }

    /**
     * Host entry point that reopens the recent-people list; it does nothing without a bound
     * activity.
     */
    public static void nativeRecent(Object vm, boolean directors) {
        Activity owner = activity.get();
        if (owner != null) showHome(owner, vm, directors);
    }

    /**
     * Every step compares against token. Cancelling the progress dialog increments generation,
     * which stops further search terms, queues no more tasks, cancels unread futures and
     * suppresses the result dialog.
     */
    private static void search(Activity owner, Object vm, boolean directors, String query) {
        final long token = ++generation;
        ProgressDialog progress = new ProgressDialog(owner, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setIndeterminate(true);
        progress.setMessage("Searching…");
        progress.setCancelable(true);
        progress.setOnCancelListener(dialog -> generation++);
        progress.show();
        worker.execute(() -> {
            List<JSONObject> verified = new ArrayList<>();
            String error = null;
            try {
                LocalPeopleTitles index = readTitles(vm);
                LinkedHashMap<Integer, JSONObject> candidates = new LinkedHashMap<>();
                LinkedHashSet<String> searches = new LinkedHashSet<>();
                searches.add(query);
                String normalized = PeopleNameMatch.normalizeName(query);
                String first = normalized.split(" ")[0];
                if (first.length() >= 5) {
                    searches.add(first.substring(0, Math.min(4, first.length())));
                    searches.add(first.substring(0, 3));
                }
                JSONArray memory = recent(owner, directors);
                for (int i = 0; i < memory.length(); i++) {
                    JSONObject saved = memory.optJSONObject(i);
                    if (saved != null && PeopleNameMatch.similarName(query, saved.optString("name")))
                        candidates.put(saved.optInt("id"), saved);
                }
                for (String term : searches) {
                    if (token != generation) break;
                    JSONObject found = request("search/person?include_adult=false&query="
                            + URLEncoder.encode(term, "UTF-8"), "");
                    JSONArray matches = found.optJSONArray("results");
                    if (matches != null) for (int i = 0; i < matches.length(); i++) {
                        JSONObject person = matches.optJSONObject(i);
                        if (person != null && person.optInt("id") > 0
                                && PeopleNameMatch.similarName(query, person.optString("name")))
                            candidates.put(person.optInt("id"), person);
                    }
                    if (!candidates.isEmpty()) break;
                }
                final int total = Math.min(20, candidates.size());
                // Dialog changes are posted to the main looper because views may only be touched
                // there. Max is at least 1 so zero candidates still gives a valid bar.
                main.post(() -> {
                    if (token != generation || owner.isFinishing()) return;
                    progress.setIndeterminate(false);
                    progress.setMax(Math.max(1, total));
                    progress.setProgress(0);
                    progress.setMessage("Checking playlist matches…");
                });
                List<Future<JSONObject>> queued = new ArrayList<>();
                for (JSONObject value : candidates.values()) {
                    if (queued.size() >= 20 || token != generation) break;
                    queued.add(verification.submit(() -> {
                        if (token != generation) return null;
                        int id = value.getInt("id");
                        JSONObject data = creditCache.get(id);
                        if (data == null) {
                            data = request("person/" + id + "?append_to_response=combined_credits", "");
                            creditCache.put(id, data);
                        }
                        boolean found = inPlaylist(data, directors, index, id);
                        if (found) verifiedAt.put(verificationKey(vm, directors, id),
                                System.currentTimeMillis());
                        return found ? value : null;
                    }));
                }
                int done = 0, failed = 0;
                for (Future<JSONObject> result : queued) {
                    // cancel(true) interrupts a task already running in the pool; the remaining
                    // futures are cancelled rather than awaited.
                    if (token != generation) { result.cancel(true); continue; }
                    try { JSONObject output = result.get(); if (output != null) verified.add(output); }
                    catch (Exception ignored) { failed++; }
                    // Copied into an effectively final local for the posted lambda.
                    int completed = ++done;
                    main.post(() -> {
                        if (token != generation || owner.isFinishing()) return;
                        progress.setProgress(completed);
                    });
                }
                if (verified.isEmpty() && failed > 0) throw new IOException("Credit checks unavailable");
            } catch (Exception ignored) {
                error = "Unable to verify people against your playlist right now. Please try again.";
            }
            String failure = error;
            main.post(() -> {
                // The progress dialog is dismissed even for a superseded search, but results
                // appear only if this search is still current.
                if (!owner.isFinishing()) progress.dismiss();
                if (token != generation || owner.isFinishing()) return;
                if (failure != null) {
                    new AlertDialog.Builder(owner, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setMessage(failure)
                        .setPositiveButton("Try again", (dialog, which) -> searchBox(owner, vm, directors))
                        .setNegativeButton("Back", null).show();
                } else if (verified.isEmpty()) {
                    new AlertDialog.Builder(owner, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setMessage("No matching " + (directors ? "directors" : "actors")
                            + " found in your playlist.")
                        .setPositiveButton("Search again", (dialog, which) -> searchBox(owner, vm, directors))
                        .setNegativeButton("Back", null).show();
                } else {
                    List<String> names = new ArrayList<>();
                    for (JSONObject person : verified) names.add(person.optString("name"));
                    // names and verified share one order, so a row index maps straight to its
                    // person.
                    list(owner, "Search results", names, index ->
                            open(owner, vm, directors, verified.get(index)),
                            "People with matching titles in your playlist");
                }
            });
        });
    }
    /**
     * Builds "playlistId:lastSync:directors:id"; for example, playlist 7 synced at 1000 for actor
     * 42 gives "7:1000:false:42". A resync changes the key, so older approvals stop matching. If
     * the playlist row is missing, the sync part stays 0.
     */
    private static String verificationKey(Object vm, boolean directors, int id) throws Exception {
        Object database = field(field(vm, "a"), "b");
        long playlistId = (Long) field(vm, "f"), synced = 0;
        try (Cursor cursor = (Cursor) database.getClass().getMethod("query", String.class, Object[].class)
                .invoke(database, "SELECT lastSyncedAtMillis FROM playlists WHERE id = ?",
                        new Object[]{playlistId})) {
            if (cursor.moveToFirst()) synced = cursor.getLong(0);
        }
        return playlistId + ":" + synced + ":" + directors + ":" + id;
    }

    /**
     * Reuses an earlier verification only if it is under 60 seconds old, the credits are still
     * cached and the approved set is non-empty. Otherwise it fetches credits as needed and
     * rechecks against the current index. preparePerson runs on the worker before navigation, so
     * the host map already holds the profile when the screen opens.
     */
    private static void open(Activity owner, Object vm, boolean directors, JSONObject person) {
        final long token = ++generation;
        worker.execute(() -> {
            try {
                int id = person.getInt("id");
                String key = verificationKey(vm, directors, id);
                Long fresh = verifiedAt.get(key);
                JSONObject cached = creditCache.get(id);
                boolean allowed = fresh != null && System.currentTimeMillis() - fresh < 60_000
                        && cached != null && approved.containsKey(id) && !approved.get(id).isEmpty();
                if (!allowed) {
                    JSONObject data = cached;
                    if (data == null) {
                        data = request("person/" + id + "?append_to_response=combined_credits", "");
                        creditCache.put(id, data);
                    }
                    allowed = inPlaylist(data, directors, readTitles(vm), id);
                    if (allowed) verifiedAt.put(key, System.currentTimeMillis());
                }
                if (allowed) preparePerson(vm, id);
                boolean finalAllowed = allowed;
                main.post(() -> {
                    if (token != generation || owner.isFinishing()) return;
                    if (finalAllowed) openVerified(owner, vm, directors, person);
                    else Toast.makeText(owner,
                            "No matching titles for this person in your playlist.", Toast.LENGTH_LONG).show();
                });
            } catch (Exception ex) {
                main.post(() -> Toast.makeText(owner,
                        "Unable to verify this person. Please try again.", Toast.LENGTH_LONG).show());
            }
        });
    }

    /**
     * Needs a prior inPlaylist run for this person, otherwise IllegalStateException. It turns
     * approved credits into host entries, keeping each key once across cast and crew, so a film
     * the person both acted in and directed yields one entry. Entries are filtered by
     * LibraryMatch.filterCards against vm's "b" object, and the resulting profile is stored in
     * that object's "q" map under personId.
     */
    private static void preparePerson(Object vm, int personId) throws Exception {
        JSONObject data = creditCache.get(personId);
        Set<String> approvedKeys = approved.get(personId);
        if (data == null || approvedKeys == null) throw new IllegalStateException("No verified person");
        JSONObject credits = data.optJSONObject("combined_credits");
        if (credits == null) credits = data;
        ArrayList<Object> entries = new ArrayList<>();
        Set<String> seen = new java.util.HashSet<>();
        Class<?> entryType = Class.forName("x2.c4");
        Constructor<?> entryConstructor = entryType.getConstructor(
                String.class, String.class, boolean.class, int.class, String.class);
        for (String section : new String[]{"cast", "crew"}) {
            JSONArray array = credits.optJSONArray(section);
            if (array == null) continue;
            for (int i = 0; i < array.length(); i++) {
                JSONObject credit = array.optJSONObject(i);
                String type = credit.optString("media_type"), key = type + ":" + credit.optInt("id");
                if (!approvedKeys.contains(key) || !seen.add(key)) continue;
                String title = credit.optString("movie".equals(type) ? "title" : "name");
                String path = credit.optString("poster_path");
                // Posters become image URLs only when poster_path is non-empty and not the literal
                // "null"; otherwise null is passed.
                entries.add(entryConstructor.newInstance(title,
                        path.isEmpty() || "null".equals(path) ? null
                            : "https://image.tmdb.org/t/p/w342" + path,
                        "tv".equals(type), credit.optInt("id"),
                        nullable(credit, "tv".equals(type) ? "first_air_date" : "release_date")));
            }
        }
        ArrayList<Object> verifiedEntries = LibraryMatch.filterCards(entries, field(vm, "b"));
        Class<?> actorType = Class.forName("x2.R1");
        Constructor<?> actorConstructor = actorType.getConstructor(int.class, String.class, String.class,
                String.class, String.class, String.class, String.class, ArrayList.class);
        String profile = data.optString("profile_path");
        Object actor = actorConstructor.newInstance(personId, data.optString("name"),
                profile.isEmpty() || "null".equals(profile) ? null
                    : "https://image.tmdb.org/t/p/w185" + profile,
                nullable(data, "biography"), nullable(data, "birthday"),
                nullable(data, "place_of_birth"), nullable(data, "known_for_department"),
                verifiedEntries);
        ((Map<Integer, Object>) field(field(vm, "b"), "q")).put(personId, actor);
    }

    /**
     * Missing keys come back from optString as "", and a JSON null read as a string comes back as
     * "null"; both are turned into a Java null.
     */
    private static String nullable(JSONObject object, String key) {
        String value = object.optString(key);
        return value.isEmpty() || "null".equals(value) ? null : value;
    }

    /**
     * Navigates first, by calling the static method "m" reflectively with the controller as its
     * first argument and the route "actor/<playlistId>/<personId>". History is updated only after
     * that call succeeds: the chosen person goes first, followed by older entries with other ids,
     * up to 20 in total. For example, history [A, B, C] becomes [B, A, C] when B is opened. On
     * failure it shows a toast and logs only the exception class name.
     */
    private static void openVerified(Activity owner, Object vm, boolean directors,
                                     JSONObject person) {
        try {
            Object controller = nav.get();
            if (controller == null) throw new IllegalStateException("Navigation unavailable");
            Class<?> tab = Class.forName("w1.E");
            Class<?> attr = Class.forName("w1.H");
            controller.getClass().getMethod("m", tab, String.class, attr, int.class)
                    .invoke(null, controller,
                            "actor/" + (Long) field(vm, "f") + "/" + person.getInt("id"),
                            null, 6);
            JSONArray old = recent(owner, directors), updated = new JSONArray();
            JSONObject chosen = new JSONObject();
            chosen.put("id", person.getInt("id"));
            chosen.put("name", person.optString("name"));
            updated.put(chosen);
            for (int i = 0; i < old.length() && updated.length() < 20; i++) {
                JSONObject value = old.optJSONObject(i);
                if (value != null && value.optInt("id") != person.getInt("id")) updated.put(value);
            }
            prefs(owner).edit().putString(historyKey(directors), updated.toString()).apply();
        } catch (Exception ex) {
            Toast.makeText(owner,
                    "Unable to open this person. Please reopen Movies or Series and try again.",
                    Toast.LENGTH_LONG).show();
            Log.e("PeopleBrowser", "Person navigation failed: " + ex.getClass().getSimpleName());
        }
    }
}
