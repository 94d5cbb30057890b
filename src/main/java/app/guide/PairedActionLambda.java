/*
 * Function taking a composer and an Integer that replays EpgScreenKt.EpgContent for kind 0, or
 * EpgOverlayContent for any other kind. Both use the same captured view model, two C3.o_2 values,
 * title function and flag word.
 */
package app.guide;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PairedActionLambda implements Function2 {
    public final int kind;
    public final int $$changed;
    public final C3.o_2 $slot$inline;
    public final C3.o_2 $subtitle$inline;
    public final Function0 $title$inline;
    public final GuideViewModel $viewModel;

    /**
     * Constructor order is view model, subtitle, slot, title, flag, kind. Both screen calls take
     * subtitle before slot, so the two C3.o_2 arguments must not be swapped.
     */
    public PairedActionLambda(final GuideViewModel $viewModel, final C3.o_2 $subtitle$inline, final C3.o_2 $slot$inline, final Function0 $title$inline, final int $$changed, final int kind) {
        this.kind = kind;
        this.$viewModel = $viewModel;
        this.$subtitle$inline = $subtitle$inline;
        this.$slot$inline = $slot$inline;
        this.$title$inline = $title$inline;
        this.$$changed = $$changed;
    }

    @Override
    public final Object invoke(Object $composer, final Object $changed) {
        switch (this.kind) {
            case 0: {
                final M.q_2 composer = (M.q_2)$composer;
                ((Integer)$changed).getClass();
                // Both branches set the lowest bit of $$changed before M.d_2.e0 and pass the
                // result last.
                final int default$iv = M.d_2.e0($$changed | 0x1);
                EpgScreenKt.EpgContent(this.$viewModel, this.$subtitle$inline, this.$slot$inline, this.$title$inline, composer, default$iv);
                return Unit.INSTANCE;
            }
            default: {
                final M.q_2 composer = (M.q_2)$composer;
                ((Integer)$changed).getClass();
                final int default$iv = M.d_2.e0($$changed | 0x1);
                EpgScreenKt.EpgOverlayContent(this.$viewModel, this.$subtitle$inline, this.$slot$inline, this.$title$inline, composer, default$iv);
                return Unit.INSTANCE;
            }
        }
    }
}
