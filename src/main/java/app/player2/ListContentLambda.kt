/*
 * Supplies a composable body whose content depends on kind. Kind 0 draws one image per badge in
 * the captured list, using the badge's drawable and label, and every other kind draws a single
 * text line from a string resource formatted with the list size. Both branches skip their work
 * when the changed flags show no new input and the composer allows skipping.
 */
package app.player2

import android.support.v4.media.session.b_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Modifier
import app.content.ImageComposables
import app.fonts.FontWeights
import app.resources.PainterLoader
import app.scaling.ContentScaleDefaults
import app.theme.ThemeColors
import app.typography.TextComposables
import app.typography.TypeScale
import app.typography.TypeScaleLocals

/**
 * Implemented as a plain Function3 taking scope, composer and change flags, so it can stand in for
 * a composable lambda, and the scope argument is never read.
 */
class ListContentLambda(val items: List<*>, val kind: Int) : Function3<Any?, Composer, Int, Unit> {
    @OptIn(InternalComposeApi::class)
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    for (element in items) {
                        val badge = element as Badge
                        // A painter is loaded for each badge in list order, so an empty list draws
                        // nothing.
                        val painter = PainterLoader.load(badge.drawable, composer, 0)
                        val modifier = androidx.compose.foundation.layout.c_2.g(Modifier, 22f)
                        val scale = ContentScaleDefaults.imageScale
                        ImageComposables.image(painter, badge.label, modifier, null, scale, 0.0f, null, composer, 24960, 104)
                    }
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val itemStr = b_2.d0(2131624700, arrayOf<Any?>(items.size), composer)
                    // The style comes from the nearest provided type scale, so the text follows
                    // whatever theme wraps this content.
                    val style = (composer.consume(TypeScaleLocals.localTypeScale) as TypeScale).bodyStyle
                    val weight = FontWeights.labelWeight
                    val color = ThemeColors.colorTertiary
                    TextComposables.text(
                        itemStr,
                        androidx.compose.foundation.layout.a_2.l(Modifier, 0.0f, 8.0f, 0.0f, 2.0f, 5),
                        color,
                        0L, null,
                        weight,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, style,
                        composer, 196656, 0, 65496,
                    )
                }
            }
        }
    }
}
