/*
 * Subtitle style nudges chosen by variant. Variants 0 and 1 move the offset by -1 and +1, variant
 * 2 lowers opacity by 10, and any other variant raises it by 10.
 */
package app.player2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SeekAction implements Function0 {
    public final int variant;
    public final SubtitleStyleState style;

    public SeekAction(final SubtitleStyleState style, final int variant) {
        this.variant = variant;
        this.style = style;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                // Each press sends the same fixed amount as a boxed Integer; the callbacks decide
                // what it does to the style.
                this.style.onNudgeOpacity.invoke((Object) 10);
                return Unit.INSTANCE;
            }
            case 0: {
                this.style.onNudgeOffset.invoke((Object) (-1));
                return Unit.INSTANCE;
            }
            case 1: {
                this.style.onNudgeOffset.invoke((Object) 1);
                return Unit.INSTANCE;
            }
            case 2: {
                this.style.onNudgeOpacity.invoke((Object) (-10));
                return Unit.INSTANCE;
            }
        }
    }
}
