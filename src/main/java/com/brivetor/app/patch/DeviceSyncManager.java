/*
 * Keeps this device's database in step with an encrypted snapshot held through DeviceSyncApi. The
 * pairing code and the last agreed snapshot live in private preferences, each sealed by save and
 * load with an AES-GCM key from the Android keystore. pair registers a code and syncs at once,
 * while start launches a single background thread that calls syncOnce every five minutes while
 * paired. syncOnce fetches and decrypts the remote snapshot, merges it with local rows, writes the
 * result back and uploads it against the fetched revision, retrying on conflicts. syncOnce is
 * static synchronized, so a pairing sync and the background loop never overlap.
 */
package com.brivetor.app.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceSyncManager {
    private static final String PREFS = "xstream_device_sync";
    private static final String PAIR_CODE = "pair_code";
    private static final String LAST_SNAPSHOT = "last_snapshot";
    private static final String KEY_ALIAS = "xstream-device-sync-v1";
    private static final int MAX_CONFLICT_RETRIES = 3;
    /**
     * Set once per process and never reset, so later start calls, even after unpair, do not launch
     * a second thread.
     */
    private static volatile boolean started;

    private DeviceSyncManager() {}

    public static String createPairCode() { return DeviceSyncCrypto.newPairCode(); }

    public static String createAndPair(Context context) throws Exception {
        String pairCode = createPairCode();
        pair(context, pairCode);
        return pairCode;
    }

    public static String getPairCode(Context context) throws Exception {
        // Returns null when no code is stored, and throws if the stored value cannot be decrypted.
        return load(context.getApplicationContext(), PAIR_CODE);
    }

    public static boolean isPaired(Context context) {
        // Any failure, such as a missing or unusable keystore key, counts as not paired.
        try { return load(context, PAIR_CODE) != null; } catch (Throwable ignored) { return false; }
    }

    public static void pair(Context context, String rawPairCode) throws Exception {
        Context app = context.getApplicationContext();
        String pairCode = DeviceSyncCrypto.normalizePairCode(rawPairCode);
        if (pairCode == null) throw new IllegalArgumentException("Enter a valid sync code");
        // The server pairing call comes before save, so nothing is stored if it throws. If the
        // syncOnce that follows throws, the code stays saved and later syncs try again.
        DeviceSyncApi.pair(pairCode);
        save(app, PAIR_CODE, pairCode);
        syncOnce(app);
    }

    public static synchronized void start(Context context) {
        if (started) return;
        started = true;
        Thread syncThread = new Thread(new Runnable() {
            @Override public void run() {
                Context app = context.getApplicationContext();
                while (!Thread.currentThread().isInterrupted()) {
                    // Pairing is checked on each pass, so the thread idles after unpair and
                    // resumes if a code is saved later.
                    if (isPaired(app)) {
                        // Errors are dropped, and the next attempt comes after the sleep.
                        try { syncOnce(app); } catch (Throwable ignored) {}
                    }
                    try { Thread.sleep(5 * 60 * 1000L); } catch (InterruptedException interrupted) {
                        // Restores the interrupt flag so that the while condition ends the loop.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }, "xstream-device-sync");
        syncThread.setPriority(Thread.MIN_PRIORITY);
        syncThread.setDaemon(true);
        syncThread.start();
    }

    public static synchronized void syncOnce(Context context) throws Exception {
        Context app = context.getApplicationContext();
        String pairCode = load(app, PAIR_CODE);
        if (DeviceSyncCrypto.normalizePairCode(pairCode) == null) return;
        File databaseFile = app.getDatabasePath("iptv.db");
        // With no local database there is nothing to merge, so no network call is made.
        if (!databaseFile.isFile()) return;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            // The previous agreed snapshot is the baseline passed to readLocal; it is null on the
            // first sync or when the stored text is not valid JSON.
            JSONObject clean = parseOrNull(load(app, LAST_SNAPSHOT));
            for (int attempt = 0; attempt < MAX_CONFLICT_RETRIES; attempt++) {
                DeviceSyncApi.Snapshot remoteEnvelope = DeviceSyncApi.fetch(pairCode);
                // A null ciphertext means the server holds no snapshot yet; remote then stays null
                // and merge receives null.
                JSONObject remote = remoteEnvelope.ciphertext == null
                        ? null
                        : new JSONObject(DeviceSyncCrypto.decrypt(pairCode, remoteEnvelope.ciphertext));
                JSONObject merged = DeviceSyncSnapshot.merge(
                        DeviceSyncSnapshot.readLocal(db, clean, System.currentTimeMillis()),
                        remote,
                        System.currentTimeMillis());
                // Merged rows are written to the database before anything is uploaded.
                DeviceSyncSnapshot.applyMerged(db, merged);
                JSONObject localAfterMerge = DeviceSyncSnapshot.readLocal(db, clean, System.currentTimeMillis());
                // Local rows are read back after applying and merged again, and this second result
                // is the one compared and uploaded.
                JSONObject finalMerged = DeviceSyncSnapshot.merge(localAfterMerge, remote, System.currentTimeMillis());
                // The merged state becomes the baseline for any further attempt.
                clean = finalMerged;
                String remoteClean = remote == null ? null : canonical(remote);
                String mergedClean = canonical(finalMerged);
                // When the canonical merge equals the canonical remote text, the cloud already
                // holds this state and only the baseline is saved. With no remote snapshot,
                // remoteClean is null and an upload always follows.
                if (mergedClean.equals(remoteClean)) {
                    save(app, LAST_SNAPSHOT, mergedClean);
                    return;
                }
                String encrypted = DeviceSyncCrypto.encrypt(pairCode, mergedClean);
                try {
                    // The upload names the revision just fetched. A ConflictException starts
                    // another attempt with a fresh fetch, up to three attempts in all.
                    DeviceSyncApi.upload(pairCode, remoteEnvelope.revision, encrypted);
                    save(app, LAST_SNAPSHOT, mergedClean);
                    return;
                } catch (DeviceSyncApi.ConflictException conflict) {
                    // Fetch and merge the newer cloud state before the next attempt.
                }
            }
            // Reached only after three conflicts in a row; the database changes already applied
            // are kept.
            throw new IllegalStateException("Sync changed on another device. It will retry shortly.");
        } finally {
            db.close();
        }
    }

    public static void unpair(Context context) throws Exception {
        Context app = context.getApplicationContext();
        // Clears only local state, using apply(). No DeviceSyncApi call is made and the keystore
        // key remains.
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(PAIR_CODE).remove(LAST_SNAPSHOT).apply();
    }

    private static JSONObject parseOrNull(String json) {
        if (json == null || json.isEmpty()) return null;
        try { return new JSONObject(json); } catch (Exception ignored) { return null; }
    }

    /**
     * Produces a stable string for comparison. validate runs first, schema is set to 1, and each
     * of the three row arrays is sorted by its key field, so the same rows in a different order
     * give the same text.
     */
    private static String canonical(JSONObject in) throws Exception {
        DeviceSyncSnapshot.validate(in);
        JSONObject out = new JSONObject();
        out.put("schema", 1);
        for (String arrayName : new String[] {"profiles", "libraryItems", "watchProgress"}) {
            JSONArray src = in.getJSONArray(arrayName);
            ArrayList<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < src.length(); i++) rows.add(src.getJSONObject(i));
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override public int compare(JSONObject left, JSONObject right) {
                    return left.optString("key").compareTo(right.optString("key"));
                }
            });
            JSONArray sorted = new JSONArray();
            for (JSONObject row : rows) sorted.put(row);
            out.put(arrayName, sorted);
        }
        // Tombstones are optional in the input but always present in the output, sorted by type
        // and then key; for example "profile|b" sorts before "watchProgress|a".
        JSONArray tombstones = in.optJSONArray("tombstones");
        ArrayList<JSONObject> rows = new ArrayList<>();
        if (tombstones != null) for (int i = 0; i < tombstones.length(); i++) rows.add(tombstones.getJSONObject(i));
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override public int compare(JSONObject left, JSONObject right) {
                return (left.optString("type") + "|" + left.optString("key"))
                        .compareTo(right.optString("type") + "|" + right.optString("key"));
            }
        });
        JSONArray sorted = new JSONArray();
        for (JSONObject row : rows) sorted.put(row);
        out.put("tombstones", sorted);
        return out.toString();
    }

    private static String load(Context context, String name) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String encoded = prefs.getString(name, null);
        if (encoded == null) return null;
        // The stored form is a 12-byte IV followed by the ciphertext and its 16-byte tag; the
        // 29-byte minimum requires at least one byte of text.
        byte[] payload = Base64.decode(encoded, Base64.NO_WRAP);
        if (payload.length < 12 + 16 + 1) throw new IllegalStateException("Stored sync state is invalid");
        byte[] iv = Arrays.copyOfRange(payload, 0, 12);
        byte[] encrypted = Arrays.copyOfRange(payload, 12, payload.length);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    private static void save(Context context, String name, String value) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed because the key requires randomized encryption; the keystore picks a
        // fresh IV, which getIV reads back.
        cipher.init(Cipher.ENCRYPT_MODE, key());
        byte[] iv = cipher.getIV();
        if (iv == null || iv.length != 12) throw new IllegalStateException("Secure storage returned an invalid IV");
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] stored = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, stored, 0, iv.length);
        System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
        String encoded = Base64.encodeToString(stored, Base64.NO_WRAP);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk before syncOnce returns.
        prefs.edit().putString(name, encoded).commit();
    }

    private static SecretKey key() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key existing = keyStore.getKey(KEY_ALIAS, null);
        // The key is created on first use under a fixed alias and reused after that. If a new key
        // ever replaces it, values already stored fail their tag check and load throws.
        if (existing instanceof SecretKey) return (SecretKey) existing;
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(
                KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .setRandomizedEncryptionRequired(true)
                .build());
        return generator.generateKey();
    }
}
