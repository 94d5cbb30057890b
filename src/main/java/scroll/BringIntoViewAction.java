/*
 * Answers bring-into-view requests by delegating to the Android View that hosts the node. The
 * producer's rectangle is shifted by the layout's O(0) offset and passed to
 * requestRectangleOnScreen. The method always returns Unit and never suspends.
 */
package scroll;

import android.graphics.Rect;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import o3.D_2;

import t3.c_2;

import w0.X_2;
import w0.j_2;

public final class BringIntoViewAction implements BringIntoViewResponder {
    public final j_2 node;

    public BringIntoViewAction(j_2 node) {
        this.node = node;
    }

    // Asks the hosting view to scroll the requested rectangle, in root coordinates, onto the screen.
    @Override // scroll.BringIntoViewResponder
    public final Object bringIntoView(X_2 layoutCoordinates, Function0 producer, c_2 continuation) {
        View view = D_2.C(this.node);
        // O applied to a zero offset gives the position of the layout's origin, which h then adds
        // to the rectangle.
        long offset = layoutCoordinates.O(0L);
        d0.c_2 rectangleInvoke = (d0.c_2) producer.invoke();
        // A null rectangle from the producer skips the request entirely.
        d0.c_2 rectangleTranslate = rectangleInvoke != null ? rectangleInvoke.h(offset) : null;
        if (rectangleTranslate != null) {
            // The int casts truncate float edges toward zero, so 10.9 becomes 10; the false
            // argument asks for a non-immediate scroll.
            view.requestRectangleOnScreen(new Rect((int) rectangleTranslate.a, (int) rectangleTranslate.b, (int) rectangleTranslate.c, (int) rectangleTranslate.d), false);
        }
        return Unit.INSTANCE;
    }
}
