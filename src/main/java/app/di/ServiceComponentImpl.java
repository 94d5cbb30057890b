/*
 * Service-level component that holds the app component and injects RecordingService by calling its
 * setters with objects taken from that component.
 */
package app.di;

import app.recording.SyncResult;
import com.brivetor.app.data.recording.RecordingService;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class ServiceComponentImpl implements SyncResult, ServiceComponent, GeneratedComponent {
    public final AppComponent singletonCImpl;

    public ServiceComponentImpl(AppComponent appComponent) {
        this.singletonCImpl = appComponent;
    }

    /** Fills the recording service's injected fields from the app component. */
    @Override
    public void injectRecordingService(RecordingService service) {
        // The DAO comes from a direct call, while the other six values come from providers;
        // whether repeated injections share instances depends on those providers.
        service.setDao(singletonCImpl.recordingDao());
        service.setStorage(singletonCImpl.recordingStorageProvider.get());
        service.setRecorder(singletonCImpl.hlsDownloaderProvider.get());
        service.setConnectionGate(singletonCImpl.connectionGateProvider.get());
        service.setScheduler(singletonCImpl.recordingSchedulerProvider.get());
        service.setTap(singletonCImpl.recordingManagerProvider.get());
        service.setExpiredCleaner(singletonCImpl.recordingAlarmSchedulerProvider.get());
    }
}
