/*
 * Renders a remote-friendly series detail page in Jetpack Compose. SeriesScreen collects the view
 * model's UI state, reports the backdrop to the host and refreshes on every resume. It then shows
 * either a bare error text or DetailContent, with a timed message toast and a sources sheet
 * layered on top. DetailContent draws the hero, action buttons, metadata, season chips, episode
 * cards and extras from that state, and sends every action out through callbacks. It keeps local
 * flags that open the episode and version pickers, and one shared FocusRequester that decides
 * where initial focus lands. An episode with a direct stream URL plays at once; any other episode
 * goes to the view model, and the sources sheet appears whenever the state carries a picking
 * episode.
 */
package app.series

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ambient.AmbientBackdrop
import app.brushes.horizontalScrim
import app.catalog.Episode
import app.components.SourceGroup
import app.components.SourceItem
import app.components.SourcesSheet
import app.components.qualityLabel
import app.components.shimmer
import app.components.sourceBadge
import app.sync2.AddonStream as StreamSource
import app.sync2.LibraryState as WatchStatus
import app.details.RatingBadges
import app.details.SeriesExtras
import app.focus.focusHighlight
import app.media.BackdropImage
import app.ratings.RatingsRow
import app.titles.TitleCleaner
import app.util.TitleMatching
import app.ui.theme.AppColors
import app.ui.theme.AppShapes
import app.widgets.WatchedBadge
import coil.compose.AsyncImage
import com.brivetor.app.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

val indices: List<Int> = listOf<Int>(0, 1, 2, 3)

@Composable
fun EpisodeCard(episode: Episode, seriesTitle: String, fallbackImage: String?, onClick: () -> Unit, watched: Boolean, progress: Float) {
    // Each card keeps its own interaction source, and the focus state read from it drives the
    // scale and the border. Clickable is given indication = null, so this manual styling is the
    // only visual focus feedback the card has.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // The episode thumbnail wins, and the series-level fallback image is used otherwise. If both
    // are null, the 16:9 box below stays plain black with no image drawn.
    val effectiveImageUrl = episode.thumbnailUrl ?: fallbackImage
    // Scale is applied before clip and border, so the focused card grows as a whole, border
    // included. It is drawn 4% larger, about 312dp from 300dp, without changing its layout size or
    // pushing neighbours. The unfocused border has zero width.
    Column(
        modifier = Modifier
            .width(300.dp)
            .scale(if (focused) 1.04f else 1.0f)
            .clip(AppShapes.card)
            .background(AppColors.surface, RectangleShape)
            .border(if (focused) 3.dp else 0.dp, if (focused) AppColors.accent else Color.Transparent, AppShapes.card)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .background(Color.Black, RectangleShape),
        ) {
            if (effectiveImageUrl != null) {
                AsyncImage(
                    model = effectiveImageUrl,
                    contentDescription = episode.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            // The gradient runs from transparent to 70% black and starts 120 px down the image
            // box. This keeps the white episode-number label at the bottom edge readable over
            // bright thumbnails.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.7f)), startY = 120f),
                    ),
            )
            Text(
                text = stringResource(R.string.series_episode_number, episode.episodeNumber),
                modifier = Modifier.align(Alignment.BottomStart).padding(10.dp),
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelSmall,
            )
            // Watched takes priority over progress. A watched card gets a dim overlay, a
            // full-width accent bar and a badge, and the progress argument is not drawn at all.
            if (watched) {
                Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f), RectangleShape))
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(4.dp)
                        .background(AppColors.accent, RectangleShape),
                )
                WatchedBadge(modifier = Modifier.align(Alignment.TopEnd))
            } else if (progress > 0f) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(4.dp)
                        .background(Color.White.copy(alpha = 0.22f), RectangleShape),
                )
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth(progress)
                        .height(4.dp)
                        .background(AppColors.accent, RectangleShape),
                )
            }
        }
        Column(modifier = Modifier.padding(12.dp)) {
            val title = episode.title
            // Titles that are empty or merely repeat the series name fall back to a numbered label
            val displayTitle = if (title.isBlank() || TitleMatching.isSameTitle(title, seriesTitle)) {
                stringResource(R.string.series_episode_fallback_title, episode.episodeNumber)
            } else {
                title
            }
            Text(
                text = displayTitle,
                color = AppColors.textPrimary,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The plot shows only when it is present and not blank, and it is cut to three lines
            // with an ellipsis.
            episode.plot?.takeIf { it.isNotBlank() }?.let { plot ->
                Text(
                    text = plot,
                    modifier = Modifier.padding(top = 6.dp),
                    color = AppColors.textSecondary,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The meta line collects duration, rating and air date, skipping any part that is
            // missing or non-positive. The parts are joined with spaced bullets, and the line is
            // left out entirely when nothing remains.
            val metaParts = mutableListOf<String>()
            episode.durationSecs?.let { d ->
                if (d > 0) {
                    // Integer division drops leftover seconds before formatting. For example, 5400
                    // s becomes 90 min, shown as "1h 30m"; 2700 s shows "45m"; 3600 s shows "1h
                    // 0m"; and 59 s shows "0m".
                    val mins = d / 60
                    metaParts.add(if (mins >= 60) "${mins / 60}h ${mins % 60}m" else "${mins}m")
                }
            }
            // String.format without a Locale uses the device default, so the decimal separator may
            // be a comma. For example, 7.46 renders as a star followed by 7.5.
            if (episode.rating > 0f) metaParts.add("\u2605 " + String.format("%.1f", episode.rating))
            episode.airDate?.takeIf { it.isNotBlank() }?.let { metaParts.add(it) }
            if (metaParts.isNotEmpty()) {
                Text(
                    text = metaParts.joinToString("   \u2022   "),
                    modifier = Modifier.padding(top = 8.dp),
                    color = AppColors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

@Composable
fun EpisodePickerDialog(episodes: List<Episode>, onSelect: (Episode) -> Unit, onDismiss: () -> Unit) {
    // The system back key closes the picker through the same onDismiss that the Dialog's own
    // dismiss request uses.
    BackHandler { onDismiss() }
    val focusRequester = remember { FocusRequester() }
    val focusReady = remember { mutableStateOf(false) }
    // Keyed on the list size, so focus is requested again whenever the number of episodes changes.
    // runCatching absorbs the exception requestFocus throws when no node holds the requester yet,
    // as with an empty list, and the result is stored in focusReady.
    LaunchedEffect(episodes.size) {
        focusReady.value = runCatching { focusRequester.requestFocus() }.isSuccess
    }
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only the first row carries the requester, so it is the row that receives focus when
            // the picker opens.
            itemsIndexed(episodes) { index, episode ->
                Text(
                    text = episode.title,
                    modifier = (if (index == 0) Modifier.focusRequester(focusRequester) else Modifier)
                        .clickable { onSelect(episode) },
                )
            }
        }
    }
}

@Composable
fun BulletSeparator(show: Boolean) {
    // DetailContent passes true only when a year precedes the genre, so the bullet never starts
    // the line on its own.
    if (show) {
        Text(text = "  \u2022  ", color = AppColors.textSecondary)
    }
}

@Composable
fun TagChip(label: String, focusRequester: FocusRequester?) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // The outer padding is applied before clip and background. The 48dp side spacing therefore
    // lies outside the pill, lining it up with the 48dp content inset of the rows below.
    val outer = Modifier.padding(horizontal = 48.dp, vertical = 12.dp)
    // The chip is focusable but not clickable. It only displays text and can hold focus, showing a
    // 2dp accent border and a brighter fill while focused.
    Box(
        modifier = (if (focusRequester != null) outer.focusRequester(focusRequester) else outer)
            .clip(AppShapes.pill)
            .background(Color.White.copy(alpha = if (focused) 0.18f else 0.1f), RectangleShape)
            .border(if (focused) 2.dp else 0.dp, if (focused) AppColors.accent else Color.Transparent, AppShapes.pill)
            .focusable(interactionSource = interactionSource)
            .padding(horizontal = 24.dp, vertical = 12.dp),
    ) {
        Text(text = label, color = Color(0xFFFFB74D), fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun FilterChip(label: String, selected: Boolean, onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Focus outranks selection. A focused chip is solid accent with black text, a selected but
    // unfocused chip gets a 22% accent tint, and any other chip a faint white fill.
    val background = if (focused) {
        AppColors.accent
    } else if (selected) {
        AppColors.accent.copy(alpha = 0.22f)
    } else {
        Color.White.copy(alpha = 0.08f)
    }
    Box(
        modifier = Modifier
            .clip(AppShapes.pill)
            .background(background, RectangleShape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 22.dp, vertical = 10.dp),
    ) {
        Text(
            text = label,
            color = if (focused) Color.Black else AppColors.textPrimary,
            fontWeight = if (!selected && !focused) FontWeight.Normal else FontWeight.SemiBold,
        )
    }
}

/**
 * Lays out the scrolling detail page from an immutable state snapshot. The picker flags, the hero
 * focus tracking and the shared focus target live here, while every user action leaves through the
 * callback parameters.
 */
@Composable
fun DetailContent(
    state: SeriesDetailUiState,
    posterUrl: String?,
    onSeasonSelected: (Int) -> Unit,
    onEpisodeClick: (Episode) -> Unit,
    onEpisodePicked: (Episode) -> Unit,
    onCastClick: (String, String) -> Unit,
    resolveTrailer: suspend (String) -> String?,
    watchStatus: WatchStatus,
    showActions: Boolean,
    onToggleFavorite: () -> Unit,
    onToggleWatched: () -> Unit,
    onTrailerClick: (String) -> Unit,
    onUseVersion: (String) -> Unit,
    onSimilarClick: (String) -> Unit,
    onItemClick: (String, String) -> Unit,
) {
    // One requester is shared by the resume button and the error chip. The chip takes it only when
    // there is no first episode, and the effect below moves focus through it.
    val focusRequester = remember { FocusRequester() }
    val showEpisodes = remember { mutableStateOf(false) }
    val showVersions = remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    // Set by onFocusChanged on the hero box using hasFocus, so it is true when any descendant,
    // such as the resume or action buttons, holds focus.
    val heroFocused = remember { mutableStateOf(false) }
    val errorMessage = state.errorMessage
    // Re-runs when the first episode id, the error text or the version count changes, as loaded
    // data reshapes the hero. Focus is requested only if the hero does not already contain it.
    // runCatching ignores the failure when nothing currently holds the requester.
    LaunchedEffect(state.firstEpisode?.id, errorMessage, state.versions.size) {
        if (!heroFocused.value) {
            runCatching { focusRequester.requestFocus() }
        }
    }
    Box(modifier = Modifier.fillMaxSize()) {
        // The ambient backdrop is only shown while the page is scrolled to the top
        val ambientImage = if (scrollState.value == 0) state.backdropUrl ?: state.posterUrl ?: posterUrl else null
        // The image falls back from the state backdrop, to the state poster, to the poster passed
        // in by the caller, and is null as soon as the page scrolls.
        AmbientBackdrop(ambientImage)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.background)
                .verticalScroll(scrollState)
                .onPreviewKeyEvent { event ->
                    if (heroFocused.value && event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp && scrollState.value > 0) {
                        scope.launch { scrollState.animateScrollTo(0) }
                    }
                    false
                },
        ) {
            // The hero has a fixed height of 440dp, and clipToBounds keeps the oversized backdrop
            // and scrims from drawing outside it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(440.dp)
                    .clipToBounds()
                    .onFocusChanged { heroFocused.value = it.hasFocus },
            ) {
                val heroImage = state.backdropUrl ?: state.posterUrl
                // The shimmer placeholder appears only when neither the state nor the caller
                // provides an image. Otherwise BackdropImage receives both candidates and chooses
                // between them.
                if (heroImage == null && posterUrl == null) {
                    Box(modifier = Modifier.fillMaxSize().shimmer())
                } else {
                    BackdropImage(heroImage, posterUrl, state.title, Modifier.fillMaxSize())
                }
                // Two scrims are stacked over the image. The first fades to the page background
                // from 220 px down, and the second is a horizontal scrim that follows the layout
                // direction and darkens the start edge behind the text.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, AppColors.background), startY = 220f)),
                )
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            horizontalScrim(
                                listOf(AppColors.background, AppColors.background.copy(alpha = 0.55f), Color.Transparent),
                                LocalLayoutDirection.current,
                            ),
                        ),
                )
                // The text block is anchored to the bottom start corner, inset 48dp on each side,
                // and capped at 780dp wide so long plots wrap early.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 48.dp, end = 48.dp, bottom = 20.dp)
                        .widthIn(max = 780.dp),
                ) {
                    // A logo image is shown when available, then the plain text title, and a
                    // shimmer bar only while the title is still blank.
                    if (state.logoUrl != null) {
                        AsyncImage(
                            model = state.logoUrl,
                            contentDescription = state.title,
                            modifier = Modifier.heightIn(max = 130.dp).widthIn(max = 500.dp),
                            alignment = Alignment.CenterStart,
                            contentScale = ContentScale.Fit,
                        )
                    } else if (state.title.isNotBlank()) {
                        Text(
                            text = state.title,
                            color = AppColors.onBackground,
                            fontWeight = FontWeight.Bold,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.headlineLarge,
                        )
                    } else {
                        Box(modifier = Modifier.width(420.dp).height(44.dp).clip(AppShapes.small).shimmer())
                    }
                    Row(
                        modifier = Modifier.padding(top = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The shimmer stands in for the play button only while loading and before
                        // any resume target exists, so it never appears beside a real button.
                        if (state.findPickingEpisode() == null && state.isLoading) {
                            Box(modifier = Modifier.width(190.dp).height(48.dp).clip(AppShapes.card).shimmer())
                        }
                        val resume = state.findPickingEpisode()
                        if (resume != null) {
                            val resumeTarget = state.findPickingEpisode()
                            // "Continue" unless the resume target is the untouched first episode
                            val continuing = resumeTarget != null &&
                                (resumeTarget.id != state.firstEpisode?.id || state.episodeProgress[resumeTarget.id] != null)
                            // The format receives pre-built "S" and "E" pieces. For example, with
                            // the first episode "e1" and no progress entry, the label reads Play
                            // with S1 and E1. Any progress entry for that episode, even 0f, or any
                            // other target episode switches it to Continue.
                            val label = stringResource(
                                if (continuing) R.string.series_continue else R.string.series_play,
                                "S" + resume.seasonNumber,
                                "E" + resume.episodeNumber,
                            )
                            // This button holds the shared requester, so it is the usual initial
                            // focus target whenever a resume episode exists.
                            LabeledButton(
                                label = label,
                                focusRequester = focusRequester,
                                onClick = { onEpisodeClick(resume) },
                            )
                        }
                        // The versions button appears only with two or more versions, and it opens
                        // VersionPickerDialog through the local flag rather than a callback.
                        if (state.versions.size > 1) {
                            IconActionButton(
                                label = stringResource(R.string.series_versions_title),
                                icon = Icons.Filled.List,
                                active = false,
                                onClick = { showVersions.value = true },
                            )
                        }
                    }
                    // Library actions follow showActions, which SeriesScreen derives from the
                    // state's canUseLibrary.
                    if (showActions) {
                        Row(
                            modifier = Modifier.padding(top = 14.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // The episodes button needs at least one episode in the selected
                            // season with a non-blank stream URL, or available addons. This is the
                            // same condition the picker list below filters on.
                            if (state.episodesForSelectedSeason.any { it.streamUrl.isNotBlank() } || state.hasAddons) {
                                IconActionButton(
                                    label = stringResource(R.string.series_episodes),
                                    icon = Icons.Filled.List,
                                    active = false,
                                    onClick = { showEpisodes.value = true },
                                )
                            }
                            // The label, icon and active tint all come from
                            // watchStatus.isFavorite. Toggling is delegated, so the button changes
                            // only when the collected library state updates.
                            IconActionButton(
                                label = stringResource(if (watchStatus.isFavorite) R.string.series_action_in_favorites else R.string.series_action_add_favorite),
                                icon = if (watchStatus.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                                active = watchStatus.isFavorite,
                                onClick = onToggleFavorite,
                            )
                            IconActionButton(
                                label = stringResource(if (watchStatus.isWatched) R.string.series_action_watched else R.string.series_action_mark_watched),
                                icon = if (watchStatus.isWatched) Icons.Filled.CheckCircle else Icons.Filled.Check,
                                active = watchStatus.isWatched,
                                onClick = onToggleWatched,
                            )
                        }
                    }
                    Row(
                        modifier = Modifier.padding(top = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The year and genre line draws only what is present. A blank genre counts
                        // as absent.
                        val year = state.year
                        if (year != null) {
                            Text(text = year, color = AppColors.textMuted)
                        }
                        val genre = state.genre?.takeIf { it.isNotBlank() }
                        if (genre != null) {
                            // The bullet separates genre from year only when a year was drawn
                            // before it.
                            BulletSeparator(show = year != null)
                            Text(text = genre, color = AppColors.textMuted, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                    val ratings = state.ratings
                    // The state's own certification wins, and the ratings object's certification
                    // is the fallback.
                    val certification = state.certification ?: ratings?.certification
                    // The ratings row is used only if at least one rating exists. Otherwise the
                    // plain star score is shown when state.rating is positive.
                    val shownRatings = ratings?.takeIf { it.hasAnyRating() }
                    // Only the first listed company is shown as the studio.
                    val studio = state.companies.firstOrNull()?.name
                    val rating = state.rating
                    // The whole badge row is omitted when none of certification, studio, ratings
                    // or a positive score is available.
                    if (certification != null || studio != null || shownRatings != null || rating > 0f) {
                        Row(
                            modifier = Modifier.padding(top = 12.dp),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            RatingBadges(certification, studio)
                            if (shownRatings != null) {
                                RatingsRow(shownRatings)
                            } else if (rating > 0f) {
                                Text(
                                    text = "\u2605 " + String.format("%.1f", rating),
                                    color = AppColors.accent,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                    }
                    // The creator line is skipped when the creator is null or blank, and the plot
                    // below follows the same rule with a three-line cap.
                    state.creator?.takeIf { it.isNotBlank() }?.let { creator ->
                        Text(
                            text = stringResource(R.string.series_created_by, creator),
                            modifier = Modifier.padding(top = 10.dp),
                            color = AppColors.textMuted,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    state.plot?.takeIf { it.isNotBlank() }?.let { plot ->
                        Text(
                            text = plot,
                            modifier = Modifier.padding(top = 12.dp),
                            color = AppColors.onBackground.copy(alpha = 0.88f),
                            maxLines = 3,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                }
            }
            // The error chip sits below the hero. It takes the shared requester only when there is
            // no first episode, making it the initial focus target on an empty series.
            if (errorMessage != null) {
                TagChip(
                    label = errorMessage,
                    focusRequester = if (state.firstEpisode != null) null else focusRequester,
                )
            }
            // Season chips appear only with more than one season. A chip counts as selected by
            // comparing its number with selectedSeasonNumber, and tapping it reports that number.
            if (state.seasons.size > 1) {
                LazyRow(
                    modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
                    contentPadding = PaddingValues(horizontal = 48.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    items(state.seasons) { season ->
                        FilterChip(
                            label = "Season ${season.seasonNumber}",
                            selected = season.seasonNumber == state.selectedSeasonNumber,
                            onClick = { onSeasonSelected(season.seasonNumber) },
                        )
                    }
                }
            }
            // Cards list the selected season's episodes. Progress is looked up by episode id and
            // defaults to 0f, which draws no bar.
            LazyRow(
                modifier = Modifier.padding(top = 12.dp),
                contentPadding = PaddingValues(horizontal = 48.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                items(state.episodesForSelectedSeason) { episode ->
                    EpisodeCard(
                        episode = episode,
                        seriesTitle = state.title,
                        fallbackImage = state.posterUrl,
                        onClick = { onEpisodeClick(episode) },
                        watched = false,
                        progress = state.episodeProgress[episode.id] ?: 0f,
                    )
                }
            }
            // The extras block needs cast, similar titles, reviews or a trailer key. Advisories
            // alone do not make it appear.
            if (state.castMembers.isNotEmpty() || state.moreLikeThis.isNotEmpty() || state.reviews.isNotEmpty() || state.trailerYoutubeKey != null) {
                Spacer(modifier = Modifier.height(20.dp))
                SeriesExtras(
                    state.castMembers,
                    state.trailerYoutubeKey,
                    state.moreLikeThis,
                    state.reviews,
                    onCastClick,
                    resolveTrailer,
                    onSimilarClick,
                    state.advisories,
                    { kind, value -> if (kind == "trailer") onTrailerClick(value) else onItemClick(kind, value) },
                )
            }
            Spacer(modifier = Modifier.height(40.dp))
        }
        // The pickers are composed after the page Column inside the same Box, so they draw above
        // the page content.
        if (showEpisodes.value) {
            // With addons, every episode may still get streams, so the full season is listed.
            // Without addons, only episodes with a direct stream URL are offered.
            val episodes = if (state.hasAddons) {
                state.episodesForSelectedSeason
            } else {
                state.episodesForSelectedSeason.filter { it.streamUrl.isNotBlank() }
            }
            EpisodePickerDialog(
                episodes = episodes,
                onSelect = { episode ->
                    showEpisodes.value = false
                    onEpisodePicked(episode)
                },
                onDismiss = { showEpisodes.value = false },
            )
        }
        if (showVersions.value) {
            // Selecting a version closes the overlay and passes only that version's seriesId to
            // onUseVersion.
            VersionPickerDialog(
                subtitle = state.title,
                versions = state.versions,
                onSelect = { version ->
                    showVersions.value = false
                    onUseVersion(version.seriesId)
                },
                onDismiss = { showVersions.value = false },
            )
        }
    }
}

/**
 * Connects the view model to DetailContent and owns the overlays that depend on view model flows:
 * the message toast and the sources sheet.
 */
@Composable
fun SeriesScreen(
    posterUrl: String?,
    onBackdropChange: (String?) -> Unit,
    onEpisodeClick: (String) -> Unit,
    onPlaySource: (StreamSource, Episode, SeriesDetailUiState) -> Unit,
    onCastClick: (String, String) -> Unit,
    onTrailerClick: (String) -> Unit,
    onSimilarClick: (String) -> Unit,
    onItemClick: (String, String) -> Unit,
    vm: SeriesViewModel = viewModel(),
) {
    // The state is collected once, and the rest of this composition reads uiState.value, so one
    // recomposition sees a single snapshot.
    val uiState = vm.uiState.collectAsState()
    val backdropUrl = uiState.value.backdropUrl
    val coverUrl = uiState.value.posterUrl
    // The backdrop, or the poster as fallback, is reported to the host whenever either value
    // changes, including when both become null.
    LaunchedEffect(backdropUrl, coverUrl) {
        onBackdropChange(backdropUrl ?: coverUrl)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // The view model is refreshed on every ON_RESUME. LifecycleRegistry replays events up to the
    // current state when an observer is added, so an already resumed screen also refreshes at
    // registration. The effect is keyed on the owner, and the observer is removed on dispose.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) vm.refresh()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // The full-screen error appears only while nothing has loaded (the title is blank). Once a
    // title exists, errors show as the chip inside DetailContent instead.
    if (uiState.value.title.isBlank() && uiState.value.errorMessage != null) {
        Box(
            modifier = Modifier.fillMaxSize().background(AppColors.background, RectangleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = uiState.value.errorMessage ?: "Series not found", color = AppColors.textPrimary)
        }
    } else {
        val watchStatus by vm.libraryState.collectAsState()
        // This remembered flag is reset to false when an episode is picked or the sheet is
        // dismissed, and set to true when a source is chosen.
        val sourcesHandled = remember { mutableStateOf(false) }
        DetailContent(
            state = uiState.value,
            posterUrl = posterUrl,
            onSeasonSelected = vm::onSeasonSelected,
            onEpisodeClick = { episode ->
                if (episode.streamUrl.isNotBlank()) onEpisodeClick(episode.streamUrl) else vm.selectEpisode(episode)
            },
            onEpisodePicked = { episode ->
                sourcesHandled.value = false
                vm.selectEpisode(episode)
            },
            onCastClick = onCastClick,
            resolveTrailer = vm::resolveTrailer,
            watchStatus = watchStatus,
            showActions = uiState.value.canUseLibrary,
            onToggleFavorite = vm::toggleLibrary,
            onToggleWatched = vm::toggleWatched,
            onTrailerClick = onTrailerClick,
            onUseVersion = vm::useVersion,
            onSimilarClick = onSimilarClick,
            onItemClick = onItemClick,
        )
        // The message shown here comes from vm.query. The effect is keyed on the text: it waits
        // 3000 ms and then clears it. A different message restarts the timer, and leaving
        // composition cancels it.
        val message = vm.query.collectAsState().value
        if (message != null) {
            LaunchedEffect(message) {
                delay(3000)
                vm.clearMessage()
            }
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                Text(
                    text = message,
                    modifier = Modifier
                        .zIndex(2f)
                        .padding(bottom = 36.dp)
                        .background(Color.Black.copy(alpha = 0.9f), AppShapes.card)
                        .border(2.dp, AppColors.accent, AppShapes.card)
                        .padding(horizontal = 22.dp, vertical = 12.dp),
                    color = AppColors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        val sourcesEpisode = uiState.value.pickingEpisode
        if (sourcesEpisode != null) {
            // Choosing a playlist link marks the sources as handled, dismisses the picking episode
            // and then plays the link's own stream URL.
            val onLinkClick: (EpisodeSource) -> Unit = { link ->
                sourcesHandled.value = true
                vm.dismissEpisode()
                onEpisodeClick(link.streamUrl)
            }
            // Groups are ordered as playlist groups, then the playlist placeholder, then addon
            // groups, then the addon placeholder. groupBy keeps keys in order of first appearance,
            // so sources keep their incoming order.
            val groups = buildList {
                uiState.value.episodeSources.groupBy { it.playlistId }.forEach { (groupId, links) ->
                    val groupTitle = uiState.value.serverNames[groupId.toString()] ?: stringResource(R.string.series_sources_playlists)
                    add(
                        SourceGroup(
                            groupTitle,
                            links.map { link ->
                                SourceItem(
                                    id = link.episodeId,
                                    title = link.label,
                                    subtitle = null,
                                    badge = qualityLabel(link.label),
                                    onClick = { onLinkClick(link) },
                                )
                            },
                            false,
                        ),
                    )
                }
                // The empty placeholder group, passed true, is added only while nothing has
                // arrived and loading continues. It disappears as soon as any playlist source
                // exists.
                if (uiState.value.episodeSources.isEmpty() && uiState.value.episodeSourcesLoading) {
                    add(SourceGroup(stringResource(R.string.series_sources_playlists), emptyList(), true))
                }
                uiState.value.addonStreams.groupBy { it.addonName }.forEach { (addon, sources) ->
                    val groupTitle = if (addon.isBlank()) stringResource(R.string.series_sources_addons) else addon
                    add(
                        SourceGroup(
                            groupTitle,
                            sources.map { source ->
                                SourceItem(
                                    id = source.url,
                                    title = source.label.ifBlank { source.addonName },
                                    subtitle = source.detail,
                                    badge = sourceBadge(source),
                                    onClick = {
                                        sourcesHandled.value = true
                                        vm.dismissEpisode()
                                        onPlaySource(source, sourcesEpisode, uiState.value)
                                    },
                                )
                            },
                            false,
                        ),
                    )
                }
                if (uiState.value.addonStreams.isEmpty() && uiState.value.addonsLoading) {
                    add(SourceGroup(stringResource(R.string.series_sources_addons), emptyList(), true))
                }
            }
            // The sheet is headed by the series title and a subtitle such as "S2 E5 · Pilot".
            // Dismissing it resets the handled flag and clears the picking episode.
            SourcesSheet(
                uiState.value.title,
                "S" + sourcesEpisode.seasonNumber + " E" + sourcesEpisode.episodeNumber + " \u00b7 " + sourcesEpisode.title,
                groups,
                {
                    sourcesHandled.value = false
                    vm.dismissEpisode()
                },
            )
        }
    }
}

@Composable
fun IconActionButton(label: String, icon: ImageVector, active: Boolean, onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // The background follows the same priority as FilterChip: focus first, then the active state
    // at a 28% accent tint, then a faint white fill.
    val background = if (focused) {
        AppColors.accent
    } else if (active) {
        AppColors.accent.copy(alpha = 0.28f)
    } else {
        Color.White.copy(alpha = 0.14f)
    }
    // The icon's content description repeats the label, so accessibility services read the same
    // text that is shown.
    Row(
        modifier = Modifier
            .clip(AppShapes.pill)
            .background(background, RectangleShape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(20.dp),
            tint = if (focused) Color.Black else Color.White,
        )
        Text(
            text = label,
            modifier = Modifier.padding(start = 8.dp),
            color = if (focused) Color.Black else Color.White,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
fun VersionRow(label: String, onClick: () -> Unit, focusRequester: FocusRequester?) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Splits a release label into its quality tags and the remaining readable title
    val (badges, title) = remember(label) {
        // Separators become spaces, junk matches are replaced by a space, and the result is
        // trimmed. remember(label) reruns this parsing only when the label changes.
        val normalized = TitleCleaner.junkRegex.replace(TitleCleaner.separatorRegex.replace(label.trim(), " "), " ").trim()
        // A prefix is taken only when " - " starts at index 1 to 14, so at most 14 characters
        // precede it. For example, "HDR WEB - Show" gives index 7 and the prefix "HDR WEB".
        val dashIndex = normalized.indexOf(" - ")
        val prefix = if (dashIndex in 1 until 15) normalized.substring(0, dashIndex).trim() else ""
        // The prefix counts as tags only if it holds a letter and is entirely uppercase. "Season 1
        // - Pilot" therefore keeps its whole text as the title, and a digits-only prefix is never
        // treated as tags.
        val hasPrefixTags = prefix.isNotEmpty() && prefix.any { it.isLetter() } && prefix == prefix.uppercase(Locale.ROOT)
        // The offset of 3 skips exactly the " - " separator.
        var rest = if (hasPrefixTags) normalized.substring(dashIndex + 3) else normalized
        val prefixTags = if (hasPrefixTags) {
            // The prefix is split on any run of non-alphanumerics, so "HDR WEB" yields HDR and
            // WEB, and "DD+5.1" yields DD, 5 and 1.
            prefix.split(Regex("[^A-Za-z0-9]+")).filter { it.isNotBlank() }.map { it.uppercase(Locale.ROOT) }
        } else {
            emptyList()
        }
        // Inline tags are deduplicated in the order of their first match, which is also the order
        // they appear in the badge.
        val inlineTags = TitleCleaner.tagRegex.findAll(rest).map { it.value }.distinct().toList()
        for (tag in inlineTags) {
            // Each tag is removed case-insensitively, together with optional surrounding
            // parentheses. \b before it and (?!\w) after it stop it being cut from a longer word,
            // and Regex.escape makes characters such as + or . literal.
            rest = Regex("(?i)\\(?\\b" + Regex.escape(tag) + "(?!\\w)\\)?").replace(rest, " ")
        }
        // Whitespace runs left by the removals are collapsed, then empty "()" pairs are dropped,
        // then spaces, dashes and middle dots are trimmed from both ends.
        val cleaned = Regex("\\(\\s*\\)").replace(Regex("\\s{2,}").replace(rest, " "), "").trim(' ', '-', '\u00b7')
        // Prefix tags come before inline tags, duplicates are dropped, and the rest are joined
        // with " · ". For example, HDR, WEB plus an inline HDR gives "HDR · WEB".
        val badgeText = (prefixTags + inlineTags).distinct().joinToString(" \u00b7 ")
        // If stripping leaves nothing, the normalized label is used as the title, so the row never
        // shows an empty title.
        Pair(badgeText, if (cleaned.isNotBlank()) cleaned else normalized)
    }
    val base = Modifier.fillMaxWidth()
    Row(
        modifier = (if (focusRequester != null) base.focusRequester(focusRequester) else base)
            .clip(AppShapes.card)
            .background(if (focused) AppColors.accent else Color.White.copy(alpha = 0.08f), RectangleShape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = if (focused) Color.Black else Color.White,
        )
        // The badge pill is drawn only when at least one tag was found, and it inverts to a dark
        // tint while the row is focused.
        if (badges.isNotBlank()) {
            val badgeBackground = if (focused) Color.Black.copy(alpha = 0.25f) else AppColors.accent.copy(alpha = 0.3f)
            Box(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .clip(AppShapes.small)
                    .background(badgeBackground, RectangleShape)
                    .padding(horizontal = 8.dp, vertical = 3.dp),
            ) {
                Text(
                    text = badges,
                    color = if (focused) Color.Black else Color.White,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        Text(
            text = title,
            modifier = Modifier.padding(start = 12.dp),
            color = if (focused) Color.Black else AppColors.textPrimary,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
fun VersionPickerDialog(subtitle: String, versions: List<SeriesVersion>, onSelect: (SeriesVersion) -> Unit, onDismiss: () -> Unit) {
    // The picker is a full-screen dimmed overlay drawn in place rather than a Dialog window, so it
    // covers the page only because it is composed after it. Focus is requested once for the first
    // row, and the failure is ignored when the list is empty.
    val focusRequester = remember { FocusRequester() }
    BackHandler { onDismiss() }
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
    }
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.75f), RectangleShape),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
        ) {
            Text(
                text = stringResource(R.string.series_versions_title),
                color = AppColors.textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                text = subtitle,
                modifier = Modifier.padding(top = 2.dp, bottom = 14.dp),
                color = AppColors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The list is capped at 460dp and scrolls beyond that height. Only index 0 receives
            // the requester.
            LazyColumn(
                modifier = Modifier.heightIn(max = 460.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                itemsIndexed(versions) { index, version ->
                    VersionRow(
                        label = version.label,
                        onClick = { onSelect(version) },
                        focusRequester = if (index == 0) focusRequester else null,
                    )
                }
            }
        }
    }
}

@Composable
fun LabeledButton(label: String, focusRequester: FocusRequester, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    Row(
        modifier = modifier
            .focusRequester(focusRequester)
            .focusHighlight()
            .clip(AppShapes.pill)
            .background(if (focused) Color.White else Color.White.copy(alpha = 0.16f), RectangleShape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = if (focused) Color.Black else Color.White,
        )
        Text(
            text = label,
            modifier = Modifier.padding(start = 8.dp),
            color = if (focused) Color.Black else Color.White,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
