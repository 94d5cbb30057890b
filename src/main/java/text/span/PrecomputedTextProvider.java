/*
 * Matcher that accepts a CharSequence only when it is a PrecomputedText, passing its int argument
 * on to SharedStatement.
 */
package text.span;

import android.text.PrecomputedText;

public final class PrecomputedTextProvider extends SharedStatement {
    public PrecomputedTextProvider(int i4) {
        super(i4);
    }

    @Override
    public final boolean matches(CharSequence charSequence) {
        return charSequence instanceof PrecomputedText;
    }
}
