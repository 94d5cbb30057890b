/*
 * Holds the suspend state of GuideDownloadCollector.onDownloadState, with the label, the last
 * result, and cache and model slots for that method's use.
 */
package app.settings;

import app.guide.TvGuideStatus;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RepositoryContinuation extends ContinuationImpl {

    public GuideDownloadCollector cache;
    public final GuideDownloadCollector repository;
    public int label;
    public TvGuideStatus model;
    public Object result;

    public RepositoryContinuation(GuideDownloadCollector guideDownloadCollector, Continuation continuation) {
        super(continuation);
        this.repository = guideDownloadCollector;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE sets the sign bit of label and keeps its low bits; e.g. 2
        // becomes -2147483646. The method is then re-entered with null and this object.
        this.label |= Integer.MIN_VALUE;
        return this.repository.onDownloadState(null, this);
    }
}
