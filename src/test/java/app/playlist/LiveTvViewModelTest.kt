package app.playlist

import androidx.lifecycle.SavedStateHandle
import app.core.AppIdentity
import app.core.DeviceIdentity
import app.core.DeviceProofInterceptor
import app.network2.DeviceApi
import app.network2.TmdbApi
import app.player2.LivePlayer
import app.player2.MpvEngine
import app.recording.RecordingManager
import app.recording.RecordingScheduler
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.recording.TimeshiftBuffer
import app.sync2.CustomGroupRepository
import app.sync2.DeviceActivator
import app.sync2.DevicePairingRepository
import app.sync2.DiagnosticsReporter
import app.sync2.EpgDiagnostics
import app.sync2.LibraryRepository
import app.sync2.LicenceGate
import app.sync2.SessionRegistry
import app.sync2.TmdbRepository
import app.core.EnvironmentReport
import com.squareup.moshi.Moshi
import javax.inject.Provider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import recording.RecordingAlarmScheduler

@RunWith(RobolectricTestRunner::class)
class LiveTvViewModelTest {
    private val fixture = LiveTvFixture()

    @After
    fun close() = fixture.close()

    /** The view model with the arguments of the DI code (app/di/SwitchingProvider2, provider 6). */
    private fun viewModel(library: LibraryRepository, groups: CustomGroupRepository): LiveTvViewModel {
        val context = fixture.context
        val prefs = fixture.prefs
        val db = fixture.db
        val identity = DeviceIdentity(context)
        val api = fixture.retrofit.create(DeviceApi::class.java)
        val activator = DeviceActivator(api, identity, prefs, AppIdentity(context), LicenceGate(context, identity, AppIdentity(context), prefs), DeviceProofInterceptor(identity, context))
        val storage = RecordingStorage(context, prefs, SmbRecordingStorage(prefs))
        val moshi = Moshi.Builder().build()
        val reporter = DiagnosticsReporter(context, prefs, identity, OkHttpClient(), moshi, EpgDiagnostics(context, moshi), fixture.scope)
        val manager = RecordingManager(db.recordingDao(), storage)
        val live = LivePlayer(context, OkHttpClient(), prefs, reporter, SessionRegistry(), manager,
            TimeshiftBuffer(context, storage, prefs), Provider { activator }, MpvEngine(context), Provider { error("not asked") })
        val scheduler = RecordingScheduler(context, db.recordingDao(), storage, SessionRegistry(), RecordingAlarmScheduler(context, db.recordingDao()), prefs,
            fixture.profiles, TmdbRepository(fixture.retrofit.create(TmdbApi::class.java), prefs), manager)
        return LiveTvViewModel(context, live, fixture.playlists, fixture.guide, library, prefs, db.playlistDao(), db.channelDao(), groups, scheduler,
            SavedStateHandle(mapOf("playlistId" to fixture.playlistId)))
    }

    @Test
    fun listsTheChannelsOfTheChosenGroupFavouritesAndOwnGroups() {
        val api = fixture.retrofit.create(DeviceApi::class.java)
        val pairing = DevicePairingRepository(api, DeviceIdentity(fixture.context), AppIdentity(fixture.context), EnvironmentReport(fixture.context), fixture.prefs, fixture.playlists)
        val library = LibraryRepository(fixture.db.libraryDao(), api, pairing, fixture.profiles, fixture.scope)
        val groups = CustomGroupRepository(fixture.db.customGroupDao(), fixture.profiles, fixture.playlists)
        val mine = runBlocking {
            library.toggleFavorite(fixture.playlistId, "2", "news 2", null)
            groups.createCustomGroup("Mine")
        }
        val viewModel = viewModel(library, groups)
        fun shown(key: String?): List<String> {
            viewModel.selectCategory(key)
            return fixture.awaitMain({ viewModel.uiState.value }) { it.selectedCategoryId == key && it.channels.isNotEmpty() }.channels.map { it.name }
        }

        assertEquals(listOf("Favourites", "Mine", "News", "Sport"), fixture.awaitMain({ viewModel.uiState.value.categories }) { it.size == 4 }.map { it.name })
        assertEquals(listOf("news 1", "news 2"), shown("news"))
        assertEquals("1", viewModel.uiState.value.focusedChannelId)
        assertEquals(listOf("news 2"), shown(LiveTvViewModel.FAVORITES))
        // A channel made a favourite while the favourites are shown joins them.
        runBlocking { library.toggleFavorite(fixture.playlistId, "1", "news 1", null) }
        assertEquals(setOf("news 1", "news 2"), fixture.awaitMain({ viewModel.uiState.value.channels }) { it.size == 2 }.map { it.name }.toSet())

        runBlocking { viewModel.addToCustomGroup(mine, fixture.playlists.observeLiveChannels(fixture.playlistId, "sport").first().single()) }
        assertEquals(listOf("sport 3"), shown(LiveTvViewModel.MINE + mine))
    }
}
