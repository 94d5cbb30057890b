/*
 * Builds two U.b_2 values once at class load, each from a fixed int, a LazyItemContent constant
 * and false, and shares them as constants.
 */
package app.player.ui;

public abstract class ControlColors {
    public static final U.b_2 activeColor;
    public static final U.b_2 inactiveColor;

    static {
        LazyItemContent itemHeader = LazyItemContent.itemHeader;
        activeColor = new U.b_2(1326082232, itemHeader, false);
        LazyItemContent itemStandings = LazyItemContent.itemStandings;
        inactiveColor = new U.b_2(-1917381905, itemStandings, false);
    }
}
