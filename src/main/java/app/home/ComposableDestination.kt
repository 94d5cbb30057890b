/*
 * Renders the body of one navigation destination, or one row of a list, choosing the branch from
 * kind on each call. In the navigation branches, target is cast to a NavHostController, route
 * arguments such as playlistId are read from the NavBackStackEntry passed as the second argument,
 * and callback objects built from the controller and those arguments are cached in the composer's
 * remembered slots before being handed to a screen composable. The branches for library, series
 * and channel detail also resolve a view model from the current ViewModelStoreOwner before calling
 * their screen. The fallback branch treats target as a list and the second argument as an index,
 * rendering a single PlaylistEntry row. In every branch the third argument is the Composer, and
 * only the fallback reads the fourth.
 */
package app.home

import android.content.Context
import android.support.v4.media.session.PlaylistComposables
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.about.AboutScreens
import app.browse.ChannelBrowserScreens
import app.catalog.ContentType
import app.catchup.CatchupScreens
import app.playlist.ChannelScreens
import app.channel.ChannelViewModel
import app.compose.ComposerOutlines
import app.content.ContentScreens
import app.data.PlaylistEntry
import app.groups.GroupsComposableKt
import app.guide.EpgScreenKt
import app.guide.ViewModelLookup
import app.library.LibraryViewModel
import app.login.LoginScreens
import app.player.ui.EventCard
import app.playlist.PlaylistScreens
import app.recording.RecordingScreens
import app.series.SeriesViewModel
import app.settings.SettingsScreens
import app.trakt.TraktScreens
import app.ui.ActionLambda
import app.viewmodel.ViewModelOwners
import app.vod.VodScreens

// Content of the navigation destinations, chosen by [kind]; any other kind renders one item of a lazy list.
class ComposableDestination(val kind: Int, val target: Any?) :
    Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * The first argument is never read in any branch, and since kind is a val, each instance
     * always takes the same branch. Every cast below throws ClassCastException if the caller
     * passes arguments of a different shape than that branch expects.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (kind) {
            0 -> {
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                // Bundle.getLong returns 0 for an absent key, so this error fires only when the
                // entry has no arguments Bundle at all, not when the playlistId key alone is
                // missing.
                val playlistId = entry.arguments?.getLong("playlistId") ?: error("Required value was null.")
                // The replace group must be closed by endReplaceGroup before the screen is called;
                // remembered slots inside it are matched by position on the next composition, so
                // the remember blocks must keep their order and must not be made conditional.
                composer.startReplaceGroup(271818211)
                val nav = target as NavHostController
                // Kotlin's or does not short-circuit, so both change checks run on every
                // composition and each consumes its comparison slot; with || a true first check
                // would skip the second and shift the slots. Example: moving from playlist 3 to
                // playlist 7 makes changed(playlistId) true, so a StreamUrlAction carrying 7
                // replaces the cached one carrying 3.
                val changed = composer.changedInstance(nav) or composer.changed(playlistId)
                var remembered = composer.rememberedValue()
                // Composer.Empty marks a slot that has never been written, so the first
                // composition builds the callback even when neither key reports a change.
                if (changed || remembered === Composer.Empty) {
                    remembered = StreamUrlAction(nav, playlistId, 1)
                    composer.updateRememberedValue(remembered)
                }
                val onOpen = remembered as Function2<*, *, *>
                composer.endReplaceGroup()
                // The browser screen receives only the cached callback, so it sees the same
                // instance across recompositions until nav or playlistId changes.
                ChannelBrowserScreens.ChannelBrowser(onOpen, null, composer, 0)
            }
            1 -> {
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val playlistId = entry.arguments?.getLong("playlistId") ?: error("Required value was null.")
                composer.startReplaceGroup(271850940)
                val nav = target as NavHostController
                val navChanged = composer.changedInstance(nav)
                var remembered = composer.rememberedValue()
                val empty = Composer.Empty
                if (navChanged || remembered === empty) {
                    // The back action depends only on the controller, so changing playlistId
                    // leaves this cached instance in place.
                    remembered = NavigateAction(nav, 0)
                    composer.updateRememberedValue(remembered)
                }
                val onBack = remembered as Function0<*>
                // Each later slot gets its change flag from ComposerOutlines.nextGroupChanged,
                // called with its own group key and nav. OR-ing it with changed(playlistId) makes
                // the id a second key, so RouteLambda is rebuilt when either one differs.
                val routeChanged = ComposerOutlines.nextGroupChanged(composer, false, 271862373, nav) or composer.changed(playlistId)
                var remembered2 = composer.rememberedValue()
                if (routeChanged || remembered2 === empty) {
                    remembered2 = RouteLambda(nav, playlistId, 0)
                    composer.updateRememberedValue(remembered2)
                }
                val onRoute = remembered2 as Function1<*, *>
                // The play callback is keyed on nav alone, and it is not rebuilt when only
                // playlistId changes.
                val playChanged = ComposerOutlines.nextGroupChanged(composer, false, 271888157, nav)
                var remembered3 = composer.rememberedValue()
                if (playChanged || remembered3 === empty) {
                    remembered3 = PlayLiveLambda(nav, 0)
                    composer.updateRememberedValue(remembered3)
                }
                val onPlay = remembered3 as Function3<*, *, *, *>
                composer.endReplaceGroup()
                // The callbacks are passed in the order they were remembered: back, route, then
                // play.
                EventCard.EventScreen(null, onBack, onRoute, onPlay, composer, 0)
            }
            2 -> {
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                // The id is read here only for its check, so this destination still fails when the
                // entry has no arguments, even though no callback below uses the id.
                entry.arguments?.getLong("playlistId") ?: error("Required value was null.")
                composer.startReplaceGroup(271926109)
                val nav = target as NavHostController
                val navChanged = composer.changedInstance(nav)
                var remembered = composer.rememberedValue()
                val empty = Composer.Empty
                if (navChanged || remembered === empty) {
                    // The two PlayLiveLambda instances built here differ only in their last
                    // constructor argument. Each sits in its own slot and is cached independently.
                    remembered = PlayLiveLambda(nav, 1)
                    composer.updateRememberedValue(remembered)
                }
                val first = remembered as Function3<*, *, *, *>
                val changed2 = ComposerOutlines.nextGroupChanged(composer, false, 271914585, nav)
                var remembered2 = composer.rememberedValue()
                if (changed2 || remembered2 === empty) {
                    remembered2 = PlayLiveLambda(nav, 2)
                    composer.updateRememberedValue(remembered2)
                }
                val second = remembered2 as Function3<*, *, *, *>
                val changed3 = ComposerOutlines.nextGroupChanged(composer, false, 271938204, nav)
                var remembered3 = composer.rememberedValue()
                if (changed3 || remembered3 === empty) {
                    // The third callback is a navigation action built from the controller alone,
                    // passed to EpgRoute after the two play callbacks.
                    remembered3 = NavigateAction(nav, 1)
                    composer.updateRememberedValue(remembered3)
                }
                val action = remembered3 as Function0<*>
                composer.endReplaceGroup()
                EpgScreenKt.EpgRoute(null, first, second, action, composer, 0)
            }
            3 -> {
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val playlistId = entry.arguments?.getLong("playlistId") ?: error("Required value was null.")
                composer.startReplaceGroup(271953486)
                val nav = target as NavHostController
                val navChanged = composer.changedInstance(nav)
                var remembered = composer.rememberedValue()
                val empty = Composer.Empty
                if (navChanged || remembered === empty) {
                    // Nine callbacks are built in sequence for the playlist screen. Only the
                    // RouteLambda and PlaylistNavigateAction slots add playlistId as a key; the
                    // other seven depend on nav alone, so switching playlists rebuilds exactly
                    // those two.
                    remembered = NavigateAction(nav, 4)
                    composer.updateRememberedValue(remembered)
                }
                val action1 = remembered as Function0<*>
                val changed2 = ComposerOutlines.nextGroupChanged(composer, false, 271970431, nav)
                var remembered2 = composer.rememberedValue()
                if (changed2 || remembered2 === empty) {
                    remembered2 = NavigateAction(nav, 5)
                    composer.updateRememberedValue(remembered2)
                }
                val action2 = remembered2 as Function0<*>
                val changed3 = ComposerOutlines.nextGroupChanged(composer, false, 271974280, nav)
                var remembered3 = composer.rememberedValue()
                if (changed3 || remembered3 === empty) {
                    // NavigateByHomeAction takes one argument when invoked, which is why it is
                    // cast to Function1 rather than Function0 like its neighbours.
                    remembered3 = NavigateByHomeAction(nav, 1)
                    composer.updateRememberedValue(remembered3)
                }
                val callback1 = remembered3 as Function1<*, *>
                val changed4 = ComposerOutlines.nextGroupChanged(composer, false, 271987708, nav)
                var remembered4 = composer.rememberedValue()
                if (changed4 || remembered4 === empty) {
                    remembered4 = NavigateAction(nav, 6)
                    composer.updateRememberedValue(remembered4)
                }
                val action3 = remembered4 as Function0<*>
                val changed5 = ComposerOutlines.nextGroupChanged(composer, false, 271990211, nav) or composer.changed(playlistId)
                var remembered5 = composer.rememberedValue()
                if (changed5 || remembered5 === empty) {
                    // This slot combines the group check with changed(playlistId), so the route
                    // callback tracks the current playlist.
                    remembered5 = RouteLambda(nav, playlistId, 1)
                    composer.updateRememberedValue(remembered5)
                }
                val callback2 = remembered5 as Function1<*, *>
                val changed6 = ComposerOutlines.nextGroupChanged(composer, false, 271995726, nav)
                var remembered6 = composer.rememberedValue()
                if (changed6 || remembered6 === empty) {
                    remembered6 = NavigateAction(nav, 7)
                    composer.updateRememberedValue(remembered6)
                }
                val action4 = remembered6 as Function0<*>
                val changed7 = ComposerOutlines.nextGroupChanged(composer, false, 271998835, nav) or composer.changed(playlistId)
                var remembered7 = composer.rememberedValue()
                if (changed7 || remembered7 === empty) {
                    // PlaylistNavigateAction receives the playlist id as well as the controller,
                    // making it the second id-dependent slot in this branch.
                    remembered7 = PlaylistNavigateAction(nav, playlistId, 1)
                    composer.updateRememberedValue(remembered7)
                }
                val action5 = remembered7 as Function0<*>
                val changed8 = ComposerOutlines.nextGroupChanged(composer, false, 272003953, nav)
                var remembered8 = composer.rememberedValue()
                if (changed8 || remembered8 === empty) {
                    remembered8 = NavigateAction(nav, 8)
                    composer.updateRememberedValue(remembered8)
                }
                val action6 = remembered8 as Function0<*>
                val changed9 = ComposerOutlines.nextGroupChanged(composer, false, 272007025, nav)
                var remembered9 = composer.rememberedValue()
                if (changed9 || remembered9 === empty) {
                    remembered9 = NavigateAction(nav, 9)
                    composer.updateRememberedValue(remembered9)
                }
                val action7 = remembered9 as Function0<*>
                composer.endReplaceGroup()
                // PlaylistScreen takes the callbacks positionally, in the same order as the slots
                // above. Reordering either list changes which action each screen slot triggers.
                PlaylistScreens.PlaylistScreen(action1, action2, callback1, action3, callback2, action4, action5, action6, action7, null, composer, 0)
            }
            4 -> {
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val playlistId = entry.arguments?.getLong("playlistId") ?: error("Required value was null.")
                composer.startReplaceGroup(272023900)
                val nav = target as NavHostController
                val navChanged = composer.changedInstance(nav)
                var remembered = composer.rememberedValue()
                val empty = Composer.Empty
                if (navChanged || remembered === empty) {
                    // The recordings destination needs a back action keyed on nav and a route
                    // callback keyed on nav and playlistId.
                    remembered = NavigateAction(nav, 10)
                    composer.updateRememberedValue(remembered)
                }
                val onBack = remembered as Function0<*>
                val routeChanged = ComposerOutlines.nextGroupChanged(composer, false, 272026441, nav) or composer.changed(playlistId)
                var remembered2 = composer.rememberedValue()
                if (routeChanged || remembered2 === empty) {
                    remembered2 = RouteLambda(nav, playlistId, 2)
                    composer.updateRememberedValue(remembered2)
                }
                val onRoute = remembered2 as Function1<*, *>
                composer.endReplaceGroup()
                // The null argument fills a parameter the screen leaves at its own default.
                RecordingScreens.RecordingsScreen(onBack, onRoute, null, composer, 0)
            }
            5 -> {
                val composer = p3 as Composer
                // The Context is read from LocalContext before the replace group opens, so the
                // consume call is not part of the group's slot sequence.
                val context: Context = composer.consume(LocalContext)
                composer.startReplaceGroup(272056782)
                val nav = target as NavHostController
                // ActionLambda holds both the controller and the Context, so it is rebuilt when
                // either instance changes, for example when a new Context is provided after a
                // configuration change.
                val changed = composer.changedInstance(nav) or composer.changedInstance(context)
                var remembered = composer.rememberedValue()
                val empty = Composer.Empty
                if (changed || remembered === empty) {
                    remembered = ActionLambda(nav, context, 7)
                    composer.updateRememberedValue(remembered)
                }
                val contextAction = remembered as Function0<*>
                val changed2 = ComposerOutlines.nextGroupChanged(composer, false, 272078332, nav)
                var remembered2 = composer.rememberedValue()
                if (changed2 || remembered2 === empty) {
                    remembered2 = NavigateAction(nav, 11)
                    composer.updateRememberedValue(remembered2)
                }
                val onBack = remembered2 as Function0<*>
                composer.endReplaceGroup()
                // SettingsScreen takes two trailing integers after the composer, unlike the other
                // screens, which take one.
                SettingsScreens.SettingsScreen(contextAction, onBack, null, composer, 0, 4)
            }
            6 -> {
                val composer = p3 as Composer
                // The settings, Trakt, about and groups destinations read no route arguments. Each
                // only caches one back action keyed on the controller.
                composer.startReplaceGroup(272086044)
                val nav = target as NavHostController
                val navChanged = composer.changedInstance(nav)
                var remembered = composer.rememberedValue()
                if (navChanged || remembered === Composer.Empty) {
                    remembered = NavigateAction(nav, 12)
                    composer.updateRememberedValue(remembered)
                }
                val onBack = remembered as Function0<*>
                composer.endReplaceGroup()
                // The screen gets the back action and a null for its remaining defaulted
                // parameter.
                TraktScreens.TraktScreen(onBack, null, composer, 0)
            }
            7 -> {
                val composer = p3 as Composer
                composer.startReplaceGroup(272094044)
                val nav = target as NavHostController
                val navChanged = composer.changedInstance(nav)
                var remembered = composer.rememberedValue()
                if (navChanged || remembered === Composer.Empty) {
                    // AboutScreen takes no nullable parameter, so only the back action and the
                    // composer are passed.
                    remembered = NavigateAction(nav, 13)
                    composer.updateRememberedValue(remembered)
                }
                val onBack = remembered as Function0<*>
                composer.endReplaceGroup()
                AboutScreens.AboutScreen(onBack, composer, 0)
            }
            8 -> {
                val composer = p3 as Composer
                composer.startReplaceGroup(272108572)
                val nav = target as NavHostController
                val navChanged = composer.changedInstance(nav)
                var remembered = composer.rememberedValue()
                if (navChanged || remembered === Composer.Empty) {
                    remembered = NavigateAction(nav, 14)
                    composer.updateRememberedValue(remembered)
                }
                val onBack = remembered as Function0<*>
                composer.endReplaceGroup()
                // GroupsScreen follows the same shape as TraktScreen: back action, null, composer.
                GroupsComposableKt.GroupsScreen(onBack, null, composer, 0)
            }
            9 -> {
                val composer = p3 as Composer
                // The login destination reads no route arguments. Its three callbacks depend on
                // the controller alone.
                composer.startReplaceGroup(271306113)
                val nav = target as NavHostController
                val navChanged = composer.changedInstance(nav)
                var remembered = composer.rememberedValue()
                val empty = Composer.Empty
                if (navChanged || remembered === empty) {
                    // The first login callback is a NavigateByHomeAction that takes one argument,
                    // followed by two parameterless navigation actions.
                    remembered = NavigateByHomeAction(nav, 0)
                    composer.updateRememberedValue(remembered)
                }
                val callback = remembered as Function1<*, *>
                val changed2 = ComposerOutlines.nextGroupChanged(composer, false, 271317422, nav)
                var remembered2 = composer.rememberedValue()
                if (changed2 || remembered2 === empty) {
                    remembered2 = NavigateAction(nav, 2)
                    composer.updateRememberedValue(remembered2)
                }
                val action1 = remembered2 as Function0<*>
                val changed3 = ComposerOutlines.nextGroupChanged(composer, false, 271320532, nav)
                var remembered3 = composer.rememberedValue()
                if (changed3 || remembered3 === empty) {
                    remembered3 = NavigateAction(nav, 3)
                    composer.updateRememberedValue(remembered3)
                }
                val action2 = remembered3 as Function0<*>
                composer.endReplaceGroup()
                // LoginScreen receives the one-argument callback first, then the two parameterless
                // actions, in their remembered order.
                LoginScreens.LoginScreen(callback, action1, action2, null, composer, 0)
            }
            10 -> {
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val playlistId = entry.arguments?.getLong("playlistId") ?: error("Required value was null.")
                // Unlike getLong, Bundle.getString returns null for an absent key, so this error
                // also fires when contentType alone is missing.
                val contentTypeName = entry.arguments?.getString("contentType") ?: error("Required value was null.")
                // valueOf throws IllegalArgumentException when the string is not exactly the name
                // of a ContentType constant, and it is case-sensitive.
                val contentType = ContentType.valueOf(contentTypeName)
                composer.startReplaceGroup(272130917)
                // All three keys are checked with non-short-circuit or: contentType, then nav,
                // then playlistId. Each check runs on every composition, so the slot positions
                // stay fixed.
                val typeChanged = composer.changed(contentType)
                val nav = target as NavHostController
                val changed = typeChanged or composer.changedInstance(nav) or composer.changed(playlistId)
                var remembered = composer.rememberedValue()
                if (changed || remembered === Composer.Empty) {
                    // OpenItemLambda captures the content type, controller and playlist id, so
                    // opening an item always uses the values from the current route.
                    remembered = OpenItemLambda(contentType, nav, playlistId, 0)
                    composer.updateRememberedValue(remembered)
                }
                val onOpen = remembered as Function1<*, *>
                composer.endReplaceGroup()
                ContentScreens.ContentListScreen(onOpen, null, composer, 0)
            }
            // The catch-up destination caches a single one-argument NavigateByHomeAction keyed on
            // nav.
            11 -> {
                val composer = p3 as Composer
                composer.startReplaceGroup(271339769)
                val nav = target as NavHostController
                val navChanged = composer.changedInstance(nav)
                var remembered = composer.rememberedValue()
                if (navChanged || remembered === Composer.Empty) {
                    remembered = NavigateByHomeAction(nav, 2)
                    composer.updateRememberedValue(remembered)
                }
                val callback = remembered as Function1<*, *>
                composer.endReplaceGroup()
                CatchupScreens.CatchupScreen(callback, null, composer, 0)
            }
            12 -> {
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val playlistId = entry.arguments?.getLong("playlistId") ?: error("Required value was null.")
                // Movie detail, like the event screen, pairs a nav-only back action with an
                // id-dependent open callback.
                composer.startReplaceGroup(272372284)
                val nav = target as NavHostController
                val navChanged = composer.changedInstance(nav)
                var remembered = composer.rememberedValue()
                val empty = Composer.Empty
                if (navChanged || remembered === empty) {
                    remembered = NavigateAction(nav, 15)
                    composer.updateRememberedValue(remembered)
                }
                val onBack = remembered as Function0<*>
                val changed2 = ComposerOutlines.nextGroupChanged(composer, false, 272374938, nav) or composer.changed(playlistId)
                var remembered2 = composer.rememberedValue()
                if (changed2 || remembered2 === empty) {
                    // StreamUrlAction takes two arguments and is cached again when nav or
                    // playlistId changes.
                    remembered2 = StreamUrlAction(nav, playlistId, 3)
                    composer.updateRememberedValue(remembered2)
                }
                val onOpen = remembered2 as Function2<*, *, *>
                composer.endReplaceGroup()
                // The leading null fills the screen's first parameter. The back and open callbacks
                // follow it.
                VodScreens.MovieDetailScreen(null, onBack, onOpen, composer, 0)
            }
            13 -> {
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val playlistId = entry.arguments?.getLong("playlistId") ?: error("Required value was null.")
                composer.startReplaceGroup(272405468)
                val nav = target as NavHostController
                val navChanged = composer.changedInstance(nav)
                var remembered = composer.rememberedValue()
                val empty = Composer.Empty
                if (navChanged || remembered === empty) {
                    // The profile destination has the same structure as movie detail, with
                    // different NavigateAction and StreamUrlAction selectors.
                    remembered = NavigateAction(nav, 17)
                    composer.updateRememberedValue(remembered)
                }
                val onBack = remembered as Function0<*>
                val changed2 = ComposerOutlines.nextGroupChanged(composer, false, 272408122, nav) or composer.changed(playlistId)
                var remembered2 = composer.rememberedValue()
                if (changed2 || remembered2 === empty) {
                    remembered2 = StreamUrlAction(nav, playlistId, 4)
                    composer.updateRememberedValue(remembered2)
                }
                val onOpen = remembered2 as Function2<*, *, *>
                composer.endReplaceGroup()
                // ProfileScreen receives null, the back action and the open callback, in that
                // order.
                AboutScreens.ProfileScreen(null, onBack, onOpen, composer, 0)
            }
            14 -> {
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val playlistId = entry.arguments?.getLong("playlistId") ?: error("Required value was null.")
                // The outer replaceable group wraps the owner lookup and the factory creation, and
                // the inner one wraps the extras and the model lookup. They close in reverse order
                // before a separate replace group opens for the callback.
                composer.startReplaceableGroup(1890788296)
                // Composing this destination without a ViewModelStoreOwner in scope throws
                // IllegalStateException, so there is no fallback model.
                val owner = ViewModelOwners.current(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = ContentScreens.createViewModelFactory(owner, composer)
                composer.startReplaceableGroup(1729797275)
                // Owners that implement HasDefaultViewModelProviderFactory supply their own
                // creation extras, such as saved-state arguments; any other owner gets
                // CreationExtras.Empty.
                val extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
                // The lookup is scoped to the owner, so repeated compositions with the same owner
                // go through the same store for LibraryViewModel.
                val model = ViewModelLookup.get(LibraryViewModel::class.java, owner, factory, extras, composer)
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                val viewModel = model as LibraryViewModel
                composer.startReplaceGroup(272437284)
                val nav = target as NavHostController
                val changed = composer.changedInstance(nav) or composer.changed(playlistId)
                var remembered = composer.rememberedValue()
                if (changed || remembered === Composer.Empty) {
                    // Only the route callback is remembered here. The view model is resolved
                    // outside the replace group on every composition.
                    remembered = RouteLambda(nav, playlistId, 6)
                    composer.updateRememberedValue(remembered)
                }
                val onRoute = remembered as Function1<*, *>
                composer.endReplaceGroup()
                // The view model is passed as an argument rather than resolved inside
                // LibraryScreen, and the final integer is a different flag value from the zero
                // used elsewhere.
                RecordingScreens.LibraryScreen(viewModel, onRoute, composer, 8)
            }
            15 -> {
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                val playlistId = entry.arguments?.getLong("playlistId") ?: error("Required value was null.")
                // The series detail destination repeats the owner, factory and extras lookup used
                // for the library, with SeriesViewModel as the requested class.
                composer.startReplaceableGroup(1890788296)
                val owner = ViewModelOwners.current(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = ContentScreens.createViewModelFactory(owner, composer)
                composer.startReplaceableGroup(1729797275)
                val extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
                val model = ViewModelLookup.get(SeriesViewModel::class.java, owner, factory, extras, composer)
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                val viewModel = model as SeriesViewModel
                composer.startReplaceGroup(272469447)
                val nav = target as NavHostController
                val changed = composer.changedInstance(nav) or composer.changed(playlistId)
                var remembered = composer.rememberedValue()
                if (changed || remembered === Composer.Empty) {
                    // The open callback depends on nav and playlistId, and SeriesDetailScreen
                    // receives it together with the resolved model.
                    remembered = StreamUrlAction(nav, playlistId, 5)
                    composer.updateRememberedValue(remembered)
                }
                val onOpen = remembered as Function2<*, *, *>
                composer.endReplaceGroup()
                VodScreens.SeriesDetailScreen(viewModel, onOpen, composer, 8)
            }
            16 -> {
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                // This branch falls back to defaults instead of throwing: an entry with no
                // arguments gives playlistId 0 here.
                val playlistId = entry.arguments?.getLong("playlistId") ?: 0L
                // A missing arguments Bundle or channelId key yields the fallback string, so this
                // destination never fails on its route arguments.
                val channelId = entry.arguments?.getString("channelId") ?: ""
                composer.startReplaceableGroup(1890788296)
                val owner = ViewModelOwners.current(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = ContentScreens.createViewModelFactory(owner, composer)
                composer.startReplaceableGroup(1729797275)
                val extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
                // ChannelViewModel is resolved through the same owner-scoped lookup as the other
                // view-model destinations.
                val model = ViewModelLookup.get(ChannelViewModel::class.java, owner, factory, extras, composer)
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                val viewModel = model as ChannelViewModel
                composer.startReplaceGroup(272516732)
                val nav = target as NavHostController
                val navChanged = composer.changedInstance(nav)
                var remembered = composer.rememberedValue()
                val empty = Composer.Empty
                if (navChanged || remembered === empty) {
                    remembered = NavigateAction(nav, 18)
                    composer.updateRememberedValue(remembered)
                }
                val onBack = remembered as Function0<*>
                // The route callback is keyed on nav and playlistId, and with absent arguments it
                // captures the default id of 0.
                val routeChanged = ComposerOutlines.nextGroupChanged(composer, false, 272519502, nav) or composer.changed(playlistId)
                var remembered2 = composer.rememberedValue()
                if (routeChanged || remembered2 === empty) {
                    remembered2 = RouteLambda(nav, playlistId, 7)
                    composer.updateRememberedValue(remembered2)
                }
                val onRoute = remembered2 as Function1<*, *>
                composer.endReplaceGroup()
                // Unlike other screens, ChannelDetailScreen receives the raw route values
                // directly, plus both callbacks and the model.
                ChannelScreens.ChannelDetailScreen(playlistId, channelId, onBack, onRoute, viewModel, composer, 32768)
            }
            17 -> {
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer
                // The playlist overview requires playlistId like most destinations, and it throws
                // when the entry has no arguments.
                val playlistId = entry.arguments?.getLong("playlistId") ?: error("Required value was null.")
                composer.startReplaceGroup(271658756)
                val nav = target as NavHostController
                val changed = composer.changedInstance(nav) or composer.changed(playlistId)
                var remembered = composer.rememberedValue()
                if (changed || remembered === Composer.Empty) {
                    // This StreamUrlAction uses its own selector value and is cached per
                    // controller and playlist id.
                    remembered = StreamUrlAction(nav, playlistId, 6)
                    composer.updateRememberedValue(remembered)
                }
                val onOpen = remembered as Function2<*, *, *>
                composer.endReplaceGroup()
                // PlaylistOverviewScreen receives the open callback and a null for its defaulted
                // parameter.
                PlaylistComposables.PlaylistOverviewScreen(onOpen, null, composer, 0)
            }
            else -> {
                // In this branch the second argument is a numeric index into the list held in
                // target, not a back-stack entry.
                val index = (p2 as Number).toInt()
                val composer = p3 as Composer
                // The fourth argument is an integer of change flags from the caller, and the
                // branch reads it only here.
                val changed = (p4 as Number).toInt()
                var dirty = changed
                // When the caller left the 0x30 bits clear, the branch sets them itself: 32 when
                // composer.changed(index) reports a new index, otherwise 16. Example: flags 128
                // with an unchanged index give dirty 144, and 144 and 0x91 equals 144, so the row
                // may be skipped. With a changed index dirty becomes 160, and 160 and 0x91 is 128,
                // so the row renders.
                if ((changed and 0x30) == 0) {
                    dirty = changed or (if (composer.changed(index)) 32 else 16)
                }
                // Skip the item when its index is unchanged and the composer allows skipping.
                if ((dirty and 0x91) == 144 && composer.skipping) {
                    // Skipping leaves the row's previous output in place without reading the list
                    // again.
                    composer.skipToGroupEnd()
                } else {
                    // The index is used directly, so an index outside the list throws
                    // IndexOutOfBoundsException, and a non-PlaylistEntry element throws
                    // ClassCastException.
                    PlaylistComposables.PlaylistEntryRow((target as List<*>)[index] as PlaylistEntry, composer, 0)
                }
            }
        }
    }
}
