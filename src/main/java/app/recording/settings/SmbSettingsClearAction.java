/*
 * Two actions on the recording network-share settings, chosen by kind. Kind 0 erases the stored
 * SMB host, share, folder, user, password and domain from the profile preferences, calls refresh
 * on the view model, then sets a Boolean MutableState to false. Any other kind rewrites the view
 * model's RecordingsUiState through copy$default in a compare-and-set loop, then sets that
 * MutableState to true. In both kinds the MutableState is written last.
 */
package app.recording.settings;

import android.content.SharedPreferences;
import androidx.compose.runtime.MutableState;
import app.core.AppPreferences;
import app.core.RoutedPreferences;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class SmbSettingsClearAction implements Function0 {
    public final int kind;

    public final RecordingViewModel viewModel;
    public final MutableState state;
    public SmbSettingsClearAction(RecordingViewModel viewModel, MutableState state, int kind) {
this.kind = kind; this.viewModel = viewModel; this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // The preferences come from networkShare.prefs, and every write below routes
                // through its profilePrefs.
                AppPreferences appPreferences = this.viewModel.networkShare.prefs;
                // Each key is written to the preferences file that holds it; both editors are applied
                RoutedPreferences profilePrefs = appPreferences.profilePrefs;
                SharedPreferences primary = profilePrefs.primary;
                SharedPreferences.Editor editor = primary.edit();
                SharedPreferences secondary = profilePrefs.secondary;
                // If both sides are one SharedPreferences object, a single editor carries the
                // write and is applied once. Otherwise both editors are applied, including the one
                // that received no change.
                SharedPreferences.Editor otherEditor = secondary == primary ? editor : secondary.edit();
                (profilePrefs.preferencesFor("recording_smb_host") == primary ? editor : otherEditor).putString("recording_smb_host", null);
                // Each key gets its own edit and apply, in the order host, share, folder, user,
                // password, domain. Between these steps, readers of the same SharedPreferences
                // objects can see some keys removed and others still present.
                editor.apply();
                if (otherEditor != editor) {
                    otherEditor.apply();
                }
                // profilePrefs is fetched again for each key, so each block routes by what
                // preferencesFor returns for that key at that moment.
                RoutedPreferences profilePrefs2 = appPreferences.profilePrefs;
                SharedPreferences primary2 = profilePrefs2.primary;
                SharedPreferences.Editor editor2 = primary2.edit();
                SharedPreferences secondary2 = profilePrefs2.secondary;
                SharedPreferences.Editor otherEditor2 = secondary2 == primary2 ? editor2 : secondary2.edit();
                (profilePrefs2.preferencesFor("recording_smb_share") == primary2 ? editor2 : otherEditor2).putString("recording_smb_share", null);
                editor2.apply();
                if (otherEditor2 != editor2) {
                    otherEditor2.apply();
                }
                RoutedPreferences profilePrefs3 = appPreferences.profilePrefs;
                SharedPreferences primary3 = profilePrefs3.primary;
                SharedPreferences.Editor editor3 = primary3.edit();
                SharedPreferences secondary3 = profilePrefs3.secondary;
                SharedPreferences.Editor otherEditor3 = secondary3 == primary3 ? editor3 : secondary3.edit();
                (profilePrefs3.preferencesFor("recording_smb_folder") == primary3 ? editor3 : otherEditor3).putString("recording_smb_folder", null);
                editor3.apply();
                if (otherEditor3 != editor3) {
                    otherEditor3.apply();
                }
                RoutedPreferences profilePrefs4 = appPreferences.profilePrefs;
                SharedPreferences primary4 = profilePrefs4.primary;
                SharedPreferences.Editor editor4 = primary4.edit();
                SharedPreferences secondary4 = profilePrefs4.secondary;
                SharedPreferences.Editor otherEditor4 = secondary4 == primary4 ? editor4 : secondary4.edit();
                (profilePrefs4.preferencesFor("recording_smb_user") == primary4 ? editor4 : otherEditor4).putString("recording_smb_user", null);
                editor4.apply();
                if (otherEditor4 != editor4) {
                    otherEditor4.apply();
                }
                RoutedPreferences profilePrefs5 = appPreferences.profilePrefs;
                SharedPreferences primary5 = profilePrefs5.primary;
                SharedPreferences.Editor editor5 = primary5.edit();
                SharedPreferences secondary5 = profilePrefs5.secondary;
                SharedPreferences.Editor otherEditor5 = secondary5 == primary5 ? editor5 : secondary5.edit();
                (profilePrefs5.preferencesFor("recording_smb_password") == primary5 ? editor5 : otherEditor5).putString("recording_smb_password", null);
                editor5.apply();
                if (otherEditor5 != editor5) {
                    otherEditor5.apply();
                }
                RoutedPreferences profilePrefs6 = appPreferences.profilePrefs;
                SharedPreferences primary6 = profilePrefs6.primary;
                SharedPreferences.Editor editor6 = primary6.edit();
                SharedPreferences secondary6 = profilePrefs6.secondary;
                SharedPreferences.Editor otherEditor6 = secondary6 == primary6 ? editor6 : secondary6.edit();
                (profilePrefs6.preferencesFor("recording_smb_domain") == primary6 ? editor6 : otherEditor6).putString("recording_smb_domain", null);
                editor6.apply();
                if (otherEditor6 != editor6) {
                    otherEditor6.apply();
                }
                // refresh follows all six applies. apply has already updated the in-memory
                // preferences, so reads through those objects return defaults for the cleared
                // keys.
                this.viewModel.refresh();
                // The Boolean state goes to false only after refresh returns.
                this.state.setValue(false);
                return Unit.INSTANCE;
            }
            default: {
                MutableStateFlow mutableStateFlow = this.viewModel.state;
                Object value;
                RecordingsUiState recordingsUiStateCopy$default;
                // The copy is rebuilt from the latest value on every pass, so a change made by
                // another thread between getValue and compareAndSet is kept rather than
                // overwritten.
                do {
                    value = mutableStateFlow.getValue();
                    RecordingsUiState recordingsUiState = (RecordingsUiState) value;
                    // The literal arguments and the mask 3071 together decide which fields change,
                    // so editing either means rechecking the other.
                    recordingsUiStateCopy$default = RecordingsUiState.copy$default(recordingsUiState, null, null, null, null, 0, false, 0, false, false, null, null, false, 3071);
                } while (!mutableStateFlow.compareAndSet(value, recordingsUiStateCopy$default));
                // The MutableState becomes true only after compareAndSet has succeeded.
                this.state.setValue(true);
                return Unit.INSTANCE;
            }
        }
    }
}
