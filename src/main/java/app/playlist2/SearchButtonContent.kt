/*
 * Draws the search button's label as a composable lambda: it either skips the group or renders one
 * string resource through Text.render.
 */
package app.playlist2

import android.support.v4.media.session.ComposeScreens
import app.layout.ButtonScope
import app.runtime.UiComposer
import app.text.Text

object SearchButtonContent : Function3<ButtonScope, UiComposer, Int, Unit> {

    override fun invoke(
        buttonScope: ButtonScope,
        composer: UiComposer,
        changed: Int
    ) {
        // When changed masked with 0x11 equals 16 and the composer allows skipping, the previous
        // output is kept; otherwise the label is drawn again.
        if ((changed and 0x11) == 16 && composer.canSkip()) {
            composer.skipGroup()
        } else {
            Text.render(
                ComposeScreens.loadString(2131624997, composer),
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0,
                0,
                131070
            )
        }
    }
}
