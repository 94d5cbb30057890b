package app.di

import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.IPTVApplication
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The application's graph builds each of SwitchingProvider2's 25 view models under its class name. */
@RunWith(RobolectricTestRunner::class)
class ViewModelGraphTest {
    private val names = listOf(
        "app.live.PlayerViewModel", "app.browse.BrowseViewModel", "app.settings.AddonListViewModel",
        "app.catchup.CatchupViewModel", "app.ui.screen.LibraryViewModel", "app.home2.HomeViewModel",
        "app.playlist.LiveTvViewModel", "app.login.LoginViewModel", "app.groups.GroupViewModel",
        "app.details.MovieDetailsViewModel", "app.multiview.MultiPlayerViewModel", "app.onboarding.Reloadable",
        "app.player2.PlayerViewModel", "app.ui.profile.ProfileViewModel", "app.recording.settings.RecordingViewModel",
        "app.home.PlayerViewModel", "app.playlist2.PlaylistViewModel", "app.series.SeriesViewModel",
        "app.settings.HomeViewModel", "app.player.ui.SportsViewModel", "app.collection.CollectionViewModel",
        "app.sync.TraktViewModel", "app.guide.GuideViewModel", "app.ui.ReminderViewModel",
        "app.detail.ContentDetailViewModel",
    )

    @Test
    fun everyViewModelIsBuiltThroughTheGraph() {
        val app = ApplicationProvider.getApplicationContext<IPTVApplication>()
        val component = app.generatedComponent() as AppComponent
        val retained = component.retainedComponentBuilder().build() as ActivityRetainedComponentImpl
        val activityComponent = ActivityComponentImpl(component, retained)
        val failed = names.withIndex().filterNot { (id, name) ->
            runCatching {
                val viewModels = activityComponent.viewModelComponentBuilder
                    .savedStateHandle(SavedStateHandle(mapOf("playlistId" to 1L)))
                    .viewModelLifecycle(RetainedLifecycleImpl())
                    .build() as ViewModelComponentImpl
                val type = Class.forName(name)
                activityComponent.viewModelKeys.containsKey(type) &&
                    type.isInstance((viewModels.hiltViewModelMap[type] as Provider<*>).get())
            }.getOrElse { println("view model $id ($name): $it"); false }
        }.map { it.index }
        assertEquals("ids whose view model is not built", emptyList<Int>(), failed)
    }
}
