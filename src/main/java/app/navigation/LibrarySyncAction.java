/*
 * Coroutine body that hands navigator entries back to the navigator state: it walks the entry set
 * held in state and, per the existing loop comment, calls b() on the navigator's state for the
 * qualifying entries. create copies the three captured fields into a fresh instance for each run,
 * and invoke runs that body at once because it never suspends.
 */
package app.navigation;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LibrarySyncAction extends SuspendLambda implements Function2 {

    /**
     * Its value is read as a Set of x1.l_2 entries, fetched anew each time the body runs.
     */
    public final M.b0_2 state;

    public final WindowNavigator controller;

    public final W.u_2 excluded;

    public LibrarySyncAction(M.b0_2 mutableState, WindowNavigator windowNavigator, W.u_2 observedSet, Continuation continuation) {
        super(2, continuation);

        this.state = mutableState;

        this.controller = windowNavigator;

        this.excluded = observedSet;

    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LibrarySyncAction librarySyncAction = new LibrarySyncAction(this.state, this.controller, this.excluded, continuation);

        return librarySyncAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be an S4.y_2 or the cast throws; beyond that check it is
        // ignored, and invoke always answers Unit.
        LibrarySyncAction librarySyncAction = (LibrarySyncAction) create((S4.y_2) obj, (Continuation) obj2);

        librarySyncAction.invokeSuspend(Unit.INSTANCE);

        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);

        Iterator iterator = ((Set) this.state.getValue()).iterator();

        // Hands every entry that is neither in the navigator's list nor excluded back to the navigator state.
        while (iterator.hasNext()) {
            Object next = iterator.next();

            x1.l_2 navBackStackEntry = (x1.l_2) next;

            x1.U_2 navController = this.controller;

            // The navigator's list is read again for every entry, so if an earlier b() call
            // changes it, later checks see the change.
            if (!((List) ((V4.b0_2) navController.b().e.g).getValue()).contains(navBackStackEntry) && !this.excluded.contains(navBackStackEntry)) {

                navController.b().b(navBackStackEntry);
            }
        }

        return Unit.INSTANCE;
    }
}
