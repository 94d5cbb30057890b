/*
 * Gives a fragment component its three parent components. fragment() must be called with a
 * non-null fragment before build(). build() checks that a fragment was set and then creates the
 * component from the parents given at construction.
 */
package app.di

import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.internal.Preconditions

/** Builds a fragment component under the given activity component. */
class FragmentComponentBuilderImpl(
    private val singletonCImpl: AppComponent,
    private val activityRetainedCImpl: ActivityRetainedComponentImpl,
    private val activityCImpl: ActivityComponentImpl,
) : FragmentComponentBuilder {
    /**
     * Null until fragment() is called, and build() fails while it is still null.
     */
    private var fragment: Fragment? = null

    override fun fragment(fragment: Fragment): FragmentComponentBuilder {
        this.fragment = Preconditions.checkNotNull(fragment)
        return this
    }

    override fun build(): FragmentComponentImpl {
        Preconditions.checkBuilderRequirement(fragment, Fragment::class.java)
        return FragmentComponentImpl(singletonCImpl, activityRetainedCImpl, activityCImpl)
    }
}
