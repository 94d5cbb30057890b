/*
 * Lifecycle owner that hands every caller the single LicenceStatus.globalLifecycle.
 */
package coil.request;

import androidx.lifecycle.X_2;
import androidx.lifecycle.u_2;

public final class GlobalLifecycleOwner implements u_2 {

    @Override
    public final X_2 f() {
        return LicenceStatus.globalLifecycle;
    }
}
