package app.theme;

import runtime.EmptyMarker;
import runtime.ComposeUtils;
import runtime.ItemStatements;

import app.catalog.GradientBuilder;
import app.sync.AppHelpers;

import graphics.ScheduleData;
import graphics.Shape;
import graphics.Color2;

import java.util.List;

/**
 * Theme colors derived from state holders for dark mode, dynamic color and three optional override
 * colors. Getters read these holders on every call, so each result follows the current values.
 */
public abstract class ThemeColors {
    public static final long colorBlack;
    public static final long colorBlue;
    public static final List colorPalette;
    public static final long colorError = Shape.toColor(4279370810L);
    public static final ItemStatements isDarkTheme = ComposeUtils.createState(Boolean.FALSE, EmptyMarker.sourceKey);
    public static final ItemStatements isDynamicEnabled = ComposeUtils.createState(Boolean.FALSE, EmptyMarker.sourceKey);
    public static final long colorPrimary = Shape.toColor(4281012309L);
    public static final long colorSecondary = Shape.toColor(4282064494L);
    public static final long colorTertiary = Shape.toColor(4282720894L);
    public static final long colorNeutral = Shape.toColor(4281998702L);
    public static final long colorGreen = Shape.toColor(4278914580L);
    public static final long colorTeal = Shape.toColor(4279111960L);
    public static final long colorSlate = Shape.toColor(4279045389L);
    public static final long colorSurface = Shape.toColor(4294951175L);
    public static final ItemStatements overrideColor = ComposeUtils.createState(null, EmptyMarker.sourceKey);
    public static final ItemStatements overrideDark = ComposeUtils.createState(null, EmptyMarker.sourceKey);
    public static final ItemStatements overrideLight = ComposeUtils.createState(null, EmptyMarker.sourceKey);
    public static final long colorOutline = Shape.toColor(4279248194L);
    public static final long colorRipple = Shape.toColor(4294309624L);
    public static final long colorShadow = Shape.toColor(4287271846L);

    static {
        long j = Shape.toColor(4294922834L);
        long j2 = Shape.toColor(4282434815L);
        long j3 = Shape.toColor(4285132974L);
        long j4 = Shape.toColor(4294934699L);
        long j5 = Shape.toColor(4278190080L);
        colorBlack = j5;
        colorBlue = Shape.toColor(4279638563L);
        // The first palette entry is built from the same value as colorSurface.
        colorPalette = AppHelpers.listOfAll(new Color2(Shape.toColor(4294951175L)), new Color2(j), new Color2(j2), new Color2(j3), new Color2(j4));
    }

    /**
     * Blends the primary container with a base color. In dark mode with no overrideLight, the base
     * is the surface color and the fraction is multiplied by 2.2, so 0.2 becomes 0.44. A set
     * overrideLight is then blended in at 0.35.
     */
    public static final long blendWithPrimary(float f) {
        boolean z = false;
        if (((Boolean) isDarkTheme.getValue()).booleanValue()) {
            if (overrideLight.getValue() == null) {
                z = true;
            }
        }
        long j = z ? getSurfaceColor() : Color2.defaultColor;
        long blend = Shape.blend(getPrimaryContainer(), j, z ? f * 2.2f : f);
        Color2 color2 = (Color2) overrideLight.getValue();
        if (color2 != null) {
            blend = Shape.blend(blend, color2.value, 0.35f);
        }
        return blend;
    }

    /**
     * With no override, the gradient runs from j to the primary container. With an override, j is
     * ignored: colorBlack in dark mode or colorGreen otherwise is followed by the override.
     */
    public static final ScheduleData buildPalette(Color2 color2, long j) {
        List listOfAll;
        List list;
        if (color2 == null) {
            listOfAll = AppHelpers.listOfAll(new Color2(j), new Color2(getPrimaryContainer()));
        } else {
            if (((Boolean) isDarkTheme.getValue()).booleanValue()) {
                j = colorBlack;
            } else {
                j = colorGreen;
            }
            list = AppHelpers.listOfAll(new Color2(j), color2);
            return GradientBuilder.fromColors(list, 0.0f, 14);
        }
        list = listOfAll;
        return GradientBuilder.fromColors(list, 0.0f, 14);
    }

    /**
     * Dynamic mode returns colorTertiary unblended. Otherwise the theme color is blended toward
     * overrideColor at 0.62.
     */
    public static final long getOnSurfaceVariant() {
        long j;
        if (((Boolean) isDynamicEnabled.getValue()).booleanValue()) {
            j = colorTertiary;
        } else {
            if (((Boolean) isDarkTheme.getValue()).booleanValue()) {
                j = colorBlack;
            } else {
                j = colorTeal;
            }
            j = blendWithOverride(j, 0.62f);
        }
        return j;
    }

    public static final ScheduleData getOnPrimaryContainer() {
        return buildPalette((Color2) overrideLight.getValue(), getPrimaryContainer());
    }

    /**
     * Same pattern as getOnSurfaceVariant, with the slate or blue color and a fraction of 0.4.
     */
    public static final long getOutlineVariant() {
        long j;
        if (((Boolean) isDynamicEnabled.getValue()).booleanValue()) {
            j = colorSecondary;
        } else {
            if (((Boolean) isDarkTheme.getValue()).booleanValue()) {
                j = colorSlate;
            } else {
                j = colorBlue;
            }
            j = blendWithOverride(j, 0.4f);
        }
        return j;
    }

    /**
     * Dynamic mode returns colorPrimary unblended. Otherwise colorBlack or colorGreen, chosen by
     * theme, is blended with overrideColor at 0.5 when one is set.
     */
    public static final long getPrimaryContainer() {
        long j;
        if (((Boolean) isDynamicEnabled.getValue()).booleanValue()) {
            j = colorPrimary;
        } else {
            if (((Boolean) isDarkTheme.getValue()).booleanValue()) {
                j = colorBlack;
            } else {
                j = colorGreen;
            }
            j = blendWithOverride(j, 0.5f);
        }
        return j;
    }

    public static final long getRippleColor() {
        return colorRipple;
    }

    /**
     * When overrideDark is set, buildPalette ignores this base color.
     */
    public static final ScheduleData getOnSurface() {
        long baseColor;
        Color2 color2 = (Color2) overrideDark.getValue();
        if (((Boolean) isDarkTheme.getValue()).booleanValue()) {
            baseColor = getPrimaryContainer();
        } else {
            baseColor = colorOutline;
        }
        return buildPalette(color2, baseColor);
    }

    public static final long getShadowColor() {
        return colorShadow;
    }

    /**
     * Outside dynamic mode, SharedStatement.currentColor must hold a non-null Color2, or this
     * throws.
     */
    public static final long getSurfaceColor() {
        long j;
        if (((Boolean) isDynamicEnabled.getValue()).booleanValue()) {
            j = colorSurface;
        } else {
            j = ((Color2) SharedStatement.currentColor.getValue()).value;
        }
        return j;
    }

    /**
     * Returns j unchanged when overrideColor is unset. Otherwise f is passed through as the blend
     * fraction.
     */
    public static final long blendWithOverride(long j, float f) {
        ItemStatements itemStatements = overrideColor;
        Color2 color2 = (Color2) itemStatements.getValue();
        if (color2 != null) {
            return Shape.blend(j, color2.value, f);
        }
        return j;
    }
}
