/*
 * Carries RemoteSyncGateway.fetchRemoteStreams across a suspension and re-enters it on resume,
 * wrapping a finished value in o3.m_2.
 */
package app.sync2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SourceContinuationB extends ContinuationImpl {
    public final RemoteSyncGateway owner;
    public Object result;
    public int label;

    public SourceContinuationB(RemoteSyncGateway remoteSyncGateway, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = remoteSyncGateway;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resumption; the lower bits keep where the fetch stopped.
        this.label |= Integer.MIN_VALUE;
        Object remoteStreams = this.owner.fetchRemoteStreams(this);
        // A still-suspended fetch hands its marker straight back unwrapped.
        if (remoteStreams == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return remoteStreams;
        }
        return new o3.m_2(remoteStreams);
    }
}
