/*
 * Shows a sign-in screen for an IPTV panel, or goes straight to MainActivity when a saved session
 * is found and no forced login was asked for. loadDns and authenticate start named worker threads,
 * and loadDnsBackground and authenticateBackground post their results back through runOnUiThread.
 * The chosen DNS id and the credentials go to the panel's auth endpoint; on success the playlist
 * row goes into iptv.db, ids and credentials go into SharedPreferences, and a sync thread starts.
 * session_valid is cleared when a normal attempt starts and set when the sync ends without error.
 */
package com.brivetor.app;

import app.catalog.XtreamPlaylist;

import androidx.sqlite.db.SupportSQLiteDatabase;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.room.Room;

import com.brivetor.app.data.local.IptvDatabase;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

import app.di.AppComponent;

import org.json.JSONArray;
import org.json.JSONObject;

import app.sync2.PlaylistSyncManager;

/**
 * Handles clicks for its own login button; the view fields below are created in buildLayout and
 * stay null until it runs.
 */
public class XtreamLoginActivity extends Activity implements View.OnClickListener {
    private Button loginButton;

    private TextView statusText;

    /**
     * The m3ufy_login file: saved username, password, dns id and name, the session_valid flag and
     * the optional panel_url.
     */
    private SharedPreferences prefs;

    private Spinner dnsSpinner;

    private EditText usernameInput;

    private EditText passwordInput;

    /**
     * Names shown in the spinner, built together with dnsIds so that index i in both lists belongs
     * to one panel entry; null until a DNS response with success true is parsed.
     */
    private java.util.ArrayList dnsNames;

    /**
     * Panel ids for the same entries; authenticate reads the id at the spinner position, which
     * relies on the alignment with dnsNames.
     */
    private java.util.ArrayList dnsIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Network calls are allowed on the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // prefs has to be set before hasSavedSession, which reports no session while it is null.
        prefs = getSharedPreferences("m3ufy_login", MODE_PRIVATE);

        // A forced login skips the saved-session check and leaves both input fields empty.
        boolean forceLogin = getIntent().getBooleanExtra("force_login", false);
        if (!forceLogin) {
            if (hasSavedSession()) {
                openMainAndFinish();
                return;
            }
            // buildLayout must come before the fields are filled below because it creates the
            // inputs; loadDns only starts a thread, so the prefill doesn't wait for the DNS reply.
            buildLayout();
            loadDns();
            String savedUser = prefs.getString("username", "");
            String savedPass = prefs.getString("password", "");
            usernameInput.setText(savedUser);
            passwordInput.setText(savedPass);
        } else {
            buildLayout();
            loadDns();
        }
    }

    /**
     * A stored session_valid flag decides outright, whatever its value; without one, a session is
     * inferred from a non-empty saved username and password plus an active_playlist_id above 0 in
     * iptv_prefs, and that success is cached as session_valid=true. Example: "u", "p" and id 7
     * give true; the default -1 gives false.
     */
    private boolean hasSavedSession() {
        if (prefs == null) {
            return false;
        }
        if (prefs.contains("session_valid")) {
            return prefs.getBoolean("session_valid", false);
        }
        String username = prefs.getString("username", "");
        if (username == null || username.isEmpty()) {
            return false;
        }
        String password = prefs.getString("password", "");
        if (password == null || password.isEmpty()) {
            return false;
        }
        SharedPreferences playbackPrefs = getApplicationContext()
                .getSharedPreferences("iptv_prefs", MODE_PRIVATE);
        long activePlaylistId = playbackPrefs.getLong("active_playlist_id", -1L);
        if (activePlaylistId <= 0L) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("session_valid", true);
        editor.apply();
        return true;
    }

    /**
     * CLEAR_TOP with NEW_TASK brings up MainActivity, and finish removes this screen so Back does
     * not return to it.
     */
    private void openMainAndFinish() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the whole screen in code: an 800 px wide card centred in a padded root, holding logo,
     * titles, DNS spinner, both inputs, the sign-in button and the status line, and finally makes
     * root the content view. The spinner, inputs, button and status line are kept in fields for
     * setLoading, setStatus and authenticate.
     */
    private void buildLayout() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundResource(R.drawable.bg_root);
        root.setPadding(32, 32, 32, 32);

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setPadding(48, 36, 48, 36);
        card.setBackgroundResource(R.drawable.bg_card);
        card.setElevation(24);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.gravity = Gravity.CENTER;
        root.addView(card, cardParams);

        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.logo);
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(180, 56);
        logoParams.gravity = Gravity.CENTER_HORIZONTAL;
        logoParams.setMargins(0, 0, 0, 8);
        card.addView(logo, logoParams);

        TextView title = new TextView(this);
        title.setText("Welcome back");
        title.setTextSize(30);
        title.setTextColor(0xFFFFFFFF);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(null, android.graphics.Typeface.BOLD);
        card.addView(title);

        TextView subtitle = new TextView(this);
        subtitle.setText("Sign in to your IPTV service");
        subtitle.setTextSize(15);
        subtitle.setTextColor(0xFFB8B4C7);
        subtitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subLp.setMargins(0, 4, 0, 24);
        card.addView(subtitle, subLp);

        TextView dnsLabel = new TextView(this);
        dnsLabel.setText("DNS SERVER");
        dnsLabel.setTextSize(12);
        dnsLabel.setTextColor(Color.parseColor("#B66CFF"));
        LinearLayout.LayoutParams dnsLabelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dnsLabelLp.setMargins(0, 0, 0, 8);
        card.addView(dnsLabel, dnsLabelLp);

        // The M3ufySpinner style reaches the spinner through this wrapper, since a view takes its
        // theme from the context it is built with.
        android.view.ContextThemeWrapper spinnerThemeContext = new android.view.ContextThemeWrapper(this, R.style.M3ufySpinner);
        dnsSpinner = new Spinner(spinnerThemeContext);
        dnsSpinner.setBackgroundResource(R.drawable.bg_card_borderless);
        dnsSpinner.setPadding(20, 16, 20, 16);
        dnsSpinner.setMinimumHeight(64);
        dnsSpinner.setFocusable(true);
        dnsSpinner.setFocusableInTouchMode(true);
        LinearLayout.LayoutParams dnsLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dnsLp.setMargins(0, 0, 0, 16);
        card.addView(dnsSpinner, dnsLp);

        usernameInput = new EditText(this);
        usernameInput.setHint("Username");
        usernameInput.setTextColor(0xFFFFFFFF);
        usernameInput.setHintTextColor(0xFFB8B4C7);
        usernameInput.setBackgroundResource(R.drawable.bg_card_borderless);
        usernameInput.setPadding(20, 12, 20, 12);
        usernameInput.setMinimumHeight(64);
        usernameInput.setTextSize(17);
        usernameInput.setSingleLine(true);
        usernameInput.setFocusable(true);
        LinearLayout.LayoutParams userLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userLp.setMargins(0, 0, 0, 12);
        card.addView(usernameInput, userLp);

        passwordInput = new EditText(this);
        passwordInput.setHint("Password");
        passwordInput.setTextColor(0xFFFFFFFF);
        passwordInput.setHintTextColor(0xFFB8B4C7);
        passwordInput.setBackgroundResource(R.drawable.bg_card_borderless);
        passwordInput.setPadding(20, 12, 20, 12);
        passwordInput.setMinimumHeight(64);
        passwordInput.setTextSize(17);
        passwordInput.setSingleLine(true);
        // The password variation needs TYPE_CLASS_TEXT beside it to mask the typed characters.
        passwordInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout.LayoutParams passLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        passLp.setMargins(0, 0, 0, 20);
        card.addView(passwordInput, passLp);

        loginButton = new Button(this);
        loginButton.setText("Sign in");
        loginButton.setAllCaps(false);
        loginButton.setTextColor(0xFFFFFFFF);
        loginButton.setTextSize(17);
        loginButton.setTypeface(null, android.graphics.Typeface.BOLD);
        loginButton.setBackgroundResource(R.drawable.bg_btn_primary);
        loginButton.setMinimumHeight(64);
        // Clicks reach onClick on this activity, which calls authenticate.
        loginButton.setOnClickListener(this);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLp.setMargins(0, 0, 0, 0);
        card.addView(loginButton, btnLp);

        statusText = new TextView(this);
        statusText.setTextColor(0xFFB8B4C7);
        statusText.setTextSize(13);
        statusText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams statusLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusLp.setMargins(0, 12, 0, 0);
        card.addView(statusText, statusLp);

        TextView tagline = new TextView(this);
        tagline.setText("Your TV, your way.");
        tagline.setTextSize(12);
        tagline.setTextColor(Color.parseColor("#8B5CF6"));
        tagline.setGravity(Gravity.CENTER);
        card.addView(tagline);

        setContentView(root);
    }

    /**
     * Starts the DNS fetch on a thread named M3ufy-Panel-Dns, so the screen stays usable while it
     * runs.
     */
    private void loadDns() {
        new Thread(new XtreamLoginDnsRunnable(this), "M3ufy-Panel-Dns").start();
    }

    /**
     * Fetches panelUrl()/api/dns.php; any failure, including the exception httpGet throws for a
     * non-2xx status, posts "Unable to load DNS list." with unlock false, so the controls are left
     * as they are.
     */
    public void loadDnsBackground() {
        try {
            String result = httpGet(panelUrl() + "/api/dns.php");
            // The raw body goes back to the UI thread unparsed.
            runOnUiThread(new XtreamLoginDnsResultRunnable(this, result));
        } catch (Exception e) {
            runOnUiThread(new XtreamLoginAuthResultRunnable(this, "Unable to load DNS list.", false));
        }
    }

    /**
     * Expects JSON such as {"success":true,"dns":[{"id":"3","name":"Main"}]}. Entries that are not
     * objects or lack an id or name are skipped, so both lists keep the same length. Each
     * successful call replaces the lists, while success false returns early and keeps the previous
     * ones.
     */
    public void onDnsLoaded(String result) {
        try {
            JSONObject json = new JSONObject(result);
            boolean success = json.optBoolean("success", false);
            if (!success) {
                setStatus("No DNS servers available.");
                return;
            }
            dnsNames = new java.util.ArrayList();
            dnsIds = new java.util.ArrayList();
            JSONArray dnsArray = json.optJSONArray("dns");
            if (dnsArray != null) {
                for (int i = 0; i < dnsArray.length(); i++) {
                    JSONObject item = dnsArray.optJSONObject(i);
                    if (item != null) {
                        String id = item.optString("id", "");
                        String name = item.optString("name", "");
                        if (!id.isEmpty() && !name.isEmpty()) {
                            dnsIds.add(id);
                            dnsNames.add(name);
                        }
                    }
                }
            }
            // In this case the spinner gets no adapter, but dnsIds is non-null and empty, so
            // authenticate stops at its "No DNS list loaded." check.
            if (dnsNames.isEmpty()) {
                setStatus("No DNS servers configured.");
                return;
            }
            // Spinner positions follow dnsNames order, which is what lets authenticate index
            // dnsIds by position.
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, dnsNames);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            dnsSpinner.setAdapter(adapter);
            setStatus("Select DNS, then enter your username and password.");
        } catch (Exception e) {
            // Reached when the body is not a JSON object.
            setStatus("Unable to load DNS list.");
        }
    }

    @Override
    public void onClick(View view) {
        authenticate();
    }

    /**
     * Validates the trimmed input on the UI thread, locks the controls and hands the login to a
     * thread named M3ufy-Panel-Login; trimming means "  bob " is sent as "bob".
     */
    private void authenticate() {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (username.isEmpty() || password.isEmpty()) {
            setStatus("Please enter username and password.");
            return;
        }
        // dnsIds is null before any DNS reply has been parsed and empty when the panel listed no
        // usable entries.
        if (dnsIds == null || dnsIds.isEmpty()) {
            setStatus("No DNS list loaded.");
            return;
        }
        int selectedIndex = dnsSpinner.getSelectedItemPosition();
        String dnsId = (String) dnsIds.get(selectedIndex);

        // The controls stay disabled until a background message arrives with unlock true or the
        // sync reports an error.
        setLoading(true);
        setStatus("Signing in...");

        // A normal login clears session_valid first; because hasSavedSession trusts a stored flag
        // before anything else, an attempt that never finishes its sync keeps the next launch on
        // this screen. A forced login leaves the flag as it is.
        boolean forceLogin = getIntent().getBooleanExtra("force_login", false);
        if (!forceLogin) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("session_valid", false);
            editor.apply();
        }

        Thread authThread = new Thread(new XtreamLoginAuthRunnable(this, username, password, dnsId), "M3ufy-Panel-Login");
        authThread.start();
    }

    /**
     * Calls /api/auth.php with all three values URL-encoded, so "a b&c" is sent as "a+b%26c". A
     * successful reply must carry server_url, while dns_name falls back to "DNS" and relay_url to
     * empty. Every path posts a message: rejections and errors with unlock true, and the hand-off
     * to sync with unlock false.
     */
    public void authenticateBackground(String username, String password, String dnsId) {
        try {
            String authUrl = panelUrl() + "/api/auth.php?dns=" + URLEncoder.encode(dnsId, "UTF-8")
                    + "&username=" + URLEncoder.encode(username, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");
            String result = httpGet(authUrl);
            JSONObject json = new JSONObject(result);
            boolean success = json.optBoolean("success", false);
            if (!success) {
                runOnUiThread(new XtreamLoginAuthResultRunnable(this, "Xtream login rejected. Check username, password, and selected server.", true));
                return;
            }

            String serverUrl = json.optString("server_url", "");
            String dnsName = json.optString("dns_name", "DNS");
            String relayUrl = json.optString("relay_url", "");
            if (serverUrl.isEmpty()) {
                runOnUiThread(new XtreamLoginAuthResultRunnable(this, "Panel returned no server.", true));
                return;
            }

            // active_dns_id is written before savePlaylist, so it is set even if the database
            // insert then throws.
            SharedPreferences.Editor playbackEditor = getApplicationContext()
                    .getSharedPreferences("iptv_prefs", MODE_PRIVATE)
                    .edit();
            playbackEditor.putString("active_dns_id", dnsId);
            playbackEditor.apply();
            // savePlaylist also stores active_playlist_id in iptv_prefs; the returned id feeds the
            // model and the repository's active playlist.
            long playlistId = savePlaylist(dnsName, serverUrl, username, password);
            XtreamPlaylist model = new XtreamPlaylist(playlistId, dnsName, serverUrl, username, password);

            // Saved only after the insert has succeeded; a later non-forced screen prefills these
            // values.
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("username", username);
            prefsEditor.putString("password", password);
            prefsEditor.putString("dns", dnsId);
            prefsEditor.putString("dns_name", dnsName);
            prefsEditor.apply();

            // The application object must be an IPTVApplication, otherwise the cast throws and the
            // catch below reports it.
            IPTVApplication app = (IPTVApplication) getApplication();
            PlaylistSyncManager repo = ((AppComponent) app.generatedComponent()).channelRepositoryProvider.get();
            repo.getPreferences().setActivePlaylistId(playlistId);
            // unlock false keeps the controls disabled while the sync runs on its own thread,
            // M3ufy-Xtream-Sync.
            runOnUiThread(new XtreamLoginAuthResultRunnable(this, "Loading playlist...", false));
            new Thread(new XtreamLoginSyncRunnable(this, repo, model, relayUrl), "M3ufy-Xtream-Sync").start();
        } catch (Throwable e) {
            // Any Throwable ends up here, including JSON parse and database failures; a 503 from
            // httpGet reads "Connection to panel failed: HTTP 503".
            String message = e.getMessage();
            runOnUiThread(new XtreamLoginAuthResultRunnable(this, message != null && !message.isEmpty()
                    ? "Connection to panel failed: " + message
                    : "Connection to panel failed.", true));
        }
    }

    /**
     * unlock true re-enables the controls; false only replaces the status text.
     */
    public void onAuthBackgroundMessage(String message, boolean unlock) {
        setStatus(message);
        if (unlock) {
            setLoading(false);
        }
    }

    private String preferHttpsIfWorking(String serverUrl, String username, String password) {
        if (!serverUrl.startsWith("http://")) {
            return serverUrl;
        }
        try {
            URI uri = new URI(serverUrl);
            int port = uri.getPort();
            if (port != -1 && port != 80) {
                return serverUrl;
            }
            String httpsUrl = "https://" + serverUrl.substring("http://".length());
            String probeUrl = httpsUrl + "/player_api.php?username=" + URLEncoder.encode(username, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");
            String response = httpGet(probeUrl);
            JSONObject json = new JSONObject(response);
            JSONObject userInfo = json.optJSONObject("user_info");
            if (userInfo != null && userInfo.optInt("auth", 0) == 1) {
                return httpsUrl;
            }
        } catch (Exception ignored) {
        }
        return serverUrl;
    }

    /**
     * With no error the session is marked valid and the screen moves to MainActivity; otherwise
     * the controls unlock and the error text is shown when there is one.
     */
    public void onPlaylistSyncFinished(Throwable error) {
        if (error == null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("session_valid", true);
            editor.apply();
            openMainAndFinish();
            return;
        }
        setLoading(false);
        String message = error.getMessage();
        if (message != null && !message.isEmpty()) {
            setStatus("Playlist sync failed: " + message);
        } else {
            setStatus("Playlist sync failed. Please check the provider and try again.");
        }
    }

    /** The sign-in panel; the "panel_url" setting points it at another host, such as the stand-in. */
    private String panelUrl() {
        return prefs.getString("panel_url", "https://panel.example");
    }

    /**
     * Blocking GET with a 10 s connect and 15 s read timeout; a status outside 200 to 299, such as
     * 404, disconnects and throws "HTTP 404". Lines are joined with no separator, so a body with
     * lines "a" and "b" returns "ab".
     */
    private String httpGet(String urlString) throws Exception {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestProperty("User-Agent", "M3ufy-TV");
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            conn.disconnect();
            throw new Exception("HTTP " + code);
        }
        InputStream input = conn.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        conn.disconnect();
        return sb.toString();
    }

    /**
     * Returns early if buildLayout has not created the views yet; otherwise it swaps the button
     * label and toggles the spinner, button and both inputs together.
     */
    private void setLoading(boolean loading) {
        if (loginButton == null) {
            return;
        }
        loginButton.setEnabled(!loading);
        if (loading) {
            loginButton.setText("Signing in...");
        } else {
            loginButton.setText("Sign in");
        }
        dnsSpinner.setEnabled(!loading);
        usernameInput.setEnabled(!loading);
        passwordInput.setEnabled(!loading);
    }

    /**
     * Ignored until buildLayout has created the status view.
     */
    private void setStatus(String text) {
        if (statusText != null) {
            statusText.setText(text);
        }
    }

    /**
     * Opens iptv.db through Room only for this insert of one XTREAM row into playlists, with
     * m3uUrl and serverSourceId null and lastSyncedAtMillis 0. An exception from opening or
     * inserting propagates to authenticateBackground, which reports it.
     */
    private long savePlaylist(String displayName, String serverUrl, String username, String password) throws Exception {
        IptvDatabase db = Room.databaseBuilder(getApplicationContext(), IptvDatabase.class, "iptv.db").build();
        SupportSQLiteDatabase sqliteDb = db.getOpenHelper().getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put("displayName", displayName);
        initialValues.put("sourceType", "XTREAM");
        initialValues.put("serverUrl", serverUrl);
        initialValues.put("username", username);
        initialValues.put("password", password);
        initialValues.putNull("m3uUrl");
        initialValues.put("lastSyncedAtMillis", 0L);
        initialValues.putNull("serverSourceId");

        // With CONFLICT_IGNORE a conflicting row yields -1 rather than an exception; that value is
        // still stored as active_playlist_id below, and hasSavedSession treats any value at or
        // below 0 as no session.
        long id = sqliteDb.insert("playlists", SQLiteDatabase.CONFLICT_IGNORE, initialValues);
        db.close();

        SharedPreferences playbackPrefs = getApplicationContext()
                .getSharedPreferences("iptv_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = playbackPrefs.edit();
        editor.putLong("active_playlist_id", id);
        editor.apply();
        return id;
    }

    /**
     * Rewrites serverUrl for one playlist row by id through a new Room instance; every error is
     * swallowed, so the caller learns nothing about whether a row changed.
     */
    public void updatePlaylistServerUrl(long playlistId, String newServerUrl) {
        try {
            IptvDatabase db = Room.databaseBuilder(getApplicationContext(), IptvDatabase.class, "iptv.db").build();
            db.getOpenHelper().getWritableDatabase().execSQL(
                    "UPDATE playlists SET serverUrl=? WHERE id=?", new Object[]{newServerUrl, playlistId});
            db.close();
        } catch (Throwable ignored) {
        }
    }

}
