/*
 * Resume frame for DevicePairingManager.refreshPairing, with a spillManager field beside the label
 * and last result; this class writes only result and label.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WatchlistContinuation extends ContinuationImpl {
    public DevicePairingManager spillManager;
    public int label;
    public final DevicePairingManager manager;
    public Object result;

    public WatchlistContinuation(DevicePairingManager devicePairingManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.manager = devicePairingManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label tells refreshPairing it is resuming this frame when the next line
        // re-enters it.
        this.label |= Integer.MIN_VALUE;
        return this.manager.refreshPairing(this);
    }
}
