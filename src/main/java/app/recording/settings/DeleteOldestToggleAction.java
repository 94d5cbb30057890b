/*
 * Zero-argument action on a RecordingViewModel. Kind 0 only calls refresh. Any other kind flips
 * the stored recording_delete_oldest preference and then calls refresh.
 */
package app.recording.settings;

import android.content.SharedPreferences;
import app.core.AppPreferences;
import app.core.RoutedPreferences;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeleteOldestToggleAction implements Function0 {
    public final int kind;
    public final RecordingViewModel viewModel;
    public DeleteOldestToggleAction(RecordingViewModel viewModel, int kind) { this.kind = kind; this.viewModel = viewModel; }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: { this.viewModel.refresh(); return Unit.INSTANCE; }
            default: {
                AppPreferences appPreferences = this.viewModel.appPreferences;
                // A missing key reads as false, so the first toggle stores true.
                boolean z = !appPreferences.profilePrefs.getBoolean("recording_delete_oldest", false);
                // The key is written to the preferences file that holds it; both editors are applied
                RoutedPreferences profilePrefs = appPreferences.profilePrefs;
                SharedPreferences primary = profilePrefs.primary;
                SharedPreferences.Editor editor = primary.edit();
                SharedPreferences secondary = profilePrefs.secondary;
                // When both sides are the same SharedPreferences object, only one editor is
                // created and it is applied once.
                SharedPreferences.Editor otherEditor = secondary == primary ? editor : secondary.edit();
                (profilePrefs.preferencesFor("recording_delete_oldest") == primary ? editor : otherEditor).putBoolean("recording_delete_oldest", z);
                editor.apply();
                if (otherEditor != editor) {
                    otherEditor.apply();
                }
                // refresh is called only after both editors are applied. apply updates the
                // in-memory SharedPreferences at once, so reads through the same objects return
                // the new value.
                this.viewModel.refresh();
                return Unit.INSTANCE;
            }
        }
    }
}
