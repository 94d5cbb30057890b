/*
 * Calls a stored callback with one fixed argument chosen by an integer kind set at construction,
 * then returns o3.r_2.a. The kind selects from a table of constants and freshly built values, so
 * one class can stand in for many zero-argument actions that differ only in what they pass on.
 */
package app.player2;

import app.catalog.ContentType;
import app.catchup.ProjectionSelector;
import app.settings.FunctionDispatcher;

public final class BooleanCallbackThunk implements C3.a_2 {

    public final int kind;
    public final C3.k_2 callback;

    public BooleanCallbackThunk(int i, C3.k_2 function1) {
        this.kind = i;
        this.callback = function1;
    }

    @Override
    public final Object invoke() {
        // Mapping by kind: 0 passes null; 1 and 3 pass Boolean.TRUE, and 2 and 4 pass
        // Boolean.FALSE; 5 passes the boxed Integer 1. Kinds 6 to 16 build a new object on every
        // call. For example, kind 7 passes new FunctionDispatcher(8) and kind 9 passes new
        // ProjectionSelector(29). Kinds 17 and 18 pass LIVE and MOVIE.
        switch (kind) {
            case 0:
                callback.invoke(null);
                break;
            case 1:
                callback.invoke(Boolean.TRUE);
                break;
            case 2:
                callback.invoke(Boolean.FALSE);
                break;
            case 3:
                callback.invoke(Boolean.TRUE);
                break;
            case 4:
                callback.invoke(Boolean.FALSE);
                break;
            case 5:
                callback.invoke(1);
                break;
            case 6:
                callback.invoke(new FunctionDispatcher(0));
                break;
            case 7:
                callback.invoke(new FunctionDispatcher(8));
                break;
            case 8:
                callback.invoke(new FunctionDispatcher(9));
                break;
            case 9:
                callback.invoke(new ProjectionSelector(29));
                break;
            case 10:
                callback.invoke(new FunctionDispatcher(4));
                break;
            case 11:
                callback.invoke(new FunctionDispatcher(7));
                break;
            case 12:
                callback.invoke(new FunctionDispatcher(2));
                break;
            case 13:
                callback.invoke(new FunctionDispatcher(1));
                break;
            case 14:
                callback.invoke(new FunctionDispatcher(3));
                break;
            case 15:
                callback.invoke(new FunctionDispatcher(6));
                break;
            case 16:
                callback.invoke(new FunctionDispatcher(5));
                break;
            case 17:
                callback.invoke(ContentType.LIVE);
                break;
            case 18:
                callback.invoke(ContentType.MOVIE);
                break;
            // Any other kind lands here and passes SERIES, including negative values and values
            // above 18, so an out-of-range kind is never rejected.
            default:
                callback.invoke(ContentType.SERIES);
                break;
        }
        // Whatever the callback returns is discarded.
        return o3.r_2.a;
    }
}
