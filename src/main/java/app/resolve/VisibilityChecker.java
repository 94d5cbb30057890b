/*
 * Contract telling whether the second argument is visible from the first.
 */
package app.resolve;

public interface VisibilityChecker {

    boolean isVisible(R3.e_2 from, E4.u_2 to);
}
