package app.theme;

import shape.CornerShape;
import shape.CornerShapes;

public abstract class ColorSchemes {
    public static final CornerShape defaultScheme = CornerShapes.defaultShape();

    public static int getBaseSize() {
        return ((Number) ItemDefaults.baseSize.getValue()).intValue();
    }

    public static CornerShape baseScheme() {
        return CornerShapes.ofRadius(getBaseSize());
    }

    public static CornerShape compactScheme() {
        // Scales by 8/5 with integer division and caps the result at 28. For example, a base of 12
        // gives 96/5 = 19.
        int size = (getBaseSize() * 8) / 5;
        return CornerShapes.ofRadius(size > 28 ? 28 : size);
    }

    public static CornerShape expandedScheme() {
        // Scales by 11/5 and caps the result at 32. For example, a base of 12 gives 132/5 = 26.
        int size = (getBaseSize() * 11) / 5;
        return CornerShapes.ofRadius(size > 32 ? 32 : size);
    }

    public static CornerShape defaultSchemeValue() {
        return defaultScheme;
    }

    /**
     * Integer division truncates, so a base of 7 gives 3.
     */
    public static CornerShape halfScheme() {
        return CornerShapes.ofRadius(getBaseSize() / 2);
    }

    public static CornerShape quarterScheme() {
        return CornerShapes.ofRadius(getBaseSize() / 4);
    }
}
