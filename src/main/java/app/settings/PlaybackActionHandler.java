/*
 * A no-argument click action tied to one playlist item and a HomeViewModel, where mode picks one
 * of four operations on the item's id. Mode 0 makes the playlist the active one and rewrites both
 * id sets with D_2.S. Mode 1 rebuilds the extra-active set and mode 2 rebuilds the hidden set,
 * each by membership. Any other mode hands a RemoveRecentItemCoroutine and a delayed refresh to
 * S4.A_2.u. Modes 1 and the default do nothing for the playlist that is already active. Every mode
 * returns Unit.
 */
package app.settings;

import app.core.AppPreferences;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaybackActionHandler implements Function0 {
    public final int mode;
    public final PlaylistItem event;
    public final HomeViewModel viewModel;

    public PlaybackActionHandler(HomeViewModel homeViewModel, PlaylistItem playlistItem, int i) {
        this.mode = i;
        this.viewModel = homeViewModel;
        this.event = playlistItem;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                long id = this.event.id;
                Long valueOf = Long.valueOf(id);
                HomeViewModel homeViewModel = this.viewModel;
                AppPreferences appPreferences = homeViewModel.appPreferences;
                appPreferences.setActivePlaylistId(valueOf);
                // The view model's playlistId is kept in step with the stored active id, because
                // modes 1 and the default compare against it.
                homeViewModel.playlistId = id;
                // Both sets are rewritten only after the active id is stored, and loadCatalog runs
                // only once all three preference writes are done.
                appPreferences.setExtraActivePlaylistIds(app.collections.D_2.S(appPreferences.getExtraActivePlaylistIds(), Long.valueOf(id)));
                appPreferences.setHiddenFromListsIds(app.collections.D_2.S(appPreferences.getHiddenFromListsIds(), id));
                homeViewModel.loadCatalog();
                S4.A_2.u(androidx.lifecycle.X_2.l(homeViewModel), null, null, new PlaylistSyncContinuation(homeViewModel, null), 3);
                S4.A_2.u(androidx.lifecycle.X_2.l(homeViewModel), null, null, new ReloadAddonsAction(homeViewModel, null), 3);
                break;
            case 1:
                long id2 = this.event.id;
                HomeViewModel homeViewModel2 = this.viewModel;
                // Leaves the active playlist untouched, so no preference changes and no
                // RefreshAction are handed over for it.
                if (id2 != homeViewModel2.playlistId) {
                    AppPreferences appPreferences2 = homeViewModel2.appPreferences;
                    Set extraActivePlaylistIds = appPreferences2.getExtraActivePlaylistIds();
                    // Membership decides the helper: D_2.S when the set already holds the id,
                    // D_2.U when it does not.
                    appPreferences2.setExtraActivePlaylistIds(extraActivePlaylistIds.contains(Long.valueOf(id2)) ? app.collections.D_2.S(extraActivePlaylistIds, Long.valueOf(id2)) : app.collections.D_2.U(extraActivePlaylistIds, Long.valueOf(id2)));
                    // In this mode the hidden set always goes through D_2.S for the id, whatever
                    // it currently holds.
                    appPreferences2.setHiddenFromListsIds(app.collections.D_2.S(appPreferences2.getHiddenFromListsIds(), id2));
                    S4.A_2.u(androidx.lifecycle.X_2.l(homeViewModel2), null, null, new RefreshAction(homeViewModel2, null), 3);
                    break;
                }
                break;
            case 2:
                long id3 = this.event.id;
                HomeViewModel homeViewModel3 = this.viewModel;
                AppPreferences appPreferences3 = homeViewModel3.appPreferences;
                Set hiddenFromListsIds = appPreferences3.getHiddenFromListsIds();
                // The same membership rule as mode 1, applied here to the hidden set; the
                // extra-active set is left alone.
                appPreferences3.setHiddenFromListsIds(hiddenFromListsIds.contains(Long.valueOf(id3)) ? app.collections.D_2.S(hiddenFromListsIds, Long.valueOf(id3)) : app.collections.D_2.U(hiddenFromListsIds, Long.valueOf(id3)));
                S4.A_2.u(androidx.lifecycle.X_2.l(homeViewModel3), null, null, new SyncAction(homeViewModel3, null), 3);
                break;
            default:
                long id4 = this.event.id;
                HomeViewModel homeViewModel4 = this.viewModel;
                if (id4 != homeViewModel4.playlistId) {
                    // This block goes to the view model's appScope, while the refresh below uses
                    // the scope taken through androidx.lifecycle.X_2.l.
                    S4.A_2.u(homeViewModel4.appScope, null, null, new RemoveRecentItemCoroutine(homeViewModel4, id4, null), 3);
                    S4.A_2.u(androidx.lifecycle.X_2.l(homeViewModel4), null, null, new DelayedRefreshCoroutine(homeViewModel4, null), 3);
                    break;
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
