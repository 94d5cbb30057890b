/*
 * Declares one call that brings a producer-supplied rectangle of a layout into view, taking a
 * continuation.
 */
package scroll;

import kotlin.jvm.functions.Function0;

import t3.c_2;

import w0.X_2;

public interface BringIntoViewResponder {
    Object bringIntoView(X_2 layoutCoordinates, Function0 producer, c_2 continuation);
}
