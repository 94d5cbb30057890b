/*
 * Keeps the last resumed result and label bits for ArtworkLoader.load, and re-enters load with
 * itself when resumed.
 */
package app.ui;

import u3.c_2;

public final class ContinuationWrapper extends c_2 {
    public ArtworkLoader owner;
    public final ArtworkLoader target;
    public Object result;
    public int labelBits;

    public ContinuationWrapper(ArtworkLoader artworkLoader, c_2 continuation) {
        super(continuation);
        this.target = artworkLoader;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of labelBits and leaves the lower bits as they were.
        this.labelBits |= Integer.MIN_VALUE;
        return this.target.load(this);
    }
}
