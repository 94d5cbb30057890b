/*
 * Implements a Kotlin no-argument function whose invoke opens XtreamLoginActivity from the stored
 * context with force_login set to true, so the login screen is shown even when a session is saved.
 */
package com.brivetor.app;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.content.Intent;

public final class OpenXtreamLoginAction implements Function0<Unit> {
   private final Context context;

   public OpenXtreamLoginAction(Context context) {
      this.context = context;
   }

   @Override
   public Unit invoke() {
      Intent intent = new Intent();
      intent.setClass(this.context, XtreamLoginActivity.class);
      intent.putExtra("force_login", true);
      this.context.startActivity(intent);
      return Unit.INSTANCE;
   }
}
