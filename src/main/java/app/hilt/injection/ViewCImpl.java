/*
 * Component type that serves as both the view component and the view-with-fragment component. It
 * has no fields or methods.
 */
package app.hilt.injection;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class ViewCImpl implements ViewComponent, GeneratedComponent,
    ViewWithFragmentComponent {
}
