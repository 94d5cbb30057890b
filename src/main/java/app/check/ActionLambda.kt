/*
 * ActionLambda packs many unrelated screen callbacks into one zero-argument function that picks
 * its branch by caseIndex. Each branch casts the three captured values state, extra and target to
 * the types that branch expects, so whoever builds an instance must pair each index with matching
 * values, or invoke fails with a ClassCastException. Most branches close a dialog or sheet through
 * a MutableState and then call a callback or view-model method. Apart from case 2, which builds a
 * list, the branches keep no state between calls.
 */
package app.check

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import app.browse.BrowseItem
import app.browse.FolderEntry
import app.browse.Stream
import app.browse.StreamEntry
import app.data.Programme
import app.guide.GuideViewModel
import app.image.Images
import app.model.SleepPreset
import app.picker.PickerState
import app.player.ContentType
import app.player.PlaybackSession
import app.player2.PlayerViewModel
import app.player.StreamBackend
import app.player.resetInput
import app.playlist.PlaylistUiState
import app.playlist.PlaylistViewModel
import app.settings3.ApiKeyAction
import app.settings.AppUpdater
import app.settings3.SettingsViewModel
import app.settings3.UiState
import app.settings.UpdateCheck
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The roles of state, extra and target change with caseIndex, so a value type that suits one index
 * may not suit another.
 */
class ActionLambda(
	val state: Any?,
	val extra: Any?,
	val target: Any?,
	val caseIndex: Int,
) : Function0<Unit> {

	/**
	 * Builds the case-12 handler. The arguments are reordered: onOpen goes into extra and the view
	 * model into target.
	 */
	constructor(
		uiState: MutableState<PlaylistUiState>,
		viewModel: PlaylistViewModel,
		onOpen: (String, String) -> Unit,
	) : this(uiState, onOpen, viewModel, 12)

	/**
	 * Runs exactly one branch per call. Any caseIndex outside 0–20 falls into the final branch,
	 * which hides a sheet.
	 */
	override fun invoke() {
		when (caseIndex) {
			0 -> run {
				val playlist = state as Playlist
				// The playlist selection is cleared before onPlay receives the EPG id and name.
				playlist.selection.update(null)
				val epg = target as EpgData
				val onPlay = extra as (Long?, String?) -> Unit; onPlay(epg.id, epg.name)
			}
			1 -> run {
				val session = state as PlaybackSession
				val onEpisodeSelected = target as () -> Unit
				// This is an identity comparison, so the callback fires only when the session's
				// current item is the same object that was captured, not just an equal one.
				if (session.currentItem === extra) onEpisodeSelected()
			}
			2 -> run {
				// Collects the label/value rows shown in the stream info dialog.
				val showDetailsDialog = extra as MutableState<Boolean>; showDetailsDialog.value = false
				val vm = state as PlayerViewModel; val details = ArrayList<Pair<String, String>>()
				val rawUrl = vm.lastUrl ?: ""
				// A parse failure gives null instead of throwing, and streamSegment then falls
				// back to cutting the raw string.
				val streamUri: Uri? = runCatching { Uri.parse(rawUrl) }.getOrNull()

				fun streamSegment(): String? {
					if (streamUri != null) {
						val last = streamUri.lastPathSegment
						if (last != null && last.isNotBlank()) return last
					}
					val viaSlash = rawUrl.substringAfterLast('/')
					val viaQuery = viaSlash.substringBeforeLast('?', viaSlash)
					return viaQuery.ifBlank { null }
				}
				val segment = streamSegment(); if (segment != null) details += vm.getStringRes(2131624239) to Uri.decode(segment)

				// The source is chosen in this order: local stream, then addon content, then the
				// URI host, then a fixed string when the host is null.
				val sourceType = if (vm.isLocalStream()) vm.getStringRes(2131624245)
				else if (vm.contentType == ContentType.ADDON) vm.getStringRes(2131624244)
				else streamUri?.host ?: vm.getStringRes(2131624246)
				details += vm.getStringRes(2131624243) to sourceType
				val playerLabel = if (vm.isMpv) "mpv" else if (vm.player() != null) "ExoPlayer" else vm.getStringRes(2131624242)
				details += vm.getStringRes(2131624241) to playerLabel

				// The frame rate in the UI state comes first. Otherwise ExoPlayer's rate is
				// rounded, so 29.97 becomes "30 fps". Zero or negative rates are ignored.
				fun frameRate(): String? { val direct = vm.uiState.value.frameRate; if (direct != null) return direct
					val fr = vm.player()?.videoFormat?.frameRate; return if (fr != null && fr > 0f) "%.0f fps".format(Locale.US, fr) else null }
				// Null parts are dropped and the rest are joined with " · ". If both parts are
				// null the line is empty and no row is added.
				val videoLine = arrayOf(vm.uiState.value.resolution, frameRate()).filterNotNull().joinToString(" · ")
				if (videoLine.isNotBlank()) details += vm.getStringRes(2131624240) to videoLine

				// mpv stream info is read only when isMpv is set, and any exception gives null.
				// The getters below then fall back to ExoPlayer formats, which may also be null.
				val mpvInfo = if (vm.isMpv) runCatching { (vm.playbackDelegate as StreamBackend).streamInfo() }.getOrNull() else null

				fun videoCodec(): String? { mpvInfo?.videoCodec?.let { return it }
					// The codec is the MIME subtype, so "video/avc" becomes "avc".
					val mime = vm.player()?.videoFormat?.sampleMimeType; return mime?.substringAfter('/') }
				fun bitDepth(): String? { mpvInfo?.bitDepth?.let { return it }
					val bits = vm.player()?.videoFormat?.colorInfo?.lumaBitdepth; return if (bits != null && bits > 0) "$bits-bit" else null }
				val videoCodecLine = arrayOf(videoCodec(), bitDepth(), vm.uiState.value.dynamicRange).filterNotNull().joinToString(" · ")
				if (videoCodecLine.isNotBlank()) details += vm.getStringRes(2131624252) to videoCodecLine

				val audioFormat = vm.player()?.audioFormat
				fun audioCodec(): String? { mpvInfo?.audioCodec?.let { return it }
					val mime = audioFormat?.sampleMimeType; return mime?.substringAfter('/') }
				// mpv's count comes first, then ExoPlayer's. Zero means unknown, and the channels
				// part is then left out.
				val channelCount = mpvInfo?.channelCount ?: audioFormat?.channelCount ?: 0
				val channels = if (channelCount > 0) "${channelCount}ch" else null
				// The division is integer division, so 44100 Hz shows as "44 kHz".
				fun sampleRate(): String? { val rate = audioFormat?.sampleRate; return if (rate != null && rate > 0) "${rate / 1000} kHz" else null }
				// Everything from the last " · " of the selected audio track's label is dropped,
				// so "English · AAC" becomes "English". A label without the separator is kept
				// whole.
				fun audioLanguage(): String? = vm.uiState.value.audioTracks.firstOrNull { it.selected }?.label?.substringBeforeLast(" · ")
				val audioLine = o3.o_2.u0(arrayOf(audioCodec(), channels, sampleRate(), audioLanguage()).filterNotNull()).joinToString(" · ")
				if (audioLine.isNotBlank()) details += vm.getStringRes(2131624236) to audioLine

				val subtitleTrack = vm.uiState.value.subtitleTracks.firstOrNull { it.selected }
				val subtitleTitle = vm.getStringRes(2131624250)
				// The subtitle row is always added. With no selected track it shows a fixed
				// string. Otherwise it shows the label plus one of two suffixes, chosen by whether
				// the language is in supportedLanguages and the track has a group or the player is
				// not mpv.
				val subtitleLabel = if (subtitleTrack != null) { val lang = subtitleTrack.label; val format = subtitleTrack.group
					val suffix = if ((format != null || !vm.isMpv) && vm.supportedLanguages.contains(lang)) 2131624247 else 2131624248
					(lang?.let { "$it · " } ?: "") + vm.getStringRes(suffix)
				} else vm.getStringRes(2131624249)
				details += subtitleTitle to subtitleLabel

				vm.uiState.value.bitrate?.takeIf { it.isNotBlank() }?.let { details += vm.getStringRes(2131624237) to it }
				// A meter failure gives 0, and the row is then skipped. For example, 4_500_000 bps
				// becomes "4.5 Mbps". The row is also skipped when this text equals the UI-state
				// bitrate, so the same value is not shown twice.
				val bitrateBps = runCatching { DefaultBandwidthMeter.getSingletonInstance(vm.context).bitrateEstimate }.getOrDefault(0L); if (bitrateBps > 0L) { val mbps = "%.1f Mbps".format(Locale.US, bitrateBps / 1_000_000.0); if (mbps != vm.uiState.value.bitrate) details += vm.getStringRes(2131624238) to mbps }

				// Assigning a non-null list is what opens the info dialog.
				val finalDetails = details; val showStreamInfoDialog = target as MutableState<List<Pair<String, String>>?>; showStreamInfoDialog.value = finalDetails
			}
			3 -> run {
				val showDetailsDialog = target as MutableState<Boolean>; showDetailsDialog.value = false
				val vm = state as PlayerViewModel; val context = extra as Context
				// A toast appears only when openInExternalPlayer reports failure.
				if (!vm.openInExternalPlayer(context)) Toast.makeText(context, context.getString(2131624050), Toast.LENGTH_LONG).show()
			}
			4 -> run {
				val showSleepDialog = extra as MutableState<Boolean>; showSleepDialog.value = false
				val coroutineScope = state as CoroutineScope; val sheetState = target as SheetState
				// The flag is cleared at once, while the sheet hides asynchronously in the given
				// scope.
				coroutineScope.launch { sheetState.hide() }
			}
			5 -> run {
				val minutes = extra as MutableIntState
				// The callback gets the minutes as a Long before the dialog flag is cleared.
				val onSelect = state as (Long) -> Unit; onSelect(minutes.intValue.toLong())
				val showSleepDialog = target as MutableState<Boolean>; showSleepDialog.value = false
			}
			6 -> run {
				val selectedPreset = extra as MutableState<SleepPreset>
				val preset = state as SleepPreset
				selectedPreset.value = preset
				// The preset and its label are updated together, so the label field always mirrors
				// the chosen preset.
				val label = target as MutableState<String>; label.value = preset.label
			}
			7 -> run {
				val showCustomMinuteDialog = extra as MutableState<String>
				resetInput(state as L.h0_2, showCustomMinuteDialog)
				// The input is reset before the flag is raised.
				val showSleepDialog = target as MutableState<Boolean>; showSleepDialog.value = true
			}
			8 -> run {
				resetInput(extra as L.h0_2, target as MutableState<String>)
				val vm = state as PlayerViewModel
				// The input is reset before the timer stops.
				vm.stopSleepTimer()
			}
			9 -> run {
				val uriHandler = state as UriHandler
				val url = extra as String
				// Any exception from openUri is caught and shown as a toast. This branch needs
				// target to be a Context.
				runCatching { uriHandler.openUri(url) }.onFailure {
					Toast.makeText(target as Context, 2131624398, Toast.LENGTH_LONG).show()
				}
			}
			10 -> run {
				val viewModel = state as GuideViewModel
				val programme = extra as Programme
				// select runs in the view model's scope. The selected programme is cleared
				// immediately, without waiting for select to finish.
				viewModel.viewModelScope.launch { viewModel.select(programme) }
				val selected = target as MutableState<Programme?>; selected.value = null
			}
			11 -> run {
				// A stream entry passes its stream to extra, and a folder entry passes its folder
				// id to target. Any other BrowseItem subtype throws.
				when (val item = state as BrowseItem) {
					is StreamEntry -> (extra as (Stream) -> Unit)(item.stream)
					is FolderEntry -> (target as (String) -> Unit)(item.folder.id)
					else -> throw NoWhenBranchMatchedException()
				}
			}
			12 -> run {
				val uiState = state as MutableState<PlaylistUiState>
				val channel = uiState.value.selected
				// Nothing happens without a selected channel. Otherwise the refresher starts,
				// refreshStarted is set and the image mode is reset before the channel opens.
				if (channel != null) {
					val viewModel = target as PlaylistViewModel
					val scope = viewModel.viewModelScope
					viewModel.repository.refresher.start(scope)
					viewModel.refreshStarted = true
					Images.mode = Images.defaultMode
					// The app's own playlists pass their key, others fall back to the source name.
					val sourceKey = uiState.value.sourceKey
					val source = if (sourceKey != null && Q4.q_2.F0(sourceKey, false, "__m3ufy_mine__")) sourceKey
					else uiState.value.sourceName ?: ""
					val onOpen = extra as (String, String) -> Unit
					// When sourceName is null, the source passed is an empty string.
					onOpen(channel.url, source)
				}
			}
			13 -> run {
				val pickerState = state as PickerState
				// When confirmation is required, only the confirm dialog opens. Otherwise the
				// current selection goes straight to the callback.
				if (pickerState.confirmRequired) { val showConfirm = target as MutableState<Boolean>; showConfirm.value = true }
				else { val onConfirm = extra as (List<*>) -> Unit; onConfirm(pickerState.selection) }
			}
			14 -> run {
				val options = state as List<*>
				// With more than one option a chooser is shown. With zero or one option the
				// callback runs directly with null.
				if (options.size > 1) (target as MutableState<Boolean>).value = true else (extra as (String?) -> Unit)(null)
			}
			15 -> run {
				// The dialog is closed before onSelect receives the captured URL.
				val showDialog = target as MutableState<Boolean>; showDialog.value = false
				val onSelect = state as (String) -> Unit
				val url = extra as String
				onSelect(url)
			}
			16 -> run {
				val updateCheck = state as UpdateCheck
				// When an update is available, extra runs. Otherwise target runs.
				val action = (if (updateCheck.available) extra else target) as () -> Unit
				action()
			}
			17 -> run {
				val vm = state as SettingsViewModel; val appUpdater = extra as AppUpdater
				// The phase advances with a null argument before the pending value is cleared.
				vm.advancePhase(appUpdater, null)
				val pendingUpdate = target as MutableState<Any?>; pendingUpdate.value = null
			}
			18 -> run {
				val lastSelectedTheme = extra as MutableState<String?>
				// If the last choice was "amoled", the callback runs and m becomes "colours".
				// Otherwise m takes the last choice as is, even null. lastSelectedTheme is cleared
				// in both paths.
				val currentTheme = lastSelectedTheme.value == "amoled"
				val m = target as MutableState<String?>
				if (currentTheme) {
					val onAmoledSelected = state as () -> Unit; onAmoledSelected()
					m.value = "colours"
				} else {
					val applyAmoledTheme = lastSelectedTheme.value
					m.value = applyAmoledTheme
				}
				lastSelectedTheme.value = null
			}
			19 -> run {
				val showMetadataProviderPicker = extra as MutableState<Boolean>; val trailerUrls = showMetadataProviderPicker.value
				val getMetadata = state as String
				// For example, with the flag set and state "abc" the page becomes "code-abc". With
				// the flag unset it becomes "colours".
				val accumulateState = if (trailerUrls) "code-$getMetadata" else "colours"
				val onPageChange = target as MutableState<String>; onPageChange.value = accumulateState
			}
			20 -> run {
				val uiState = extra as MutableState<UiState>
				val lockAction = target as MutableState<ApiKeyAction?>
				// There are three outcomes. If the lock is on, the action is TURN_OFF. If the lock
				// is off and no PIN is set, the action is SET_AND_LOCK. If a PIN already exists,
				// the lock is enabled directly with no dialog.
				if (uiState.value.lockEnabled) lockAction.value = ApiKeyAction.TURN_OFF
				else if (!uiState.value.pinSet) lockAction.value = ApiKeyAction.SET_AND_LOCK
				else {
					val viewModel = state as SettingsViewModel
					viewModel.setLockEnabled(true)
				}
			}
			else -> run {
				// This works like case 4, but the flag is in state and the scope is in extra.
				val showDialog = state as MutableState<Boolean>; showDialog.value = false
				val coroutineScope = extra as CoroutineScope
				val sheetState = target as SheetState
				coroutineScope.launch { sheetState.hide() }
			}
		}
	}
}
