/*
 * Applies one schema change to the Room database for each migration instance. The constructor
 * hands the version pair to Room's Migration, and migrate picks a fixed group of CREATE, ALTER,
 * INSERT and DROP statements by step. The step number is passed separately from the versions, so
 * whoever builds the instances must pair each step with the right version range. Several steps
 * alter tables that other steps create, so those creating steps must already have run against the
 * database. Any statement that throws propagates out of migrate.
 */
package app.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

// One migration class for all version steps; `step` selects which schema change to apply.
class VersionMigration(startVersion: Int, endVersion: Int, val step: Int) :
    Migration(startVersion, endVersion) {
    /**
     * Statements run in the order written, and an SQL error stops the remaining statements of the
     * step.
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        // Steps 0 to 21 have their own branches; every other value, negatives included, takes the
        // else branch.
        when (step) {
            // IF NOT EXISTS makes this a no-op when the index is already present.
            0 -> db.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_epg_programs_startTimeMillis` " +
                    "ON `epg_programs` (`startTimeMillis`)",
            )
            // SQLite accepts NOT NULL on an added column only with a non-null default, so existing
            // episodes read 0. ADD COLUMN has no IF NOT EXISTS form, so running this step a second
            // time throws a duplicate-column error.
            1 -> db.execSQL(
                "ALTER TABLE `episodes` ADD COLUMN `fetchedAtMillis` INTEGER NOT NULL DEFAULT 0",
            )
            // EPG channel table with a name index + per-channel "EPG manually set" flag.
            2 -> {
                // epg_channels is keyed by id alone, so each channel id has at most one row.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `epg_channels` " +
                        "(`id` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))",
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_epg_channels_name` " +
                        "ON `epg_channels` (`name`)",
                )
                // Existing channels start with epgManual set to 0.
                db.execSQL(
                    "ALTER TABLE `channels` ADD COLUMN `epgManual` INTEGER NOT NULL DEFAULT 0",
                )
            }
            // EPG channel icon URLs and provider logo URLs for channels.
            3 -> {
                // Depends on epg_channels from step 2. Both new columns are nullable, so existing
                // rows read NULL.
                db.execSQL("ALTER TABLE epg_channels ADD COLUMN iconUrl TEXT")
                db.execSQL("ALTER TABLE channels ADD COLUMN providerLogoUrl TEXT")
            }
            // Source of each EPG channel, plus a per-channel "logo manually set" flag.
            4 -> {
                // Also needs epg_channels from step 2.
                db.execSQL("ALTER TABLE epg_channels ADD COLUMN source TEXT")
                db.execSQL(
                    "ALTER TABLE channels ADD COLUMN logoManual INTEGER NOT NULL DEFAULT 0",
                )
            }
            // Tag each EPG programme with the id of the source that supplied it.
            5 -> db.execSQL(
                "ALTER TABLE epg_programs ADD COLUMN sourceId INTEGER NOT NULL DEFAULT 0",
            )
            // User-curated channel groups. Channels are keyed by playlistId + channelId.
            6 -> {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS custom_groups " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, " +
                        "position INTEGER NOT NULL DEFAULT 0)",
                )
                // The composite primary key lets a playlistId and channelId pair appear only once
                // per group, while the same channel can sit in several groups.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS custom_group_channels " +
                        "(groupId INTEGER NOT NULL, playlistId INTEGER NOT NULL, " +
                        "channelId TEXT NOT NULL, position INTEGER NOT NULL DEFAULT 0, " +
                        "PRIMARY KEY(groupId, playlistId, channelId))",
                )
                // Serves lookups of one group's channels ordered by position.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_custom_group_channels_groupId_position " +
                        "ON custom_group_channels (groupId, position)",
                )
            }
            // Scheduled recordings. The channel reference is denormalised (name/logo/headers).
            7 -> {
                // endAtMillis, bytes, expectedBytes and createdAtMillis default to 0, so inserts
                // may omit them. channelId and channelName are nullable here, unlike in reminders.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS recordings " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, kind TEXT NOT NULL, " +
                        "state TEXT NOT NULL, playlistId INTEGER NOT NULL, channelId TEXT, " +
                        "channelName TEXT, logoUrl TEXT, title TEXT NOT NULL, subtitle TEXT, " +
                        "sourceUrl TEXT NOT NULL, headers TEXT, startAtMillis INTEGER NOT NULL, " +
                        "endAtMillis INTEGER NOT NULL DEFAULT 0, startedAtMillis INTEGER, " +
                        "finishedAtMillis INTEGER, fileUri TEXT, fileName TEXT, " +
                        "bytes INTEGER NOT NULL DEFAULT 0, expectedBytes INTEGER NOT NULL DEFAULT 0, " +
                        "error TEXT, createdAtMillis INTEGER NOT NULL DEFAULT 0)",
                )
                db.execSQL("CREATE INDEX IF NOT EXISTS index_recordings_state ON recordings (state)")
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_recordings_startAtMillis ON recordings (startAtMillis)",
                )
            }
            // Repeat kind for recordings. Default 'once' keeps existing rows as one-shot.
            8 -> db.execSQL("ALTER TABLE recordings ADD COLUMN repeatKind TEXT NOT NULL DEFAULT 'once'")
            // Programme reminders, indexed by state and start time.
            9 -> {
                // Unlike recordings, reminders require channelId and channelName and have no
                // headers or file columns.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS reminders " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, state TEXT NOT NULL, " +
                        "playlistId INTEGER NOT NULL, channelId TEXT NOT NULL, channelName TEXT NOT NULL, " +
                        "logoUrl TEXT, title TEXT NOT NULL, subtitle TEXT, sourceUrl TEXT NOT NULL, " +
                        "startAtMillis INTEGER NOT NULL, endAtMillis INTEGER NOT NULL DEFAULT 0, " +
                        "createdAtMillis INTEGER NOT NULL DEFAULT 0)",
                )
                db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_state ON reminders (state)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_reminders_startAtMillis ON reminders (startAtMillis)")
            }
            // Stream-addon installs, unique by manifest URL.
            10 -> {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS addons " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, manifestUrl TEXT NOT NULL, " +
                        "baseUrl TEXT NOT NULL, addonId TEXT NOT NULL, name TEXT NOT NULL, " +
                        "description TEXT, version TEXT, types TEXT NOT NULL, " +
                        "enabled INTEGER NOT NULL, position INTEGER NOT NULL, addedAtMillis INTEGER NOT NULL)",
                )
                // With this unique index, a second insert with the same manifestUrl fails with a
                // constraint error unless the insert names a conflict strategy.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_addons_manifestUrl ON addons (manifestUrl)")
            }
            // Profiles. Seeds the default profile (id 1), adds `profileId` (default 1) to the
            // per-profile tables, and rebuilds group_prefs with profileId in its primary key.
            11 -> {
                // Step 11 expects watch_progress, library_items, custom_groups, recordings,
                // reminders and group_prefs to exist already; steps 20, 21, 6, 7, 9 and 18 create
                // them.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS profiles " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, " +
                        "avatarKey TEXT NOT NULL, avatarUrl TEXT, kind TEXT NOT NULL, " +
                        "position INTEGER NOT NULL, createdAtMillis INTEGER NOT NULL)",
                )
                // INSERT OR IGNORE leaves any existing row with id 1 untouched. The timestamp is
                // fixed when the SQL string is built, which is during the migration.
                db.execSQL(
                    "INSERT OR IGNORE INTO profiles (id, name, avatarKey, avatarUrl, kind, position, createdAtMillis) " +
                        "VALUES (1, '', '', NULL, 'normal', 0, ${System.currentTimeMillis()})",
                )
                // DEFAULT 1 assigns every existing row to the profile seeded above.
                for (table in listOf("watch_progress", "library_items", "custom_groups", "recordings", "reminders")) {
                    db.execSQL("ALTER TABLE $table ADD COLUMN profileId INTEGER NOT NULL DEFAULT 1")
                }
                // SQLite's ALTER TABLE cannot change a primary key, so group_prefs is rebuilt in
                // four steps: create a copy with profileId in the key, copy the rows, drop the old
                // table, then rename the copy.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS group_prefs_new " +
                        "(profileId INTEGER NOT NULL, playlistId INTEGER NOT NULL, type TEXT NOT NULL, " +
                        "categoryId TEXT NOT NULL, hidden INTEGER NOT NULL, pinnedRank INTEGER NOT NULL, " +
                        "PRIMARY KEY(profileId, playlistId, type, categoryId))",
                )
                // Every old row becomes a row of profile 1. The old key is unique, and adding a
                // constant profileId keeps it unique, so no copied rows collide.
                db.execSQL(
                    "INSERT INTO group_prefs_new (profileId, playlistId, type, categoryId, hidden, pinnedRank) " +
                        "SELECT 1, playlistId, type, categoryId, hidden, pinnedRank FROM group_prefs",
                )
                // Dropping the table also drops its index_group_prefs_playlistId_type index, which
                // the new index below replaces.
                db.execSQL("DROP TABLE group_prefs")
                db.execSQL("ALTER TABLE group_prefs_new RENAME TO group_prefs")
                // profileId comes first in this index, so per-profile lookups on playlist and type
                // can use it.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_group_prefs_profileId_playlistId_type ON group_prefs (profileId, playlistId, type)")
            }
            // Needs the addons table from step 10. Existing rows take the column default.
            12 -> db.execSQL("ALTER TABLE addons ADD COLUMN catalogs TEXT NOT NULL DEFAULT ''")
            13 -> db.execSQL("ALTER TABLE addons ADD COLUMN resources TEXT NOT NULL DEFAULT ''")
            // Requires an existing tmdb_cache table. The new title column is nullable, with no
            // default.
            14 -> db.execSQL("ALTER TABLE tmdb_cache ADD COLUMN title TEXT")
            // TMDB id and the user's audio/subtitle track choice per watch-progress row.
            15 -> {
                // Needs watch_progress from step 20, which step 11 also alters. All six new
                // columns are nullable, so existing rows read NULL.
                db.execSQL("ALTER TABLE watch_progress ADD COLUMN tmdbId INTEGER")
                db.execSQL("ALTER TABLE watch_progress ADD COLUMN audioLanguage TEXT")
                db.execSQL("ALTER TABLE watch_progress ADD COLUMN audioLabel TEXT")
                db.execSQL("ALTER TABLE watch_progress ADD COLUMN subtitleLanguage TEXT")
                db.execSQL("ALTER TABLE watch_progress ADD COLUMN subtitleLabel TEXT")
                db.execSQL("ALTER TABLE watch_progress ADD COLUMN subtitlesOff INTEGER")
            }
            // IMDb id per watch-progress row.
            16 -> db.execSQL("ALTER TABLE watch_progress ADD COLUMN imdbId TEXT")
            // Added-at timestamps for movies and series.
            17 -> {
                // NOT NULL with default 0 gives every existing movie and series an addedAtMillis
                // of 0.
                db.execSQL("ALTER TABLE movies ADD COLUMN addedAtMillis INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE series ADD COLUMN addedAtMillis INTEGER NOT NULL DEFAULT 0")
            }
            // Per-category hidden flag and pinned rank.
            18 -> {
                // This is the group_prefs layout without profiles, which step 11 later rebuilds.
                // Because of IF NOT EXISTS, it does nothing if any table named group_prefs already
                // exists, whatever its columns.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `group_prefs` " +
                        "(`playlistId` INTEGER NOT NULL, `type` TEXT NOT NULL, " +
                        "`categoryId` TEXT NOT NULL, `hidden` INTEGER NOT NULL, " +
                        "`pinnedRank` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`playlistId`, `type`, `categoryId`))",
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_group_prefs_playlistId_type` " +
                        "ON `group_prefs` (`playlistId`, `type`)",
                )
            }
            19 -> db.execSQL(
                "ALTER TABLE `tmdb_cache` ADD COLUMN `genre` TEXT",
            )
            // Creates the first watch_progress layout, keyed by contentKey alone. Steps 11, 15 and
            // 16 add columns to this table, so they must follow this step.
            20 -> db.execSQL(
                "CREATE TABLE IF NOT EXISTS `watch_progress` (" +
                    "`contentKey` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, " +
                    "`contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, " +
                    "`title` TEXT NOT NULL, `posterUrl` TEXT, " +
                    "`positionMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, " +
                    "`seriesId` TEXT, `seasonNumber` INTEGER, `episodeNumber` INTEGER, " +
                    "`updatedAtMillis` INTEGER NOT NULL, " +
                    "`syncedToServer` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`contentKey`))",
            )
            // Uses the same key and syncedToServer layout as watch_progress, with favourite and
            // watched flags in place of playback position. Step 11 adds profileId to this table.
            21 -> db.execSQL(
                "CREATE TABLE IF NOT EXISTS `library_items` (" +
                    "`contentKey` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, " +
                    "`contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, " +
                    "`title` TEXT NOT NULL, `posterUrl` TEXT, " +
                    "`isFavorite` INTEGER NOT NULL, `isWatched` INTEGER NOT NULL, " +
                    "`updatedAtMillis` INTEGER NOT NULL, " +
                    "`syncedToServer` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`contentKey`))",
            )
            // Nullable link from a playlist to a server source.
            else -> db.execSQL(
                "ALTER TABLE `playlists` ADD COLUMN `serverSourceId` INTEGER",
            )
        }
    }
}
