/*
 * Stores the arguments of AppearanceOptions.settingsItem so the row can be drawn later as a
 * Compose content lambda taking a Composer and an Integer. invoke forwards them unchanged, with
 * the Composer placed after the d0.p_2 value.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingsItemContent implements Function2 {

    public final String title;
    public final String subtitle;
    public final Function0 onClick;
    public final boolean enabled;
    public final boolean checked;
    public final boolean visible;
    public final d0.p_2 icon;
    public final int textRes;
    public final int iconRes;

    public SettingsItemContent(String str, String str2, Function0 clickHandler, boolean z, boolean z2, boolean z3, d0.p_2 callback, int i, int i2) {
        this.title = str;
        this.subtitle = str2;
        this.onClick = clickHandler;
        this.enabled = z;
        this.checked = z2;
        this.visible = z3;
        this.icon = callback;
        this.textRes = i;
        this.iconRes = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // textRes is never passed as text. It is ORed with 1 and run through M.d_2.e0 to form the
        // int after the Composer; e.g. a stored 0 becomes 1. iconRes goes last as stored.
        int updateChangedFlags = M.d_2.e0(this.textRes | 1);
        AppearanceOptions.settingsItem(this.title, this.subtitle, this.onClick, this.enabled, this.checked, this.visible, this.icon, composer, updateChangedFlags, this.iconRes);
        return Unit.INSTANCE;
    }
}
