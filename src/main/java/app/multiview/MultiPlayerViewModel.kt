package app.multiview

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.catalog.Channel
import app.core.AppPreferences
import app.input.KeyDispatch
import app.player.LoadControlFactory
import app.player2.LoadRetryPolicy
import app.player2.RenderersFactoryProvider
import app.sync2.EpgRepository
import app.sync2.LibraryRepository
import app.playlist.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * ViewModel de la multivue. Maintient une liste de [Tile] synchronisée avec
 * l'état UI ; chaque tuile possède sa propre instance ExoPlayer.
 */
@HiltViewModel
class MultiPlayerViewModel @Inject constructor(
    @ApplicationContext internal val context: Context,
    private val okHttpClient: OkHttpClient,
    private val appPreferences: AppPreferences,
    internal val playlistRepository: PlaylistRepository,
    internal val libraryRepository: LibraryRepository,
    internal val epgRepository: EpgRepository,
) : ViewModel() {

    internal val uiState = MutableStateFlow(
        MultiviewState(maxTiles = MultiviewLimits.maxScreens),
    )
    val state: StateFlow<MultiviewState> = uiState.asStateFlow()
    var playlistId = 0L
    private var nextTileSeq = 0
    private var playbackJob: Job? = null

    /** Set by the screen while it is shown: handles a remote key and says whether it used it. The activity asks it through [KeyDispatch]. */
    var keyHandler: ((Int) -> Boolean)? = null
        set(value) {
            field = value
            KeyDispatch.keyHandler = value?.let { handler -> { event: android.view.KeyEvent -> event.action == android.view.KeyEvent.ACTION_DOWN && handler(event.keyCode) } }
        }

    /** The state under the name that the screen's toolbar actions write through. */
    internal val _state get() = uiState

    /**
     * Opens the multiview of playlist [sourceId] once: loads its live categories and starts the
     * first tile, playing [channelId] when one is given.
     */
    fun start(sourceId: Long, channelId: String?) {
        if (uiState.value.tiles.isNotEmpty()) return
        playlistId = sourceId
        viewModelScope.launch { FavoritesLoadJob(sourceId, this@MultiPlayerViewModel).run() }
        addTile(null)
        val id = channelId?.toLongOrNull() ?: return
        viewModelScope.launch { ChannelFetcher(this@MultiPlayerViewModel, id, sourceId.toString()).fetch() }
    }

    /** Channel picker: lists the live channels of the category named [name] with what is on now; null empties it. */
    fun selectGroup(name: String?) {
        val category = uiState.value.categories.firstOrNull { it.name == name }
        playbackJob?.cancel()
        uiState.value = uiState.value.copy(categoryId = category?.id, channels = emptyList(), nowPrograms = emptyMap())
        val id = category?.id ?: return
        playbackJob = viewModelScope.launch { NowProgramsLoader(this@MultiPlayerViewModel, id).load() }
    }

    /** Channel picker: plays the [index]th channel of the listed ones in tile [tileId]. */
    fun assignChannel(tileId: Int, index: Int) {
        val channel = uiState.value.channels.getOrNull(index) ?: return
        playChannel(tileId, channel)
    }

    /** After a tile is removed, the focused tile keeps the sound. */
    fun onTilesChanged() = applyVolumes()


    /** Ajoute une tuile vide et la connecte à [channel] si fourni. */
    fun addTile(channel: Channel? = null) {
        val current = uiState.value.tiles
        // At the limit this is a silent no-op, and the tile counter is not advanced.
        if (current.size >= uiState.value.maxTiles) return
        // Ids come from a counter that only grows, so an id is never reused within this view
        // model.
        val id = nextTileSeq++
        val player = ExoPlayer.Builder(context)
            .setRenderersFactory(
                RenderersFactoryProvider.createRenderersFactory(
                    context = context,
                    stereoDownmix = appPreferences.getAudioStereoDownmix(),
                    passthrough = appPreferences.isAudioPassthroughEnabled(),
                ).setEnableDecoderFallback(true),
            )
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(
                    DefaultDataSource.Factory(context, OkHttpDataSource.Factory(okHttpClient)),
                ).setLoadErrorHandlingPolicy(LoadRetryPolicy()),
            )
            .setLoadControl(LoadControlFactory.createLoadControl(0))
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .build()
        // Playback starts as soon as playChannel prepares a source.
        player.playWhenReady = true
        val tile = Tile(id = id, channel = null, player = player, error = null)
        uiState.value = uiState.value.copy(tiles = current + tile)
        // Volumes are reapplied so the new tile stays muted unless it sits at the focused index.
        applyVolumes()
        channel?.let { playChannel(id, it) }
    }

    /** Connecte la tuile [id] à la chaîne [channel]. */
    fun playChannel(id: Int, channel: Channel) {
        // The tile is looked up again inside the coroutine; if it is gone by then, nothing
        // happens.
        viewModelScope.launch {
            val tile = uiState.value.tiles.firstOrNull { it.id == id } ?: return@launch
            // Stopping first drops the previous stream before the new source is set and prepared.
            tile.player.stop()
            val httpFactory = OkHttpDataSource.Factory(okHttpClient)
            val ds: DataSource.Factory = DefaultDataSource.Factory(context, httpFactory)
            // Surrounding whitespace is trimmed from the URL; the live configuration is built with
            // default values.
            val item = MediaItem.Builder()
                .setUri(channel.streamUrl.trim())
                .setLiveConfiguration(MediaItem.LiveConfiguration.Builder().build())
                .build()
            val source = DefaultMediaSourceFactory(ds).setLoadErrorHandlingPolicy(LoadRetryPolicy()).createMediaSource(item)
            tile.player.setMediaSource(source)
            tile.player.prepare()
            // Any previous error is cleared once the new source is prepared.
            updateTile(id) { it.copy(channel = channel, error = null) }
        }
    }

    /** Donne le focus à la tuile d'index [id] (volume 1.0 pour elle, 0.0 pour les autres). */
    fun selectTile(id: Int) {
        // Out-of-range values leave focus unchanged; applyVolumes compares focused against list
        // positions.
        if (id < 0 || id >= uiState.value.tiles.size) return
        uiState.value = uiState.value.copy(focused = id)
        applyVolumes()
    }

    /** Mémorise la catégorie ouverte et relance son chargement. */
    fun openCategory(categoryId: String?) {
        // Only the latest load runs; reopening cancels the earlier one before it can write tiles.
        playbackJob?.cancel()
        uiState.value = uiState.value.copy(
            categoryId = categoryId,
        )
        playbackJob = viewModelScope.launch {
            runCatching {
                // A null id or the favorites id is recorded in state, but no catalog page is
                // fetched.
                if (categoryId == null || categoryId == "__m3ufy_favorites__") {
                    return@runCatching
                }
                val list = playlistRepository.observePage(
                    playlistId = playlistId,
                    query = null,
                    contentType = app.catalog.ContentType.LIVE,
                    classification = null,
                    categoryIds = setOf(categoryId),
                    limit = 1,
                    offset = 0,
                ).first().firstOrNull()
                // Only the first tile's channel field changes; its player keeps its current
                // source.
                if (list != null && uiState.value.tiles.isNotEmpty()) {
                    val updated = uiState.value.tiles.mapIndexed { i, t ->
                        if (i == 0) t.copy(channel = list)
                        else t
                    }
                    uiState.value = uiState.value.copy(tiles = updated)
                }
            }
        }
    }

    /** Volume 1.0 pour la tuile focalisée, 0.0 pour les autres. */
    internal fun applyVolumes() {
        val focused = uiState.value.focused
        // Each call is guarded so one failing player does not stop the updates for the others.
        uiState.value.tiles.forEachIndexed { index, t ->
            runCatching { t.player.volume = if (index == focused) 1f else 0f }
        }
    }

    private fun updateTile(id: Int, transform: (Tile) -> Tile) {
        val current = uiState.value
        uiState.value = current.copy(tiles = current.tiles.map { if (it.id == id) transform(it) else it })
    }

    override fun onCleared() {
        // Each player is released separately so one failure does not skip the rest; state then
        // returns to defaults.
        uiState.value.tiles.forEach { runCatching { it.player.release() } }
        uiState.value = MultiviewState()
    }
}
