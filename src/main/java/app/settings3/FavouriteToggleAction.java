/*
 * Applies one of four changes, chosen by mode, to the playlist preferences held by a
 * SettingsViewModel for one FavouriteItem. Each mode writes AppPreferences first and only then
 * schedules follow-up objects built with the view model, so that work starts after the new values
 * are stored. selectedId on the view model is the shared marker: mode 0 sets it, while mode 1 and
 * the default mode compare against it to skip work.
 */
package app.settings3;

import app.prefs.AppPreferences;
import java.util.Set;

public final class FavouriteToggleAction implements B3.a_2 {
    public final int mode;
    public final SettingsViewModel viewModel;
    public final FavouriteItem item;

    public FavouriteToggleAction(SettingsViewModel settingsViewModel, FavouriteItem favouriteItem, int mode) {
        this.mode = mode;
        this.viewModel = settingsViewModel;
        this.item = favouriteItem;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                long targetId = this.item.id;
                SettingsViewModel viewModel = this.viewModel;
                AppPreferences prefs = viewModel.prefs;
                // The active id is written and mirrored into selectedId, then the same id is
                // passed through o3.D_2.v for both the extra set and the hidden set, so all three
                // preferences change in one step.
                prefs.setActivePlaylistId(Long.valueOf(targetId));
                viewModel.selectedId = targetId;
                prefs.setExtraActivePlaylistIds(o3.D_2.v(prefs.getExtraActivePlaylistIds(), targetId));
                prefs.setHiddenFromListsPlaylistIds(o3.D_2.v(prefs.getHiddenFromListsPlaylistIds(), targetId));
                // refreshState runs synchronously before the two follow-up objects are handed off.
                viewModel.refreshState();
                R4.A_2.v(androidx.lifecycle.X_2.l(viewModel), null, null, new BufferingCallback(viewModel, null), 3);
                R4.A_2.v(androidx.lifecycle.X_2.l(viewModel), null, null, new ChannelRefresh(viewModel, null), 3);
                return n3.r_2.a;
            }
            case 1: {
                long itemId = this.item.id;
                SettingsViewModel viewModel = this.viewModel;
                // Mode 1 never touches the current selection and only changes other items.
                if (itemId == viewModel.selectedId) {
                    return n3.r_2.a;
                }
                AppPreferences prefs2 = viewModel.prefs;
                Set extraIds = prefs2.getExtraActivePlaylistIds();
                // Which helper receives the id depends on whether the set already contains it, so
                // invoking mode 1 twice on the same id takes the other branch the second time.
                if (extraIds.contains(Long.valueOf(itemId))) {
                    extraIds = o3.D_2.v(extraIds, Long.valueOf(itemId));
                } else {
                    extraIds = o3.D_2.z(extraIds, Long.valueOf(itemId));
                }
                prefs2.setExtraActivePlaylistIds(extraIds);
                prefs2.setHiddenFromListsPlaylistIds(o3.D_2.v(prefs2.getHiddenFromListsPlaylistIds(), itemId));
                R4.A_2.v(
                        androidx.lifecycle.X_2.l(viewModel),
                        null, null, new PlaylistRefresh(viewModel, null), 3);
                return n3.r_2.a;
            }
            case 2: {
                long itemId = this.item.id;
                SettingsViewModel viewModel = this.viewModel;
                AppPreferences prefs3 = viewModel.prefs;
                Set hiddenIds3 = prefs3.getHiddenFromListsPlaylistIds();
                // Mode 2 applies the same membership test to the hidden set alone.
                hiddenIds3 = hiddenIds3.contains(itemId)
                                ? o3.D_2.v(hiddenIds3, itemId)
                                : o3.D_2.z(hiddenIds3, itemId);
                prefs3.setHiddenFromListsPlaylistIds(hiddenIds3);
                R4.A_2.v(
                        androidx.lifecycle.X_2.l(viewModel),
                        null, null, new EpgRefresh(viewModel, null), 3);
                return n3.r_2.a;
            }
            default: {
                long targetId = this.item.id;
                SettingsViewModel vm = this.viewModel;
                // The default mode does nothing for the selected item; otherwise it hands
                // RefreshGuideCoroutine to vm.scope first and DelayedLoadCoroutine to the
                // lifecycle target second.
                if (targetId != vm.selectedId) {
                    RefreshGuideCoroutine refreshGuideCoroutine = new RefreshGuideCoroutine(vm, targetId, null);
                    R4.A_2.v(vm.scope, null, null, refreshGuideCoroutine, 3);
                    R4.A_2.v(androidx.lifecycle.X_2.l(vm), null, null, new DelayedLoadCoroutine(vm, null), 3);
                }
                return n3.r_2.a;
            }
        }
    }
}
