package com.brivetor.app;

import app.catalog.XtreamPlaylist;

import coroutines.CoroutineBuilders;

import util.DispatcherProvider;

import app.sync2.PlaylistFailover;

import sync.ChannelRepository;

final class XtreamLoginActivity$SyncRunnable implements Runnable {
   private final XtreamLoginActivity activity;
   private final ChannelRepository repo;
   private final XtreamPlaylist model;
   private final String relayUrl;

   public XtreamLoginActivity$SyncRunnable(
      XtreamLoginActivity activity, ChannelRepository repo, XtreamPlaylist model, String relayUrl
   ) {
      this.activity = activity;
      this.repo = repo;
      this.model = model;
      this.relayUrl = relayUrl;
   }

   private void postResult(Throwable error) {
      this.activity.runOnUiThread(new XtreamLoginActivity$SyncResultRunnable(this.activity, error));
   }

   private void syncModel(XtreamPlaylist playlist) {
      // Blocks until the playlist sync has finished.
      PlaylistFailover failover = new PlaylistFailover(this.repo, playlist, null);
      CoroutineBuilders.execute(DispatcherProvider.io, failover);

      this.repo.preferences.setLastSyncedAt(playlist.getId(), System.currentTimeMillis());
   }

   @Override
   public void run() {
      try {
         this.syncModel(this.model);
         this.postResult(null);
      } catch (Throwable e) {
         Throwable error = e;
         String relayUrl = this.relayUrl;
         // Retry once through the relay server when it differs from the primary one.
         if (relayUrl != null && !relayUrl.isEmpty() && !relayUrl.equals(this.model.serverUrl)) {
            try {
               XtreamPlaylist relayModel = new XtreamPlaylist(
                  this.model.id, this.model.displayName, relayUrl, this.model.username, this.model.password
               );
               this.syncModel(relayModel);
               this.activity.updatePlaylistServerUrl(relayModel.id, relayUrl);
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
