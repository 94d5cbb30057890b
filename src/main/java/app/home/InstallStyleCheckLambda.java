/*
 * Decides whether to show a style chooser once the home screen is no longer loading. If the
 * "home_style_chosen" preference is still false, it compares the app's first install time with its
 * last update time. A never-updated install sets showStyleChooser to true. Any other case,
 * including a failed package lookup, writes the preference as true so later runs skip the check.
 * The chooser branch writes nothing to preferences.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import app.prefs.AppPreferences;
import app.prefs.PreferenceStore;
import base.FailureResult;
import base.Unit;
import continuation.Continuation;
import coroutine.AppCoroutineScope;
import coroutineimpl.SuspendBlock;
import errors.ErrorHandler;
import functions.BiConsumer;
import runtime.BooleanState;

public final class InstallStyleCheckLambda extends SuspendBlock implements BiConsumer {
   /**
    * Despite its BooleanState type, its value is read as a HomeUiState.
    */
   public final BooleanState uiState;
   public final BooleanState showStyleChooser;
   public final HomeViewModel viewModel;

   public InstallStyleCheckLambda(HomeViewModel viewModel, BooleanState uiState, BooleanState showStyleChooser, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
      this.uiState = uiState;
      this.showStyleChooser = showStyleChooser;
   }

   public final Continuation create(Object value, Continuation completion) {
      return new InstallStyleCheckLambda(this.viewModel, this.uiState, this.showStyleChooser, completion);
   }

   public Object invoke(Object scope, Object completion) {
      InstallStyleCheckLambda lambda = (InstallStyleCheckLambda)this.create((AppCoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object data_) {
      ErrorHandler.throwOnFailure(data_);
      // forces HomeScreenKt class initialization
      float spacing = HomeScreenKt.spacingDp;
      if (!((HomeUiState)this.uiState.getValue()).isLoading) {
         HomeViewModel viewModel = this.viewModel;
         Context context = viewModel.context;
         AppPreferences preferences = viewModel.preferences;
         if (!preferences.store.getBoolean("home_style_chosen", false)) {
            Object packageInfo;
            try {
               // Any exception from the package lookup is caught and turned into a failure result,
               // which the next line maps to null.
               packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Throwable e) {
               packageInfo = ErrorHandler.createFailure(e);
            }

            PackageInfo info = (PackageInfo)(packageInfo instanceof FailureResult ? null : packageInfo);
            // Fresh installs get the style chooser; updated installs are marked as already chosen.
            if (info != null && info.firstInstallTime == info.lastUpdateTime) {
               this.showStyleChooser.setValue(Boolean.TRUE);
            } else {
               PreferenceStore store = preferences.store;
               SharedPreferences primary = store.primary;
               SharedPreferences.Editor editor = primary.edit();
               SharedPreferences secondary = store.secondary;
               SharedPreferences.Editor secondaryEditor;
               // When both stores are the same object, one editor serves both, so the key is
               // written and applied once.
               if (secondary == primary) {
                  secondaryEditor = editor;
               } else {
                  secondaryEditor = secondary.edit();
               }

               (store.prefsFor("home_style_chosen") == primary ? editor : secondaryEditor).putBoolean("home_style_chosen", true);
               // The primary editor is always applied, even when the key went to the secondary
               // store.
               editor.apply();
               if (secondaryEditor != editor) {
                  secondaryEditor.apply();
               }
            }
         }
      }

      return Unit.INSTANCE;
   }
}
