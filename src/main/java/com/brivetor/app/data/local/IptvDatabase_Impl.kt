/*
 * Implements IptvDatabase on Room's RoomDatabase base. It builds the SQLite open helper around
 * IptvOpenHelperDelegate, registers every table with the invalidation tracker, can wipe all
 * tables, and hands out DAOs. Each DAO field starts null and is filled on the first call of its
 * accessor, under a lock on the database; later calls return that same instance. The companion
 * object lets the delegate, which sits in another package, read the registered callbacks and store
 * the opened connection. The delegate and this class therefore share the base-class fields
 * mCallbacks and mDatabase.
 */
package com.brivetor.app.data.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.data.query.AddonDao
import app.data.query.CategoryDao
import app.data.query.ChannelDao
import app.data.query.CustomGroupDao
import app.data.query.EntityInsertAdapter
import app.data.query.EpgProgramDao
import app.data.query.EpisodeDao
import app.data.query.GroupPrefDao
import app.data.query.LibraryDao
import app.data.query.MovieDao
import app.data.query.PlaylistDao
import app.data.query.PlaylistDeleteUpdateAdapter
import app.data.query.ProfileDao
import app.data.query.RecordingDao
import app.data.query.ReminderDao
import app.data.query.SeriesDao
import app.data.query.SharedWriteStatement
import app.data.query.TmdbCacheDao
import app.data.query.WatchProgressDao
import app.core.IptvOpenHelperDelegate
import java.util.Collections

class IptvDatabase_Impl : IptvDatabase() {
  /**
   * Every DAO field is volatile because the accessors read it without holding the lock. A value
   * written inside the synchronized block is then visible to other threads' unlocked reads. Null
   * means the DAO has not been requested yet.
   */
  @Volatile
  @JvmField
  var _playlistDao: PlaylistDao? = null

  @Volatile
  @JvmField
  var _customGroupDao: CustomGroupDao? = null

  @Volatile
  @JvmField
  var _categoryDao: CategoryDao? = null

  @Volatile
  @JvmField
  var _channelDao: ChannelDao? = null

  @Volatile
  @JvmField
  var _movieDao: MovieDao? = null

  @Volatile
  @JvmField
  var _seriesDao: SeriesDao? = null

  @Volatile
  @JvmField
  var _episodeDao: EpisodeDao? = null

  @Volatile
  @JvmField
  var _tmdbCacheDao: TmdbCacheDao? = null

  @Volatile
  @JvmField
  var _groupPrefsDao: GroupPrefDao? = null

  @Volatile
  @JvmField
  var _watchProgressDao: WatchProgressDao? = null

  @Volatile
  @JvmField
  var _libraryDao: LibraryDao? = null

  @Volatile
  @JvmField
  var _epgDao: EpgProgramDao? = null

  @Volatile
  @JvmField
  var _recordingDao: RecordingDao? = null

  @Volatile
  @JvmField
  var _reminderDao: ReminderDao? = null

  @Volatile
  @JvmField
  var _addonDao: AddonDao? = null

  @Volatile
  @JvmField
  var _profileDao: ProfileDao? = null

  /**
   * RoomOpenHelper wraps the delegate, so the create, migrate, validate and open steps all run
   * through it. The factory from the configuration then builds the real helper for the database
   * name given in that configuration.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The two strings are the schema identity hash and its legacy form. RoomOpenHelper compares
    // them with what is stored in the database file at open and throws on a mismatch, so they must
    // describe the entity list declared in IptvDatabase.
    val helper = RoomOpenHelper(config, IptvOpenHelperDelegate(this), "7df7768e3a0e7e13684f2562f572a166",
        "4fd3af41eb70e6159262f035f3f9e2a7")
    val context = config.context
    val name = config.name
    val helperConfig = SupportSQLiteOpenHelper.Configuration(context, name, helper)
    return config.sqliteOpenHelperFactory.create(helperConfig)
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps are empty because the schema declares no shadow tables and no views.
    val shadowTablesMap = HashMap<String, String>(0)
    val viewTables = HashMap<String, Set<String>>(0)
    // These names must match the entities' tableName values, since the tracker resolves observed
    // tables by these strings.
    return InvalidationTracker(this, shadowTablesMap, viewTables, "playlists", "categories", "channels", "movies", "series", "episodes", "epg_programs", "tmdb_cache", "group_prefs", "watch_progress", "library_items", "epg_channels", "custom_groups", "custom_group_channels", "recordings", "reminders", "addons", "profiles")
  }

  /**
   * Deletes every row of all eighteen tables in one transaction, so a failure part-way through
   * rolls the whole wipe back. assertNotMainThread throws when this is called on the main thread,
   * unless main-thread queries are allowed.
   */
  public override fun clearAllTables() {
    super.assertNotMainThread()
    val writableDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      writableDatabase.execSQL("DELETE FROM `playlists`")
      writableDatabase.execSQL("DELETE FROM `categories`")
      writableDatabase.execSQL("DELETE FROM `channels`")
      writableDatabase.execSQL("DELETE FROM `movies`")
      writableDatabase.execSQL("DELETE FROM `series`")
      writableDatabase.execSQL("DELETE FROM `episodes`")
      writableDatabase.execSQL("DELETE FROM `epg_programs`")
      writableDatabase.execSQL("DELETE FROM `tmdb_cache`")
      writableDatabase.execSQL("DELETE FROM `group_prefs`")
      writableDatabase.execSQL("DELETE FROM `watch_progress`")
      writableDatabase.execSQL("DELETE FROM `library_items`")
      writableDatabase.execSQL("DELETE FROM `epg_channels`")
      writableDatabase.execSQL("DELETE FROM `custom_groups`")
      writableDatabase.execSQL("DELETE FROM `custom_group_channels`")
      writableDatabase.execSQL("DELETE FROM `recordings`")
      writableDatabase.execSQL("DELETE FROM `reminders`")
      writableDatabase.execSQL("DELETE FROM `addons`")
      writableDatabase.execSQL("DELETE FROM `profiles`")
      super.setTransactionSuccessful()
    } finally {
      // The finally block runs even after a failed delete, so the checkpoint and VACUUM also
      // follow a rolled-back wipe.
      super.endTransaction()
      // A FULL WAL checkpoint copies logged pages into the main file first, which lets VACUUM
      // shrink that file. The returned cursor is closed at once because only the side effect
      // matters.
      writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!writableDatabase.inTransaction()) {
        // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
        // still open on this connection.
        writableDatabase.execSQL("VACUUM")
      }
    }
  }

  /**
   * Returns a new empty list, so Room adds no automatic migrations.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = ArrayList()

  /**
   * Maps every DAO to an empty list, telling Room that none of them needs a converter instance
   * supplied through the builder.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
    typeConvertersMap.put(PlaylistDao::class.java, Collections.emptyList())
    typeConvertersMap.put(CustomGroupDao::class.java, Collections.emptyList())
    typeConvertersMap.put(CategoryDao::class.java, Collections.emptyList())
    typeConvertersMap.put(ChannelDao::class.java, Collections.emptyList())
    typeConvertersMap.put(MovieDao::class.java, Collections.emptyList())
    typeConvertersMap.put(SeriesDao::class.java, Collections.emptyList())
    typeConvertersMap.put(EpisodeDao::class.java, Collections.emptyList())
    typeConvertersMap.put(TmdbCacheDao::class.java, Collections.emptyList())
    typeConvertersMap.put(GroupPrefDao::class.java, Collections.emptyList())
    typeConvertersMap.put(WatchProgressDao::class.java, Collections.emptyList())
    typeConvertersMap.put(LibraryDao::class.java, Collections.emptyList())
    typeConvertersMap.put(EpgProgramDao::class.java, Collections.emptyList())
    typeConvertersMap.put(RecordingDao::class.java, Collections.emptyList())
    typeConvertersMap.put(ReminderDao::class.java, Collections.emptyList())
    typeConvertersMap.put(AddonDao::class.java, Collections.emptyList())
    typeConvertersMap.put(ProfileDao::class.java, Collections.emptyList())
    return typeConvertersMap
  }

  /**
   * Empty, matching getAutoMigrations: no AutoMigrationSpec class has to be passed to the builder.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val autoMigrationSpecsSet = HashSet<Class<out AutoMigrationSpec>>()
    return autoMigrationSpecsSet
  }

  /**
   * Uses double-checked locking. The unlocked read returns the cached DAO on every call after the
   * first, and the recheck inside synchronized(this) stops two racing threads from each building
   * one.
   */
  public override fun playlistDao(): PlaylistDao {
    if (_playlistDao != null) {
      return _playlistDao!!
    }
    synchronized(this) {
      if (_playlistDao == null) {
        // Unlike the other DAOs, which take the database in their constructor, PlaylistDao is
        // configured field by field with its database, adapters and shared write statement.
        val dao = PlaylistDao()
        dao.database = this
        dao.insertionAdapter = EntityInsertAdapter(this, 10)
        PlaylistDeleteUpdateAdapter(this, 0)
        dao.updateAdapter = PlaylistDeleteUpdateAdapter(this, 1)
        dao.writeStatement = SharedWriteStatement(this, 26)
        // The field is assigned only after every dependency is set, so a thread taking the
        // unlocked path never sees a half-configured DAO.
        _playlistDao = dao
      }
      return _playlistDao!!
    }
  }

  /**
   * Uses the same locking as playlistDao. The DAO receives this database through its constructor
   * and is created at most once per database instance.
   */
  public override fun categoryDao(): CategoryDao {
    if (_categoryDao != null) {
      return _categoryDao!!
    }
    synchronized(this) {
      if (_categoryDao == null) {
        _categoryDao = CategoryDao(this)
      }
      return _categoryDao!!
    }
  }

  public override fun channelDao(): ChannelDao {
    if (_channelDao != null) {
      return _channelDao!!
    }
    synchronized(this) {
      if (_channelDao == null) {
        _channelDao = ChannelDao(this)
      }
      return _channelDao!!
    }
  }

  public override fun customGroupDao(): CustomGroupDao {
    if (_customGroupDao != null) {
      return _customGroupDao!!
    }
    synchronized(this) {
      if (_customGroupDao == null) {
        _customGroupDao = CustomGroupDao(this)
      }
      return _customGroupDao!!
    }
  }

  public override fun tmdbCacheDao(): TmdbCacheDao {
    if (_tmdbCacheDao != null) {
      return _tmdbCacheDao!!
    }
    synchronized(this) {
      if (_tmdbCacheDao == null) {
        _tmdbCacheDao = TmdbCacheDao(this)
      }
      return _tmdbCacheDao!!
    }
  }

  public override fun seriesDao(): SeriesDao {
    if (_seriesDao != null) {
      return _seriesDao!!
    }
    synchronized(this) {
      if (_seriesDao == null) {
        _seriesDao = SeriesDao(this)
      }
      return _seriesDao!!
    }
  }

  public override fun libraryDao(): LibraryDao {
    if (_libraryDao != null) {
      return _libraryDao!!
    }
    synchronized(this) {
      if (_libraryDao == null) {
        _libraryDao = LibraryDao(this)
      }
      return _libraryDao!!
    }
  }

  public override fun episodeDao(): EpisodeDao {
    if (_episodeDao != null) {
      return _episodeDao!!
    }
    synchronized(this) {
      if (_episodeDao == null) {
        _episodeDao = EpisodeDao(this)
      }
      return _episodeDao!!
    }
  }

  public override fun groupPrefsDao(): GroupPrefDao {
    if (_groupPrefsDao != null) {
      return _groupPrefsDao!!
    }
    synchronized(this) {
      if (_groupPrefsDao == null) {
        _groupPrefsDao = GroupPrefDao(this)
      }
      return _groupPrefsDao!!
    }
  }

  public override fun epgDao(): EpgProgramDao {
    if (_epgDao != null) {
      return _epgDao!!
    }
    synchronized(this) {
      if (_epgDao == null) {
        _epgDao = EpgProgramDao(this)
      }
      return _epgDao!!
    }
  }

  public override fun movieDao(): MovieDao {
    if (_movieDao != null) {
      return _movieDao!!
    }
    synchronized(this) {
      if (_movieDao == null) {
        _movieDao = MovieDao(this)
      }
      return _movieDao!!
    }
  }

  public override fun reminderDao(): ReminderDao {
    if (_reminderDao != null) {
      return _reminderDao!!
    }
    synchronized(this) {
      if (_reminderDao == null) {
        _reminderDao = ReminderDao(this)
      }
      return _reminderDao!!
    }
  }

  public override fun watchProgressDao(): WatchProgressDao {
    if (_watchProgressDao != null) {
      return _watchProgressDao!!
    }
    synchronized(this) {
      if (_watchProgressDao == null) {
        _watchProgressDao = WatchProgressDao(this)
      }
      return _watchProgressDao!!
    }
  }

  public override fun addonDao(): AddonDao {
    if (_addonDao != null) {
      return _addonDao!!
    }
    synchronized(this) {
      if (_addonDao == null) {
        _addonDao = AddonDao(this)
      }
      return _addonDao!!
    }
  }

  public override fun recordingDao(): RecordingDao {
    if (_recordingDao != null) {
      return _recordingDao!!
    }
    synchronized(this) {
      if (_recordingDao == null) {
        _recordingDao = RecordingDao(this)
      }
      return _recordingDao!!
    }
  }

  public override fun profileDao(): ProfileDao {
    if (_profileDao != null) {
      return _profileDao!!
    }
    synchronized(this) {
      if (_profileDao == null) {
        _profileDao = ProfileDao(this)
      }
      return _profileDao!!
    }
  }

  /**
   * Widened from protected so that the open-helper delegate, which lives outside this class, can
   * set up table change tracking when the database opens.
   */
  public override fun internalInitInvalidationTracker(db: SupportSQLiteDatabase) {
    super.internalInitInvalidationTracker(db)
  }

  // Accessors for the open-helper delegate, which lives outside this class.
  companion object {
    /**
     * All three getters return the same mCallbacks list; the names only tell which delegate step
     * is asking. The list may be null, so the caller must check it before iterating.
     */
    @JvmStatic
    fun getCallbacksForDrop(impl: IptvDatabase_Impl): List<RoomDatabase.Callback>? = impl.mCallbacks

    @JvmStatic
    fun getCallbacksForCreate(impl: IptvDatabase_Impl): List<RoomDatabase.Callback>? = impl.mCallbacks

    /**
     * Stores the connection the delegate has opened in the base class's mDatabase field.
     * RoomDatabase reads that field afterwards, for example to report whether the database is
     * open.
     */
    @JvmStatic
    fun setDatabase(impl: IptvDatabase_Impl, database: SupportSQLiteDatabase) {
      impl.mDatabase = database
    }

    @JvmStatic
    fun getCallbacksForOpen(impl: IptvDatabase_Impl): List<RoomDatabase.Callback>? = impl.mCallbacks
  }
}
