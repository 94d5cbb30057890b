/*
 * Declares the Room schema for the app's local store. Eighteen entity classes become tables at
 * version 27, schema export is off, and one converters class is registered for all of them. The
 * abstract class only names sixteen DAO accessors, which IptvDatabase_Impl implements by creating
 * each DAO on first use and caching it for the life of the database instance. Room requires the
 * version to rise whenever an entity changes. The identity hashes that IptvDatabase_Impl passes to
 * its open helper must describe this same entity list.
 */
package com.brivetor.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brivetor.app.data.local.entity.AddonEntity
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.ChannelEntity
import com.brivetor.app.data.local.entity.CustomGroupChannelEntity
import com.brivetor.app.data.local.entity.CustomGroupEntity
import com.brivetor.app.data.local.entity.EpgChannelEntity
import com.brivetor.app.data.local.entity.GroupPrefEntity
import com.brivetor.app.data.local.entity.LibraryItemEntity
import com.brivetor.app.data.local.entity.MovieEntity
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.brivetor.app.data.local.entity.ProfileEntity
import com.brivetor.app.data.local.entity.EpgProgramEntity
import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.local.entity.ReminderEntity
import com.brivetor.app.data.local.entity.SeriesEntity
import com.brivetor.app.data.local.entity.EpisodeEntity
import com.brivetor.app.data.local.entity.TmdbCacheEntity
import com.brivetor.app.data.local.entity.WatchProgressEntity
import app.data.query.AddonDao
import app.data.query.CategoryDao
import app.data.query.ChannelDao
import app.data.query.CustomGroupDao
import app.data.query.EpgProgramDao
import app.data.query.EpisodeDao
import app.data.query.GroupPrefDao
import app.data.query.LibraryDao
import app.data.query.MovieDao
import app.data.query.PlaylistDao
import app.data.query.ProfileDao
import app.data.query.RecordingDao
import app.data.query.ReminderDao
import app.data.query.SeriesDao
import app.data.query.TmdbCacheDao
import app.data.query.WatchProgressDao

/**
 * Base de datos local (Room).
 */
@Database(
    entities = [
        PlaylistEntity::class,
        CategoryEntity::class,
        ChannelEntity::class,
        MovieEntity::class,
        SeriesEntity::class,
        EpisodeEntity::class,
        EpgProgramEntity::class,
        TmdbCacheEntity::class,
        GroupPrefEntity::class,
        WatchProgressEntity::class,
        LibraryItemEntity::class,
        EpgChannelEntity::class,
        CustomGroupEntity::class,
        CustomGroupChannelEntity::class,
        RecordingEntity::class,
        ReminderEntity::class,
        AddonEntity::class,
        ProfileEntity::class
    ],
    version = 27,
    exportSchema = false
)
/**
 * Registering converters on the database, rather than on single fields, lets every entity and DAO
 * in this schema use them.
 */
@TypeConverters(Converters::class)
abstract class IptvDatabase : RoomDatabase() {
    /**
     * IptvDatabase_Impl returns one shared instance per database from each accessor, so callers
     * may call an accessor repeatedly instead of keeping the DAO themselves.
     */
    abstract fun playlistDao(): PlaylistDao
    abstract fun categoryDao(): CategoryDao
    abstract fun channelDao(): ChannelDao
    abstract fun movieDao(): MovieDao
    abstract fun seriesDao(): SeriesDao
    abstract fun episodeDao(): EpisodeDao
    /**
     * epgDao returns the DAO for programme rows. The epg_channels and custom_group_channels tables
     * have no accessor of their own in this list.
     */
    abstract fun epgDao(): EpgProgramDao
    abstract fun watchProgressDao(): WatchProgressDao
    abstract fun libraryDao(): LibraryDao
    abstract fun tmdbCacheDao(): TmdbCacheDao
    abstract fun groupPrefsDao(): GroupPrefDao
    abstract fun customGroupDao(): CustomGroupDao
    abstract fun recordingDao(): RecordingDao
    abstract fun reminderDao(): ReminderDao
    abstract fun addonDao(): AddonDao
    abstract fun profileDao(): ProfileDao
}
