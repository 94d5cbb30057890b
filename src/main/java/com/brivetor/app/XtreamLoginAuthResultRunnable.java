/*
 * Carries a message and an unlock flag to XtreamLoginActivity.onAuthBackgroundMessage when run;
 * both values are fixed at construction.
 */
package com.brivetor.app;

final class XtreamLoginAuthResultRunnable implements Runnable {
    private final XtreamLoginActivity activity;
    private final String message;
    private final boolean unlock;

    public XtreamLoginAuthResultRunnable(
         XtreamLoginActivity activity, String message, boolean unlock
      ) {
      this.activity = activity;
      this.message = message;
      this.unlock = unlock;
   }

   @Override
   public void run() {
      this.activity.onAuthBackgroundMessage(this.message, this.unlock);
   }
}
