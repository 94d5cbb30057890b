/*
 * Opens IptvDatabase with the same Room builder setup as the app and checks the schema version and
 * that each DAO reads back what was written. The first test starts from a new file and mixes DAO
 * calls with raw SQL for tables that have no insert method here. The second writes a version-4
 * file by hand under the same name first, so opening it runs the chained migrations from 4 to 27.
 * close() releases whichever database the test opened.
 */
package com.brivetor.app.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.test.core.app.ApplicationProvider
import app.data.query.EpgChannelDao_Impl
import com.brivetor.app.data.local.entity.*
import database.DatabaseCallback
import database.Migrations
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.OpenHelperFactory

@RunWith(RobolectricTestRunner::class)
class IptvDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Set by open() so that close() can close it after the test.
     */
    private var db: IptvDatabase? = null

    /** The builder calls of the app's DI code (app/di/SwitchingProvider, provider 8). */
    private fun open(): IptvDatabase = Room.databaseBuilder(context, IptvDatabase::class.java, "test-iptv.db")
        .openHelperFactory(OpenHelperFactory(16))
        .addMigrations(
            Migrations.MIGRATION_4_5, Migrations.MIGRATION_5_6, Migrations.MIGRATION_6_7,
            Migrations.MIGRATION_7_8, Migrations.MIGRATION_8_9, Migrations.MIGRATION_9_10,
            Migrations.MIGRATION_10_11, Migrations.MIGRATION_11_12, Migrations.MIGRATION_12_13,
            Migrations.MIGRATION_13_14, Migrations.MIGRATION_14_15, Migrations.MIGRATION_15_16,
            Migrations.MIGRATION_16_17, Migrations.MIGRATION_17_18, Migrations.MIGRATION_18_19,
            Migrations.MIGRATION_19_20, Migrations.MIGRATION_20_21, Migrations.MIGRATION_21_22,
            Migrations.MIGRATION_22_23, Migrations.MIGRATION_23_24, Migrations.MIGRATION_24_25,
            Migrations.MIGRATION_25_26, Migrations.MIGRATION_26_27,
        )
        .fallbackToDestructiveMigrationFrom(1, 2, 3).fallbackToDestructiveMigrationOnDowngrade()
        .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING).addCallback(DatabaseCallback())
        .build().also { db = it }

    /**
     * Runs after every test, including failed ones; db is null if the test failed before open().
     */
    @After
    fun close() {
        db?.close()
    }

    /**
     * Several DAO methods here return untyped lists, so their results are cast.
     */
    @Suppress("UNCHECKED_CAST")
    @Test
    fun opensAtVersion27AndEveryDaoReadsWhatItWrote() = runBlocking {
        val db = open()
        // 27 is where the migration chain ends, with MIGRATION_26_27.
        assertEquals(27, db.openHelper.writableDatabase.version)
        val raw = db.openHelper.writableDatabase
        // This first playlist gets id 1, which the rows below use as their playlistId.
        raw.execSQL("INSERT INTO playlists (displayName, sourceType, lastSyncedAtMillis) VALUES ('Home', 'XTREAM', 5)")
        raw.execSQL("INSERT INTO profiles (name, avatarKey, kind, position, createdAtMillis) VALUES ('Ana', 'a1', 'normal', 0, 1)")
        val playlists = db.playlistDao().getAllPlaylistsSync() as List<PlaylistEntity>
        assertEquals(listOf("Home"), playlists.map { it.displayName })
        assertEquals("XTREAM", (db.playlistDao().getPlaylistById(playlists[0].id) as PlaylistEntity).sourceType)
        assertEquals(listOf("Ana"), db.profileDao().getAllProfiles().map { it.name })

        db.categoryDao().insertAll(listOf(CategoryEntity("7", 1, "News", "LIVE"), CategoryEntity("8", 1, "Kids", "MOVIE")))
        // Asking for playlists 1 and 2 and type LIVE returns only "News"; "Kids" is a MOVIE
        // category.
        assertEquals(listOf("News"), db.categoryDao().getCategoriesByPlaylistIdsOnce(listOf(1L, 2L), "LIVE").map { it.name })
        // The channel is inserted without an EPG id; updateEpgChannelId then sets "one.uk" on
        // channel "100" of playlist 1.
        db.channelDao().insertChannels(listOf(ChannelEntity("100", 1, "One", null, "7", "http://s/1", null, hasArchive = false, archiveDurationDays = 0, number = 1)))
        db.channelDao().updateEpgChannelId(1, "100", "one.uk")
        assertEquals(listOf("one.uk"), db.channelDao().getEpgChannelIds(1))
        assertEquals("One", db.channelDao().channelNames(listOf(1L)).single().name)
        // The manual guide key combines channel id, EPG id and name.
        assertEquals(listOf(app.data.query.ChannelGuideKey("100", "one.uk", "One")), db.channelDao().getManualEpgChannels(1))
        db.movieDao().insertAll(listOf(MovieEntity("m1", 1, "Film", null, "8", "http://s/m1", 7.5f, null, null, null, 9)))
        assertEquals(7.5f, db.movieDao().getMovieById(1, "m1")!!.rating)
        db.seriesDao().insertAll(listOf(SeriesEntity("s1", 1, "Show", null, null, 8f, null, null, null)))
        assertEquals(listOf("Show"), db.seriesDao().getAll(1).map { it.name })
        db.episodeDao().insert(listOf(EpisodeEntity("e2", 1, "s1", 1, 2, "Two", "u2", null, null, null, 0f, null),
            EpisodeEntity("e1", 1, "s1", 1, 1, "One", "u1", null, null, 1500, 0f, null)))
        // e2 was inserted before e1 but comes back second, so episodes are ordered by episode
        // number.
        assertEquals(listOf("e1", "e2"), db.episodeDao().getEpisodes(1, "s1").map { it.id })
        db.epgDao().insertAll(listOf(EpgProgramEntity("p1", "one.uk", "News", null, 1_000, 2_000)))
        assertEquals(1, db.epgDao().countPrograms())
        // The next start after 500 is program p1's start, 1000.
        assertEquals(1_000L, db.epgDao().getNextStartTime(500))
        // epg_channels has no insert method here, so rows go in by raw SQL, given in reverse id
        // order.
        raw.execSQL("INSERT INTO epg_channels (id, name, source) VALUES ('two.uk', 'Two', NULL), ('one.uk', 'One', 'http://e/a.xml')")
        // The generated DAO class is built directly, which needs the generated IptvDatabase_Impl.
        val epgChannels = EpgChannelDao_Impl(db as IptvDatabase_Impl)
        // "one.uk" has listings because program p1 uses that channel id; "two.uk" has none; the
        // page is ordered by id.
        assertEquals(listOf("one.uk" to 1, "two.uk" to 0), epgChannels.getChannelsPage(0).map { it.id to it.hasListings })
        db.watchProgressDao().upsert(WatchProgressEntity("movie:m1", playlistId = 1, contentType = "MOVIE", contentId = "m1",
            title = "Film", posterUrl = null, positionMs = 10, durationMs = 100, updatedAtMillis = 3))
        // A new progress row counts as unsynced.
        assertEquals(listOf("movie:m1"), db.watchProgressDao().getUnsynced().map { it.contentKey })
        assertEquals("Film", db.watchProgressDao().findByContentKey("movie:m1")!!.title)
        // insertProfile returns the new profile's id, used below as the owner of a second progress
        // row.
        val bo = db.profileDao().insertProfile(ProfileEntity(name = "Bo", avatarKey = "b", avatarUrl = null, kind = "kids", position = 1, createdAtMillis = 2))
        db.watchProgressDao().upsert(WatchProgressEntity("movie:m2", bo, 1, "MOVIE", "m2", "Film 2", null, 1, 2, updatedAtMillis = 3))
        // Deleting the profile with its data removes its progress row too, leaving only "movie:m1"
        // unsynced.
        db.profileDao().deleteProfileWithData(bo)
        assertNull(db.profileDao().getProfileById(bo))
        assertEquals(listOf("movie:m1"), db.watchProgressDao().getUnsynced().map { it.contentKey })
        db.libraryDao().upsertItem(LibraryItemEntity("channel:100", 1, 1, "CHANNEL", "100", "One", null, isFavorite = true, isWatched = false, updatedAtMillis = 3))
        // Favourite channel keys come as playlistId and channel id joined by "|", so playlist 1
        // and channel "100" give "1|100".
        assertEquals(listOf("1|100"), db.libraryDao().getFavoriteChannelKeys(1).first())
        db.libraryDao().markSynced(listOf("channel:100"))
        // After markSynced the item is no longer listed as unsynced.
        assertEquals(emptyList<LibraryItemEntity>(), db.libraryDao().getUnsyncedItems())
        db.tmdbCacheDao().insert(TmdbCacheEntity("movie:Film", null, null, "Plot", 6.5f, "2020", cachedAtMillis = 1))
        assertEquals("Plot", db.tmdbCacheDao().getByKey("movie:Film")!!.overview)
        db.groupPrefsDao().upsertAll(listOf(GroupPrefEntity(1, 1, "LIVE", "7", hidden = true)))
        assertEquals(true, db.groupPrefsDao().getByCategory(1, 1, "LIVE").single().hidden)
        val groupId = db.customGroupDao().insertGroup(CustomGroupEntity(name = "Sport"))
        assertEquals(listOf(groupId), db.customGroupDao().getGroups(1).map { it.id })
        val reminderId = db.reminderDao().insert(ReminderEntity(playlistId = 1, channelId = "100", channelName = "One",
            title = "News", sourceUrl = "http://s/1", startAtMillis = 1_000))
        db.reminderDao().updateState(reminderId, ReminderEntity.STATE_DONE)
        // first() takes the Flow's first emission, which already shows the updated state.
        assertEquals(listOf(ReminderEntity.STATE_DONE), db.reminderDao().getAllReminders().first().map { it.state })
        raw.execSQL("INSERT INTO addons (manifestUrl, baseUrl, addonId, name, types, resources, catalogs, enabled, position, addedAtMillis) VALUES ('http://a/manifest.json', 'http://a', 'a', 'A', '', '', '', 0, 0, 1)")
        assertEquals(1, (db.addonDao().getAllAddonsSync() as List<AddonEntity>).size)
        // The addon was inserted with enabled 0, so it is listed among all addons but not among
        // enabled ones.
        assertEquals(0, (db.addonDao().getEnabledAddons() as List<AddonEntity>).size)
        raw.execSQL("INSERT INTO recordings (profileId, kind, state, playlistId, title, sourceUrl, startAtMillis, endAtMillis, bytes, expectedBytes, createdAtMillis) VALUES (1, 'live', 'waiting', 1, 'News', 'http://s/1', 1000, 2000, 0, 0, 1)")
        val recordings = db.recordingDao()
        // A recording in state "waiting" is listed as active.
        assertEquals(listOf("News"), (recordings.observeActiveRecordings().first() as List<RecordingEntity>).map { it.title })
        recordings.markRecording(1, "content://r/1", "news.ts", 1_100)
        recordings.updateStopTime(1, 3_000)
        // markRecording sets the state to "recording" and the file name; updateStopTime moves the
        // end to 3000.
        assertEquals(listOf("recording", "news.ts", "3000"), recordings.getRecordingById(1)!!.let { listOf(it.state, it.fileName, it.endAtMillis.toString()) })
        recordings.deleteRecording(1)
        // After deletion the lookup returns null.
        assertNull(recordings.getRecordingById(1))
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun migratesAVersion4FileTo27KeepingItsRows() = runBlocking {
        // Same file name that open() passes to Room, so Room opens the hand-written file.
        val file = context.getDatabasePath("test-iptv.db")
        file.parentFile!!.mkdirs()
        // The version-4 tables are created by hand; use closes the file before Room opens it.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v4 ->
            v4.execSQL("CREATE TABLE `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `displayName` TEXT NOT NULL, `sourceType` TEXT NOT NULL, `serverUrl` TEXT, `username` TEXT, `password` TEXT, `m3uUrl` TEXT, `lastSyncedAtMillis` INTEGER NOT NULL)")
            v4.execSQL("CREATE TABLE `categories` (`id` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`, `playlistId`, `type`))")
            v4.execSQL("CREATE INDEX `index_categories_playlistId_type` ON `categories` (`playlistId`, `type`)")
            v4.execSQL("CREATE TABLE `channels` (`id` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `name` TEXT NOT NULL, `logoUrl` TEXT, `categoryId` TEXT, `streamUrl` TEXT NOT NULL, `epgChannelId` TEXT, `hasArchive` INTEGER NOT NULL, `archiveDurationDays` INTEGER NOT NULL, `number` INTEGER NOT NULL, PRIMARY KEY(`id`, `playlistId`))")
            v4.execSQL("CREATE INDEX `index_channels_playlistId_categoryId` ON `channels` (`playlistId`, `categoryId`)")
            v4.execSQL("CREATE TABLE `movies` (`id` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `name` TEXT NOT NULL, `posterUrl` TEXT, `categoryId` TEXT, `streamUrl` TEXT NOT NULL, `rating` REAL NOT NULL, `plot` TEXT, `genre` TEXT, `releaseDate` TEXT, PRIMARY KEY(`id`, `playlistId`))")
            v4.execSQL("CREATE INDEX `index_movies_playlistId_categoryId` ON `movies` (`playlistId`, `categoryId`)")
            v4.execSQL("CREATE TABLE `series` (`id` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `name` TEXT NOT NULL, `posterUrl` TEXT, `categoryId` TEXT, `rating` REAL NOT NULL, `plot` TEXT, `genre` TEXT, `releaseDate` TEXT, PRIMARY KEY(`id`, `playlistId`))")
            v4.execSQL("CREATE INDEX `index_series_playlistId_categoryId` ON `series` (`playlistId`, `categoryId`)")
            v4.execSQL("CREATE TABLE `episodes` (`id` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `seriesId` TEXT NOT NULL, `seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `title` TEXT NOT NULL, `streamUrl` TEXT NOT NULL, `plot` TEXT, `thumbnailUrl` TEXT, `durationSecs` INTEGER, `rating` REAL NOT NULL, `airDate` TEXT, PRIMARY KEY(`id`, `playlistId`))")
            v4.execSQL("CREATE INDEX `index_episodes_playlistId_seriesId` ON `episodes` (`playlistId`, `seriesId`)")
            v4.execSQL("CREATE TABLE `epg_programs` (`id` TEXT NOT NULL, `channelId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `startTimeMillis` INTEGER NOT NULL, `endTimeMillis` INTEGER NOT NULL, PRIMARY KEY(`id`, `channelId`))")
            v4.execSQL("CREATE INDEX `index_epg_programs_channelId_startTimeMillis` ON `epg_programs` (`channelId`, `startTimeMillis`)")
            v4.execSQL("CREATE TABLE `tmdb_cache` (`key` TEXT NOT NULL, `posterUrl` TEXT, `backdropUrl` TEXT, `overview` TEXT, `rating` REAL, `releaseYear` TEXT, `cachedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`key`))")
            // This playlist gets id 1, which the checks after opening read back.
            v4.execSQL("INSERT INTO playlists (displayName, sourceType, m3uUrl, lastSyncedAtMillis) VALUES ('Old', 'M3U', 'http://x/list.m3u', 42)")
            // Movie row with the ten columns of version 4.
            v4.execSQL("INSERT INTO movies VALUES ('m1', 1, 'Film', NULL, NULL, 'http://x/m1', 6.0, NULL, NULL, NULL)")
            v4.execSQL("INSERT INTO epg_programs VALUES ('p1', 'one.uk', 'News', NULL, 1000, 2000)")
            // Setting user_version to 4 makes Room run every migration from 4_5 through 26_27 on
            // open.
            v4.version = 4
        }
        val db = open()
        val playlist = db.playlistDao().getPlaylistById(1) as PlaylistEntity
        assertEquals("http://x/list.m3u", playlist.m3uUrl)
        // serverSourceId is a column added by a migration; the old row has no value there.
        assertNull(playlist.serverSourceId)
        // addedAtMillis, missing in version 4, reads as 0 for the old movie.
        assertEquals(0L, db.movieDao().getMovieById(1, "m1")!!.addedAtMillis)
        assertEquals(1, db.epgDao().countPrograms())
        // The only program, p1, is deleted, so the call reports one row.
        assertEquals(1, db.epgDao().deleteInRange(0, 1_500, 2_500))
        // With no programs left, there is no earliest start time.
        assertNull(db.epgDao().getEarliestStartTime())
        // Migration 21 -> 22 seeds the default profile that every existing row belongs to.
        assertEquals(listOf(1L), db.profileDao().getAllProfiles().map { it.id })
        // The migrated file ends at the same version as a newly created one.
        assertEquals(27, db.openHelper.writableDatabase.version)
    }
}
