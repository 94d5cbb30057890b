/*
 * A composable-content callback that renders its text and flag as ChannelScreensKt.HighlightedText
 * when kind is 0, or as ScreenComponentsKt.headerText for any other kind.
 */
package app.playlist;

import androidx.compose.runtime.Composer;
import app.ui.screens.ScreenComponentsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DialogAction implements Function2 {
    public final int kind;
    public final String text;
    public final boolean flag;
    public final int flags;

    /**
     * The first parameter is the flags word, not kind. Parameter order differs from field order,
     * so callers must pass flags first.
     */
    public DialogAction(int flags, int kind, String text, boolean flag) {
        this.kind = kind;
        this.text = text;
        this.flag = flag;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The second invoke argument is not read; the stored flags, with bit 0 set, go through
        // M.d_2.e0 instead.
        if (kind == 0) {
            Composer composer2 = (Composer) composer;
            ChannelScreensKt.HighlightedText(
                    text, flag, composer2, M.d_2.e0(flags | 1));
            return Unit.INSTANCE;
        }
        Composer composer3 = (Composer) composer;
        ScreenComponentsKt.headerText(
                text, flag, composer3, M.d_2.e0(flags | 1));
        return Unit.INSTANCE;
    }
}
