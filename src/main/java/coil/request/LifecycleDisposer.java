/*
 * Observer pairing a lifecycle with an image job; each call to f, whatever its source, cancels
 * that job with a null cause.
 */
package coil.request;

import app.coroutines.ImageJob;

import androidx.lifecycle.X_2;
import androidx.lifecycle.f_2;
import androidx.lifecycle.u_2;

public final class LifecycleDisposer implements f_2 {

    public final X_2 lifecycle;

    public final ImageJob job;

    public LifecycleDisposer(X_2 lifecycle, ImageJob job) {
        this.lifecycle = lifecycle;
        this.job = job;
    }

    @Override
    public final void f(u_2 source) {
        job.cancel(null);
    }
}
