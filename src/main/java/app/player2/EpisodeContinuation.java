/*
 * Continuation for PlayerViewModel.loadEpisode. On resumption it keeps the result, flags state and
 * calls loadEpisode again with itself, so the call continues from its last suspension.
 */
package app.player2;

import app.catalog.Episode;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EpisodeContinuation extends ContinuationImpl {
    public PlayerViewModel savedViewModel;
    public Episode episode;
    public Object pending;
    public String text;
    public PlayerViewModel pendingViewModel;
    public Object result;
    public int state;
    public final PlayerViewModel viewModelRef;

    public EpisodeContinuation(PlayerViewModel viewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModelRef = viewModel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // Must come before the re-entry, which reads the outcome from this field.
        this.result = result;
        // Marks the continuation as resumed.
        this.state |= Integer.MIN_VALUE;
        return PlayerViewModel.loadEpisode(this.viewModelRef, this);
    }
}
