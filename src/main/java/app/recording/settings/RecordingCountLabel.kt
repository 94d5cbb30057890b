/*
 * Lazy-list item content that shows one text label built from kind and the size of items, padded
 * 8dp above and 2dp below and drawn in ThemeColors.colorShadow.
 */
package app.recording.settings

import H1.Z_2
import H1.a0_2
import L0.A_2
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ThemeColors
import android.support.v4.media.session.b_2

class RecordingCountLabel(val kind: Int, val items: List<Any?>) : Function3<LazyItemScope, Composer?, Int, Unit> {
    @Composable
    override fun invoke(scope: LazyItemScope, composer: Composer?, changed: Int) {
        // A null composer throws NullPointerException at this assertion.
        val composer: Composer = composer!!
        // Only the item count goes into the argument array, so the label text changes when the
        // list grows or shrinks, not when its elements change.
        val label: String = b_2.d0(kind, arrayOf<Any?>(items.size), composer)
        Text(
            text = label,
            modifier = Modifier.padding(top = 8.dp, bottom = 2.dp),
            color = ThemeColors.colorShadow,
            fontWeight = A_2.n,
            style = (composer.consume(a0_2.a) as Z_2).i,
        )
    }
}
