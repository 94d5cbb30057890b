/*
 * Packs several screen actions into one parameterless function: each constructor stores its
 * arguments in the same untyped fields, and invoke casts them back by kind. Kind 0 steps back,
 * kind 2 saves a profile, kinds 1 and 3 play a chosen addon stream for a movie or an episode, and
 * any other kind switches tracks. The first three constructors fix kind to 0, 4 and 2. The general
 * one takes kind as passed, so its caller must put each argument where that branch reads it.
 */
package app.multiview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.catalog.Episode
import app.details.MovieDetailUiState
import app.series.SeriesDetailUiState
import app.series.SeriesViewModel
import app.settings.Track
import app.settings.TrackKey
import app.sync2.AddonStream
import app.ui.profile.ProfileViewModel
import com.brivetor.app.data.local.entity.ProfileEntity

/** Action d'écran sans argument ; [kind] choisit le traitement appliqué. */
class DispatchAction : () -> Unit {
    /**
     * Picks the branch in invoke; every value outside 0 to 3 lands in the track-switch branch.
     */
    val kind: Int
    /**
     * The fields below are shared slots whose type and meaning depend on kind, as set by each
     * constructor.
     */
    val action: Any?
    val state: MutableState<*>
    val otherState: MutableState<*>
    val subject: Any?
    val payload: Any?
    val extra: Any?

    /** Retour : ferme d'abord la sélection, puis le panneau, sinon appelle [onBack]. */
    constructor(
        onBack: () -> Unit,
        selection: MutableState<Int?>,
        selectionOffset: MutableState<Int>,
        selectionFlag: MutableState<Boolean>,
        panelVisible: MutableState<Boolean>,
        panelOffset: MutableState<Int>,
    ) {
        kind = 0
        action = onBack
        state = selection
        otherState = selectionOffset
        subject = selectionFlag
        payload = panelVisible
        extra = panelOffset
    }

    /** Changement de clé de piste : mémorise la piste courante et restaure celle de [next]. */
    constructor(
        previous: TrackKey,
        next: TrackKey,
        remembered: SnapshotStateMap<TrackKey, Track>,
        locked: MutableState<Boolean>,
        current: MutableState<Track>,
        available: List<Track>,
    ) {
        kind = 4
        action = previous
        subject = next
        payload = remembered
        state = locked
        otherState = current
        extra = available
    }

    /** Enregistrement d'un profil : création si [profile] est null, sinon mise à jour. */
    constructor(
        profile: ProfileEntity?,
        viewModel: ProfileViewModel,
        name: MutableState<String>,
        avatarKey: MutableState<String>,
        flag: MutableState<Boolean>,
        onDone: () -> Unit,
    ) {
        kind = 2
        payload = profile
        extra = viewModel
        state = name
        otherState = avatarKey
        subject = flag
        action = onDone
    }

    /**
     * Serves kinds 1 and 3, with the stream always in subject. For kind 1, action, payload and
     * extra hold the deferred callback, the play callback and the movie state. For kind 3, action
     * holds the series view model and extra the play callback.
     */
    constructor(
        action: Any?,
        stream: AddonStream,
        payload: Any?,
        extra: Any?,
        state: MutableState<*>,
        otherState: MutableState<*>,
        kind: Int,
    ) {
        this.kind = kind
        this.action = action
        subject = stream
        this.payload = payload
        this.extra = extra
        this.state = state
        this.otherState = otherState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val selection = state as MutableState<Int?>
                // An open selection is closed together with its offset and flag, and the press
                // ends there; the panel is looked at only when no selection is open.
                if (selection.value != null) {
                    selection.value = null
                    (otherState as MutableState<Int>).value = 0
                    (subject as MutableState<Boolean>).value = false
                } else {
                    val panelVisible = payload as MutableState<Boolean>
                    if (panelVisible.value) {
                        // Only when neither a selection nor the panel is open does the press reach
                        // onBack.
                        panelVisible.value = false
                        (extra as MutableState<Int>).value = 0
                    } else {
                        (action as () -> Unit).invoke()
                    }
                }
            }
            1 -> {
                (state as MutableState<Boolean>).value = false
                val flag = otherState as MutableState<Boolean>
                // Read before clearing so it counts for this press only: if set, the stream goes
                // to the action callback, otherwise its url is played with the movie title and
                // poster.
                val deferred = flag.value
                flag.value = false
                val stream = subject as AddonStream
                if (deferred) {
                    (action as (AddonStream) -> Unit).invoke(stream)
                } else {
                    val url = stream.url
                    val movie = extra as MovieDetailUiState
                    (payload as (String, String, String?) -> Unit).invoke(url, movie.title, movie.posterUrl)
                }
            }
            2 -> {
                val viewModel = extra as ProfileViewModel
                val name = state as MutableState<String>
                val flag = subject as MutableState<Boolean>
                val profile = payload as ProfileEntity?
                val avatarKey = otherState as MutableState<String>
                val onDone = action as () -> Unit
                // A null profile creates a new one; otherwise its id picks the profile to update,
                // and onDone runs from the view model callback in both cases.
                if (profile == null) {
                    viewModel.createProfile(name.value, avatarKey.value, flag.value) { onDone() }
                } else {
                    val id = profile.id
                    viewModel.updateProfile(id, name.value, avatarKey.value, flag.value) { onDone() }
                }
            }
            3 -> {
                val viewModel = action as SeriesViewModel
                viewModel.dismissStreams()
                val flag = state as MutableState<Boolean>
                val deferred = flag.value
                flag.value = false
                val stream = subject as AddonStream
                val episode = payload as Episode
                if (deferred) {
                    viewModel.selectStream(stream, episode)
                } else {
                    val url = stream.url
                    val series = otherState as MutableState<SeriesDetailUiState>
                    val season = episode.seasonNumber
                    val number = episode.episodeNumber
                    // A series titled Show at season 2 episode 5 gives Show · S2 E5; season and
                    // number are also passed on separately.
                    val title = "${series.value.title} \u00b7 S$season E$number"
                    (extra as (String, String, String?, Int?, Int?) -> Unit)
                        .invoke(url, title, series.value.posterUrl, season, number)
                }
            }
            else -> {
                // While the locked state is true the key change is ignored.
                if (!(state as MutableState<Boolean>).value) {
                    val next = subject as TrackKey
                    val previous = action as TrackKey
                    // Identity check: the same key object again leaves the track alone.
                    if (previous !== next) {
                        val current = otherState as MutableState<Track>
                        val remembered = payload as SnapshotStateMap<TrackKey, Track>
                        // The outgoing key keeps its current track so returning to it can restore
                        // that choice.
                        remembered[previous] = current.value
                        val available = extra as List<Track>
                        // Reprend la piste mémorisée pour [next] si elle est encore disponible.
                        current.value = remembered[next]?.takeIf { it in available }
                            ?: next.tracks.first { it in available }
                    }
                }
            }
        }
    }
}
