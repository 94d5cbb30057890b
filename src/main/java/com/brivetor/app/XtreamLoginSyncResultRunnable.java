/*
 * Delivers a sync outcome to XtreamLoginActivity.onPlaylistSyncFinished. XtreamLoginSyncRunnable
 * posts it with runOnUiThread, and null means success.
 */
package com.brivetor.app;

final class XtreamLoginSyncResultRunnable implements Runnable {
   private final XtreamLoginActivity activity;
   private final Throwable error;

   public XtreamLoginSyncResultRunnable(
         XtreamLoginActivity activity, Throwable error
      ) {
      this.activity = activity;
      this.error = error;
   }

   @Override
   public void run() {
      this.activity.onPlaylistSyncFinished(this.error);
   }
}
