/*
 * Builds the shared U.b_2 around ContentBlock once, at class initialisation; MainDestination takes
 * it.
 */
package app.navigation;

public abstract class NavDefaultsB {
    public static final U.b_2 altOptions;

    static {
        ContentBlock contentBlock = ContentBlock.INSTANCE;

        altOptions = new U.b_2(-1092249270, contentBlock, false);
    }
}
