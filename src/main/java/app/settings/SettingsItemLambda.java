/*
 * Deferred call that keeps the nine values given to its constructor and, when invoked with a
 * composer, passes them unchanged to AppearanceOptions.Stepper. The stepper can then be drawn
 * again with the same three strings, float, two booleans and two click handlers.
 */
package app.settings;

import app.compose.ComposeUtils;
import app.ui.callbacks.ClickHandler;
import app.ui.callbacks.SuspendFunction2;

public final class SettingsItemLambda implements SuspendFunction2 {
    public final ClickHandler $allowGsn;
    public final ClickHandler $anotherActivationMethod;
    public final boolean $cloudSync;
    public final boolean $index;
    public final String $item;
    public final int $stableProp;
    public final float $textLabel;
    public final String $title;
    public final String $week;

    public SettingsItemLambda(String str, String str2, String str3, float f, boolean z, boolean z2, ClickHandler clickHandler, ClickHandler clickHandler2, int i2) {
        this.$title = str;
        this.$week = str2;
        this.$item = str3;
        this.$textLabel = f;
        this.$cloudSync = z;
        this.$index = z2;
        this.$allowGsn = clickHandler;
        this.$anotherActivationMethod = clickHandler2;
        this.$stableProp = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        M.q_2 composer = (M.q_2) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is always set before the conversion, so a stored $stableProp of 4 goes in as 5.
        int changedFlags = ComposeUtils.changedFlags(this.$stableProp | 1);
        AppearanceOptions.Stepper(this.$title, this.$week, this.$item, this.$textLabel, this.$cloudSync, this.$index, this.$allowGsn, this.$anotherActivationMethod, composer, changedFlags);
        return o3.r_2.a;
    }
}
