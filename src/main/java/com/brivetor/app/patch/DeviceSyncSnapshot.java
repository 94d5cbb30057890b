/*
 * Turns a local SQLite store of profiles, saved titles and viewing progress into a versioned JSON
 * snapshot, merges two such snapshots, and writes a merged snapshot back into the database. Rows
 * never carry local row ids: profiles, playlists and rows are named by SHA-256 hex keys built from
 * their content, so two devices can agree on identity. Deletions travel as tombstones of type, key
 * and time, created by comparing a fresh readLocal result with the previous snapshot. The usual
 * sequence is readLocal, then merge with the remote snapshot, then applyMerged, which runs inside
 * one transaction.
 */
package com.brivetor.app.patch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceSyncSnapshot {
    /**
     * The three row collections every snapshot must hold as JSON arrays; readLocal and validate
     * walk all of them, while merge handles "profiles" first and then the other two.
     */
    private static final String[] COLLECTIONS = {"profiles", "libraryItems", "watchProgress"};

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private DeviceSyncSnapshot() {
    }

    /**
     * Builds a schema-1 snapshot stamped with updatedAtMillis from the current tables. previous
     * may be null; when it is given, its tombstones are carried over and its rows that are no
     * longer present locally become new tombstones dated updatedAtMillis.
     */
    public static JSONObject readLocal(
            SQLiteDatabase database,
            JSONObject previous,
            long updatedAtMillis)
            throws Exception {
        JSONObject snapshot = new JSONObject();
        snapshot.put("schema", 1);
        snapshot.put("updatedAtMillis", updatedAtMillis);

        JSONArray profiles = new JSONArray();
        // Maps each local profile row id to its content key, so that library and progress rows can
        // be rewritten in terms of keys.
        Map<Long, String> profileKeys = new HashMap<>();
        try (Cursor cursor = database.rawQuery(
                "SELECT id,name,avatarKey,avatarUrl,kind,position,createdAtMillis FROM profiles ORDER BY id",
                null)) {
            while (cursor.moveToNext()) {
                // Names are trimmed here and a null kind becomes "normal", so the stored name and
                // kind match the inputs used for the key.
                String name = clean(cursor.getString(1)).trim();
                String kind = "normal";
                if (cursor.getString(4) != null) {
                    kind = cursor.getString(4);
                }
                // The key depends only on name and kind, compared without case, so two devices
                // with a profile of the same name and kind share one key.
                String key = profileKey(name, kind);
                JSONObject item = new JSONObject();
                item.put("key", key);
                item.put("name", name);
                item.put("avatarKey", cursor.getString(2));
                putNullable(item, "avatarUrl", cursor, 3);
                item.put("kind", kind);
                item.put("position", cursor.getInt(5));
                item.put("createdAtMillis", cursor.getLong(6));
                // Profiles carry no edit time of their own, so the creation time is also used as
                // the merge time.
                item.put("updatedAtMillis", cursor.getLong(6));
                profiles.put(item);
                profileKeys.put(cursor.getLong(0), key);
            }
        }
        // validate requires at least one profile, so an empty table is reported as one default
        // profile with an empty name and kind "normal".
        if (profiles.length() == 0) {
            JSONObject item = new JSONObject();
            String key = profileKey("", "normal");
            item.put("key", key);
            item.put("name", "");
            item.put("avatarKey", "");
            item.put("avatarUrl", JSONObject.NULL);
            item.put("kind", "normal");
            item.put("position", 0);
            item.put("createdAtMillis", 0L);
            item.put("updatedAtMillis", 0L);
            profiles.put(item);
            // The default profile is tied to row id 1, the id that localContentKey and
            // applyProfiles treat specially.
            profileKeys.put(1L, key);
        }
        snapshot.put("profiles", profiles);

        // Playlists with no usable identity get no key, so their saved titles and progress are
        // left out of the snapshot.
        Map<Long, String> playlistKeys = readPlaylistKeys(database);
        snapshot.put("libraryItems", readLibrary(database, profileKeys, playlistKeys));
        snapshot.put("watchProgress", readProgress(database, profileKeys, playlistKeys));

        // Copied rather than reused, because tombstones are appended below and the previous
        // snapshot must stay unchanged.
        JSONArray tombstones = previous == null
                ? new JSONArray()
                : copyArray(previous.optJSONArray("tombstones"));
        // Profiles pass a null playlist set and are tombstoned whenever they disappear. Other rows
        // are tombstoned only if their playlist key still exists locally, so removing a playlist
        // does not delete its rows on other devices.
        for (String collection : COLLECTIONS) {
            addMissingTombstones(
                    previous == null ? null : previous.optJSONArray(collection),
                    snapshot.getJSONArray(collection),
                    collection,
                    tombstones,
                    updatedAtMillis,
                    collection.equals("profiles") ? null : new HashSet<>(playlistKeys.values()));
        }
        // Merging with a null second list only removes duplicate type and key pairs, keeping the
        // newest tombstone of each.
        snapshot.put("tombstones", mergeTombstones(tombstones, null));
        return snapshot;
    }

    /**
     * Validates both inputs and combines them row by row, with the newer updatedAtMillis winning;
     * remote may be null, and the result is then local with its tombstones applied. Throws
     * IllegalArgumentException if either snapshot fails validate.
     */
    public static JSONObject merge(
            JSONObject local,
            JSONObject remote,
            long updatedAtMillis) throws Exception {
        validate(local);
        if (remote != null) {
            validate(remote);
        }
        JSONObject merged = new JSONObject();
        merged.put("schema", 1);
        merged.put("updatedAtMillis", updatedAtMillis);
        // Tombstones are merged first because mergeRows for each collection filters against the
        // combined set.
        JSONArray tombstones = mergeTombstones(
                local.optJSONArray("tombstones"),
                remote == null ? null : remote.optJSONArray("tombstones"));
        // The profile list is not checked against the four-profile limit here; validate, called
        // again by applyMerged, rejects a result with more than four.
        JSONArray profiles = mergeRows(
                local.optJSONArray("profiles"),
                remote == null ? null : remote.optJSONArray("profiles"),
                tombstones,
                "profiles");
        merged.put("profiles", profiles);
        // Keys of the surviving profiles; library and progress rows that point at a removed
        // profile are dropped by filterProfiles.
        Set<String> profileKeys = new HashSet<>();
        for (int i = 0; i < profiles.length(); i++) {
            JSONObject item = profiles.optJSONObject(i);
            if (item != null) {
                profileKeys.add(item.optString("key"));
            }
        }
        for (String collection : COLLECTIONS) {
            if ("profiles".equals(collection)) {
                continue;
            }
            // Rows are merged and tombstone-filtered first, then filtered by profile, so a row can
            // vanish either because it was deleted or because its profile was.
            merged.put(collection, filterProfiles(
                    mergeRows(
                            local.optJSONArray(collection),
                            remote == null ? null : remote.optJSONArray(collection),
                            tombstones,
                            collection),
                    profileKeys));
        }
        merged.put("tombstones", tombstones);
        return merged;
    }

    /**
     * Throws IllegalArgumentException unless schema is 1, all three collections are arrays, there
     * are one to four profiles with unique non-empty keys that match their own name and kind, and
     * there are at most 100000 tombstones. Library and progress rows are not checked here;
     * applyMerged checks their keys while writing.
     */
    public static void validate(JSONObject snapshot) throws Exception {
        if (snapshot == null || snapshot.optInt("schema", -1) != 1) {
            throw new IllegalArgumentException("Unsupported sync snapshot");
        }
        for (String collection : COLLECTIONS) {
            if (!(snapshot.opt(collection) instanceof JSONArray)) {
                throw new IllegalArgumentException("Invalid sync snapshot");
            }
        }
        JSONArray profiles = snapshot.getJSONArray("profiles");
        if (profiles.length() < 1 || profiles.length() > 4) {
            throw new IllegalArgumentException("Invalid profile list");
        }
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < profiles.length(); i++) {
            JSONObject item = profiles.optJSONObject(i);
            if (item == null) {
                throw new IllegalArgumentException("Invalid profile list");
            }
            String key = item.optString("key", "");
            // Set.add returns false for a repeated key, so the same profile listed twice is
            // rejected.
            if (key.isEmpty() || !keys.add(key)) {
                throw new IllegalArgumentException("Invalid profile identity");
            }
            // The key is recomputed from name and kind; a profile renamed without a new key fails
            // here. A missing kind counts as "normal".
            if (!key.equals(profileKey(item.optString("name", ""), item.optString("kind", "normal")))) {
                throw new IllegalArgumentException("Invalid profile identity");
            }
        }
        JSONArray tombstones = snapshot.optJSONArray("tombstones");
        // A missing tombstone array is allowed; only its size is limited.
        if (tombstones != null && tombstones.length() > 100_000) {
            throw new IllegalArgumentException("Sync history is too large");
        }
    }

    /**
     * Replaces local profiles, saved titles and progress with the merged snapshot. All writes
     * share one transaction: any exception skips setTransactionSuccessful, so endTransaction rolls
     * everything back and the database stays as before.
     */
    public static void applyMerged(SQLiteDatabase database, JSONObject merged) throws Exception {
        validate(merged);
        database.beginTransaction();
        try {
            // Profiles must exist before rows are written, because every row resolves its
            // profileKey to a local id through this map.
            Map<String, Long> profileIds = applyProfiles(database, merged.getJSONArray("profiles"));
            // Read again after applyProfiles so that the deletion passes see the profile set as it
            // is after inserts and deletes.
            Map<Long, String> profileKeys = readProfileKeys(database);
            Map<Long, String> playlistKeys = readPlaylistKeys(database);
            Set<String> libraryKeys = rowKeys(merged.getJSONArray("libraryItems"));
            Set<String> progressKeys = rowKeys(merged.getJSONArray("watchProgress"));
            // Local rows whose key is absent from the merged snapshot are deleted before the
            // writes, so an item deleted on another device also disappears here.
            deleteMissingLibraryRows(database, profileKeys, playlistKeys, libraryKeys);
            deleteMissingProgressRows(database, profileKeys, playlistKeys, progressKeys);
            // A row that names an unknown profile throws and aborts the whole transaction, while a
            // row whose playlist does not exist on this device is skipped.
            writeLibraryRows(database, merged.getJSONArray("libraryItems"), profileIds, playlistKeys);
            writeProgressRows(database, merged.getJSONArray("watchProgress"), profileIds, playlistKeys);
            // Reached only when every step above succeeded; without it endTransaction discards the
            // work.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the profile key to local id map after the merged profile list has been applied.
     * Missing profiles are inserted, and local profiles absent from the list are deleted along
     * with their rows, except row id 1, which is always kept.
     */
    private static Map<String, Long> applyProfiles(
            SQLiteDatabase database,
            JSONArray profiles) throws Exception {
        Map<String, Long> profileIds = new HashMap<>();
        for (Map.Entry<Long, String> entry : readProfileKeys(database).entrySet()) {
            profileIds.put(entry.getValue(), entry.getKey());
        }
        // validate already limits the list to four, so this repeats that rule for this step.
        if (profiles.length() > 4) {
            throw new IllegalArgumentException("This app supports up to four profiles");
        }
        for (int i = 0; i < profiles.length(); i++) {
            JSONObject item = profiles.optJSONObject(i);
            if (item == null) {
                throw new IllegalArgumentException("Invalid profile entry");
            }
            String key = item.optString("key", "");
            String name = item.optString("name", "").trim();
            String kind = item.optString("kind", "normal");
            // An empty name is allowed only for the default profile, whose key is profileKey("",
            // "normal"); any other empty-named entry is rejected.
            boolean emptyDefault = name.isEmpty()
                    && "normal".equalsIgnoreCase(kind)
                    && key.equals(profileKey("", "normal"));
            // && binds tighter than ||, so this reads (empty name and not the default) or (key
            // does not match name and kind).
            if (name.isEmpty() && !emptyDefault || !key.equals(profileKey(name, kind))) {
                throw new IllegalArgumentException("Invalid profile identity");
            }
            // Profiles that already exist locally are never updated; avatar, position and creation
            // time come only from the insert below.
            if (profileIds.containsKey(key)) {
                continue;
            }
            // Counts every profile id held so far, local and newly inserted, and refuses to go
            // beyond four.
            if (profileIds.size() >= 4) {
                throw new IllegalStateException("There is no room for another profile on this device");
            }
            String avatarKey = item.optString("avatarKey", "");
            Object avatarUrl = nullable(item, "avatarUrl");
            // A missing creation time falls back to the current clock, and negative values are
            // raised to 0.
            long createdAt = Math.max(0, item.optLong("createdAtMillis", System.currentTimeMillis()));
            database.execSQL(
                    "INSERT INTO profiles(name,avatarKey,avatarUrl,kind,position,createdAtMillis) VALUES(?,?,?,?,?,?)",
                    new Object[]{name, avatarKey, avatarUrl, kind,
                            Math.max(0, item.optInt("position", profileIds.size())), createdAt});
            // The new row id is read back at once so that rows for this profile can be written in
            // this same call.
            try (Cursor cursor = database.rawQuery("SELECT last_insert_rowid()", null)) {
                if (!cursor.moveToFirst()) {
                    throw new IllegalStateException("Could not create a synced profile");
                }
                profileIds.put(key, cursor.getLong(0));
            }
        }
        // The keys in the merged list; any local profile whose key is not among them is removed
        // below.
        Set<String> remoteKeys = new HashSet<>();
        for (int i = 0; i < profiles.length(); i++) {
            remoteKeys.add(profiles.getJSONObject(i).optString("key"));
        }
        // Iterates over a copy because entries are removed from profileIds inside the loop, which
        // would otherwise throw ConcurrentModificationException.
        for (Map.Entry<String, Long> entry : new HashMap<>(profileIds).entrySet()) {
            // Library and progress rows are deleted before the profile row, so no rows are left
            // pointing at a missing profile id.
            if (!remoteKeys.contains(entry.getKey()) && entry.getValue() != 1L) {
                database.execSQL("DELETE FROM library_items WHERE profileId=?", new Object[]{entry.getValue()});
                database.execSQL("DELETE FROM watch_progress WHERE profileId=?", new Object[]{entry.getValue()});
                database.execSQL("DELETE FROM profiles WHERE id=?", new Object[]{entry.getValue()});
                profileIds.remove(entry.getKey());
            }
        }
        return profileIds;
    }

    /**
     * Recomputes each profile's key from its stored name and kind, giving a row id to key map.
     */
    private static Map<Long, String> readProfileKeys(SQLiteDatabase database) throws Exception {
        Map<Long, String> keys = new HashMap<>();
        try (Cursor cursor = database.rawQuery("SELECT id,name,kind FROM profiles", null)) {
            while (cursor.moveToNext()) {
                keys.put(cursor.getLong(0), profileKey(cursor.getString(1),
                        cursor.isNull(2) ? "normal" : cursor.getString(2)));
            }
        }
        return keys;
    }

    /**
     * Hashes the kind, then the trimmed name, both lowercased with Locale.ROOT; null parts become
     * empty. For example name " Kids " and kind "KIDS" both reduce to "kids", giving
     * digest("profile\nkids\nkids").
     */
    private static String profileKey(String name, String kind) throws Exception {
        return digest("profile\n" + clean(kind).toLowerCase(Locale.ROOT)
                + "\n" + clean(name).trim().toLowerCase(Locale.ROOT));
    }

    /**
     * Collects the keys of a row array, skipping non-object entries; rows without a key add an
     * empty string.
     */
    private static Set<String> rowKeys(JSONArray rows) {
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null) {
                keys.add(row.optString("key"));
            }
        }
        return keys;
    }

    /**
     * Deletes local saved titles that are missing from the merged set. Rows whose profile or
     * playlist has no key are left untouched, because they were never part of any snapshot.
     */
    private static void deleteMissingLibraryRows(
            SQLiteDatabase database,
            Map<Long, String> profileKeys,
            Map<Long, String> playlistKeys,
            Set<String> remoteKeys) throws Exception {
        ArrayList<String> obsolete = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
                "SELECT contentKey,profileId,playlistId,contentType,contentId FROM library_items",
                null)) {
            while (cursor.moveToNext()) {
                String profileKey = profileKeys.get(cursor.getLong(1));
                String playlistKey = playlistKeys.get(cursor.getLong(2));
                // The key is rebuilt exactly as baseRow builds it in readLibrary, so a row that
                // was sent and kept by merge matches here.
                if (profileKey != null && playlistKey != null && !remoteKeys.contains(stableRowKey(
                        "libraryItems", profileKey, playlistKey, cursor.getString(3), cursor.getString(4)))) {
                    obsolete.add(cursor.getString(0));
                }
            }
        }
        // Deletion waits until the cursor is closed, so the table is not changed while it is being
        // read.
        for (String key : obsolete) {
            database.execSQL("DELETE FROM library_items WHERE contentKey=?", new Object[]{key});
        }
    }

    /**
     * The same pass as deleteMissingLibraryRows, applied to watch_progress under the
     * "watchProgress" key type.
     */
    private static void deleteMissingProgressRows(
            SQLiteDatabase database,
            Map<Long, String> profileKeys,
            Map<Long, String> playlistKeys,
            Set<String> remoteKeys) throws Exception {
        ArrayList<String> obsolete = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
                "SELECT contentKey,profileId,playlistId,contentType,contentId FROM watch_progress",
                null)) {
            while (cursor.moveToNext()) {
                String profileKey = profileKeys.get(cursor.getLong(1));
                String playlistKey = playlistKeys.get(cursor.getLong(2));
                if (profileKey != null && playlistKey != null && !remoteKeys.contains(stableRowKey(
                        "watchProgress", profileKey, playlistKey, cursor.getString(3), cursor.getString(4)))) {
                    obsolete.add(cursor.getString(0));
                }
            }
        }
        for (String key : obsolete) {
            database.execSQL("DELETE FROM watch_progress WHERE contentKey=?", new Object[]{key});
        }
    }

    /**
     * Builds the same digest input as baseRow, type, profile key, playlist key, content type and
     * content id joined by newlines, but turns null parts into empty strings.
     */
    private static String stableRowKey(
            String type,
            String profileKey,
            String playlistKey,
            String contentType,
            String contentId) throws Exception {
        return digest(type + "\n" + profileKey + "\n" + playlistKey + "\n"
                + clean(contentType) + "\n" + clean(contentId));
    }

    /**
     * Writes each merged saved title with INSERT OR REPLACE keyed by the local contentKey, so an
     * existing row for the same profile, playlist and content is overwritten. syncedToServer is
     * always reset to 0.
     */
    private static void writeLibraryRows(
            SQLiteDatabase database,
            JSONArray rows,
            Map<String, Long> profileIds,
            Map<Long, String> playlistKeys) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) {
                continue;
            }
            // Throws if the profile key is unknown, which rolls back the whole applyMerged
            // transaction.
            long profileId = requireProfile(row, profileIds);
            // 0 means no local playlist has this key; such rows are skipped rather than rejected.
            long playlistId = findPlaylist(row, playlistKeys);
            if (playlistId == 0L) {
                continue;
            }
            String contentType = row.optString("contentType", "");
            String contentId = row.optString("contentId", "");
            // The row key must equal the digest of its own fields, so a row whose key and content
            // disagree aborts the apply instead of being written.
            if (!stableRowKey("libraryItems", row.optString("profileKey"), row.optString("playlistKey"),
                    contentType, contentId).equals(row.optString("key"))) {
                throw new IllegalArgumentException("Invalid saved-title identity");
            }
            // posterUrl goes through nullable so that JSON null or a missing field binds SQL NULL
            // instead of the text "null".
            database.execSQL(
                    "INSERT OR REPLACE INTO library_items(contentKey,profileId,playlistId,contentType,contentId,title,posterUrl,isFavorite,isWatched,updatedAtMillis,syncedToServer) VALUES(?,?,?,?,?,?,?,?,?,?,0)",
                    new Object[]{localContentKey(profileId, playlistId, contentType, contentId),
                            profileId, playlistId, contentType, contentId, row.optString("title", ""),
                            nullable(row, "posterUrl"), row.optBoolean("isFavorite") ? 1 : 0,
                            row.optBoolean("isWatched") ? 1 : 0, row.optLong("updatedAtMillis", 0)});
        }
    }

    /**
     * The same write pass as writeLibraryRows, for viewing progress with its playback, track and
     * episode fields.
     */
    private static void writeProgressRows(
            SQLiteDatabase database,
            JSONArray rows,
            Map<String, Long> profileIds,
            Map<Long, String> playlistKeys) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) {
                continue;
            }
            long profileId = requireProfile(row, profileIds);
            long playlistId = findPlaylist(row, playlistKeys);
            if (playlistId == 0L) {
                continue;
            }
            String contentType = row.optString("contentType", "");
            String contentId = row.optString("contentId", "");
            // Key check as for saved titles, using the "watchProgress" type prefix.
            if (!stableRowKey("watchProgress", row.optString("profileKey"), row.optString("playlistKey"),
                    contentType, contentId).equals(row.optString("key"))) {
                throw new IllegalArgumentException("Invalid viewing-progress identity");
            }
            // Optional numeric and boolean fields go through nullableInteger and nullableBoolean,
            // so a value of the wrong JSON type is stored as NULL rather than failing.
            database.execSQL(
                    "INSERT OR REPLACE INTO watch_progress(contentKey,profileId,playlistId,contentType,contentId,title,posterUrl,positionMs,durationMs,tmdbId,imdbId,audioLanguage,audioLabel,subtitleLanguage,subtitleLabel,subtitlesOff,seriesId,seasonNumber,episodeNumber,updatedAtMillis,syncedToServer) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,0)",
                    new Object[]{localContentKey(profileId, playlistId, contentType, contentId),
                            profileId, playlistId, contentType, contentId, row.optString("title", ""),
                            nullable(row, "posterUrl"), row.optLong("positionMs", 0),
                            row.optLong("durationMs", 0), nullableInteger(row, "tmdbId"),
                            nullable(row, "imdbId"), nullable(row, "audioLanguage"),
                            nullable(row, "audioLabel"), nullable(row, "subtitleLanguage"),
                            nullable(row, "subtitleLabel"), nullableBoolean(row, "subtitlesOff"),
                            nullable(row, "seriesId"), nullableInteger(row, "seasonNumber"),
                            nullableInteger(row, "episodeNumber"), row.optLong("updatedAtMillis", 0)});
        }
    }

    /**
     * Resolves a row's profileKey to a local profile id; a missing or unknown key throws
     * IllegalArgumentException.
     */
    private static long requireProfile(JSONObject row, Map<String, Long> profileIds) {
        Long value = profileIds.get(row.optString("profileKey"));
        if (value == null) {
            throw new IllegalArgumentException("Saved state refers to an unknown profile");
        }
        return value;
    }

    /**
     * Linear scan of the local playlist map for the row's playlistKey, returning its id or 0 when
     * none matches.
     */
    private static long findPlaylist(JSONObject row, Map<Long, String> playlistKeys) {
        String playlistKey = row.optString("playlistKey");
        for (Map.Entry<Long, String> entry : playlistKeys.entrySet()) {
            if (entry.getValue().equals(playlistKey)) {
                return entry.getKey();
            }
        }
        return 0L;
    }

    /**
     * Profile 1 keeps the bare "playlist:type:id" form and others get a "p<id>|" prefix. For
     * example playlist 7, type "movie", id "123" gives "7:movie:123" for profile 1 and
     * "p3|7:movie:123" for profile 3.
     */
    private static String localContentKey(long profileId, long playlistId, String type, String id) {
        String base = playlistId + ":" + type + ":" + id;
        return profileId == 1L ? base : "p" + profileId + "|" + base;
    }

    /**
     * Turns both a missing key and JSONObject.NULL into Java null, which execSQL binds as SQL
     * NULL.
     */
    private static Object nullable(JSONObject object, String key) {
        Object value = object.opt(key);
        return value == null || value == JSONObject.NULL ? null : value;
    }

    /**
     * Any JSON number is narrowed with intValue, for example 12.9 becomes 12; strings and other
     * types give null.
     */
    private static Object nullableInteger(JSONObject object, String key) {
        Object value = nullable(object, key);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    /**
     * Maps true to 1 and false to 0 for SQLite; any non-Boolean value, including 1 or "true",
     * gives null.
     */
    private static Object nullableBoolean(JSONObject object, String key) {
        Object value = nullable(object, key);
        return value instanceof Boolean ? ((Boolean) value) ? 1 : 0 : null;
    }

    /**
     * Derives a device-independent key for each playlist row, with the lowercased source type
     * prefixed to the identity.
     */
    private static Map<Long, String> readPlaylistKeys(SQLiteDatabase database) throws Exception {
        Map<Long, String> keys = new HashMap<>();
        try (Cursor cursor = database.rawQuery(
                "SELECT id,sourceType,username,m3uUrl,serverSourceId FROM playlists ORDER BY id",
                null)) {
            while (cursor.moveToNext()) {
                String type = clean(cursor.getString(1)).toLowerCase(Locale.ROOT);
                String username = cursor.getString(2);
                String identity;
                // A non-blank username takes precedence and is compared trimmed and without case.
                if (username != null && !username.trim().isEmpty()) {
                    identity = type + "\nuser:" + username.trim().toLowerCase(Locale.ROOT);
                } else if (!cursor.isNull(4)) {
                    identity = type + "\nsource:" + cursor.getLong(4);
                } else {
                    // Last choice is the M3U URL, trimmed but not lowercased, so URLs that differ
                    // only in case give different keys.
                    String url = cursor.getString(3);
                    // A playlist with none of the three identities gets no key; its rows are
                    // neither exported nor deleted by applyMerged.
                    if (url == null || url.trim().isEmpty()) {
                        continue;
                    }
                    identity = type + "\nm3u:" + url.trim();
                }
                // The "playlist\n" prefix keeps these digests apart from profile and row digests
                // built from similar text.
                keys.put(cursor.getLong(0), digest("playlist\n" + identity));
            }
        }
        return keys;
    }

    /**
     * Exports saved titles whose profile and playlist both have keys; the local contentKey is not
     * exported because it embeds device-specific row ids.
     */
    private static JSONArray readLibrary(
            SQLiteDatabase database,
            Map<Long, String> profileKeys,
            Map<Long, String> playlistKeys) throws Exception {
        JSONArray rows = new JSONArray();
        try (Cursor cursor = database.rawQuery(
                "SELECT profileId,playlistId,contentType,contentId,title,posterUrl,isFavorite,isWatched,updatedAtMillis FROM library_items",
                null)) {
            while (cursor.moveToNext()) {
                String profileKey = profileKeys.get(cursor.getLong(0));
                String playlistKey = playlistKeys.get(cursor.getLong(1));
                // Rows with a null contentId are skipped, so every exported row has a real content
                // id in its key.
                if (profileKey == null || playlistKey == null || cursor.getString(3) == null) {
                    continue;
                }
                JSONObject row = baseRow("libraryItems", profileKey, playlistKey,
                        clean(cursor.getString(2)), cursor.getString(3));
                row.put("title", clean(cursor.getString(4)));
                putNullable(row, "posterUrl", cursor, 5);
                row.put("isFavorite", cursor.getInt(6) != 0);
                row.put("isWatched", cursor.getInt(7) != 0);
                row.put("updatedAtMillis", cursor.getLong(8));
                rows.put(row);
            }
        }
        return rows;
    }

    /**
     * Exports viewing progress the same way readLibrary exports saved titles, keeping SQL NULLs as
     * JSON null.
     */
    private static JSONArray readProgress(
            SQLiteDatabase database,
            Map<Long, String> profileKeys,
            Map<Long, String> playlistKeys) throws Exception {
        JSONArray rows = new JSONArray();
        try (Cursor cursor = database.rawQuery(
                "SELECT profileId,playlistId,contentType,contentId,title,posterUrl,positionMs,durationMs,tmdbId,imdbId,audioLanguage,audioLabel,subtitleLanguage,subtitleLabel,subtitlesOff,seriesId,seasonNumber,episodeNumber,updatedAtMillis FROM watch_progress",
                null)) {
            while (cursor.moveToNext()) {
                String profileKey = profileKeys.get(cursor.getLong(0));
                String playlistKey = playlistKeys.get(cursor.getLong(1));
                // Same filters as readLibrary: known profile, keyed playlist and non-null
                // contentId.
                if (profileKey == null || playlistKey == null || cursor.getString(3) == null) {
                    continue;
                }
                JSONObject row = baseRow("watchProgress", profileKey, playlistKey,
                        clean(cursor.getString(2)), cursor.getString(3));
                row.put("title", clean(cursor.getString(4)));
                putNullable(row, "posterUrl", cursor, 5);
                row.put("positionMs", cursor.getLong(6));
                row.put("durationMs", cursor.getLong(7));
                putNullableInteger(row, "tmdbId", cursor, 8);
                putNullable(row, "imdbId", cursor, 9);
                putNullable(row, "audioLanguage", cursor, 10);
                putNullable(row, "audioLabel", cursor, 11);
                putNullable(row, "subtitleLanguage", cursor, 12);
                putNullable(row, "subtitleLabel", cursor, 13);
                putNullableBoolean(row, "subtitlesOff", cursor, 14);
                putNullable(row, "seriesId", cursor, 15);
                putNullableInteger(row, "seasonNumber", cursor, 16);
                putNullableInteger(row, "episodeNumber", cursor, 17);
                row.put("updatedAtMillis", cursor.getLong(18));
                rows.put(row);
            }
        }
        return rows;
    }

    /**
     * Creates the identity part shared by every exported row: the row key plus the fields it is
     * derived from, which write passes recheck.
     */
    private static JSONObject baseRow(
            String type,
            String profileKey,
            String playlistKey,
            String contentType,
            String contentId) throws Exception {
        // Callers pass a cleaned contentType and a non-null contentId, so this matches
        // stableRowKey exactly.
        String key = digest(type + "\n" + profileKey + "\n" + playlistKey + "\n" + contentType + "\n" + contentId);
        JSONObject row = new JSONObject();
        row.put("key", key);
        row.put("profileKey", profileKey);
        row.put("playlistKey", playlistKey);
        row.put("contentType", contentType);
        row.put("contentId", contentId);
        return row;
    }

    /**
     * Merges one collection from two snapshots and removes rows that a tombstone of the same type
     * covers. Output order follows HashMap iteration, not input order.
     */
    private static JSONArray mergeRows(
            JSONArray local,
            JSONArray remote,
            JSONArray tombstones,
            String type) throws Exception {
        // Remote rows go in first and local rows second; since addRows replaces on an equal or
        // newer time, a tie keeps the local row.
        Map<String, JSONObject> byKey = new HashMap<>();
        addRows(byKey, remote);
        addRows(byKey, local);
        // Holds the latest deletion time per key; several tombstones for one key collapse to the
        // largest updatedAtMillis.
        Map<String, Long> deleted = new HashMap<>();
        for (int i = 0; i < tombstones.length(); i++) {
            JSONObject tombstone = tombstones.optJSONObject(i);
            if (tombstone != null && type.equals(tombstone.optString("type"))) {
                deleted.put(tombstone.optString("key"), Math.max(
                        deleted.getOrDefault(tombstone.optString("key"), 0L),
                        tombstone.optLong("updatedAtMillis", 0L)));
            }
        }
        JSONArray merged = new JSONArray();
        for (JSONObject row : byKey.values()) {
            String key = row.optString("key");
            // A row survives only if it is strictly newer than its tombstone; for example, a row
            // at 1000 with a tombstone at 1000 is dropped, while one at 1001 is kept. Untombstoned
            // keys compare against -1, so any timestamp of 0 or more is kept.
            if (row.optLong("updatedAtMillis", 0L) > deleted.getOrDefault(key, -1L)) {
                merged.put(row);
            }
        }
        return merged;
    }

    /**
     * Keeps only rows whose profileKey is in the given set, dropping non-object entries.
     */
    private static JSONArray filterProfiles(
            JSONArray rows,
            Set<String> profileKeys) throws Exception {
        JSONArray filtered = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && profileKeys.contains(row.optString("profileKey"))) {
                filtered.put(row);
            }
        }
        return filtered;
    }

    /**
     * Adds rows into byKey, keeping for each key the row with the greater updatedAtMillis; a null
     * array is ignored.
     */
    private static void addRows(Map<String, JSONObject> byKey, JSONArray rows) throws Exception {
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) {
                continue;
            }
            String key = row.optString("key");
            if (key.isEmpty()) {
                continue;
            }
            JSONObject current = byKey.get(key);
            // Rows without updatedAtMillis count as 0, and the >= lets a later call replace an
            // equal-time row.
            if (current == null || row.optLong("updatedAtMillis", 0L)
                    >= current.optLong("updatedAtMillis", 0L)) {
                byKey.put(key, row);
            }
        }
    }

    /**
     * Combines two tombstone lists into one with a single entry per type and key. Either list may
     * be null.
     */
    private static JSONArray mergeTombstones(JSONArray local, JSONArray remote) throws Exception {
        Map<String, JSONObject> byKey = new HashMap<>();
        // Remote goes first and replacement needs a strictly newer time, so on equal times the
        // remote tombstone is kept.
        addTombstones(byKey, remote);
        addTombstones(byKey, local);
        JSONArray merged = new JSONArray();
        for (JSONObject value : byKey.values()) {
            merged.put(value);
        }
        return merged;
    }

    /**
     * Adds tombstones into byKey, replacing an entry only when the new one is strictly newer; a
     * null array is ignored.
     */
    private static void addTombstones(Map<String, JSONObject> byKey, JSONArray rows) throws Exception {
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) {
                continue;
            }
            // The type is part of the map key, so a profile and a row tombstone with the same key
            // stay separate.
            String key = row.optString("type") + "|" + row.optString("key");
            JSONObject current = byKey.get(key);
            if (current == null || row.optLong("updatedAtMillis", 0L) > current.optLong("updatedAtMillis", 0L)) {
                byKey.put(key, row);
            }
        }
    }

    /**
     * Appends a tombstone dated now for every previous row whose key is missing from current; an
     * older tombstone for the same key is superseded when tombstones are merged. A null previous,
     * as on the first export, adds nothing.
     */
    private static void addMissingTombstones(
            JSONArray previous,
            JSONArray current,
            String type,
            JSONArray tombstones,
            long now,
            Set<String> validPlaylistKeys) throws Exception {
        // Nothing to compare against, so no deletions can be inferred.
        if (previous == null) {
            return;
        }
        Set<String> currentKeys = new HashSet<>();
        for (int i = 0; i < current.length(); i++) {
            JSONObject row = current.optJSONObject(i);
            if (row != null) {
                currentKeys.add(row.optString("key"));
            }
        }
        for (int i = 0; i < previous.length(); i++) {
            JSONObject row = previous.optJSONObject(i);
            if (row == null) {
                continue;
            }
            String key = row.optString("key");
            // For row collections, a row whose playlist is no longer keyed locally is treated as
            // out of view, not deleted.
            boolean matchingSource = validPlaylistKeys == null
                    || validPlaylistKeys.contains(row.optString("playlistKey"));
            // Example: previous holds keys A and B and current holds only A, so one tombstone
            // {type, B, now} is added, even when an older tombstone already names B.
            if (!key.isEmpty() && matchingSource && !currentKeys.contains(key)) {
                JSONObject tombstone = new JSONObject();
                tombstone.put("type", type);
                tombstone.put("key", key);
                tombstone.put("updatedAtMillis", now);
                tombstones.put(tombstone);
            }
        }
    }

    /**
     * Copies through JSON text, so appending to the copy leaves the source array unchanged; null
     * gives an empty array.
     */
    private static JSONArray copyArray(JSONArray value) throws Exception {
        return value == null ? new JSONArray() : new JSONArray(value.toString());
    }

    /**
     * Copies a column as text, or JSONObject.NULL when it holds SQL NULL, so the field is always
     * present in the row.
     */
    private static void putNullable(JSONObject object, String key, Cursor cursor, int column)
            throws Exception {
        object.put(key, !cursor.isNull(column) ? cursor.getString(column) : JSONObject.NULL);
    }

    /**
     * Writes the column as an int or JSONObject.NULL, matching what nullableInteger reads back.
     */
    private static void putNullableInteger(JSONObject object, String key, Cursor cursor, int column)
            throws Exception {
        if (!cursor.isNull(column)) {
            object.put(key, cursor.getInt(column));
        } else {
            object.put(key, JSONObject.NULL);
        }
    }

    private static void putNullableBoolean(JSONObject object, String key, Cursor cursor, int column)
            throws Exception {
        if (!cursor.isNull(column)) {
            object.put(key, cursor.getInt(column) != 0);
        } else {
            object.put(key, JSONObject.NULL);
        }
    }

    /**
     * Replaces null with an empty string so that concatenation never produces the text "null".
     */
    private static String clean(String value) {
        return value == null ? "" : value;
    }

    /**
     * Returns the SHA-256 of the UTF-8 bytes as 64 lowercase hex characters, the form of every
     * profile, playlist and row key.
     */
    private static String digest(String value) throws Exception {
        byte[] data = MessageDigest.getInstance("SHA-256")
                .digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder out = new StringBuilder(data.length * 2);
        // Masking with 0xff gives 0 to 255, so each byte becomes exactly two hex digits with no
        // sign.
        for (byte item : data) {
            out.append(String.format(Locale.ROOT, "%02x", item & 0xff));
        }
        return out.toString();
    }
}
