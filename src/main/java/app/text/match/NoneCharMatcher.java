/*
 * Character matcher that rejects every character, shared through the single NONE instance.
 */
package app.text.match;

public final class NoneCharMatcher extends AbstractCharMatcher {
    public static final NoneCharMatcher NONE = new NoneCharMatcher();

    @Override
    public final boolean matches(char c) {
        return false;
    }

    @Override
    public final String toString() {
        return "CharMatcher.none()";
    }
}
