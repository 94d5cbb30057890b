/*
 * A layout node that answers bring-into-view requests. It records when it has been placed, and
 * bringIntoView starts a BringIntoViewBlock together with an m_2 built from the same node,
 * coordinates and producer. computeBringIntoViewRect moves the producer's rectangle into this
 * node's coordinate space and returns null until the node is ready. bringIntoView passes
 * suspension through and otherwise returns Unit.
 */
package scroll;

import D4.m_2;

import R4.A_2;

import X.n_2;

import Z3.G;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;

import w0.X_2;
import w0.n0_2;
import w0.s;

public final class BringIntoViewModifier extends n_2 implements BringIntoViewResponder, s, n0_2 {
    /**
     * One shared n1.s instance, which l returns for every node.
     */
    public static final n1.s cache = new n1.s(14);
    public r.j_2 requester;
    public boolean placed;

    // Maps the requested rectangle into this node's coordinates; null when not attached or not placed yet.
    public static final d0.c_2 computeBringIntoViewRect(BringIntoViewModifier bringIntoViewModifier, X_2 layoutCoordinates, Function0 producer) {
        d0.c_2 rectangleInvoke;
        // Both flags must hold: s_2 on this node, and placed, which K sets and nothing here
        // resets.
        if (!bringIntoViewModifier.s_2 || !bringIntoViewModifier.placed) {
            return null;
        }
        X_2 layoutCoordinatesRequireCoordinates = G.J(bringIntoViewModifier);
        // Coordinates whose N0 node has s_2 false are treated as absent, so the producer is never
        // invoked for them.
        if (!layoutCoordinates.N0().s_2) {
            layoutCoordinates = null;
        }
        if (layoutCoordinates == null || (rectangleInvoke = (d0.c_2) producer.invoke()) == null) {
            return null;
        }
        // The bounding box's top-left corner (a, b) is added to the producer's rectangle, so a
        // rectangle at (10, 5) with the box at (100, 40) becomes (110, 45).
        d0.c_2 rectangle = layoutCoordinatesRequireCoordinates.H(layoutCoordinates, false);
        return rectangleInvoke.h(a1.j_2.c(rectangle.a, rectangle.b));
    }

    @Override
    public final void K(X_2 childCoords) {
        this.placed = true;
    }

    @Override
    public final Object l() {
        return cache;
    }

    @Override
    public final boolean r0() {
        return false;
    }

    @Override // scroll.BringIntoViewResponder
    public final Object bringIntoView(X_2 layoutCoordinates, Function0 producer, t3.c_2 continuation) {
        m_2 rectComputation = new m_2(this, layoutCoordinates, producer);
        Object objCoroutineScope = A_2.i(new BringIntoViewBlock(this, layoutCoordinates, producer, rectComputation, null), continuation);
        // When the block suspends, the marker is returned unchanged so the caller suspends too;
        // any finished result is replaced by Unit.
        if (objCoroutineScope == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return objCoroutineScope;
        }
        return Unit.INSTANCE;
    }
}
