/*
 * Calls XtreamLoginActivity.loadDnsBackground on the thread that runs it.
 */
package com.brivetor.app;

final class XtreamLoginDnsRunnable implements Runnable {
   private final XtreamLoginActivity activity;

   public XtreamLoginDnsRunnable(XtreamLoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.loadDnsBackground();
   }
}
