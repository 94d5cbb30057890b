/*
 * Deferred handler that first passes the view model, the scope and the control holders to
 * handleBackPress. Only when that returns false does it run onPlaybackSetup with the visibility
 * arrays, time bar, player views, controller and onDone. The fields are never reassigned, but the
 * two boolean arrays and the player view array are stored by reference, so writes through them are
 * seen by the caller as well. moreButton is the one holder handed to both calls, and the result is
 * always Unit.
 */
package app.player2;

import androidx.media3.ui.PlayerView;
import app.focus.Callback;
import app.input.FocusTarget;
import app.runtime.StateHolder;
import app.util.FloatSupplier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class ViewSetupAction implements Function0 {

    public final PlayerViewModel engine;
    public final CoroutineScope scope;
    public final StateHolder playButton;
    public final StateHolder pauseButton;
    public final StateHolder seekBar;
    public final StateHolder titleView;
    public final StateHolder timeView;
    public final StateHolder volumeBar;
    public final StateHolder speedView;
    public final Callback overlay;
    public final StateHolder rewindButton;
    public final StateHolder forwardButton;
    public final StateHolder nextButton;
    public final StateHolder prevButton;
    public final StateHolder lockButton;
    public final StateHolder audioButton;
    public final StateHolder subsButton;
    public final StateHolder moreButton;
    /**
     * These are mutable arrays, passed as the first and eighth arguments of onPlaybackSetup.
     */
    public final boolean[] visibleFlags;
    public final FocusTarget timeBar;
    public final PlayerView[] playerViews;
    public final FloatSupplier controller;
    public final boolean[] visibleFlagsB;
    public final Function0 onDone;

    /**
     * Parameters are stored one-to-one, except that viewModel becomes engine and floatSupplier
     * becomes controller; keep this in mind when matching names at the two call sites.
     */
    public ViewSetupAction(
            PlayerViewModel viewModel,
            CoroutineScope coroutineScope,
            StateHolder playButton,
            StateHolder pauseButton,
            StateHolder seekBar,
            StateHolder titleView,
            StateHolder timeView,
            StateHolder volumeBar,
            StateHolder speedView,
            Callback overlay,
            StateHolder rewindButton,
            StateHolder forwardButton,
            StateHolder nextButton,
            StateHolder prevButton,
            StateHolder lockButton,
            StateHolder audioButton,
            StateHolder subsButton,
            StateHolder moreButton,
            boolean[] visibleFlags,
            FocusTarget timeBar,
            PlayerView[] playerViews,
            FloatSupplier floatSupplier,
            boolean[] visibleFlagsB,
            Function0 onDone
    ) {
        this.engine = viewModel;
        this.scope = coroutineScope;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        this.seekBar = seekBar;
        this.titleView = titleView;
        this.timeView = timeView;
        this.volumeBar = volumeBar;
        this.speedView = speedView;
        this.overlay = overlay;
        this.rewindButton = rewindButton;
        this.forwardButton = forwardButton;
        this.nextButton = nextButton;
        this.prevButton = prevButton;
        this.lockButton = lockButton;
        this.audioButton = audioButton;
        this.subsButton = subsButton;
        this.moreButton = moreButton;
        this.visibleFlags = visibleFlags;
        this.timeBar = timeBar;
        this.playerViews = playerViews;
        this.controller = floatSupplier;
        this.visibleFlagsB = visibleFlagsB;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        // When handleBackPress returns true, onPlaybackSetup is skipped entirely, so the time bar,
        // player views and onDone go unused in that run.
        if (!app.player2.PlayerComposablesKt.handleBackPress(this.engine, this.scope, this.playButton, this.pauseButton, this.seekBar, this.titleView, this.timeView, this.volumeBar, this.speedView, this.overlay, this.rewindButton, this.forwardButton, this.nextButton, this.prevButton, this.lockButton, this.audioButton, this.subsButton, this.moreButton)) {
            app.player2.PlayerComposablesKt.onPlaybackSetup(this.visibleFlags, this.timeBar, this.engine, this.playerViews, this.scope, this.moreButton, this.controller, this.visibleFlagsB, this.onDone);
        }
        return Unit.INSTANCE;
    }
}
