/*
 * Builds, drops and checks the SQLite schema behind a Room database of 18 app tables plus Room's
 * own master table, for the schema version passed to the superclass. Room's open helper calls in
 * here: createAllTables on a fresh file, dropAllTables on destructive migration, onPreMigrate and
 * onPostMigrate around migrations, onValidateSchema to compare the live tables with the expected
 * layout, and onOpen once the file is usable. The only shared state is the database instance held
 * in the field. Hooks that fire callbacks fetch that instance's callback lists and pass each
 * callback the same SupportSQLiteDatabase handle.
 */
package app.core;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Each override receives the raw SupportSQLiteDatabase from Room's open helper and works on it
 * directly. No table declares a foreign key, in either the CREATE statements or the expected
 * TableInfo sets, so tables can be created, dropped or checked in any order.
 */
public final class IptvOpenHelperDelegate extends RoomOpenHelper.Delegate {
    /**
     * The database instance that owns this delegate. onOpen installs the opened handle and the
     * invalidation tracker on it, and all three callback lists are read from it. It must not be
     * null, or every hook that touches it fails.
     */
    public final IptvDatabase_Impl database;

    /**
     * Takes the database instance that will receive the open handle and whose callbacks are run.
     */
    public IptvOpenHelperDelegate(IptvDatabase_Impl database) {
        // Passes schema version 27 to the delegate. Room compares it with the version stored in
        // the file to choose between create, migrate and plain open. If this number changes, the
        // migration path must cover the new version or the tables are dropped.
        super(27);
        this.database = database;
    }

    /**
     * Runs only on a file with no schema yet. It creates every table and index, then records the
     * identity hash. Each statement uses IF NOT EXISTS, so a partly built file does not make a
     * repeated call fail. Any table added here also needs a matching DROP in dropAllTables and a
     * matching block in onValidateSchema, or validation will not match.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void createAllTables(SupportSQLiteDatabase db) {
        // Integer id with AUTOINCREMENT, so SQLite never reuses the id of a deleted row. Other
        // tables refer to this one only through plain playlistId columns, with no declared
        // constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `displayName` TEXT NOT NULL, `sourceType` TEXT NOT NULL, `serverUrl` TEXT, `username` TEXT, `password` TEXT, `m3uUrl` TEXT, `lastSyncedAtMillis` INTEGER NOT NULL, `serverSourceId` INTEGER)");
        // The composite key (id, playlistId, type) lets the same category id appear in several
        // playlists and under several types. For example, id "5" of type "live" and id "5" of type
        // "movie" in playlist 1 are two separate rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`, `playlistId`, `type`))");
        // Covers lookups by playlist and type. The key's leading column is id, so the key itself
        // cannot serve a query that starts from playlistId.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_categories_playlistId_type` ON `categories` (`playlistId`, `type`)");
        // Keyed by (id, playlistId), so a channel id is unique only inside one playlist. Flag-like
        // columns such as epgManual, logoManual and hasArchive are NOT NULL integers, so every
        // insert must supply a value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`id` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `name` TEXT NOT NULL, `logoUrl` TEXT, `categoryId` TEXT, `streamUrl` TEXT NOT NULL, `epgChannelId` TEXT, `epgManual` INTEGER NOT NULL, `providerLogoUrl` TEXT, `logoManual` INTEGER NOT NULL, `hasArchive` INTEGER NOT NULL, `archiveDurationDays` INTEGER NOT NULL, `number` INTEGER NOT NULL, PRIMARY KEY(`id`, `playlistId`))");
        // Serves per-playlist category filtering. categoryId is nullable, so rows with no category
        // are stored with NULL in the index.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_categoryId` ON `channels` (`playlistId`, `categoryId`)");
        // Same key shape as channels. rating is a NOT NULL REAL, so an unknown rating must be
        // stored as a number, not as NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `movies` (`id` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `name` TEXT NOT NULL, `posterUrl` TEXT, `categoryId` TEXT, `streamUrl` TEXT NOT NULL, `rating` REAL NOT NULL, `plot` TEXT, `genre` TEXT, `releaseDate` TEXT, `addedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`id`, `playlistId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_movies_playlistId_categoryId` ON `movies` (`playlistId`, `categoryId`)");
        // Mirrors movies but has no streamUrl column, so playback URLs for series sit at episode
        // level.
        db.execSQL("CREATE TABLE IF NOT EXISTS `series` (`id` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `name` TEXT NOT NULL, `posterUrl` TEXT, `categoryId` TEXT, `rating` REAL NOT NULL, `plot` TEXT, `genre` TEXT, `releaseDate` TEXT, `addedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`id`, `playlistId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_series_playlistId_categoryId` ON `series` (`playlistId`, `categoryId`)");
        // Episodes link to a series only through the seriesId text column, with no declared
        // constraint. Season and episode numbers are NOT NULL, while durationSecs may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `episodes` (`id` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `seriesId` TEXT NOT NULL, `seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `title` TEXT NOT NULL, `streamUrl` TEXT NOT NULL, `plot` TEXT, `thumbnailUrl` TEXT, `durationSecs` INTEGER, `rating` REAL NOT NULL, `airDate` TEXT, `fetchedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`id`, `playlistId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_episodes_playlistId_seriesId` ON `episodes` (`playlistId`, `seriesId`)");
        // sourceId has DEFAULT 0, so inserts that leave it out store 0. Validation expects that
        // default text to be exactly "0". The key is (id, channelId), so a programme id repeats
        // safely across channels.
        db.execSQL("CREATE TABLE IF NOT EXISTS `epg_programs` (`id` TEXT NOT NULL, `channelId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `startTimeMillis` INTEGER NOT NULL, `endTimeMillis` INTEGER NOT NULL, `sourceId` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`, `channelId`))");
        // The composite index serves channel-then-time scans. The second index serves time-only
        // range queries across all channels.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_programs_channelId_startTimeMillis` ON `epg_programs` (`channelId`, `startTimeMillis`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_programs_startTimeMillis` ON `epg_programs` (`startTimeMillis`)");
        // Keyed by one text key. Unlike the catalogue tables, rating here is nullable.
        // cachedAtMillis is the only NOT NULL column besides the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tmdb_cache` (`key` TEXT NOT NULL, `posterUrl` TEXT, `backdropUrl` TEXT, `overview` TEXT, `rating` REAL, `releaseYear` TEXT, `genre` TEXT, `title` TEXT, `cachedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // One preference row per profile, playlist, type and category, so a given category holds
        // at most one hidden flag and one pinnedRank for each profile.
        db.execSQL("CREATE TABLE IF NOT EXISTS `group_prefs` (`profileId` INTEGER NOT NULL, `playlistId` INTEGER NOT NULL, `type` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `hidden` INTEGER NOT NULL, `pinnedRank` INTEGER NOT NULL, PRIMARY KEY(`profileId`, `playlistId`, `type`, `categoryId`))");
        // Its leading columns match the first three key columns.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_prefs_profileId_playlistId_type` ON `group_prefs` (`profileId`, `playlistId`, `type`)");
        // Keyed only by contentKey, so two rows for different profiles must carry different
        // contentKey values. profileId and playlistId are plain, unindexed columns. Track-choice
        // columns and subtitlesOff are nullable, so "not set" is separate from false.
        db.execSQL("CREATE TABLE IF NOT EXISTS `watch_progress` (`contentKey` TEXT NOT NULL, `profileId` INTEGER NOT NULL, `playlistId` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `posterUrl` TEXT, `positionMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `tmdbId` INTEGER, `imdbId` TEXT, `audioLanguage` TEXT, `audioLabel` TEXT, `subtitleLanguage` TEXT, `subtitleLabel` TEXT, `subtitlesOff` INTEGER, `seriesId` TEXT, `seasonNumber` INTEGER, `episodeNumber` INTEGER, `updatedAtMillis` INTEGER NOT NULL, `syncedToServer` INTEGER NOT NULL, PRIMARY KEY(`contentKey`))");
        // Same contentKey-only key as watch_progress. Favourite and watched state are NOT NULL
        // integers stored in one row per key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `library_items` (`contentKey` TEXT NOT NULL, `profileId` INTEGER NOT NULL, `playlistId` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `posterUrl` TEXT, `isFavorite` INTEGER NOT NULL, `isWatched` INTEGER NOT NULL, `updatedAtMillis` INTEGER NOT NULL, `syncedToServer` INTEGER NOT NULL, PRIMARY KEY(`contentKey`))");
        // The name index lets lookups by channel name avoid a full table scan.
        db.execSQL("CREATE TABLE IF NOT EXISTS `epg_channels` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `iconUrl` TEXT, `source` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_channels_name` ON `epg_channels` (`name`)");
        // Groups carry their own AUTOINCREMENT id and a NOT NULL position. No uniqueness is
        // enforced on position, so two groups can hold equal positions.
        db.execSQL("CREATE TABLE IF NOT EXISTS `custom_groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profileId` INTEGER NOT NULL, `name` TEXT NOT NULL, `position` INTEGER NOT NULL)");
        // The key (groupId, playlistId, channelId) stops the same channel from being added twice
        // to one group. The same channel id from another playlist is still allowed.
        db.execSQL("CREATE TABLE IF NOT EXISTS `custom_group_channels` (`groupId` INTEGER NOT NULL, `playlistId` INTEGER NOT NULL, `channelId` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `playlistId`, `channelId`))");
        // Orders a group's members by position without a sort step.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_group_channels_groupId_position` ON `custom_group_channels` (`groupId`, `position`)");
        // repeatKind has DEFAULT 'once', and validation expects that default text with its quotes.
        // bytes and expectedBytes are NOT NULL, so a new row must start them at a number such as
        // 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recordings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profileId` INTEGER NOT NULL, `kind` TEXT NOT NULL, `state` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `channelId` TEXT, `channelName` TEXT, `logoUrl` TEXT, `title` TEXT NOT NULL, `subtitle` TEXT, `sourceUrl` TEXT NOT NULL, `headers` TEXT, `startAtMillis` INTEGER NOT NULL, `endAtMillis` INTEGER NOT NULL, `startedAtMillis` INTEGER, `finishedAtMillis` INTEGER, `fileUri` TEXT, `fileName` TEXT, `bytes` INTEGER NOT NULL, `expectedBytes` INTEGER NOT NULL, `error` TEXT, `repeatKind` TEXT NOT NULL DEFAULT 'once', `createdAtMillis` INTEGER NOT NULL)");
        // Indexes on state and startAtMillis let rows be filtered by status or by start time.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_recordings_state` ON `recordings` (`state`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_recordings_startAtMillis` ON `recordings` (`startAtMillis`)");
        // Same shape as recordings minus the file, size and repeat columns. Here channelId and
        // channelName are NOT NULL, while in recordings they are nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profileId` INTEGER NOT NULL, `state` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `channelId` TEXT NOT NULL, `channelName` TEXT NOT NULL, `logoUrl` TEXT, `title` TEXT NOT NULL, `subtitle` TEXT, `sourceUrl` TEXT NOT NULL, `startAtMillis` INTEGER NOT NULL, `endAtMillis` INTEGER NOT NULL, `createdAtMillis` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_reminders_state` ON `reminders` (`state`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_reminders_startAtMillis` ON `reminders` (`startAtMillis`)");
        // types, resources and catalogs are NOT NULL text columns, so each must be written as some
        // string form even when empty.
        db.execSQL("CREATE TABLE IF NOT EXISTS `addons` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `manifestUrl` TEXT NOT NULL, `baseUrl` TEXT NOT NULL, `addonId` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `version` TEXT, `types` TEXT NOT NULL, `resources` TEXT NOT NULL, `catalogs` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `position` INTEGER NOT NULL, `addedAtMillis` INTEGER NOT NULL)");
        // A UNIQUE index, so inserting a second row with an existing manifestUrl hits a constraint
        // conflict. What follows depends on the insert's conflict strategy.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_addons_manifestUrl` ON `addons` (`manifestUrl`)");
        // Profile ids come from AUTOINCREMENT. Other tables hold profileId as plain integers with
        // no declared link back here.
        db.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `avatarKey` TEXT NOT NULL, `avatarUrl` TEXT, `kind` TEXT NOT NULL, `position` INTEGER NOT NULL, `createdAtMillis` INTEGER NOT NULL)");
        // Room's bookkeeping table. It is created here but never dropped or validated by this
        // class.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one master row at the fixed id. Room reads this hash on later
        // opens and compares it with the hash it expects for this schema, so the hash must change
        // whenever the layout above changes.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7df7768e3a0e7e13684f2562f572a166')");
    }

    /**
     * Drops every app table, then tells registered callbacks about the destructive migration. It
     * runs when no migration path exists. All data in these tables is lost, and Room then
     * recreates the schema through createAllTables.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `playlists`");
        db.execSQL("DROP TABLE IF EXISTS `categories`");
        db.execSQL("DROP TABLE IF EXISTS `channels`");
        db.execSQL("DROP TABLE IF EXISTS `movies`");
        db.execSQL("DROP TABLE IF EXISTS `series`");
        db.execSQL("DROP TABLE IF EXISTS `episodes`");
        db.execSQL("DROP TABLE IF EXISTS `epg_programs`");
        db.execSQL("DROP TABLE IF EXISTS `tmdb_cache`");
        db.execSQL("DROP TABLE IF EXISTS `group_prefs`");
        db.execSQL("DROP TABLE IF EXISTS `watch_progress`");
        db.execSQL("DROP TABLE IF EXISTS `library_items`");
        db.execSQL("DROP TABLE IF EXISTS `epg_channels`");
        db.execSQL("DROP TABLE IF EXISTS `custom_groups`");
        db.execSQL("DROP TABLE IF EXISTS `custom_group_channels`");
        db.execSQL("DROP TABLE IF EXISTS `recordings`");
        db.execSQL("DROP TABLE IF EXISTS `reminders`");
        db.execSQL("DROP TABLE IF EXISTS `addons`");
        db.execSQL("DROP TABLE IF EXISTS `profiles`");
        // The callback list is read only after all drops, so each callback sees the database
        // already emptied.
        List list = IptvDatabase_Impl.getCallbacksForDrop(this.database);
        // A null list means no callbacks are registered, and the method simply returns. Callbacks
        // run in list order.
        if (list != null) {
            for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                callback.onDestructiveMigration(db);
            }
        }
    }

    /**
     * Runs after createAllTables on a brand-new file. It only forwards the event to each
     * registered create callback, in list order.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onCreate(SupportSQLiteDatabase db) {
        // Reads the create callbacks from the same database instance given to the constructor.
        List list = IptvDatabase_Impl.getCallbacksForCreate(this.database);
        if (list != null) {
            for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                callback.onCreate(db);
            }
        }
    }

    /**
     * Runs on every successful open, after creation or migration and validation. The order
     * matters: the handle and the invalidation tracker must be in place before callbacks run,
     * because a callback may query or write through the database.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onOpen(SupportSQLiteDatabase db) {
        IptvDatabase_Impl database = this.database;
        // Installs the raw handle on the database instance first, so later queries go to this open
        // file.
        IptvDatabase_Impl.setDatabase(database, db);
        // Sets up change tracking on this handle. Without it, observers of table changes would not
        // be told about writes.
        database.internalInitInvalidationTracker(db);
        // Open callbacks are fetched after setup, so each one sees a fully initialised database.
        List list = IptvDatabase_Impl.getCallbacksForOpen(database);
        if (list != null) {
            for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                callback.onOpen(db);
            }
        }
    }

    /**
     * Has no post-migration step. Room still calls it after migrations, and onValidateSchema
     * performs the schema check.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onPostMigrate(SupportSQLiteDatabase db) {
    }

    /**
     * Runs before migrations are applied.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes Room's full-text sync triggers so migration steps can change tables without
        // those triggers in the way. None of the tables created here is declared as a full-text
        // table.
        DBUtil.dropFtsSyncTriggers(db);
    }

    /**
     * Checks all 18 tables in a fixed order, from playlists through profiles. For each, it builds
     * the expected layout, reads the real one and compares them. It returns at the first mismatch,
     * so the result names one table even when several differ. A success result is produced only
     * after profiles, the last table, matches.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The capacity of 9 equals the playlists column count and is only a sizing hint. Every map
        // below follows the same pattern.
        HashMap hashMap = new HashMap(9);
        // The arguments are column name, declared type, NOT NULL flag, primary-key position (0
        // means not in the key), and default value text. A mismatch in any of these fails
        // validation.
        hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, 1));
        hashMap.put("sourceType", new TableInfo.Column("sourceType", "TEXT", true, 0, null, 1));
        hashMap.put("serverUrl", new TableInfo.Column("serverUrl", "TEXT", false, 0, null, 1));
        hashMap.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
        hashMap.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
        hashMap.put("m3uUrl", new TableInfo.Column("m3uUrl", "TEXT", false, 0, null, 1));
        hashMap.put("lastSyncedAtMillis", new TableInfo.Column("lastSyncedAtMillis", "INTEGER", true, 0, null, 1));
        hashMap.put("serverSourceId", new TableInfo.Column("serverSourceId", "INTEGER", false, 0, null, 1));
        // Empty foreign-key and index sets state that playlists must have neither, so an extra
        // index on the real table also causes a mismatch.
        TableInfo tableInfo = new TableInfo("playlists", hashMap, new HashSet(0), new HashSet(0));
        // Reads the table's actual columns, keys and indexes from the opened file.
        TableInfo tableInfo_read = TableInfo.read(db, "playlists");
        // TableInfo equality covers name, columns, foreign keys and indexes. A differing
        // nullability or default on one column is enough to fail.
        if (!tableInfo.equals(tableInfo_read)) {
            // The message names the table and its entity class, then prints the expected and found
            // layouts so the differing part can be found by comparing them.
            return new RoomOpenHelper.ValidationResult(false, "playlists(com.brivetor.app.data.local.entity.PlaylistEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfo_read);
        }
        HashMap hashMap2 = new HashMap(4);
        hashMap2.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        // Positions 1, 2 and 3 on id, playlistId and type give the composite key's column order.
        // Swapping two positions would no longer match the created key.
        hashMap2.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 2, null, 1));
        hashMap2.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        hashMap2.put("type", new TableInfo.Column("type", "TEXT", true, 3, null, 1));
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(1);
        // Index names, uniqueness, column list and per-column sort order all take part in the
        // comparison. A renamed index fails validation.
        hashSet2.add(new TableInfo.Index("index_categories_playlistId_type", false, Arrays.asList("playlistId", "type"), Arrays.asList("ASC", "ASC")));
        TableInfo tableInfo2 = new TableInfo("categories", hashMap2, hashSet, hashSet2);
        TableInfo tableInfo_read2 = TableInfo.read(db, "categories");
        if (!tableInfo2.equals(tableInfo_read2)) {
            return new RoomOpenHelper.ValidationResult(false, "categories(com.brivetor.app.data.local.entity.CategoryEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tableInfo_read2);
        }
        HashMap hashMap3 = new HashMap(13);
        // Channels repeat the same (id, playlistId) key positions as categories, without the type
        // column.
        hashMap3.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap3.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 2, null, 1));
        hashMap3.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        hashMap3.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0, null, 1));
        hashMap3.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
        hashMap3.put("streamUrl", new TableInfo.Column("streamUrl", "TEXT", true, 0, null, 1));
        hashMap3.put("epgChannelId", new TableInfo.Column("epgChannelId", "TEXT", false, 0, null, 1));
        hashMap3.put("epgManual", new TableInfo.Column("epgManual", "INTEGER", true, 0, null, 1));
        hashMap3.put("providerLogoUrl", new TableInfo.Column("providerLogoUrl", "TEXT", false, 0, null, 1));
        hashMap3.put("logoManual", new TableInfo.Column("logoManual", "INTEGER", true, 0, null, 1));
        hashMap3.put("hasArchive", new TableInfo.Column("hasArchive", "INTEGER", true, 0, null, 1));
        hashMap3.put("archiveDurationDays", new TableInfo.Column("archiveDurationDays", "INTEGER", true, 0, null, 1));
        hashMap3.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
        HashSet hashSet3 = new HashSet(0);
        HashSet hashSet4 = new HashSet(1);
        // Must name exactly the index created for channels in createAllTables.
        hashSet4.add(new TableInfo.Index("index_channels_playlistId_categoryId", false, Arrays.asList("playlistId", "categoryId"), Arrays.asList("ASC", "ASC")));
        TableInfo tableInfo3 = new TableInfo("channels", hashMap3, hashSet3, hashSet4);
        TableInfo tableInfo_read3 = TableInfo.read(db, "channels");
        if (!tableInfo3.equals(tableInfo_read3)) {
            return new RoomOpenHelper.ValidationResult(false, "channels(com.brivetor.app.data.local.entity.ChannelEntity).\n Expected:\n" + tableInfo3 + "\n Found:\n" + tableInfo_read3);
        }
        HashMap hashMap4 = new HashMap(11);
        hashMap4.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap4.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 2, null, 1));
        hashMap4.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        hashMap4.put("posterUrl", new TableInfo.Column("posterUrl", "TEXT", false, 0, null, 1));
        hashMap4.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
        hashMap4.put("streamUrl", new TableInfo.Column("streamUrl", "TEXT", true, 0, null, 1));
        // rating is expected as NOT NULL REAL, matching the CREATE statement. A nullable column in
        // the file fails here.
        hashMap4.put("rating", new TableInfo.Column("rating", "REAL", true, 0, null, 1));
        hashMap4.put("plot", new TableInfo.Column("plot", "TEXT", false, 0, null, 1));
        hashMap4.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, 1));
        hashMap4.put("releaseDate", new TableInfo.Column("releaseDate", "TEXT", false, 0, null, 1));
        hashMap4.put("addedAtMillis", new TableInfo.Column("addedAtMillis", "INTEGER", true, 0, null, 1));
        HashSet hashSet5 = new HashSet(0);
        HashSet hashSet6 = new HashSet(1);
        hashSet6.add(new TableInfo.Index("index_movies_playlistId_categoryId", false, Arrays.asList("playlistId", "categoryId"), Arrays.asList("ASC", "ASC")));
        TableInfo tableInfo4 = new TableInfo("movies", hashMap4, hashSet5, hashSet6);
        TableInfo tableInfo_read4 = TableInfo.read(db, "movies");
        if (!tableInfo4.equals(tableInfo_read4)) {
            return new RoomOpenHelper.ValidationResult(false, "movies(com.brivetor.app.data.local.entity.MovieEntity).\n Expected:\n" + tableInfo4 + "\n Found:\n" + tableInfo_read4);
        }
        HashMap hashMap5 = new HashMap(10);
        // The series layout matches movies except that it has no streamUrl entry, so the map holds
        // 10 columns.
        hashMap5.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap5.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 2, null, 1));
        hashMap5.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        hashMap5.put("posterUrl", new TableInfo.Column("posterUrl", "TEXT", false, 0, null, 1));
        hashMap5.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
        hashMap5.put("rating", new TableInfo.Column("rating", "REAL", true, 0, null, 1));
        hashMap5.put("plot", new TableInfo.Column("plot", "TEXT", false, 0, null, 1));
        hashMap5.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, 1));
        hashMap5.put("releaseDate", new TableInfo.Column("releaseDate", "TEXT", false, 0, null, 1));
        hashMap5.put("addedAtMillis", new TableInfo.Column("addedAtMillis", "INTEGER", true, 0, null, 1));
        HashSet hashSet7 = new HashSet(0);
        HashSet hashSet8 = new HashSet(1);
        hashSet8.add(new TableInfo.Index("index_series_playlistId_categoryId", false, Arrays.asList("playlistId", "categoryId"), Arrays.asList("ASC", "ASC")));
        TableInfo tableInfo5 = new TableInfo("series", hashMap5, hashSet7, hashSet8);
        TableInfo tableInfo_read5 = TableInfo.read(db, "series");
        if (!tableInfo5.equals(tableInfo_read5)) {
            return new RoomOpenHelper.ValidationResult(false, "series(com.brivetor.app.data.local.entity.SeriesEntity).\n Expected:\n" + tableInfo5 + "\n Found:\n" + tableInfo_read5);
        }
        HashMap hashMap6 = new HashMap(13);
        hashMap6.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap6.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 2, null, 1));
        // seriesId is NOT NULL and not part of the key, so an episode always names a series.
        hashMap6.put("seriesId", new TableInfo.Column("seriesId", "TEXT", true, 0, null, 1));
        hashMap6.put("seasonNumber", new TableInfo.Column("seasonNumber", "INTEGER", true, 0, null, 1));
        hashMap6.put("episodeNumber", new TableInfo.Column("episodeNumber", "INTEGER", true, 0, null, 1));
        hashMap6.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        hashMap6.put("streamUrl", new TableInfo.Column("streamUrl", "TEXT", true, 0, null, 1));
        hashMap6.put("plot", new TableInfo.Column("plot", "TEXT", false, 0, null, 1));
        hashMap6.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, 1));
        // durationSecs is the one nullable integer in episodes, matching its CREATE statement.
        hashMap6.put("durationSecs", new TableInfo.Column("durationSecs", "INTEGER", false, 0, null, 1));
        hashMap6.put("rating", new TableInfo.Column("rating", "REAL", true, 0, null, 1));
        hashMap6.put("airDate", new TableInfo.Column("airDate", "TEXT", false, 0, null, 1));
        hashMap6.put("fetchedAtMillis", new TableInfo.Column("fetchedAtMillis", "INTEGER", true, 0, null, 1));
        HashSet hashSet9 = new HashSet(0);
        HashSet hashSet10 = new HashSet(1);
        hashSet10.add(new TableInfo.Index("index_episodes_playlistId_seriesId", false, Arrays.asList("playlistId", "seriesId"), Arrays.asList("ASC", "ASC")));
        TableInfo tableInfo6 = new TableInfo("episodes", hashMap6, hashSet9, hashSet10);
        TableInfo tableInfo_read6 = TableInfo.read(db, "episodes");
        if (!tableInfo6.equals(tableInfo_read6)) {
            return new RoomOpenHelper.ValidationResult(false, "episodes(com.brivetor.app.data.local.entity.EpisodeEntity).\n Expected:\n" + tableInfo6 + "\n Found:\n" + tableInfo_read6);
        }
        HashMap hashMap7 = new HashMap(7);
        hashMap7.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap7.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 2, null, 1));
        hashMap7.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        hashMap7.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        hashMap7.put("startTimeMillis", new TableInfo.Column("startTimeMillis", "INTEGER", true, 0, null, 1));
        hashMap7.put("endTimeMillis", new TableInfo.Column("endTimeMillis", "INTEGER", true, 0, null, 1));
        // The default is compared as text, so "0" must match exactly what SQLite reports for the
        // column.
        hashMap7.put("sourceId", new TableInfo.Column("sourceId", "INTEGER", true, 0, "0", 1));
        HashSet hashSet11 = new HashSet(0);
        // Both epg_programs indexes must be present. Missing either one fails the table.
        HashSet hashSet12 = new HashSet(2);
        hashSet12.add(new TableInfo.Index("index_epg_programs_channelId_startTimeMillis", false, Arrays.asList("channelId", "startTimeMillis"), Arrays.asList("ASC", "ASC")));
        hashSet12.add(new TableInfo.Index("index_epg_programs_startTimeMillis", false, Arrays.asList("startTimeMillis"), Arrays.asList("ASC")));
        TableInfo tableInfo7 = new TableInfo("epg_programs", hashMap7, hashSet11, hashSet12);
        TableInfo tableInfo_read7 = TableInfo.read(db, "epg_programs");
        if (!tableInfo7.equals(tableInfo_read7)) {
            return new RoomOpenHelper.ValidationResult(false, "epg_programs(com.brivetor.app.data.local.entity.EpgProgramEntity).\n Expected:\n" + tableInfo7 + "\n Found:\n" + tableInfo_read7);
        }
        HashMap hashMap8 = new HashMap(9);
        // key is the only key column, at position 1, and the table has no indexes.
        hashMap8.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        hashMap8.put("posterUrl", new TableInfo.Column("posterUrl", "TEXT", false, 0, null, 1));
        hashMap8.put("backdropUrl", new TableInfo.Column("backdropUrl", "TEXT", false, 0, null, 1));
        hashMap8.put("overview", new TableInfo.Column("overview", "TEXT", false, 0, null, 1));
        // This rating is nullable, unlike the catalogue tables, so a NOT NULL column here would
        // fail the check.
        hashMap8.put("rating", new TableInfo.Column("rating", "REAL", false, 0, null, 1));
        hashMap8.put("releaseYear", new TableInfo.Column("releaseYear", "TEXT", false, 0, null, 1));
        hashMap8.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, 1));
        hashMap8.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        hashMap8.put("cachedAtMillis", new TableInfo.Column("cachedAtMillis", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo8 = new TableInfo("tmdb_cache", hashMap8, new HashSet(0), new HashSet(0));
        TableInfo tableInfo_read8 = TableInfo.read(db, "tmdb_cache");
        if (!tableInfo8.equals(tableInfo_read8)) {
            return new RoomOpenHelper.ValidationResult(false, "tmdb_cache(com.brivetor.app.data.local.entity.TmdbCacheEntity).\n Expected:\n" + tableInfo8 + "\n Found:\n" + tableInfo_read8);
        }
        HashMap hashMap9 = new HashMap(6);
        // All four key columns have positions 1 to 4, which together form the composite key
        // created for group_prefs.
        hashMap9.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 1, null, 1));
        hashMap9.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 2, null, 1));
        hashMap9.put("type", new TableInfo.Column("type", "TEXT", true, 3, null, 1));
        hashMap9.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 4, null, 1));
        hashMap9.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
        hashMap9.put("pinnedRank", new TableInfo.Column("pinnedRank", "INTEGER", true, 0, null, 1));
        HashSet hashSet13 = new HashSet(0);
        HashSet hashSet14 = new HashSet(1);
        hashSet14.add(new TableInfo.Index("index_group_prefs_profileId_playlistId_type", false, Arrays.asList("profileId", "playlistId", "type"), Arrays.asList("ASC", "ASC", "ASC")));
        TableInfo tableInfo9 = new TableInfo("group_prefs", hashMap9, hashSet13, hashSet14);
        TableInfo tableInfo_read9 = TableInfo.read(db, "group_prefs");
        if (!tableInfo9.equals(tableInfo_read9)) {
            return new RoomOpenHelper.ValidationResult(false, "group_prefs(com.brivetor.app.data.local.entity.GroupPrefEntity).\n Expected:\n" + tableInfo9 + "\n Found:\n" + tableInfo_read9);
        }
        // Capacity 21 matches the 21 columns in watch_progress. Only contentKey carries a key
        // position.
        HashMap hashMap10 = new HashMap(21);
        hashMap10.put("contentKey", new TableInfo.Column("contentKey", "TEXT", true, 1, null, 1));
        hashMap10.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, 1));
        hashMap10.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 0, null, 1));
        hashMap10.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, 1));
        hashMap10.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, 1));
        hashMap10.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        hashMap10.put("posterUrl", new TableInfo.Column("posterUrl", "TEXT", false, 0, null, 1));
        hashMap10.put("positionMs", new TableInfo.Column("positionMs", "INTEGER", true, 0, null, 1));
        hashMap10.put("durationMs", new TableInfo.Column("durationMs", "INTEGER", true, 0, null, 1));
        hashMap10.put("tmdbId", new TableInfo.Column("tmdbId", "INTEGER", false, 0, null, 1));
        hashMap10.put("imdbId", new TableInfo.Column("imdbId", "TEXT", false, 0, null, 1));
        hashMap10.put("audioLanguage", new TableInfo.Column("audioLanguage", "TEXT", false, 0, null, 1));
        hashMap10.put("audioLabel", new TableInfo.Column("audioLabel", "TEXT", false, 0, null, 1));
        hashMap10.put("subtitleLanguage", new TableInfo.Column("subtitleLanguage", "TEXT", false, 0, null, 1));
        hashMap10.put("subtitleLabel", new TableInfo.Column("subtitleLabel", "TEXT", false, 0, null, 1));
        // subtitlesOff is expected nullable, so it can hold NULL beside 0 and 1.
        hashMap10.put("subtitlesOff", new TableInfo.Column("subtitlesOff", "INTEGER", false, 0, null, 1));
        hashMap10.put("seriesId", new TableInfo.Column("seriesId", "TEXT", false, 0, null, 1));
        hashMap10.put("seasonNumber", new TableInfo.Column("seasonNumber", "INTEGER", false, 0, null, 1));
        hashMap10.put("episodeNumber", new TableInfo.Column("episodeNumber", "INTEGER", false, 0, null, 1));
        hashMap10.put("updatedAtMillis", new TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null, 1));
        // syncedToServer is NOT NULL in both watch_progress and library_items.
        hashMap10.put("syncedToServer", new TableInfo.Column("syncedToServer", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo10 = new TableInfo("watch_progress", hashMap10, new HashSet(0), new HashSet(0));
        TableInfo tableInfo_read10 = TableInfo.read(db, "watch_progress");
        if (!tableInfo10.equals(tableInfo_read10)) {
            return new RoomOpenHelper.ValidationResult(false, "watch_progress(com.brivetor.app.data.local.entity.WatchProgressEntity).\n Expected:\n" + tableInfo10 + "\n Found:\n" + tableInfo_read10);
        }
        HashMap hashMap11 = new HashMap(11);
        hashMap11.put("contentKey", new TableInfo.Column("contentKey", "TEXT", true, 1, null, 1));
        hashMap11.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, 1));
        hashMap11.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 0, null, 1));
        hashMap11.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, 1));
        hashMap11.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, 1));
        hashMap11.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        hashMap11.put("posterUrl", new TableInfo.Column("posterUrl", "TEXT", false, 0, null, 1));
        hashMap11.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
        hashMap11.put("isWatched", new TableInfo.Column("isWatched", "INTEGER", true, 0, null, 1));
        hashMap11.put("updatedAtMillis", new TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null, 1));
        hashMap11.put("syncedToServer", new TableInfo.Column("syncedToServer", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo11 = new TableInfo("library_items", hashMap11, new HashSet(0), new HashSet(0));
        TableInfo tableInfo_read11 = TableInfo.read(db, "library_items");
        if (!tableInfo11.equals(tableInfo_read11)) {
            return new RoomOpenHelper.ValidationResult(false, "library_items(com.brivetor.app.data.local.entity.LibraryItemEntity).\n Expected:\n" + tableInfo11 + "\n Found:\n" + tableInfo_read11);
        }
        HashMap hashMap12 = new HashMap(4);
        // epg_channels uses a single text key, and its name index is checked below.
        hashMap12.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashMap12.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        hashMap12.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
        hashMap12.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
        HashSet hashSet15 = new HashSet(0);
        HashSet hashSet16 = new HashSet(1);
        hashSet16.add(new TableInfo.Index("index_epg_channels_name", false, Arrays.asList("name"), Arrays.asList("ASC")));
        TableInfo tableInfo12 = new TableInfo("epg_channels", hashMap12, hashSet15, hashSet16);
        TableInfo tableInfo_read12 = TableInfo.read(db, "epg_channels");
        if (!tableInfo12.equals(tableInfo_read12)) {
            return new RoomOpenHelper.ValidationResult(false, "epg_channels(com.brivetor.app.data.local.entity.EpgChannelEntity).\n Expected:\n" + tableInfo12 + "\n Found:\n" + tableInfo_read12);
        }
        HashMap hashMap13 = new HashMap(4);
        // Both custom tables are checked. custom_groups has no expected indexes, while
        // custom_group_channels expects its position index.
        hashMap13.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap13.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, 1));
        hashMap13.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        hashMap13.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo13 = new TableInfo("custom_groups", hashMap13, new HashSet(0), new HashSet(0));
        TableInfo tableInfo_read13 = TableInfo.read(db, "custom_groups");
        if (!tableInfo13.equals(tableInfo_read13)) {
            return new RoomOpenHelper.ValidationResult(false, "custom_groups(com.brivetor.app.data.local.entity.CustomGroupEntity).\n Expected:\n" + tableInfo13 + "\n Found:\n" + tableInfo_read13);
        }
        HashMap hashMap14 = new HashMap(4);
        // Positions 1, 2 and 3 match the CREATE order (groupId, playlistId, channelId).
        hashMap14.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 1, null, 1));
        hashMap14.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 2, null, 1));
        hashMap14.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 3, null, 1));
        hashMap14.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        HashSet hashSet17 = new HashSet(0);
        HashSet hashSet18 = new HashSet(1);
        hashSet18.add(new TableInfo.Index("index_custom_group_channels_groupId_position", false, Arrays.asList("groupId", "position"), Arrays.asList("ASC", "ASC")));
        TableInfo tableInfo14 = new TableInfo("custom_group_channels", hashMap14, hashSet17, hashSet18);
        TableInfo tableInfo_read14 = TableInfo.read(db, "custom_group_channels");
        if (!tableInfo14.equals(tableInfo_read14)) {
            return new RoomOpenHelper.ValidationResult(false, "custom_group_channels(com.brivetor.app.data.local.entity.CustomGroupChannelEntity).\n Expected:\n" + tableInfo14 + "\n Found:\n" + tableInfo_read14);
        }
        // recordings has 23 columns. Its nullable timing and file columns must stay nullable to
        // match.
        HashMap hashMap15 = new HashMap(23);
        hashMap15.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap15.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, 1));
        hashMap15.put("kind", new TableInfo.Column("kind", "TEXT", true, 0, null, 1));
        hashMap15.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
        hashMap15.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 0, null, 1));
        hashMap15.put("channelId", new TableInfo.Column("channelId", "TEXT", false, 0, null, 1));
        hashMap15.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0, null, 1));
        hashMap15.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0, null, 1));
        hashMap15.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        hashMap15.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, 1));
        hashMap15.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", true, 0, null, 1));
        hashMap15.put("headers", new TableInfo.Column("headers", "TEXT", false, 0, null, 1));
        hashMap15.put("startAtMillis", new TableInfo.Column("startAtMillis", "INTEGER", true, 0, null, 1));
        hashMap15.put("endAtMillis", new TableInfo.Column("endAtMillis", "INTEGER", true, 0, null, 1));
        hashMap15.put("startedAtMillis", new TableInfo.Column("startedAtMillis", "INTEGER", false, 0, null, 1));
        hashMap15.put("finishedAtMillis", new TableInfo.Column("finishedAtMillis", "INTEGER", false, 0, null, 1));
        hashMap15.put("fileUri", new TableInfo.Column("fileUri", "TEXT", false, 0, null, 1));
        hashMap15.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        hashMap15.put("bytes", new TableInfo.Column("bytes", "INTEGER", true, 0, null, 1));
        hashMap15.put("expectedBytes", new TableInfo.Column("expectedBytes", "INTEGER", true, 0, null, 1));
        hashMap15.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, 1));
        // The default text includes the quotes, because SQLite reports the default as it was
        // written in the CREATE statement.
        hashMap15.put("repeatKind", new TableInfo.Column("repeatKind", "TEXT", true, 0, "'once'", 1));
        hashMap15.put("createdAtMillis", new TableInfo.Column("createdAtMillis", "INTEGER", true, 0, null, 1));
        HashSet hashSet19 = new HashSet(0);
        HashSet hashSet20 = new HashSet(2);
        hashSet20.add(new TableInfo.Index("index_recordings_state", false, Arrays.asList("state"), Arrays.asList("ASC")));
        hashSet20.add(new TableInfo.Index("index_recordings_startAtMillis", false, Arrays.asList("startAtMillis"), Arrays.asList("ASC")));
        TableInfo tableInfo15 = new TableInfo("recordings", hashMap15, hashSet19, hashSet20);
        TableInfo tableInfo_read15 = TableInfo.read(db, "recordings");
        if (!tableInfo15.equals(tableInfo_read15)) {
            return new RoomOpenHelper.ValidationResult(false, "recordings(com.brivetor.app.data.local.entity.RecordingEntity).\n Expected:\n" + tableInfo15 + "\n Found:\n" + tableInfo_read15);
        }
        HashMap hashMap16 = new HashMap(13);
        hashMap16.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap16.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, 1));
        hashMap16.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
        hashMap16.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 0, null, 1));
        // channelId and channelName are expected NOT NULL here, while recordings expects both
        // nullable.
        hashMap16.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 0, null, 1));
        hashMap16.put("channelName", new TableInfo.Column("channelName", "TEXT", true, 0, null, 1));
        hashMap16.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0, null, 1));
        hashMap16.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        hashMap16.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, 1));
        hashMap16.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", true, 0, null, 1));
        hashMap16.put("startAtMillis", new TableInfo.Column("startAtMillis", "INTEGER", true, 0, null, 1));
        hashMap16.put("endAtMillis", new TableInfo.Column("endAtMillis", "INTEGER", true, 0, null, 1));
        hashMap16.put("createdAtMillis", new TableInfo.Column("createdAtMillis", "INTEGER", true, 0, null, 1));
        HashSet hashSet21 = new HashSet(0);
        HashSet hashSet22 = new HashSet(2);
        hashSet22.add(new TableInfo.Index("index_reminders_state", false, Arrays.asList("state"), Arrays.asList("ASC")));
        hashSet22.add(new TableInfo.Index("index_reminders_startAtMillis", false, Arrays.asList("startAtMillis"), Arrays.asList("ASC")));
        TableInfo tableInfo16 = new TableInfo("reminders", hashMap16, hashSet21, hashSet22);
        TableInfo tableInfo_read16 = TableInfo.read(db, "reminders");
        if (!tableInfo16.equals(tableInfo_read16)) {
            return new RoomOpenHelper.ValidationResult(false, "reminders(com.brivetor.app.data.local.entity.ReminderEntity).\n Expected:\n" + tableInfo16 + "\n Found:\n" + tableInfo_read16);
        }
        HashMap hashMap17 = new HashMap(13);
        hashMap17.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap17.put("manifestUrl", new TableInfo.Column("manifestUrl", "TEXT", true, 0, null, 1));
        hashMap17.put("baseUrl", new TableInfo.Column("baseUrl", "TEXT", true, 0, null, 1));
        hashMap17.put("addonId", new TableInfo.Column("addonId", "TEXT", true, 0, null, 1));
        hashMap17.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        hashMap17.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        hashMap17.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, 1));
        hashMap17.put("types", new TableInfo.Column("types", "TEXT", true, 0, null, 1));
        hashMap17.put("resources", new TableInfo.Column("resources", "TEXT", true, 0, null, 1));
        hashMap17.put("catalogs", new TableInfo.Column("catalogs", "TEXT", true, 0, null, 1));
        hashMap17.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
        hashMap17.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        hashMap17.put("addedAtMillis", new TableInfo.Column("addedAtMillis", "INTEGER", true, 0, null, 1));
        HashSet hashSet23 = new HashSet(0);
        HashSet hashSet24 = new HashSet(1);
        // The true flag requires the real index to be unique. A plain index on manifestUrl would
        // fail validation.
        hashSet24.add(new TableInfo.Index("index_addons_manifestUrl", true, Arrays.asList("manifestUrl"), Arrays.asList("ASC")));
        TableInfo tableInfo17 = new TableInfo("addons", hashMap17, hashSet23, hashSet24);
        TableInfo tableInfo_read17 = TableInfo.read(db, "addons");
        if (!tableInfo17.equals(tableInfo_read17)) {
            return new RoomOpenHelper.ValidationResult(false, "addons(com.brivetor.app.data.local.entity.AddonEntity).\n Expected:\n" + tableInfo17 + "\n Found:\n" + tableInfo_read17);
        }
        HashMap hashMap18 = new HashMap(7);
        // profiles is the last table checked, and it expects no indexes.
        hashMap18.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap18.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        hashMap18.put("avatarKey", new TableInfo.Column("avatarKey", "TEXT", true, 0, null, 1));
        hashMap18.put("avatarUrl", new TableInfo.Column("avatarUrl", "TEXT", false, 0, null, 1));
        hashMap18.put("kind", new TableInfo.Column("kind", "TEXT", true, 0, null, 1));
        hashMap18.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        hashMap18.put("createdAtMillis", new TableInfo.Column("createdAtMillis", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo18 = new TableInfo("profiles", hashMap18, new HashSet(0), new HashSet(0));
        TableInfo tableInfo_read18 = TableInfo.read(db, "profiles");
        // The test is inverted for the last table: a match here means all 18 tables matched, so a
        // success result with no message is returned.
        if (tableInfo18.equals(tableInfo_read18)) {
            return new RoomOpenHelper.ValidationResult(true, null);
        }
        // Reached only when profiles alone differs, since every earlier table has already matched.
        return new RoomOpenHelper.ValidationResult(false, "profiles(com.brivetor.app.data.local.entity.ProfileEntity).\n Expected:\n" + tableInfo18 + "\n Found:\n" + tableInfo_read18);
    }
}
