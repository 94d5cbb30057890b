/*
 * Lays out the lower part of a series page as one padded column. Each section appears only when
 * its data is present: trailer chip, cast chips, similar-show posters, the related Review entries,
 * and the advisories line. Nothing is held here. Each click goes out through a callback with
 * string arguments, and the trailer's playable address is resolved only when its chip is clicked.
 */
package app.details

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.sync2.CastMember
import app.sync2.Review
import app.sync2.SimilarTitle
import app.ui.theme.AppColors
import app.ui.theme.AppShapes
import coil.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The lower part of the series page: a trailer button, the cast, similar shows, the reviews ([related]), then the
 * content advisories ([extras]). A cast member gives onCastClick(name, person id), a similar show onSimilarClick(its TMDB id), the trailer
 * onItemClick("trailer", its playable address) once [resolveTrailer] finds one.
 */
@Composable
fun SeriesExtras(
    cast: List<CastMember>,
    trailer: String?,
    similar: List<SimilarTitle>,
    related: List<Review>,
    onCastClick: (String, String) -> Unit,
    resolveTrailer: suspend (String) -> String?,
    onSimilarClick: (String) -> Unit,
    extras: List<String>,
    onItemClick: (String, String) -> Unit,
) {
    // The scope ends with this composable, which cancels a trailer lookup that is still running.
    val scope = rememberCoroutineScope()
    Column(modifier = Modifier.padding(horizontal = 48.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (trailer != null) {
            // Every click resolves the trailer again. When resolveTrailer returns null nothing
            // opens; otherwise onItemClick is called on the main thread.
            Chip("\u25B6 Trailer") { scope.launch(Dispatchers.Main) { resolveTrailer(trailer)?.let { onItemClick("trailer", it) } } }
        }
        if (cast.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp), contentPadding = PaddingValues(0.dp)) {
                // The person id goes out in its string form, next to the name.
                items(cast) { member -> Chip(member.name) { onCastClick(member.name, member.personId.toString()) } }
            }
        }
        if (similar.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                items(similar) { title ->
                    Column(modifier = Modifier.width(140.dp).clickable { onSimilarClick(title.tmdbId.toString()) }) {
                        AsyncImage(model = title.posterUrl, contentDescription = title.title, modifier = Modifier.width(140.dp).clip(AppShapes.card))
                        // A long name is cut to one line with an ellipsis.
                        Text(text = title.title, color = AppColors.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
        // Each entry shows its author, a colon and then its content, cut after four lines.
        related.forEach { Text(text = it.author + ": " + it.content, color = AppColors.textSecondary, maxLines = 4, overflow = TextOverflow.Ellipsis) }
        // All advisories share one text line, joined by a spaced separator.
        if (extras.isNotEmpty()) Text(text = extras.joinToString("  \u2022  "), color = AppColors.textMuted)
    }
}

/**
 * The clip comes before the background so the fill takes the pill shape, and the padding comes
 * after clickable so the padded area also takes the click.
 */
@Composable
private fun Chip(label: String, onClick: () -> Unit) {
    Text(
        text = label,
        modifier = Modifier.clip(AppShapes.pill).background(Color.White.copy(alpha = 0.1f)).clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = AppColors.textPrimary,
        fontWeight = FontWeight.SemiBold,
    )
}
