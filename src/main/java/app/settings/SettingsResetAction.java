/*
 * A no-argument action that writes one fixed value into a Compose MutableState, chosen by kind.
 * The value is null, one of the strings "uicorner", "colours" or "font", Boolean TRUE or FALSE,
 * SettingUpdateMode.REMOVE, or an ApiProvider constant. Kind 27 instead flips the Boolean the
 * state holds. Kind 21 writes nothing and returns the state's text scale as a Float. Every other
 * kind returns Unit, so callers that use the result must know which kind they built.
 */
package app.settings;

import androidx.compose.runtime.MutableState;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SettingsResetAction implements Function0 {
    public final int kind;
    /**
     * The value type depends on kind. The caller must pass a state that accepts what that kind
     * writes, a Boolean state for 27 and a SettingsUiState state for 21.
     */
    public final MutableState state;

    public SettingsResetAction(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState state = this.state;
        // Kinds 0, 2, 24 and 28 all clear the state to null. Any kind outside 0 to 28 falls to the
        // default and clears it the same way.
        switch (kind) {
            case 0:
                state.setValue(null);
                return unit;
            case 1:
                state.setValue("uicorner");
                return unit;
            case 2:
                state.setValue(null);
                return unit;
            case 3:
                state.setValue("colours");
                return unit;
            case 4:
                state.setValue("font");
                return unit;
            case 5:
                state.setValue(Boolean.TRUE);
                return unit;
            case 6:
                state.setValue(Boolean.FALSE);
                return unit;
            case 7:
                state.setValue(Boolean.TRUE);
                return unit;
            case 8:
                Set set = AppearanceOptions.ALLOWED_CODES;
                state.setValue(Boolean.TRUE);
                return unit;
            case 9:
                state.setValue(Boolean.TRUE);
                return unit;
            case 10:
                // Kind 10 writes a SettingUpdateMode rather than a Boolean; REMOVE is one of the
                // modes whose flag is false.
                SettingUpdateMode settingUpdateMode = SettingUpdateMode.REMOVE;
                Set set2 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(settingUpdateMode);
                return unit;
            case 11:
                Set set3 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(Boolean.TRUE);
                return unit;
            case 12:
                // Kinds 12, 14 and 16 to 19 all store an ApiProvider, so their state must accept
                // that enum rather than a Boolean or a String.
                ApiProvider apiProvider = ApiProvider.SUBDL;
                Set set4 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(apiProvider);
                return unit;
            case 13:
                state.setValue(Boolean.FALSE);
                return unit;
            case 14:
                ApiProvider apiProvider2 = ApiProvider.SUBSOURCE;
                Set set5 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(apiProvider2);
                return unit;
            case 15:
                Set set6 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(Boolean.TRUE);
                return unit;
            case 16:
                ApiProvider apiProvider3 = ApiProvider.TMDB;
                Set set7 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(apiProvider3);
                return unit;
            case 17:
                ApiProvider apiProvider4 = ApiProvider.OMDB;
                Set set8 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(apiProvider4);
                return unit;
            case 18:
                ApiProvider apiProvider5 = ApiProvider.TVMAZE;
                Set set9 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(apiProvider5);
                return unit;
            case 19:
                ApiProvider apiProvider6 = ApiProvider.MDBLIST;
                Set set10 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(apiProvider6);
                return unit;
            case 20:
                state.setValue(Boolean.FALSE);
                return unit;
            case 21:
                Set set11 = AppearanceOptions.ALLOWED_CODES;
                // Returns a Float instead of Unit and leaves the state unchanged. Float division
                // keeps the fraction: a textScalePercent of 125 yields 1.25f, and 0 yields 0.0f.
                return Float.valueOf(((SettingsUiState) state.getValue()).textScalePercent / 100.0f);
            case 22:
                Set set12 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(Boolean.TRUE);
                return unit;
            case 23:
                Set set13 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(Boolean.TRUE);
                return unit;
            case 24:
                Set set14 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(null);
                return unit;
            case 25:
                Set set15 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(Boolean.TRUE);
                return unit;
            case 26:
                Set set16 = AppearanceOptions.ALLOWED_CODES;
                state.setValue(Boolean.TRUE);
                return unit;
            case 27:
                // Reads and writes back the inverse, so true becomes false and false becomes true.
                // A null value throws when unboxed.
                state.setValue(!((Boolean) state.getValue()));
                return unit;
            case 28:
                state.setValue(null);
                return unit;
            default:
                state.setValue(null);
                return unit;
        }
    }
}
