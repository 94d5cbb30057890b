/*
 * Lays out a title's scores in one row of coloured bold labels and skips any score that is null,
 * so a ratings object with no scores yields an empty row.
 */
package app.ratings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.catalog.TitleRatings
import java.util.Locale

/** The title's IMDb, Rotten Tomatoes and Metacritic scores, each one only when known. */
@Composable
fun RatingsRow(ratings: TitleRatings) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // Locale.ROOT keeps the decimal point whatever the device language, so 7.46 always shows
        // as "IMDb 7.5" and never as "7,5".
        ratings.imdb?.let { Text(text = "IMDb " + String.format(Locale.ROOT, "%.1f", it), color = Color(0xFFF5C518), fontWeight = FontWeight.Bold) }
        ratings.rottenTomatoes?.let { Text(text = "RT $it%", color = Color(0xFFFA6A4A), fontWeight = FontWeight.Bold) }
        ratings.metacritic?.let { Text(text = "MC $it", color = Color(0xFF66CC33), fontWeight = FontWeight.Bold) }
    }
}
