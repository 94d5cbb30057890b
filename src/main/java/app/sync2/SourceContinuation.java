/*
 * Resume frame for SubtitleRepository.fetchSubtitles, with a spillRepo field beside the label and
 * last result; this class writes only result and label.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SourceContinuation extends ContinuationImpl {
    public SubtitleRepository spillRepo;
    public int label;
    public final SubtitleRepository repository;
    public Object result;

    public SourceContinuation(SubtitleRepository subtitleRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label marks this call as the resumption of this frame when
        // fetchSubtitles is re-entered.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchSubtitles(null, false, null, null, this);
    }
}
