/*
 * Service-level component that stores only the app-wide component. It declares no methods beyond
 * what its interfaces require.
 */
package app.hilt.injection;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

import entrypoints.ServiceEntryPoint;

public final class ServiceCImpl implements ServiceEntryPoint, ServiceComponent, GeneratedComponent {
  public final AppComponent singletonCImpl;

  public ServiceCImpl(AppComponent singletonCImpl) {
    this.singletonCImpl = singletonCImpl;
  }
}
