package com.brivetor.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.StrictMode
import android.util.Log
import app.di.AppComponent
import app.di.ArtworkRequestListener
import app.di.CacheFactory
import app.di.FocusRequester
import app.di.RecordingsSyncJob
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.brivetor.app.data.parser.M3UParser
import com.brivetor.app.data.repository.ChannelRepository
import com.brivetor.app.patch.DeviceSyncApi
import com.brivetor.app.patch.DeviceSyncManager
import com.brivetor.app.patch.ManagedUpdates
import com.brivetor.app.patch.Policy
import com.brivetor.app.utils.PlayerManager
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.launch

/**
 * Main Application class for IPTV Player
 * Manages global app state and lazy initialization of services
 */
class IPTVApplication : Application(), GeneratedComponentManagerHolder, ImageLoaderFactory {

    /**
     * The root of the dependency injection, as Hilt's generated application holds it: the singleton
     * component over this application's context, built on first use.
     */
    private val componentManager = ApplicationComponentManager { AppComponent(ApplicationContextModule(this)) }

    private var injected = false

    /** Injected by the singleton component; RecordingsSyncJob reads it. */
    lateinit var recordings: app.recording.RecordingScheduler

    /**
     * Lazy initialization of ChannelRepository
     */
    val channelRepository: ChannelRepository by lazy {
        // Reading this property also creates m3uParser on first access. Declaration order of the
        // lazy properties therefore does not matter.
        ChannelRepository(
            context = this,
            m3uParser = m3uParser,
            sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        )
    }

    /**
     * Lazy initialization of M3U Parser
     */
    val m3uParser: M3UParser by lazy {
        M3UParser(applicationContext)
    }

    /**
     * Lazy initialization of PlayerManager
     */
    val playerManager: PlayerManager by lazy {
        PlayerManager(this)
    }

    override fun onCreate() {
        // The super call must stay first, before any app-wide setup runs.
        super.onCreate()
        if (!injected) {
            injected = true
            (generatedComponent() as FocusRequester).injectIPTVApplication(this)
        }

        // Initialize any app-wide services here
        initializeLogging()
        
        if (BuildConfig.DEBUG) {
            // The thread policy applies to the main thread. Disk or network work there is logged
            // and flashes the screen, including the SharedPreferences read when channelRepository
            // is first reached.
            setupStrictMode()
        }
        
        // No PlayerManager is built here; it is created on first use of playerManager.
        initializePlayerManager()

        // Update offers on each resume, and device sync in the background while paired.
        // The patch helpers read the app context and catalogue flags from Policy.
        Policy.init(this)
        ManagedUpdates.init(this)
        DeviceSyncApi.init(this)
        DeviceSyncManager.start(this)

        // Recordings left open by a process that died are closed once at start.
        val appScope = (generatedComponent() as AppComponent).appScopeProvider.get()
        appScope.launch { RecordingsSyncJob(this@IPTVApplication)(this) }

        Log.d(TAG, "IPTVApplication initialized")
    }

    override fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** Coil's loader for artwork: the caches of [CacheFactory], slow and failed loads logged. */
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .memoryCache { CacheFactory(this, 0)() as MemoryCache }
        .diskCache { CacheFactory(this, 1)() as DiskCache }
        .eventListener(ArtworkRequestListener())
        .build()

    /**
     * Initialize logging configuration
     */
    private fun initializeLogging() {
        // Enable debug logging only in debug builds
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "Debug logging enabled")
        }
    }

    /**
     * Setup StrictMode for debugging
     */
    private fun setupStrictMode() {
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .penaltyFlashScreen()
                .build()
        )
        
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .detectActivityLeaks()
                .penaltyLog()
                .build()
        )
    }

    /**
     * Logs that the PlayerManager is available
     */
    private fun initializePlayerManager() {
        // PlayerManager will be initialized lazily when first accessed
        Log.d(TAG, "PlayerManager ready")
    }

    /**
     * Clear all cached data
     */
    suspend fun clearCache() {
        // Failures are logged and not rethrown, so callers never learn that clearing failed.
        try {
            channelRepository.clearCache()
            Log.d(TAG, "Cache cleared successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Error clearing cache", e)
        }
    }

    /**
     * Default M3U playlist URL
     */
    fun getDefaultM3UUrl(): String = "https://iptv-org.github.io/iptv/index.m3u"

    companion object {
        private const val TAG = "IPTVApplication"
        private const val PREFS_NAME = "iptv_prefs"

        fun from(context: Context): IPTVApplication {
            // This throws ClassCastException if the manifest does not declare IPTVApplication as
            // the application class.
            return context.applicationContext as IPTVApplication
        }
    }
}
