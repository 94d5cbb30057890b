/*
 * Decides whether to show the home style prompt once the UI state has finished loading. If the
 * profile preference home_style_chosen is false or unset, it compares the app's first install time
 * with its last update time. Equal times set stylePromptState to true, while different times or a
 * failed lookup write home_style_chosen as true so that later runs skip the check.
 */
package app.home2;

import C3.Function2;
import M.MutableState;
import S4.CoroutineScope;
import a4.h_2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import app.core.AppPreferences;
import app.core.RoutedPreferences;
import o3.Result;
import o3.Unit;
import s3.Continuation;
import u3.SuspendLambda;

public final class HomeStyleInitCoroutine extends SuspendLambda implements Function2 {

    public final HomeViewModel viewModel;
    public final MutableState uiState;
    public final MutableState stylePromptState;

    public HomeStyleInitCoroutine(HomeViewModel homeViewModel, MutableState uiState, MutableState stylePromptState, Continuation continuation) {
        super(2, continuation);
        this.viewModel = homeViewModel;
        this.uiState = uiState;
        this.stylePromptState = stylePromptState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new HomeStyleInitCoroutine(this.viewModel, this.uiState, this.stylePromptState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        HomeStyleInitCoroutine coroutine = (HomeStyleInitCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        h_2.throwOnFailure(obj);
        float baseSize = HomeScreenKt.baseSize;
        MutableState state = this.uiState;
        // While the state is still loading, nothing is read or written on this run.
        if (!((HomeUiState) state.getValue()).isLoading) {
            HomeViewModel homeViewModel = this.viewModel;
            Context context = homeViewModel.appContext;
            AppPreferences appPreferences = homeViewModel.appPreferences;
            // A missing key reads as false, so a profile that never stored it goes on to the
            // install check.
            if (!appPreferences.profilePrefs.getBoolean("home_style_chosen", false)) {
                Object packageInfoResult;
                try {
                    packageInfoResult = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (Throwable th) {
                    // Lookup errors are caught rather than thrown; the next line maps a stored
                    // Result.Failure to null.
                    packageInfoResult = h_2.createFailure(th);
                }
                PackageInfo packageInfo = (PackageInfo) (packageInfoResult instanceof Result.Failure ? null : packageInfoResult);
                // A null packageInfo counts as an updated install. For example, firstInstallTime
                // 1000 with lastUpdateTime 1000 shows the prompt, but lastUpdateTime 5000 marks
                // the style as chosen.
                if (packageInfo == null || packageInfo.firstInstallTime != packageInfo.lastUpdateTime) {
                    // Not a fresh install: mark the style as chosen in the preferences the key is routed to.
                    RoutedPreferences profilePrefs = appPreferences.profilePrefs;
                    SharedPreferences primary = profilePrefs.primary;
                    SharedPreferences.Editor editor = primary.edit();
                    SharedPreferences secondary = profilePrefs.secondary;
                    SharedPreferences.Editor secondaryEditor;
                    // When both stores are the same object, one editor serves both, so the put and
                    // the apply happen only once.
                    if (secondary == primary) {
                        secondaryEditor = editor;
                    } else {
                        secondaryEditor = secondary.edit();
                    }
                    (profilePrefs.preferencesFor("home_style_chosen") == primary ? editor : secondaryEditor).putBoolean("home_style_chosen", true);
                    // A key routed to any store other than primary was written through
                    // secondaryEditor. The primary editor is always applied, and the secondary one
                    // only when it is a separate editor, so the same editor is never applied
                    // twice.
                    editor.apply();
                    if (secondaryEditor != editor) {
                        secondaryEditor.apply();
                    }
                } else {
                    // The preference is not written on this path.
                    this.stylePromptState.setValue(Boolean.TRUE);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
