/*
 * Click handler that performs one of ten settings actions, picked by kind, against a shared
 * HomeViewModel. Most cases read a preference, work out its next value, write it through the
 * profile's RoutedPreferences, and then fold the same value into the view model's _uiState with a
 * retried copy. Each write opens an editor on devicePrefs and reuses it for secondaryPrefs when
 * both are the same object, so each store is applied at most once per click. The other cases start
 * a sync, launch a background task, remove the current playlist or lock settings.
 */
package app.settings;

import android.content.SharedPreferences;

import app.core.AppPreferences;
import app.core.RoutedPreferences;
import app.coroutines.CoroutineBuilders;
import app.math.MathUtils;
import app.playlist.Playlist;
import app.prefs.KeyUtils;
import app.sync.AppHelpers;
import app.ui.callbacks.ClickHandler;

import java.util.List;

public final class SettingsToggleAction implements ClickHandler {
    /**
     * Picks the action in invoke. Values 0 to 8 select specific cases, and every other value,
     * negatives included, falls to the player_tech_info toggle.
     */
    public final int kind;
    /**
     * Shared by every case; its preferences, repositories and _uiState are read and changed in
     * place.
     */
    public final HomeViewModel viewModel;

    public SettingsToggleAction(HomeViewModel homeViewModel, int i2) {
        this.kind = i2;
        this.viewModel = homeViewModel;
    }

    /**
     * Every branch returns o3.r_2.a. The work is done only through side effects on the view model,
     * its preferences and background tasks.
     */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Only hands off to the view model; nothing is written here.
                this.viewModel.startSync();
                return o3.r_2.a;
            case 1:
                HomeViewModel viewModel = this.viewModel;
                // Refresh hours cycle through this fixed list, so each click moves to the next
                // entry and 24 wraps back to 0.
                List listOfAll = AppHelpers.listOfAll(new Integer[]{0, 1, 3, 6, 12, 24});
                // Refresh hours are stored per playlist, so the current playlistId selects both
                // the value read and the key written.
                long jGetInt = viewModel.playlistId;
                AppPreferences appPreferences = viewModel.appPreferences;
                // indexOf compares by equals, so the stored value counts as found only when it
                // equals one of the boxed Integers in the list.
                int iIndexOf = listOfAll.indexOf(appPreferences.getEpgRefreshHours(jGetInt));
                // A stored value not in the list gives -1, and treating it as index 0 makes the
                // next value 1. For example, 5 hours becomes 1, 6 becomes 12 (index 3 to 4), and
                // 24 becomes 0 because (5 + 1) % 6 = 0.
                if (iIndexOf < 0) {
                    iIndexOf = 0;
                }
                int iIntValue = ((Number) listOfAll.get((iIndexOf + 1) % listOfAll.size())).intValue();
                long jGetInt2 = viewModel.playlistId;
                RoutedPreferences routedPreferences = appPreferences.profilePrefs;
                // getClass here only forces a NullPointerException if profilePrefs is null, before
                // any editor is opened.
                routedPreferences.getClass();
                // When secondaryPrefs is the same object as devicePrefs, one editor serves both,
                // so the key is not staged twice and apply runs once.
                SharedPreferences devicePrefs = routedPreferences.devicePrefs;
                SharedPreferences.Editor editor = devicePrefs.edit();
                SharedPreferences secondaryPrefs = routedPreferences.secondaryPrefs;
                SharedPreferences.Editor secondaryEditor = secondaryPrefs == devicePrefs ? editor : secondaryPrefs.edit();
                String strBuildKey = KeyUtils.buildKey(jGetInt2, "epg_refresh_hours_", "key");
                // write through the editor of the store that owns the key
                (routedPreferences.prefsFor(strBuildKey) == devicePrefs ? editor : secondaryEditor).putInt(strBuildKey, iIntValue);
                // Both editors must be applied: the device editor always, and the second only when
                // it is a separate object; otherwise a value staged on it would be dropped.
                editor.apply();
                if (secondaryEditor != editor) {
                    secondaryEditor.apply();
                }
                // The new state is rebuilt from each freshly read value, so fields changed
                // concurrently by others are kept while the refresh hours come from this click.
                V4.b0_2 uiState = viewModel._uiState;
                Object value3;
                // retry until the state update is applied atomically
                do {
                    value3 = uiState.getValue();
                } while (!uiState.i(value3,
                        SettingsUiState.copy$default((SettingsUiState) value3, null, null, null, null, null, null, null, null, null, null, null, null,
                        false, false, false, false, null, false, null, null, false, false, null, null, false, false,
                        false, null, null, false, false, null, null, null, null, 0, false, false, null, 0, false,
                        null, false, null, null, null, false, null, null, false, false, false, null, null, false,
                        null, null, null, null, 0, null, null, null, null, null, false, false, null, false, null,
                        false, false, null, null, null, null, null, false, false, false, false, 0, false, false,
                        null, false, false, false, false, false, false, 0, null, null, null, null, null, 0, null,
                        null, null, false, false, 0, false, null, null, iIntValue, 0, null, 0, false, null, null,
                        null, null, false, false, false, false, 0, false, null, false, null, null, false, 0, -1, -1,
                        -1, -2049)));
                return o3.r_2.a;
            case 2:
                HomeViewModel viewModel2 = this.viewModel;
                // Days ahead cycle through AppPreferences.EXPIRY_DAYS in the same way. This value
                // is not tied to a playlist, so its key is a fixed string.
                List epgDaysOptions = AppPreferences.EXPIRY_DAYS;
                AppPreferences appPreferences2 = viewModel2.appPreferences;
                int iIndexOf2 = epgDaysOptions.indexOf(appPreferences2.getEpgDaysAhead());
                // An unlisted stored value again counts as index 0, so the click moves to the
                // second entry, and the last entry wraps to the first.
                if (iIndexOf2 < 0) {
                    iIndexOf2 = 0;
                }
                int iIntValue2 = ((Number) epgDaysOptions.get((iIndexOf2 + 1) % epgDaysOptions.size())).intValue();
                RoutedPreferences routedPreferences2 = appPreferences2.profilePrefs;
                routedPreferences2.getClass();
                SharedPreferences devicePrefs2 = routedPreferences2.devicePrefs;
                // Editors are opened and applied exactly as for the refresh hours: one shared
                // editor when both stores are the same object.
                SharedPreferences.Editor editor2 = devicePrefs2.edit();
                SharedPreferences secondaryPrefs2 = routedPreferences2.secondaryPrefs;
                SharedPreferences.Editor secondaryEditor2 = secondaryPrefs2 == devicePrefs2 ? editor2 : secondaryPrefs2.edit();
                // The value written is held within 1 to 14 days; a list entry of 30 would be
                // stored as 14, and 0 as 1.
                int iClamp = MathUtils.clamp(iIntValue2, 1, 14);
                (routedPreferences2.prefsFor("epg_days_ahead") == devicePrefs2 ? editor2 : secondaryEditor2).putInt("epg_days_ahead", iClamp);
                // As in the other cases, the preference is applied before the state is touched.
                editor2.apply();
                if (secondaryEditor2 != editor2) {
                    secondaryEditor2.apply();
                }
                // Same read-copy-retry update as for the refresh hours, this time carrying the new
                // days-ahead value.
                V4.b0_2 uiState2 = viewModel2._uiState;
                Object value2;
                do {
                    value2 = uiState2.getValue();
                } while (!uiState2.i(value2,
                        SettingsUiState.copy$default((SettingsUiState) value2, null, null, null, null, null, null, null, null, null, null, null, null,
                        false, false, false, false, null, false, null, null, false, false, null, null, false, false,
                        false, null, null, false, false, null, null, null, null, 0, false, false, null, 0, false,
                        null, false, null, null, null, false, null, null, false, false, false, null, null, false,
                        null, null, null, null, 0, null, null, null, null, null, false, false, null, false, null,
                        false, false, null, null, null, null, null, false, false, false, false, 0, false, false,
                        null, false, false, false, false, false, false, 0, null, null, null, null, null, 0, null,
                        null, null, false, false, 0, false, null, null, 0, iIntValue2, null, 0, false, null, null,
                        null, null, false, false, false, false, 0, false, null, false, null, null, false, 0, -1, -1,
                        -1, -4097)));
                return o3.r_2.a;
            case 3:
                HomeViewModel viewModel3 = this.viewModel;
                // Starts SettingsViewModelKtlambdaClearguidelogos1 through
                // CoroutineBuilders.launch and returns at once; this click neither waits for it
                // nor touches _uiState.
                CoroutineBuilders.launch(androidx.lifecycle.X_2.l(viewModel3), null, null, new SettingsViewModelKtlambdaClearguidelogos1(viewModel3, null), 3);
                return o3.r_2.a;
            // Cases 4, 5 and 6 and the default all flip a boolean preference and mirror it into
            // the state; only case 5 also reloads a repository.
            case 4:
                HomeViewModel viewModel4 = this.viewModel;
                AppPreferences appPreferences4 = viewModel4.appPreferences;
                // The new value is the inverse of the stored one, read with a default of true, so
                // the first click on an unset preference stores false.
                boolean z = !appPreferences4.profilePrefs.getBoolean("sports_on_home", true);
                RoutedPreferences routedPreferences3 = appPreferences4.profilePrefs;
                routedPreferences3.getClass();
                SharedPreferences devicePrefs3 = routedPreferences3.devicePrefs;
                // Same editor routing as above; prefsFor decides which store owns sports_on_home.
                SharedPreferences.Editor editor3 = devicePrefs3.edit();
                SharedPreferences secondaryPrefs3 = routedPreferences3.secondaryPrefs;
                SharedPreferences.Editor secondaryEditor3 = secondaryPrefs3 == devicePrefs3 ? editor3 : secondaryPrefs3.edit();
                (routedPreferences3.prefsFor("sports_on_home") == devicePrefs3 ? editor3 : secondaryEditor3).putBoolean("sports_on_home", z);
                editor3.apply();
                if (secondaryEditor3 != editor3) {
                    secondaryEditor3.apply();
                }
                // The same flipped value goes into the state, so the screen matches what was just
                // written.
                V4.b0_2 uiState3 = viewModel4._uiState;
                Object value;
                do {
                    value = uiState3.getValue();
                } while (!uiState3.i(value,
                        SettingsUiState.copy$default((SettingsUiState) value, null, null, null, null, null, null, null, null, null, null, null, null,
                        false, false, false, false, null, false, null, null, false, false, null, null, false, false,
                        false, null, null, false, false, null, null, null, null, 0, false, false, null, 0, false,
                        null, false, null, null, null, false, null, null, false, z, false, null, null, false, null,
                        null, null, null, 0, null, null, null, null, null, false, false, null, false, null, false,
                        false, null, null, null, null, null, false, false, false, false, 0, false, false, null,
                        false, false, false, false, false, false, 0, null, null, null, null, null, 0, null, null,
                        null, false, false, 0, false, null, null, 0, 0, null, 0, false, null, null, null, null,
                        false, false, false, false, 0, false, null, false, null, null, false, 0, -1, -262145, -1,
                        -1)));
                return o3.r_2.a;
            case 5:
                HomeViewModel viewModel5 = this.viewModel;
                AppPreferences appPreferences5 = viewModel5.appPreferences;
                // Defaults to true like sports_on_home, so an unset flag becomes false on the
                // first click.
                boolean z2 = !appPreferences5.profilePrefs.getBoolean("sports_major_only", true);
                RoutedPreferences routedPreferences5 = appPreferences5.profilePrefs;
                routedPreferences5.getClass();
                SharedPreferences devicePrefs5 = routedPreferences5.devicePrefs;
                SharedPreferences.Editor editor5 = devicePrefs5.edit();
                SharedPreferences secondaryPrefs5 = routedPreferences5.secondaryPrefs;
                SharedPreferences.Editor secondaryEditor5 = secondaryPrefs5 == devicePrefs5 ? editor5 : secondaryPrefs5.edit();
                (routedPreferences5.prefsFor("sports_major_only") == devicePrefs5 ? editor5 : secondaryEditor5).putBoolean("sports_major_only", z2);
                editor5.apply();
                if (secondaryEditor5 != editor5) {
                    secondaryEditor5.apply();
                }
                // Runs after both editors are applied. apply updates the in-memory preferences at
                // once, so the new flag is already in memory when the reload starts.
                viewModel5.sportsRepository.reload();
                // The state update follows the reload and carries the flipped value.
                V4.b0_2 uiState5 = viewModel5._uiState;
                Object value5;
                do {
                    value5 = uiState5.getValue();
                } while (!uiState5.i(value5,
                        SettingsUiState.copy$default((SettingsUiState) value5, null, null, null, null, null, null, null, null, null, null, null, null,
                        false, false, false, false, null, false, null, null, false, false, null, null, false, false,
                        false, null, null, false, false, null, null, null, null, 0, false, false, null, 0, false,
                        null, false, null, null, null, false, null, null, z2, false, false, null, null, false, null,
                        null, null, null, 0, null, null, null, null, null, false, false, null, false, null, false,
                        false, null, null, null, null, null, false, false, false, false, 0, false, false, null,
                        false, false, false, false, false, false, 0, null, null, null, null, null, 0, null, null,
                        null, false, false, 0, false, null, null, 0, 0, null, 0, false, null, null, null, null,
                        false, false, false, false, 0, false, null, false, null, null, false, 0, -1, -131073, -1,
                        -1)));
                return o3.r_2.a;
            case 6:
                HomeViewModel viewModel6 = this.viewModel;
                AppPreferences appPreferences6 = viewModel6.appPreferences;
                // Unlike the sports flags, this one defaults to false, so the first click on an
                // unset preference stores true.
                boolean z3 = !appPreferences6.profilePrefs.getBoolean("vod_open_on_all", false);
                RoutedPreferences routedPreferences6 = appPreferences6.profilePrefs;
                routedPreferences6.getClass();
                SharedPreferences devicePrefs6 = routedPreferences6.devicePrefs;
                SharedPreferences.Editor editor6 = devicePrefs6.edit();
                SharedPreferences secondaryPrefs6 = routedPreferences6.secondaryPrefs;
                SharedPreferences.Editor secondaryEditor6 = secondaryPrefs6 == devicePrefs6 ? editor6 : secondaryPrefs6.edit();
                (routedPreferences6.prefsFor("vod_open_on_all") == devicePrefs6 ? editor6 : secondaryEditor6).putBoolean("vod_open_on_all", z3);
                editor6.apply();
                if (secondaryEditor6 != editor6) {
                    secondaryEditor6.apply();
                }
                // The flipped value reaches the state through the same retried copy.
                V4.b0_2 uiState6 = viewModel6._uiState;
                Object value6;
                do {
                    value6 = uiState6.getValue();
                } while (!uiState6.i(value6,
                        SettingsUiState.copy$default((SettingsUiState) value6, null, null, null, null, null, null, null, null, null, null, null, null,
                        false, false, false, false, null, false, null, null, false, false, null, null, false, false,
                        false, null, null, false, false, null, null, null, null, 0, false, false, null, 0, false,
                        null, false, null, null, null, false, null, null, false, false, false, null, null, false,
                        null, null, null, null, 0, null, null, null, null, null, false, false, null, false, null,
                        false, false, null, null, null, null, null, false, false, false, false, 0, false, false,
                        null, false, false, false, false, false, false, 0, null, null, null, null, null, 0, null,
                        null, null, false, false, 0, false, null, null, 0, 0, null, 0, false, null, null, null,
                        null, false, false, false, false, 0, z3, null, false, null, null, false, 0, -1, -1, -1,
                        -33554433)));
                return o3.r_2.a;
            case 7:
                HomeViewModel viewModel7 = this.viewModel;
                Playlist playlist = viewModel7.playlists.current();
                String selectedId;
                // current() may return null, and that case leaves selectedId null.
                if (playlist != null) {
                    selectedId = playlist.id;
                } else {
                    selectedId = null;
                }
                // A missing current playlist and a null id both skip the removal. Otherwise
                // RemovePlaylistTask runs in the background with that id, and the click returns at
                // once.
                if (selectedId != null) {
                    CoroutineBuilders.launch(androidx.lifecycle.X_2.l(viewModel7), null, null, new RemovePlaylistTask(viewModel7, selectedId, null), 3);
                }
                return o3.r_2.a;
            case 8:
                HomeViewModel viewModel8 = this.viewModel;
                Boolean falseValue = Boolean.FALSE;
                V4.b0_2 settingsUnlocked = viewModel8.appPreferences.settingsUnlocked;
                settingsUnlocked.getClass();
                // Clears the unlock flag held in AppPreferences first, so it is already false when
                // lockSettings runs.
                settingsUnlocked.k(null, falseValue);
                viewModel8.lockSettings();
                return o3.r_2.a;
            default:
                // Reached by any kind other than 0 to 8; flips player_tech_info, whose stored
                // default is true.
                HomeViewModel viewModel9 = this.viewModel;
                AppPreferences appPreferences9 = viewModel9.appPreferences;
                boolean z4 = !appPreferences9.profilePrefs.getBoolean("player_tech_info", true);
                RoutedPreferences routedPreferences9 = appPreferences9.profilePrefs;
                routedPreferences9.getClass();
                SharedPreferences devicePrefs9 = routedPreferences9.devicePrefs;
                SharedPreferences.Editor editor9 = devicePrefs9.edit();
                SharedPreferences secondaryPrefs9 = routedPreferences9.secondaryPrefs;
                SharedPreferences.Editor secondaryEditor9 = secondaryPrefs9 == devicePrefs9 ? editor9 : secondaryPrefs9.edit();
                (routedPreferences9.prefsFor("player_tech_info") == devicePrefs9 ? editor9 : secondaryEditor9).putBoolean("player_tech_info", z4);
                editor9.apply();
                if (secondaryEditor9 != editor9) {
                    secondaryEditor9.apply();
                }
                // Carries the flipped tech-info flag into the state with the same retried copy.
                V4.b0_2 uiState9 = viewModel9._uiState;
                Object value9;
                do {
                    value9 = uiState9.getValue();
                } while (!uiState9.i(value9,
                        SettingsUiState.copy$default((SettingsUiState) value9, null, null, null, null, null, null, null, null, null, null, null, null,
                        false, false, false, false, null, false, null, null, false, false, null, null, false, false,
                        false, null, null, false, false, null, null, null, null, 0, false, false, null, 0, false,
                        null, false, null, null, null, false, null, null, false, false, z4, null, null, false, null,
                        null, null, null, 0, null, null, null, null, null, false, false, null, false, null, false,
                        false, null, null, null, null, null, false, false, false, false, 0, false, false, null,
                        false, false, false, false, false, false, 0, null, null, null, null, null, 0, null, null,
                        null, false, false, 0, false, null, null, 0, 0, null, 0, false, null, null, null, null,
                        false, false, false, false, 0, false, null, false, null, null, false, 0, -1, -524289, -1,
                        -1)));
                return o3.r_2.a;
        }
    }
}
