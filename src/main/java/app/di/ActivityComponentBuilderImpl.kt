/*
 * Implements Hilt's activity component builder. activity must be called before build, otherwise
 * checkBuilderRequirement fails. The built component is made from the two parent components passed
 * in here.
 */
package app.di

import android.app.Activity
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.internal.Preconditions

/** Builds the activity component under the given retained component. */
class ActivityComponentBuilderImpl(
    private val singletonCImpl: AppComponent,
    private val activityRetainedCImpl: ActivityRetainedComponentImpl,
) : ActivityComponentBuilder {
    private var activity: Activity? = null

    override fun activity(activity: Activity): ActivityComponentBuilder {
        // Null is rejected when the activity is stored, so a missing activity is caught at this
        // call rather than at build.
        this.activity = Preconditions.checkNotNull(activity)
        return this
    }

    override fun build(): ActivityComponentImpl {
        Preconditions.checkBuilderRequirement(activity, Activity::class.java)
        return ActivityComponentImpl(singletonCImpl, activityRetainedCImpl)
    }
}
