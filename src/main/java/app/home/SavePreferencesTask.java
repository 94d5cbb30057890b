/*
 * Records in the view model's routed preferences that live TV was the last place left, as a
 * coroutine body. invoke builds a fresh task through create and runs it immediately.
 */
package app.home;

import android.content.SharedPreferences;

import app.async.Continuation;
import app.async.impl.SuspendLambda;
import app.concurrent.CoroutineScope;
import app.functions.SuspendFunction2;
import app.lang.UnitValue;
import app.core.RoutedPreferences;
import app.result.ResultUtils;

public final class SavePreferencesTask extends SuspendLambda implements SuspendFunction2 {
    public final PlayerViewModel viewModel;

    public SavePreferencesTask(PlayerViewModel playerViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = playerViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SavePreferencesTask(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SavePreferencesTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        RoutedPreferences preferences = this.viewModel.appPreferences.routedPreferences;
        // The getClass call serves only as a null check and throws NullPointerException when
        // routed preferences are missing.
        preferences.getClass();
        SharedPreferences sharedPreferences = preferences.devicePrefs;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        SharedPreferences sharedPreferences2 = preferences.secondaryPrefs;
        // When both preference files are the same object, a single editor serves both, so the
        // write cannot be split across two editors on one file.
        SharedPreferences.Editor otherEditor = sharedPreferences2 == sharedPreferences ? editor : sharedPreferences2.edit();
        // the key is written through whichever file it is routed to
        (preferences.prefsFor("last_left_in_live_tv") == sharedPreferences ? editor : otherEditor).putBoolean("last_left_in_live_tv", true);
        // apply saves asynchronously. The second editor is applied only when it is a separate
        // object, so a shared editor is never applied twice.
        editor.apply();
        if (otherEditor != editor) {
            otherEditor.apply();
        }
        return UnitValue.INSTANCE;
    }
}
