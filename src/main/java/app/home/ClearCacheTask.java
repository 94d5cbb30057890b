/*
 * On release, drops the shared default selection in LiveTvComponents by setting it to null.
 */
package app.home;

import app.recording.ui.LiveTvComponents;
import app.runtime.Releasable;

public final class ClearCacheTask implements Releasable {
    @Override
    public final void release() {
        LiveTvComponents.defaultSelection = null;
    }
}
