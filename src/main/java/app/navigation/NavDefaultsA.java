/*
 * Builds one shared U.b_2 around DefaultContentBlock, once, when the class is first initialised.
 */
package app.navigation;

public abstract class NavDefaultsA {
    public static final U.b_2 defaultOptions;

    static {
        DefaultContentBlock contentBlock = DefaultContentBlock.INSTANCE;

        defaultOptions = new U.b_2(127448943, contentBlock, false);
    }
}
