/*
 * Binds one stored argument and a flag word to one of five rendering calls picked by kind, and
 * runs that call when invoke receives a q_2 object. The constructor fixes kind, target and flags,
 * and nothing changes them afterwards. Invoke casts target to the type the chosen call needs,
 * passes it along with the q_2 object and adjusted flags, and returns r_2.a. Kinds 0 to 3 each
 * select one call, and every other kind, negative ones included, falls to the default branch.
 */
package app.ui;

import C3.k_2;
import C3.n_2;
import M.d_2;
import M.q_2;
import android.support.v4.media.session.b_2;
import androidx.media3.exoplayer.ExoPlayer;
import app.catalog.SyncProgress;
import app.home2.HomeScreenKt;
import app.player2.PlayerUiState;
import app.settings.AppearanceOptions;
import app.sync2.Review;
import o3.r_2;

public final class ArgBinder implements n_2 {
    public final int kind;
    /**
     * Cast in invoke to Review, PlayerUiState, ExoPlayer, k_2 or SyncProgress, depending on kind.
     * A mismatched type throws ClassCastException only when invoke runs, not at construction.
     */
    public final Object target;
    public final int flags;

    public ArgBinder(Object target, int flags, int kind) {
        this.kind = kind;
        this.target = target;
        this.flags = flags;
    }

    /**
     * The second argument is unboxed only as a type check and its value is unused, so a null or a
     * non-Integer throws before any branch runs.
     */
    @Override
    public final Object invoke(Object composerObject, Object changed) {
        ((Integer) changed).intValue();
        int kind = this.kind;
        int flags = this.flags;
        Object argument = this.target;
        switch (kind) {
            case 0: {
                q_2 composer = (q_2) composerObject;
                // Sets the lowest bit of the stored flags before passing them through d_2.e0; for
                // example, flags 6 become 7. Every branch repeats this step.
                int changedFlags = d_2.e0(flags | 1);
                b_2.u((Review) argument, composer, changedFlags);
                return r_2.a;
            }
            case 1: {
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                b_2.j((PlayerUiState) argument, composer, changedFlags);
                return r_2.a;
            }
            case 2: {
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                HomeScreenKt.playTrailer((ExoPlayer) argument, composer, changedFlags);
                return r_2.a;
            }
            case 3: {
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                HomeScreenKt.Banner((k_2) argument, composer, changedFlags);
                return r_2.a;
            }
            // Reached for kind 4 and for any value outside 0 to 3.
            default: {
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                AppearanceOptions.progressIndicator((SyncProgress) argument, composer, changedFlags);
                return r_2.a;
            }
        }
    }
}
