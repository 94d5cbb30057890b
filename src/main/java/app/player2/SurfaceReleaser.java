/*
 * a() runs three steps in order. It calls owner.n with the observer, asks the LivePlayer to detach
 * the surface registered under token, and clears the first slot of the SurfaceView array.
 */
package app.player2;

import android.view.SurfaceView;
import androidx.lifecycle.X_2;
import M.G;

/** Removes the lifecycle observer and detaches the surface when disposed. */
public final class SurfaceReleaser implements G {
    public final X_2 owner;
    public final SurfaceLifecycleObserver state;
    public final LivePlayer callbacks;
    public final Object token;
    /**
     * Holds the same array the caller passed in. It needs at least one element, because a() writes
     * index 0.
     */
    public final SurfaceView[] surfaceViews;

    public SurfaceReleaser(
        X_2 owner,
        SurfaceLifecycleObserver state,
        LivePlayer callbacks,
        Object token,
        SurfaceView[] surfaceViews) {
        this.owner = owner;
        this.state = state;
        this.callbacks = callbacks;
        this.token = token;
        this.surfaceViews = surfaceViews;
    }

    @Override
    public final void a() {
        this.owner.n(this.state);
        this.callbacks.detachSurface(this.token);
        // Clearing slot 0 makes that shared array read null at index 0 for any code holding it.
        this.surfaceViews[0] = null;
    }
}
