package app.di;

import app.recording.SyncResult;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Service-scoped component. It holds only the app component, so services see app-level bindings
 * alone.
 */
public final class ServiceComponentImpl implements SyncResult, ServiceComponent, GeneratedComponent {
    public final AppComponent singletonCImpl;

    public ServiceComponentImpl(AppComponent appComponent) {
        this.singletonCImpl = appComponent;
    }
}
