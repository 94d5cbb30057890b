/*
 * Lifecycle observer that keeps the guide's live player in step with pause and resume. Pause marks
 * a resume as due and binds the channel loader; resume replays the current channel and advances
 * captured counters.
 */
package app.guide;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import app.player2.LivePlayer;

public final class LifecycleStateObserver implements LifecycleEventObserver {
    public final boolean[] $doPlay;
    public final M.f0_2 $ownerCondition$delegate;
    public final M.f0_2 $resumeCount$delegate;
    public final M.b0_2 $title$delegate;
    public final GuideViewModel $viewModel;

    public LifecycleStateObserver(final boolean[] $doPlay, final GuideViewModel $viewModel, final M.b0_2 $title$delegate, final M.f0_2 $ownerCondition$delegate, final M.f0_2 $resumeCount$delegate) {
        this.$doPlay = $doPlay;
        this.$viewModel = $viewModel;
        this.$title$delegate = $title$delegate;
        this.$ownerCondition$delegate = $ownerCondition$delegate;
        this.$resumeCount$delegate = $resumeCount$delegate;
    }

    @Override
    public final void onStateChanged(final LifecycleOwner source, final Lifecycle.Event event) {
        // LifecycleSwitchMap gives 1 for ON_PAUSE, 2 for ON_RESUME and 0 for every other event,
        // which lands in default and does nothing.
        final int mapped = LifecycleSwitchMap.$EnumSwitchMapping$0[event.ordinal()];
        final GuideViewModel $viewModel = this.$viewModel;
        final boolean[] $doPlay = this.$doPlay;
        final LivePlayer livePlayerHolder = $viewModel.livePlayerHolder;
        switch (mapped) {
            case 2: {
                String s;
                // Prefers the channel id and falls back to the URL; if both are null, no title is
                // set and nothing is played.
                if ((s = livePlayerHolder.currentChannelId) == null) {
                    s = livePlayerHolder.currentUrl;
                }
                if (s != null) {
                    this.$title$delegate.setValue(s);
                    $viewModel.playChannel(s);
                }
                final M.f0_2 $ownerCondition$delegate = this.$ownerCondition$delegate;
                // This counter advances on every resume, while the one below advances only when a
                // pause was seen first. For example, pause, resume, resume bumps this one twice
                // and the other once.
                $ownerCondition$delegate.i($ownerCondition$delegate.h() + 1);
                if ($doPlay[0]) {
                    $doPlay[0] = false;
                    final M.f0_2 $resumeCount$delegate = this.$resumeCount$delegate;
                    $resumeCount$delegate.i($resumeCount$delegate.h() + 1);
                    break;
                }
                break;
            }
            case 1: {
                $doPlay[0] = true;
                livePlayerHolder.channelLoader.bind($viewModel.viewModelScope);
                // A pending scroll flag is consumed instead of scheduling a retry, so one pause
                // after a scroll request skips scheduleRetry.
                if ($viewModel.pendingScroll) {
                    $viewModel.pendingScroll = false;
                    break;
                }
                livePlayerHolder.scheduleRetry();
                break;
            }
            default:
                break;
        }
    }
}
