package app.recording.settings;

import a4.h_2;
import android.content.Context;
import android.widget.Toast;
import d.i_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import o3.l_2;

public final class FilePickerAction implements Function0 {
    public final int kind;
    public final Context context;
    public final i_2 launcher;
    public FilePickerAction(Context context, i_2 launcher, int kind) { this.kind = kind; this.context = context; this.launcher = launcher; }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                i_2 filePickerLauncher = this.launcher;
                Unit unit = Unit.INSTANCE;
                Object value;
                // Any Throwable is caught, and its h_2.r result replaces Unit as value. The Toast
                // appears only when that result is an l_2. The action returns Unit either way, so
                // the caller never sees the error.
                try {
                    filePickerLauncher.U(null);
                    value = unit;
                } catch (Throwable e) {
                    value = h_2.r(e);
                }
                if (value instanceof l_2) {
                    // A duration of 1 is Toast.LENGTH_LONG.
                    Toast.makeText(this.context, this.context.getString(2131624676), 1).show();
                }
                return unit;
            }
            default: {
                i_2 filePickerLauncher2 = this.launcher;
                Unit unit2 = Unit.INSTANCE;
                Object value2;
                try {
                    filePickerLauncher2.U(new String[]{"*/*"});
                    value2 = unit2;
                } catch (Throwable e2) {
                    value2 = h_2.r(e2);
                }
                if (value2 instanceof l_2) {
                    Toast.makeText(this.context, this.context.getString(2131625079), 1).show();
                }
                return unit2;
            }
        }
    }
}
