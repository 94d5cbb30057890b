/*
 * Builds two shared U.b_2 values once, when the class loads: one wraps PlayerHeaderContent.STOP
 * and the other wraps START.
 */
package app.home2;

public abstract class ComposableLambdas {
    public static final U.b_2 stopLambda;
    public static final U.b_2 startLambda;

    static {
        PlayerHeaderContent stop = PlayerHeaderContent.STOP;
        stopLambda = new U.b_2(-1734627946, stop, false);
        PlayerHeaderContent start = PlayerHeaderContent.START;
        startLambda = new U.b_2(173470081, start, false);
    }
}
