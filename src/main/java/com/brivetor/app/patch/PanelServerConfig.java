/*
 * Polls a configuration endpoint in the background and, when a newer signed payload names a media
 * server, moves the app to it. start launches one daemon worker per process, which calls refresh
 * immediately and then every five minutes. refresh accepts a payload only after an RSA signature
 * check against the embedded key, a schema check, a URL check and a revision strictly above the
 * stored one. It then hands the switch to ServerRefresh.apply and records the new state in
 * iptv_prefs.
 */
package com.brivetor.app.patch;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONObject;

public final class PanelServerConfig {
    private static final String ENDPOINT =
            "https://panel-config.example/api/device/config";
    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA06w9sABJHpStEAmcfYVUABfJyW4h4SyjkhnzMc6Cfgvg"
                    + "pFcgiX7mMU23b8fCV8Em+xTMfVxknIO8Bj3OpJvdi75/Dd3qqzUXdo7gp37RaEZNVpZJOeU2O1yWwHkfBT4wqdOx"
                    + "CQDlxMXkar52y/S4F0Z9ffusjhhyziwV4+qBDfSKV1g4AUSN+YJT9fVdw4yW5Vnf7YikbTFuXPtAY/jwrBaotwKA"
                    + "/7f8Z+pLccLPw2utuAK7rqAk69oimcVw9ORw6IrUEnuXrEe40L3uQGCarb5R58Zyav0dyQDW4mqwJWFnAAW0j/4Y"
                    + "dSmg1uqed7U7V8SWEULqaptoNQeRx49CSwIDAQAB";
    private static final String DEFAULT_SERVER = "http://media-server.example:8080";
    /**
     * Set once and never reset, so later start calls return even if the worker has exited.
     */
    private static volatile boolean started;

    private PanelServerConfig() {
    }

    public static synchronized void start(final Context context) {
        if (started) return;
        started = true;
        Thread worker = new Thread(new Runnable() {
            @Override public void run() {
                Context app = context.getApplicationContext();
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // Any failure, including network errors, is swallowed, so one bad poll
                        // cannot end the loop.
                        refresh(app);
                    } catch (Throwable ignored) {
                    }
                    try {
                        Thread.sleep(5 * 60 * 1000L);
                    } catch (InterruptedException interrupted) {
                        // Restoring the interrupt flag makes the while condition end the loop.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }, "xstream-panel-config");
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.setDaemon(true);
        worker.start();
    }

    private static void refresh(Context context) throws Exception {
        // The setting "panel_config_url" of iptv_prefs points the poll at another server.
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE)
                .getString("panel_config_url", ENDPOINT)).openConnection();
        connection.setConnectTimeout(4_000);
        connection.setReadTimeout(4_000);
        connection.setRequestMethod("GET");
        connection.setUseCaches(false);
        try {
            // Only a 200 response is considered, and the body is capped at 16,384 bytes before
            // JSON parsing.
            if (connection.getResponseCode() != 200) return;
            JSONObject envelope = new JSONObject(readBounded(connection.getInputStream(), 16_384));
            if (!"SHA256withRSA".equals(envelope.optString("algorithm"))) return;
            String payloadJson = new String(
                    Base64.decode(envelope.getString("payload"), Base64.DEFAULT), StandardCharsets.UTF_8);
            byte[] signature = Base64.decode(envelope.getString("signature"), Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT))));
            // The signature covers the UTF-8 bytes of the decoded payload text, and that text is
            // parsed only after it verifies.
            verifier.update(payloadJson.getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(signature)) return;

            JSONObject payload = new JSONObject(payloadJson);
            if (payload.optInt("schema", -1) != 1) return;
            long revision = payload.optLong("revision", -1L);
            String server = payload.optString("serverUrl", "").trim();
            if (revision < 1L || !validServer(server)) return;
            android.content.SharedPreferences prefs =
                    context.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE);
            // Revisions must strictly increase over panel_server_revision, which is 0 when absent,
            // so a replayed or repeated payload changes nothing; for example, a stored 3 accepts 4
            // but not 3.
            if (revision <= prefs.getLong("panel_server_revision", 0L)) return;
            String oldServer = prefs.getString("panel_applied_server_url", DEFAULT_SERVER);
            // If the switch is not applied, nothing is stored, so the same revision is tried again
            // on the next poll.
            if (!ServerRefresh.apply(
                    context, oldServer, server, "panel_default_server_url")) return;
            // The revision and both URLs are recorded in one edit, and only after apply succeeded.
            prefs.edit()
                    .putString("panel_default_server_url", server)
                    .putString("panel_applied_server_url", server)
                    .putLong("panel_server_revision", revision)
                    .apply();
        } finally {
            connection.disconnect();
        }
    }

    private static void migrateMatchingPlaylist(
            Context context, String oldServer, String newServer) {
        File database = context.getDatabasePath("iptv.db");
        if (!database.exists() || oldServer.equals(newServer)) return;
        android.database.sqlite.SQLiteDatabase db = null;
        try {
            db = android.database.sqlite.SQLiteDatabase.openDatabase(
                    database.getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
            // Rows match with and without a trailing slash: an old URL ending in a slash also
            // matches its form without one, and the reverse. Database errors leave the playlists
            // unchanged and are not reported.
            String alternate = oldServer.endsWith("/") ? oldServer.substring(0, oldServer.length() - 1) : oldServer + "/";
            db.execSQL("UPDATE playlists SET serverUrl=? WHERE serverUrl=? OR serverUrl=?",
                    new Object[]{newServer, oldServer, alternate});
        } catch (Throwable ignored) {
        } finally {
            if (db != null) db.close();
        }
    }

    private static boolean validServer(String value) {
        try {
            URL url = new URL(value);
            // Only http or https URLs that have a host and no user info, query or fragment pass; a
            // path is allowed, and a malformed string is rejected.
            return ("http".equalsIgnoreCase(url.getProtocol()) || "https".equalsIgnoreCase(url.getProtocol()))
                    && url.getHost() != null && !url.getHost().isEmpty()
                    && url.getUserInfo() == null && url.getQuery() == null && url.getRef() == null;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static String readBounded(InputStream input, int maxBytes) throws Exception {
        try (InputStream source = input; ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[2_048];
            int total = 0;
            int count;
            while ((count = source.read(buffer)) != -1) {
                total += count;
                // The total is checked before writing, so exactly maxBytes is accepted and one
                // byte more aborts the read.
                if (total > maxBytes) throw new IllegalStateException("Configuration response too large");
                output.write(buffer, 0, count);
            }
            return output.toString("UTF-8");
        }
    }
}
