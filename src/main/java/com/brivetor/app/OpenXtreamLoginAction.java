package com.brivetor.app;

import ui.ClickHandler;

import android.content.Context;
import android.content.Intent;

import common.EmptyResult;

public final class OpenXtreamLoginAction implements ClickHandler {
   private final Context context;

   public OpenXtreamLoginAction(Context context) {
      this.context = context;
   }

   @Override
   public Object invoke() {
      Intent intent = new Intent();
      intent.setClass(this.context, XtreamLoginActivity.class);
      intent.putExtra("force_login", true);
      this.context.startActivity(intent);
      return EmptyResult.INSTANCE;
   }
}
