/*
 * Lays the age certification and the studio side by side, each only when it is present and not
 * blank; when both are missing, the row is empty. The certification is outlined and semi-bold,
 * while the studio is plain muted text.
 */
package app.details

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import app.ui.theme.AppShapes

/** The age certification in an outlined tag, then the studio's name; either may be absent. */
@Composable
fun RatingBadges(certification: String?, studio: String?) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // The border is applied before the padding, so it wraps the padded text. For "PG-13" that
        // means a 1 dp line in the secondary text colour with small rounded corners, and 8 dp of
        // room at each side of the text.
        certification?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = it,
                modifier = Modifier.border(1.dp, AppColors.textSecondary, AppShapes.small).padding(horizontal = 8.dp, vertical = 2.dp),
                color = AppColors.textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // A blank studio name is treated like a missing one.
        studio?.takeIf { it.isNotBlank() }?.let { Text(text = it, color = AppColors.textMuted) }
    }
}
