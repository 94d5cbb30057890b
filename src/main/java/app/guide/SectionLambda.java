/*
 * Function taking a composer and an Integer that replays one EpgScreenKt.PlayerPanel call with the
 * captured TvGuideUiState, view model, $playerControls string and two dirty words.
 */
package app.guide;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SectionLambda implements Function2 {
    public final TvGuideUiState $$this$TvGuideScreen;
    public final int $$changed;
    public final int $$dirty;
    public final int $$dirty1;
    public final GuideViewModel $guideViewModel;
    public final String $playerControls;

    public SectionLambda(final TvGuideUiState $$this$TvGuideScreen, final GuideViewModel $guideViewModel, final String $playerControls, final int $$dirty, final int $$dirty1, final int $$changed) {
        this.$$this$TvGuideScreen = $$this$TvGuideScreen;
        this.$guideViewModel = $guideViewModel;
        this.$playerControls = $playerControls;
        this.$$dirty = $$dirty;
        this.$$dirty1 = $$dirty1;
        this.$$changed = $$changed;
    }

    @Override
    public final Object invoke(Object $composer, final Object $changed) {
        final M.q_2 composer = (M.q_2)$composer;
        ((Integer)$changed).intValue();
        // Only $$changed gets its lowest bit set and goes through M.d_2.e0; $$dirty and $$dirty1
        // pass through as captured. The Integer argument is read and dropped.
        final int default$iv = M.d_2.e0($$changed | 0x1);
        EpgScreenKt.PlayerPanel(this.$$this$TvGuideScreen, this.$guideViewModel, this.$playerControls, this.$$dirty, this.$$dirty1, composer, default$iv);
        return Unit.INSTANCE;
    }
}
