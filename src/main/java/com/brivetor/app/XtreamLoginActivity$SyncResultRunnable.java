package com.brivetor.app;

final class XtreamLoginActivity$SyncResultRunnable implements Runnable {
   private final XtreamLoginActivity activity;
   private final Throwable error;

   public XtreamLoginActivity$SyncResultRunnable(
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
