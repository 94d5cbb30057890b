/*
 * Bundles every argument of AppearanceOptions.appearanceSettings so the whole appearance section
 * can be drawn later as a Compose content lambda taking a Composer and an Integer. The constructor
 * only copies its 35 arguments into matching fields. invoke passes the 31 non-flag fields back in
 * constructor order. After them it passes the Composer and four ints made from flagsA to flagsD
 * through M.d_2.e0. The Integer argument is unboxed and otherwise ignored.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import app.core.LiveOsdStyle;
import app.theme.AccentOption;
import app.theme.BackdropOption;
import app.theme.CornerOption;
import app.theme.FontOption;
import app.theme.UiCornerOption;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsRowContent implements Function2 {
    public final AccentOption colorScheme;
    /**
     * Field names do not follow the types: iconSource holds a FontOption, sizeSpec a CornerOption,
     * and itemStyle a UiCornerOption.
     */
    public final FontOption iconSource;
    public final CornerOption sizeSpec;
    public final UiCornerOption itemStyle;
    public final Function1 onClick;
    public final Function1 onFocus;
    public final Function1 onChange;
    public final Function1 labelProvider;
    public final int padding;
    public final Function1 onDismiss;
    public final String hint;
    public final Function1 onSelect;
    public final String description;
    public final Function1 onToggle;
    public final LiveOsdStyle liveOsdStyle;
    public final Function1 onSubmit;
    public final int maxLines;
    public final Function1 onReset;
    public final String placeholder;
    public final Function1 onExpand;
    public final boolean enabled;
    public final Function0 onTap;
    /**
     * The three BackdropOption values fill separate parameters in this fixed order, so swapping
     * them changes which slot each one fills without any compile error.
     */
    public final BackdropOption shapeA;
    public final BackdropOption shapeB;
    public final BackdropOption shapeC;
    public final Function1 onHover;
    public final Function1 onDrag;
    public final Function2 nestedContent;
    public final Function1 onScroll;
    public final Function1 onEnd;
    public final d0.p_2 modifier;
    /**
     * None of the four flag ints is passed as stored; invoke turns each one into a call argument
     * through M.d_2.e0.
     */
    public final int flagsA;
    public final int flagsB;
    public final int flagsC;
    public final int flagsD;

    /**
     * Every parameter is stored as given, with no null checks, and the callbacks and nestedContent
     * are held by reference.
     */
    public SettingsRowContent(AccentOption colorScheme, FontOption iconSource, CornerOption sizeSpec, UiCornerOption itemStyle, Function1 onClick, Function1 onFocus, Function1 onChange, Function1 labelProvider, int padding, Function1 onDismiss, String hint, Function1 onSelect, String description, Function1 onToggle, LiveOsdStyle liveOsdStyle, Function1 onSubmit, int maxLines, Function1 onReset, String placeholder, Function1 onExpand, boolean enabled, Function0 onTap, BackdropOption shapeA, BackdropOption shapeB, BackdropOption shapeC, Function1 onHover, Function1 onDrag, Function2 nestedContent, Function1 onScroll, Function1 onEnd, d0.p_2 modifier, int flagsA, int flagsB, int flagsC, int flagsD) {
        this.colorScheme = colorScheme;
        this.iconSource = iconSource;
        this.sizeSpec = sizeSpec;
        this.itemStyle = itemStyle;
        this.onClick = onClick;
        this.onFocus = onFocus;
        this.onChange = onChange;
        this.labelProvider = labelProvider;
        this.padding = padding;
        this.onDismiss = onDismiss;
        this.hint = hint;
        this.onSelect = onSelect;
        this.description = description;
        this.onToggle = onToggle;
        this.liveOsdStyle = liveOsdStyle;
        this.onSubmit = onSubmit;
        this.maxLines = maxLines;
        this.onReset = onReset;
        this.placeholder = placeholder;
        this.onExpand = onExpand;
        this.enabled = enabled;
        this.onTap = onTap;
        this.shapeA = shapeA;
        this.shapeB = shapeB;
        this.shapeC = shapeC;
        this.onHover = onHover;
        this.onDrag = onDrag;
        this.nestedContent = nestedContent;
        this.onScroll = onScroll;
        this.onEnd = onEnd;
        this.modifier = modifier;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
        this.flagsC = flagsC;
        this.flagsD = flagsD;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only flagsA has its lowest bit forced on before M.d_2.e0. flagsB to flagsD pass through
        // without it, so a 0 in flagsA becomes 1 while a 0 in flagsB stays 0.
        int updateChangedFlags = M.d_2.e0(this.flagsA | 1);
        int updateChangedFlags2 = M.d_2.e0(this.flagsB);
        int updateChangedFlags3 = M.d_2.e0(this.flagsC);
        int updateChangedFlags4 = M.d_2.e0(this.flagsD);
        // The order must match appearanceSettings exactly. Many neighbouring parameters are
        // Function1 callbacks, so a swap still compiles but wires a handler to the wrong control.
        AppearanceOptions.appearanceSettings(this.colorScheme, this.iconSource, this.sizeSpec, this.itemStyle, this.onClick, this.onFocus, this.onChange, this.labelProvider, this.padding, this.onDismiss, this.hint, this.onSelect, this.description, this.onToggle, this.liveOsdStyle, this.onSubmit, this.maxLines, this.onReset, this.placeholder, this.onExpand, this.enabled, this.onTap, this.shapeA, this.shapeB, this.shapeC, this.onHover, this.onDrag, this.nestedContent, this.onScroll, this.onEnd, this.modifier, composer, updateChangedFlags, updateChangedFlags2, updateChangedFlags3, updateChangedFlags4);
        return Unit.INSTANCE;
    }
}
