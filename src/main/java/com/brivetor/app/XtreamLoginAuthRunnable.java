/*
 * Calls XtreamLoginActivity.authenticateBackground with the username, password and DNS id captured
 * at construction, on whatever thread runs it.
 */
package com.brivetor.app;

final class XtreamLoginAuthRunnable implements Runnable {
   private final XtreamLoginActivity activity;
   private final String username;
   private final String password;
   private final String dnsId;

   public XtreamLoginAuthRunnable(
      XtreamLoginActivity activity, String username, String password, String dnsId
   ) {
      this.activity = activity;
      this.username = username;
      this.password = password;
      this.dnsId = dnsId;
   }

   @Override
   public void run() {
      this.activity.authenticateBackground(this.username, this.password, this.dnsId);
   }
}
