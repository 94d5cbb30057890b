package app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** Corner shapes of cards, pills and small tags. */
object AppShapes {
    val card = RoundedCornerShape(12.dp)
    val pill = RoundedCornerShape(50)
    val small = RoundedCornerShape(6.dp)
    val medium = RoundedCornerShape(10.dp)
}
