/*
 * Builds the content of an animated detail panel for one channel. It shows a title image or title
 * text, then a type, year and availability line, then tag and status chips with ratings, then a
 * director and genre line and a description. In the large layout it also shows an open button.
 * Fields from detailState are used first, and the channel's own title and year fill in when those
 * fields are null or blank. metaState supplies the tag, status, ratings, TMDB score and director,
 * and nothing is drawn when info is null.
 */
package app.home2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import app.sync2.CinemetaMetaInfo
import app.theme.AppShapes
import app.theme.ThemeColors
import coil.compose.AsyncImage

/**
 * Returns a lambda instead of drawing directly, so the caller can pass it as AnimatedVisibility
 * content; both states are read each time that lambda composes.
 */
fun DetailPanel(
    info: ChannelInfo2?,
    title: String?,
    isLarge: Boolean,
    isFocused: Boolean,
    detailState: MutableState<CinemetaMetaInfo?>,
    metaState: MutableState<MediaMeta>,
): @Composable AnimatedVisibilityScope.() -> Unit = panel@{
    // The labeled return leaves only the lambda, so a null channel gives an empty panel and not an
    // error.
    val channel = info ?: return@panel
    Column(
        modifier = Modifier
            .padding(start = 40.dp, end = 40.dp, bottom = 16.dp)
            .widthIn(max = 720.dp),
    ) {
        // Image when one is given, otherwise the title as text
        if (title != null) {
            // title is used as an image model for Coil, not as display text, and the channel title
            // becomes its content description.
            AsyncImage(
                model = title,
                contentDescription = channel.title,
                modifier = if (isLarge) {
                    Modifier.heightIn(max = 130.dp).widthIn(max = 480.dp)
                } else {
                    Modifier.heightIn(max = 110.dp).widthIn(max = 440.dp)
                },
                alignment = Alignment.CenterStart,
                contentScale = ContentScale.Fit,
            )
        } else {
            // A null or blank name falls back to channel.title, so a name of "  " still shows the
            // channel's own title.
            val cineTitle = detailState.value?.name?.takeIf { !it.isBlank() } ?: channel.title
            Text(
                text = cineTitle, color = ThemeColors.colorSecondary,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.headlineLarge,
            )
        }

        Row(
            modifier = Modifier.padding(top = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val typeLabel = stringResource(if (channel.isSeries) R.string.label_series else R.string.label_movie)
            Text(text = typeLabel, color = ThemeColors.colorTertiary)

            // The year from detailState wins over the channel's, and when both are null the
            // separator and year are skipped together.
            val year = (detailState.value?.year) ?: channel.year
            if (year != null) {
                Text(text = "  \u2022  ", color = ThemeColors.colorTertiary)
                Text(text = year, color = ThemeColors.colorTertiary)
            }

            // The explicit comparison with false means a null availability shows no label, so only
            // a known unavailable item is marked.
            if (channel.available == false) {
                Text(text = "  \u2022  ", color = ThemeColors.colorTertiary)
                Text(
                    text = stringResource(R.string.label_coming_soon),
                    color = Color(0xFFFFB74D),
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // Tag comes before status, and null parts are dropped, so lines holds zero, one or two
        // entries in that order.
        val tagStatusParts = arrayOf(metaState.value.tag, metaState.value.status)
        val lines = listOfNotNull(*tagStatusParts)
        // Ratings with nothing set count as absent, which lets the inline fallback below show
        // instead.
        val ratings = metaState.value.ratings?.takeIf { it.hasAnyRating() }
        // The inline text exists only without a ratings block, preferring an IMDb rating above
        // zero over the TMDB score. For example, 7.84 gives "★ 7.8", and the default locale
        // decides the decimal sign.
        val inlineRating = if (ratings == null) {
            val imdbRating = detailState.value?.imdbRating?.takeIf { it > 0f }
            val tmdbScore = metaState.value.tmdbScore
            when {
                imdbRating != null -> "★ ${java.lang.String.format("%.1f", imdbRating)}"
                tmdbScore != null -> "TMDB ${java.lang.String.format("%.1f", tmdbScore)}"
                else -> null
            }
        } else {
            null
        }

        // The row is emitted only when chips, a ratings block or an inline rating exists, so an
        // empty row never adds its top padding.
        if (lines.isNotEmpty() || ratings != null || inlineRating != null) {
            Row(
                modifier = Modifier.padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (lines.isNotEmpty()) {
                    Row(
                        modifier = Modifier
                            .border(1.2.dp, ThemeColors.colorSecondary.copy(alpha = 0.55f), AppShapes.chipShape)
                            .padding(horizontal = 10.dp, vertical = 3.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Every entry but the first gets a thin vertical divider before it, so
                        // with both tag and status one divider separates them.
                        lines.forEachIndexed { index, line ->
                            if (index > 0) {
                                Box(
                                    modifier = Modifier
                                        .size(1.dp, 14.dp)
                                        .background(ThemeColors.colorSecondary.copy(alpha = 0.55f)),
                                )
                            }
                            Text(
                                text = line, color = ThemeColors.colorSecondary,
                                letterSpacing = 0.06.em,
                                style = MaterialTheme.typography.labelMedium,
                            )
                        }
                    }
                }
                if (ratings != null) {
                    // Drawn only when ratings passed the hasAnyRating check above, and in that
                    // case no inline rating exists.
                    ratingsSection(ratings)
                }
                inlineRating?.let {
                    Text(
                        text = it, color = ThemeColors.accentColor,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }

        // At most three genres are joined by a middle dot, so Drama, Crime, Thriller, War gives
        // "Drama · Crime · Thriller", and no genres gives an empty string.
        val genreString = (detailState.value?.genres ?: emptyList()).take(3).joinToString(" \u00b7 ")
        val director = metaState.value.director?.takeIf { !it.isBlank() }
        // The line shows when either part exists, and only the present parts are joined by a
        // bullet, so genres alone give just the genre text.
        if (director != null || !genreString.isBlank()) {
            val dirPart = if (director != null) stringResource(R.string.detail_director, director) else null
            val genrePart = if (genreString.isBlank()) null else genreString
            val metaLine = listOfNotNull(dirPart, genrePart).joinToString("   \u2022   ")
            Text(
                text = metaLine,
                modifier = Modifier.padding(top = 8.dp),
                color = ThemeColors.colorTertiary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // The description is skipped when null or blank and is cut to three lines.
        detailState.value?.description?.takeIf { !it.isBlank() }?.let {
            Text(
                text = it,
                modifier = Modifier.padding(top = 10.dp),
                color = ThemeColors.colorSecondary.copy(alpha = 0.88f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // The open button exists only in the large layout, and focus switches it to a white
        // background with black text.
        if (isLarge) {
            Row(
                modifier = Modifier
                    .padding(top = 22.dp)
                    .clip(AppShapes.buttonShape)
                    .background(if (isFocused) Color.White else Color.White.copy(alpha = 0.16f))
                    .padding(horizontal = 22.dp, vertical = 11.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "\u25b6", color = if (isFocused) Color.Black else ThemeColors.colorSecondary,
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    text = stringResource(R.string.playlist_open),
                    color = if (isFocused) Color.Black else ThemeColors.colorSecondary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}
