/*
 * Renders a text element showing the action_close string resource, skipping the work when the
 * Composer allows the group to be skipped.
 */
package app.ui;

import android.support.v4.media.session.ComposeScreens;

import com.brivetor.app.R;

import J.TextComponent;
import C3.Function2;
import M.Composer;
import kotlin.Unit;

public final class IconLambda implements Function2 {

    public static final IconLambda INSTANCE = new IconLambda();

    @Override 
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        // Skips when the low two bits of the mask equal 2 and the composer allows skipping, e.g.
        // mask 6 gives 6 & 3 = 2; otherwise it composes.
        if ((((Number) changedObj).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            TextComponent.show(ComposeScreens.stringResource(R.string.action_close, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        }
        return Unit.INSTANCE;
    }
}
