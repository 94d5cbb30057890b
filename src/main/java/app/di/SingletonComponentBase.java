/*
 * Declares the app-wide component type. It combines Hilt's SingletonComponent with the recording
 * entry point and builder interfaces, FocusRequester, and the entry points Hilt uses to reach
 * retained and service component builders and the fragment context flag.
 */
package app.di;

import app.recording.RecordingComponentBuilder;
import app.recording.RecordingEntryPoint;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class SingletonComponentBase implements FocusRequester, RecordingEntryPoint, RecordingComponentBuilder, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
}
