/*
 * Calls PlayerComposablesKt.captionText with the text, caption, size, style and shape captured
 * when the object was built, plus the two int masks.
 */
package app.player2;

public final class PlayerOverlayLambda implements C3.n_2 {
    public final String text;
    public final String caption;
    public final float size;
    public final G0.H textStyle;
    public final R0.g_2 shape;
    public final int changed;
    public final int defaults;

    public PlayerOverlayLambda(String str, String str2, float f, G0.H textStyle, R0.g_2 shape, int i, int i2) {
        this.text = str;
        this.caption = str2;
        this.size = f;
        this.textStyle = textStyle;
        this.shape = shape;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        M.q_2 composer = (M.q_2) obj;
        ((Number) obj2).intValue();
        // changed has its lowest bit set before e0, while defaults is passed as stored; for
        // example, changed 6 reaches e0 as 7.
        int iUpdateChangedFlags = M.d_2.e0(changed | 1);
        PlayerComposablesKt.captionText(text, caption, size, textStyle, shape, composer, iUpdateChangedFlags, defaults);
        return o3.r_2.a;
    }
}
