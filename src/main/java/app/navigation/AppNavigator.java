/*
 * Passes the navigator state it is given straight to x1.C_2 and adds nothing of its own.
 */
package app.navigation;

public final class AppNavigator extends x1.C_2 {
    public AppNavigator(x1.E_2 navigatorState) {
        super(navigatorState);
    }
}
