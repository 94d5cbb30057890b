/*
 * Table from LoadType ordinals to switch case numbers. Only PREPEND gets 1, and every other
 * constant keeps 0.
 */
package app.detail;

import app.catalog.LoadType;

public abstract class EnumOrdinalMap {
    public static final int[] $SwitchMap$app$catalog$LoadType;

    static {
        int[] iArr = new int[LoadType.values().length];
        try {
            iArr[LoadType.PREPEND.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$app$catalog$LoadType = iArr;
    }
}
