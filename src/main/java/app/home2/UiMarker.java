/*
 * Declares UiMarker, an interface with no members or constants.
 */
package app.home2;

public interface UiMarker {}
