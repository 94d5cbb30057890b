/*
 * Captures every argument of RecordingDialogsKt.recordingList so the call can be replayed later as
 * a Compose content lambda taking a Composer and an Integer. invoke forwards the stored fields in
 * constructor order, then the Composer, then two ints made from minWidth and maxWidth through
 * M.d_2.e0. Nothing else is computed. The items list is held by reference, so later changes to
 * that same ArrayList show up on the next invoke.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import app.ui.util.RecordingDialogsKt;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListItemContent implements Function2 {
    public final ArrayList items;
    public final boolean flag;
    public final Function1 onChange;
    public final Function2 content;
    public final Function1 onSelect;
    public final Function1 onDismiss;
    public final Function0 onConfirm;
    public final Function1 leading;
    public final List options;
    public final int selected;
    public final int count;
    public final Function0 onBack;
    public final Function0 onClear;
    public final Function0 onDone;
    public final String title;
    public final Function0 onRetry;
    /**
     * Despite the names, neither this nor maxWidth is passed as a width: invoke uses them only to
     * form the two trailing int arguments.
     */
    public final int minWidth;
    public final int maxWidth;

    public ListItemContent(ArrayList items, boolean z, Function1 onChange, Function2 content, Function1 onSelect, Function1 onDismiss, Function0 onConfirm, Function1 leading, List options, int i, int i2, Function0 onBack, Function0 onClear, Function0 onDone, String str, Function0 onRetry, int i3, int i4) {
        this.items = items;
        this.flag = z;
        this.onChange = onChange;
        this.content = content;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.leading = leading;
        this.options = options;
        this.selected = i;
        this.count = i2;
        this.onBack = onBack;
        this.onClear = onClear;
        this.onDone = onDone;
        this.title = str;
        this.onRetry = onRetry;
        this.minWidth = i3;
        this.maxWidth = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The | 1 turns on the lowest bit before M.d_2.e0; e.g. a stored 6 becomes 7, while a
        // stored 7 stays 7. The second value gets no such change.
        int updateChangedFlags = M.d_2.e0(this.minWidth | 1);
        int updateChangedFlags2 = M.d_2.e0(this.maxWidth);
        ArrayList arrayList = this.items;
        String str = this.title;
        Function0 clickHandler = this.onRetry;
        // The argument order must match recordingList's parameters exactly. Several neighbours
        // share a type, such as onBack, onClear and onDone, so a swap still compiles but wires the
        // wrong handler.
        RecordingDialogsKt.recordingList(arrayList, this.flag, this.onChange, this.content, this.onSelect, this.onDismiss, this.onConfirm, this.leading, this.options, this.selected, this.count, this.onBack, this.onClear, this.onDone, str, clickHandler, composer, updateChangedFlags, updateChangedFlags2);
        return Unit.INSTANCE;
    }
}
