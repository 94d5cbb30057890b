package view

import android.view.View
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.components.ViewWithFragmentComponent
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.Preconditions

/**
 * Builder of the view components. No view of the app is injected, so both kinds share this builder
 * and an empty component.
 */
class ViewBuilderImpl : ViewComponentBuilder, ViewWithFragmentComponentBuilder {
    private var view: View? = null

    override fun view(view: View): ViewBuilderImpl {
        this.view = Preconditions.checkNotNull(view)
        return this
    }

    override fun build(): ViewComponentImpl {
        Preconditions.checkBuilderRequirement(view, View::class.java)
        return ViewComponentImpl
    }

    object ViewComponentImpl : ViewComponent, ViewWithFragmentComponent, GeneratedComponent
}
