/*
 * Hands a result string to XtreamLoginActivity.onDnsLoaded on whatever thread or queue runs it.
 */
package com.brivetor.app;

final class XtreamLoginDnsResultRunnable implements Runnable {
   private final XtreamLoginActivity activity;
   private final String result;

   public XtreamLoginDnsResultRunnable(
         XtreamLoginActivity activity, String result
      ) {
      this.activity = activity;
      this.result = result;
   }

   @Override
   public void run() {
      this.activity.onDnsLoaded(this.result);
   }
}
