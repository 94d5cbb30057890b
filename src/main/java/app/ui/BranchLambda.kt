/*
 * Packs twenty-one numbered UI actions, plus a fallback, into one no-argument function object. An
 * integer branch picks the case inside invoke, and three untyped captured values are cast to
 * whatever that case needs. Most cases flip Compose MutableState flags, call captured callbacks or
 * launch coroutines. Case 2 builds a label/value list of playback details from a PlayerViewModel,
 * its ExoPlayer or mpv engine and the shared bandwidth meter.
 */
package app.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import app.settings.AppearanceOptions
import app.catalog.EpgProgram
import app.details.MovieDetailUiState
import app.focus.Callback
import app.home2.MatchItem
import app.home2.TitleKey
import app.home.HomeItem
import app.importer.Importer
import app.player2.ContentType
import app.player2.DelayedCallback
import app.player2.EventHost
import app.player2.MpvEngine
import app.player.PlayerComposablesKt
import app.player2.PlayerViewModel
import app.player2.TrackOption
import app.playlist.LiveTvUiState
import app.playlist.LiveTvViewModel
import app.settings.ApiProvider
import app.settings.HomeViewModel
import app.settings.PlaylistItem
import app.settings.SettingUpdateMode
import app.settings.SettingsUiState
import app.state.GlobalState
import app.sync2.FavoriteItem
import app.ui.screen.FilterItemsCoroutine
import app.ui.screen.FilterScreenModel
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BranchLambda : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Any branch value outside 0–20 falls to the else case, which treats A as a flag state and
        // C as a coroutine scope.
        when (capturedBranch) {
            // Clears the holder state before passing the reminder's playlist and channel ids to
            // the two-argument callback in C.
            0 -> {
        (capturedA as ViewModelHolder).state.update(null); val pl = (capturedB as Reminder).playlistId; val ch = (capturedB as Reminder).channelId; (capturedC as Function2<Any?, Any?, Any?>)(pl, ch)
            }
            // Runs the callback in B only when the host's current value equals C.
            1 -> { if ((capturedA as EventHost).value == capturedC) (capturedB as () -> Unit)() }
            // Closes the flag in C, then publishes to B the label/value rows. Source, engine and
            // subtitle rows are always added; the others appear only when a value was found.
            2 -> {
        (capturedC as MutableState<Any?>).value = false
        val vm = capturedA as PlayerViewModel
        val items = mutableListOf<Pair<String, String?>>()

        // A null URL becomes empty, which yields no segment and a blank fallback, so no name row
        // is added.
        val urlStr = vm.streamUrl ?: ""
        val uri = runCatching { Uri.parse(urlStr) }.getOrNull()
        // The slicing fallback turns "a/b/c.ts?t=1" into "c.ts?t=1" and then "c.ts"; the name is
        // URL-decoded before display.
        val streamName = uri?.lastPathSegment?.takeIf { it.isNotBlank() } ?: urlStr.substringAfterLast('/').substringBefore('?').takeIf { it.isNotBlank() }
        if (streamName != null) {
            items.add(PlayerViewModel.localizedString(vm, 2131624258) to Uri.decode(streamName))
        }

        // Local playback is checked before the addon type. Any other source shows the saved
        // "dns_name" preference, or "Playlist" when it is missing or blank.
        val sourceName = when {
            vm.isLocalPlayback() -> PlayerViewModel.localizedString(vm, 2131624264)
            vm.sourceType == ContentType.ADDON -> PlayerViewModel.localizedString(vm, 2131624263)
            else -> vm.appContext.getSharedPreferences("m3ufy_login", android.content.Context.MODE_PRIVATE).getString("dns_name", "").orEmpty().ifBlank { "Playlist" }
        }
        items.add(PlayerViewModel.localizedString(vm, 2131624262) to sourceName)

        // mpv is checked first, so an ExoPlayer instance is ignored while mpv is in use.
        val engineName = when {
            vm.usingMpv -> "mpv"
            vm.exoPlayer() != null -> "ExoPlayer"
            else -> PlayerViewModel.localizedString(vm, 2131624261)
        }
        items.add(PlayerViewModel.localizedString(vm, 2131624260) to engineName)

        val statsState = vm.uiState
        val resolution = statsState.value.resolution
        // The UI state's frame-rate text wins. The ExoPlayer rate is used only when positive and
        // is rounded with US formatting, e.g. 29.97 becomes "30 fps".
        val fps = statsState.value.frameRateText
            ?: vm.exoPlayer()?.videoFormat?.frameRate?.takeIf { it > 0f }?.let { String.format(java.util.Locale.US, "%.0f fps", it) }
        // Null parts drop out, so a lone rate gives "30 fps" with no separator.
        val resAndFps = listOfNotNull(resolution, fps).joinToString(" · ")
        if (resAndFps.isNotBlank()) {
            items.add(PlayerViewModel.localizedString(vm, 2131624259) to resAndFps)
        }

        // Any exception from the mpv query becomes null, leaving the ExoPlayer formats to supply
        // codec and depth.
        val mpvStreamInfo = runCatching {
            if (vm.usingMpv) (vm.engine as? MpvEngine)?.streamInfo() else null
        }.getOrNull()
        // Keeps only the MIME subtype, e.g. "video/avc" becomes "avc".
        val videoCodec = mpvStreamInfo?.videoCodec ?: vm.exoPlayer()?.videoFormat?.sampleMimeType?.substringAfter('/')
        // A luma bit depth of 10 reads "10-bit"; zero or less gives no entry.
        val pixelFormat = mpvStreamInfo?.pixelFormat ?: vm.exoPlayer()?.videoFormat?.colorInfo?.let { ci ->
            if (ci.lumaBitdepth > 0) "${ci.lumaBitdepth}-bit" else null
        }
        val videoDetail = statsState.value.videoDetail
        val videoStats = listOfNotNull(videoCodec, pixelFormat, videoDetail).joinToString(" · ")
        if (videoStats.isNotBlank()) {
            items.add(PlayerViewModel.localizedString(vm, 2131624271) to videoStats)
        }

        val audioFormat = vm.exoPlayer()?.audioFormat
        val audioCodec = mpvStreamInfo?.audioCodec ?: audioFormat?.sampleMimeType?.substringAfter('/')
        // Counts of zero or less are dropped; 2 becomes "2ch".
        val audioChannels = (mpvStreamInfo?.audioChannels ?: audioFormat?.channelCount)?.takeIf { it > 0 }?.let { "${it}ch" }
        // Integer division truncates, so 44100 Hz shows as "44 kHz".
        val audioSampleRate = audioFormat?.sampleRate?.takeIf { it > 0 }?.let { "${it / 1000} kHz" }
        val activeAudioTrack = statsState.value.audioTracks.find { it.selected }?.let { t: TrackOption ->
            t.label?.let { R4.j_2.o1(it, " · ") }
        }
        val audioStats = p3.o_2.C0(listOfNotNull(audioCodec, audioChannels, audioSampleRate, activeAudioTrack)).joinToString(" · ")
        if (!audioStats.isNullOrBlank()) {
            items.add(PlayerViewModel.localizedString(vm, 2131624255) to audioStats)
        }

        val activeSubtitleTrack = statsState.value.subtitleTracks.find { it.selected }
        // A selected track shows its label, if any, then one of two strings. The choice depends on
        // whether the label is in the view model's subtitle labels and the track has a group or
        // mpv is off. With no selection a third string is shown.
        val subtitleDisplay = activeSubtitleTrack?.let { t: TrackOption ->
            val id = t.label
            (id?.let { "$it · " } ?: "") + PlayerViewModel.localizedString(
                vm,
                if ((t.group != null || !vm.usingMpv) && id in vm.subtitleLabels) 2131624266 else 2131624267
            )
        } ?: PlayerViewModel.localizedString(vm, 2131624268)
        items.add(PlayerViewModel.localizedString(vm, 2131624269) to subtitleDisplay)

        val extraState = statsState.value.bitrateText
        if (!extraState.isNullOrBlank()) {
            items.add(PlayerViewModel.localizedString(vm, 2131624256) to extraState)
        }

        // The estimate is in bits per second; a thrown error or a non-positive value skips the
        // row.
        val bps = runCatching { DefaultBandwidthMeter.getSingletonInstance(vm.appContext).bitrateEstimate }.getOrNull()?.takeIf { it > 0 }
        if (bps != null) {
            // 4_500_000 bps formats as "4.5 Mbps".
            val mbps = String.format(java.util.Locale.US, "%.1f Mbps", bps / 1_000_000.0)
            // Skipped when it equals the bitrate text exactly, so the same figure is not listed
            // twice.
            if (mbps != statsState.value.bitrateText) {
                items.add(PlayerViewModel.localizedString(vm, 2131624257) to mbps)
            }
        }

        (capturedB as MutableState<Any?>).value = items
            }
            // Hides the flag in B, then shows a long toast if launching with the context reports
            // failure.
            3 -> {
        (capturedB as MutableState<Any?>).value = false
        val vm = capturedA as PlayerViewModel; val ctx = capturedC as Context
        if (!vm.tryLaunch(ctx)) android.widget.Toast.makeText(ctx, ctx.getString(2131624061), android.widget.Toast.LENGTH_LONG).show()
            }
            // Clears the flag in C and starts a DelayedCallback wrapping the Callback in B on the
            // scope in A without waiting for it.
            4 -> { (capturedC as MutableState<Any?>).value = false; (capturedA as CoroutineScope).launch(block = DelayedCallback(capturedB as Callback, null)) }
            // Passes C's h() result as a Long to A, then clears the flag in B.
            5 -> { (capturedA as Function1<Any?, Unit>)((capturedC as M.e0_2).h().toLong()); (capturedB as MutableState<Any?>).value = false }
            // Stores the whole program in C and only its id in B.
            6 -> { (capturedC as MutableState<Any?>).value = (capturedA as EpgProgram); (capturedB as MutableState<Any?>).value = (capturedA as EpgProgram).id }
            // Cases 7 and 8 both call applyState with the roles of A and C swapped; 7 then raises
            // B's flag, while 8 reloads the player.
            7 -> { PlayerComposablesKt.applyState(capturedA as M.g0_2, capturedC as MutableState<Any?>); (capturedB as MutableState<Any?>).value = true }
            8 -> { PlayerComposablesKt.applyState(capturedC as M.g0_2, capturedB as MutableState<Any?>); (capturedA as PlayerViewModel).reload() }
            9 -> {
        val importer = capturedA as Importer
        val text = capturedC as String
        // Any failure is caught and only reported by a long toast on the context in B; success
        // shows nothing.
        runCatching { importer.importText(text) }.onFailure {
            Toast.makeText(
                capturedB as Context,
                2131624420,
                Toast.LENGTH_LONG,
            ).show()
        }
            }
            10 -> {
        val model = capturedA as FilterScreenModel
        // B is cleared right after launching, before the filter coroutine has run.
        model.viewModelScope.launch(block = FilterItemsCoroutine(model, capturedC as FavoriteItem, null)); (capturedB as MutableState<Any?>).value = null
            }
            // Title keys go to C and match items to B by entry id; other HomeItem subtypes are
            // ignored.
            11 -> { val item = capturedA as HomeItem; when (item) { is TitleKey -> (capturedC as Function1<Any?, Unit>)(item.key); is MatchItem -> (capturedB as Function1<Any?, Unit>)(item.entry.id) } }
            12 -> {
        val currentState = (capturedA as MutableState<LiveTvUiState>).value
        // Does nothing without a selected channel. Otherwise the listener is detached, leaving is
        // set and global state reset before the callback in C runs.
        currentState.selectedChannel?.let { channel ->
            val vm = capturedB as LiveTvViewModel
            vm.playback.listeners.unregister(vm.playbackListener)
            vm.leaving = true
            GlobalState.current = GlobalState.initial

            // Uses the category id when R4.q_2.y0 returns true for it, else the fallback id, else
            // an empty string; a null category id goes straight to the fallback check.
            val currentId = when {
                currentState.categoryId?.let { R4.q_2.y0(it, false, "__m3ufy_mine__") } == true -> currentState.categoryId
                currentState.fallbackCategoryId != null -> currentState.fallbackCategoryId
                else -> ""
            }
            (capturedC as Function2<Any?, Any?, Any?>)(channel.id, currentId)
        }
            }
            13 -> {
        val state = capturedA as MovieDetailUiState
        // When a choice is needed the flag in B is raised; otherwise the items go straight to C.
        if (state.needsChoice) {
            (capturedB as MutableState<Any?>).value = true
        } else {
            val castJson = state.items
            (capturedC as Function1<Any?, Unit>)(castJson)
        }
            }
            // More than one entry raises the flag in B; an empty or single-element list calls C
            // with null.
            14 -> { if ((capturedA as List<*>).size > 1) (capturedB as MutableState<Boolean>).value = true else (capturedC as Function1<Any?, Unit>)(null) }
            15 -> { (capturedB as MutableState<Boolean>).value = false; (capturedA as Function1<String, Unit>)(capturedC as String) }
            16 -> { if ((capturedA as PlaylistItem).enabled) (capturedC as () -> Unit)() else (capturedB as () -> Unit)() }
            17 -> { (capturedA as HomeViewModel).applyProvider(capturedC as ApiProvider, null); (capturedB as MutableState<Any?>).value = null }
            // An "amoled" choice runs A and sets the target to "colours". Any other value, null
            // included, is copied as is, and the pending value is cleared either way.
            18 -> {
        val pending = capturedC as MutableState<Any?>
        val target = capturedB as MutableState<Any?>
        if (pending.value as String? == "amoled") {
            (capturedA as () -> Unit)()
            target.value = "colours"
        } else {
            target.value = pending.value as String?
        }
        pending.value = null
            }
        // True gives "code-" plus the name in A, e.g. "code-x", and false gives "colours"; a null
        // value throws on the cast.
        19 -> { val current = (capturedC as MutableState<Any?>).value as Boolean; val name = capturedA as String; (capturedB as MutableState<Any?>).value = if (current) "code-" + name else "colours" }
            20 -> {
        val state = capturedC as MutableState<SettingsUiState>; val height = capturedB as MutableState<SettingUpdateMode>
        // With a stored value the view model locks directly and the mode is left unchanged.
        if (state.value.lockEnabled) height.value = SettingUpdateMode.TURN_OFF
        else if (state.value.hasValue) (capturedA as HomeViewModel).setLocked(true)
        else height.value = SettingUpdateMode.SET_AND_LOCK
            }
            else -> { (capturedA as MutableState<Any?>).value = false; (capturedC as CoroutineScope).launch(block = AppearanceOptions(capturedB as Callback, null)) }
        }
    }

    /**
     * Picks the case run by invoke. A, B and C are cast per case, so a mismatched argument throws
     * ClassCastException only when invoked.
     */
    val capturedBranch: Int
    val capturedA: Any?
    val capturedB: Any?
    val capturedC: Any?

    constructor(state: MutableState<LiveTvUiState>, viewModel: LiveTvViewModel, onSelect: (String, String) -> Unit) : this(state, onSelect, viewModel, 12) { }
    /**
     * Arguments arrive as A, C, B, branch. The secondary constructor relies on this order to put
     * the state in A, the view model in B and the callback in C for case 12.
     */
    constructor(capturedA: Any?, capturedC: Any?, capturedB: Any?, capturedBranch: Int) {
        this.capturedBranch = capturedBranch
        this.capturedA = capturedA
        this.capturedB = capturedB
        this.capturedC = capturedC
    }
}
