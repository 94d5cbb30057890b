/*
 * Adapts a char test to the object predicate interface by unboxing each argument as a Character
 * and passing it to matches.
 */
package app.text.match;

public abstract class AbstractCharMatcher implements ObjectPredicate {
    public abstract boolean matches(char c);

    @Override
    public final boolean apply(Object obj) {
        return matches(((Character) obj).charValue());
    }
}
