/*
 * Syncs one Xtream playlist on the thread that runs it and reports the outcome to
 * XtreamLoginActivity through runOnUiThread. A PlaylistFailover runs under runBlocking on
 * Dispatchers.IO, after which the last-sync time is stored. On any throwable the same playlist is
 * retried once at relayUrl, and a relay success also saves that URL as the playlist's server.
 */
package com.brivetor.app;

import app.catalog.XtreamPlaylist;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import app.sync2.PlaylistFailover;

import app.sync2.PlaylistSyncManager;

final class XtreamLoginSyncRunnable implements Runnable {
   private final XtreamLoginActivity activity;
   private final PlaylistSyncManager repo;
   private final XtreamPlaylist model;
   private final String relayUrl;

   public XtreamLoginSyncRunnable(
      XtreamLoginActivity activity, PlaylistSyncManager repo, XtreamPlaylist model, String relayUrl
   ) {
      this.activity = activity;
      this.repo = repo;
      this.model = model;
      this.relayUrl = relayUrl;
   }

   private void postResult(Throwable error) {
      this.activity.runOnUiThread(new XtreamLoginSyncResultRunnable(this.activity, error));
   }

   private void syncModel(XtreamPlaylist playlist) throws InterruptedException {
      // Blocks until the playlist sync has finished.
      PlaylistFailover failover = new PlaylistFailover(this.repo, playlist);
      // runBlocking holds the calling thread until the sync ends, so running this on the UI thread
      // would freeze it.
      BuildersKt.runBlocking(Dispatchers.getIO(), failover);

      // Reached only when the sync returned without throwing.
      this.repo.getPreferences().setLastSync(playlist.getId(), System.currentTimeMillis());
   }

   @Override
   public void run() {
      try {
         this.syncModel(this.model);
         this.postResult(null);
      } catch (Throwable e) {
         // If the relay attempt also fails, its error replaces the primary one in the result.
         Throwable error = e;
         String relayUrl = this.relayUrl;
         // Retry once through the relay server when it differs from the primary one.
         if (relayUrl != null && !relayUrl.isEmpty() && !relayUrl.equals(this.model.getServerUrl())) {
            try {
               XtreamPlaylist relayModel = new XtreamPlaylist(
                  this.model.getId(), this.model.getDisplayName(), relayUrl, this.model.getUsername(), this.model.getPassword()
               );
               this.syncModel(relayModel);
               this.activity.updatePlaylistServerUrl(relayModel.getId(), relayUrl);
               this.postResult(null);
               return;
            } catch (Throwable relayError) {
               error = relayError;
            }
         }

         this.postResult(error);
      }
   }
}
