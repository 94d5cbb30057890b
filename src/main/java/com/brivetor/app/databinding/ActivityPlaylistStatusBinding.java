/*
 * Wraps an inflated playlist-status view tree and exposes thirteen views as final fields. One of
 * those fields, playlistStatusRoot, refers to the root itself rather than to a child. Both inflate
 * overloads build the tree from R.layout.activity_playlist_status and pass its root to bind. bind
 * finds the children in a fixed order, takes the root by casting it, and calls the private
 * constructor only when every lookup has succeeded. Any absent id ends in a NullPointerException
 * that names the first missing view. A root that is not a ConstraintLayout ends in a
 * ClassCastException.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/**
 * View binding for the activity_playlist_status layout.
 */
public final class ActivityPlaylistStatusBinding implements ViewBinding {
    /**
     * rootView and playlistStatusRoot end up holding the same ConstraintLayout object; getRoot
     * returns it through this field.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final TextView actionCopyDeviceId;
    @NonNull public final TextView actionCopyDeviceKey;
    @NonNull public final TextView btnPlaylistRetry;
    @NonNull public final LinearLayout cardAddPlaylist;
    @NonNull public final LinearLayout playlistCards;
    @NonNull public final HorizontalScrollView playlistCardsScroll;
    @NonNull public final TextView playlistDeviceId;
    @NonNull public final TextView playlistDeviceKey;
    @NonNull public final LinearLayout playlistHeader;
    @NonNull public final TextView playlistSite;
    @NonNull public final TextView playlistStatusMessage;
    /**
     * This field holds the root view under a second name; bind takes it from the cast rootView
     * instead of from an id lookup.
     */
    @NonNull public final ConstraintLayout playlistStatusRoot;
    /**
     * A ConstraintLayout Guideline is a View, so bind finds and requires it the same way as the
     * other children.
     */
    @NonNull public final Guideline statusSplit;

    /**
     * The constructor is private, so only bind creates instances, and it passes non-null views for
     * every argument.
     */
    private ActivityPlaylistStatusBinding(@NonNull ConstraintLayout rootView, @NonNull TextView actionCopyDeviceId, @NonNull TextView actionCopyDeviceKey, @NonNull TextView btnPlaylistRetry, @NonNull LinearLayout cardAddPlaylist, @NonNull LinearLayout playlistCards, @NonNull HorizontalScrollView playlistCardsScroll, @NonNull TextView playlistDeviceId, @NonNull TextView playlistDeviceKey, @NonNull LinearLayout playlistHeader, @NonNull TextView playlistSite, @NonNull TextView playlistStatusMessage, @NonNull ConstraintLayout playlistStatusRoot, @NonNull Guideline statusSplit) {
        this.rootView = rootView;
        this.actionCopyDeviceId = actionCopyDeviceId;
        this.actionCopyDeviceKey = actionCopyDeviceKey;
        this.btnPlaylistRetry = btnPlaylistRetry;
        this.cardAddPlaylist = cardAddPlaylist;
        this.playlistCards = playlistCards;
        this.playlistCardsScroll = playlistCardsScroll;
        this.playlistDeviceId = playlistDeviceId;
        this.playlistDeviceKey = playlistDeviceKey;
        this.playlistHeader = playlistHeader;
        this.playlistSite = playlistSite;
        this.playlistStatusMessage = playlistStatusMessage;
        this.playlistStatusRoot = playlistStatusRoot;
        this.statusSplit = statusSplit;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPlaylistStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload has no parent to attach to, so the inflated root carries no layout params
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPlaylistStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The literal false keeps the inflater from attaching the view. A parent, when given, only
        // shapes the layout params, and attaching happens below.
        View root = inflater.inflate(R.layout.activity_playlist_status, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPlaylistStatusBinding bind(@NonNull View rootView) {
        // Every view is required; the first missing one is reported by its resource name.
        int id;
        // A failed lookup breaks out of this labeled block to the throw after it, and a full match
        // returns from inside the block, so that throw runs only when a view is missing.
        missingId:
        {
            // The lookup order decides which id is reported: if both playlist_site and
            // status_split are missing, the message names playlist_site.
            id = R.id.action_copy_device_id;
            TextView actionCopyDeviceId = ViewBindings.findChildViewById(rootView, id);
            if (actionCopyDeviceId == null) {
                break missingId;
            }

            id = R.id.action_copy_device_key;
            TextView actionCopyDeviceKey = ViewBindings.findChildViewById(rootView, id);
            if (actionCopyDeviceKey == null) {
                break missingId;
            }

            id = R.id.btn_playlist_retry;
            TextView btnPlaylistRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnPlaylistRetry == null) {
                break missingId;
            }

            id = R.id.card_add_playlist;
            LinearLayout cardAddPlaylist = ViewBindings.findChildViewById(rootView, id);
            if (cardAddPlaylist == null) {
                break missingId;
            }

            id = R.id.playlist_cards;
            LinearLayout playlistCards = ViewBindings.findChildViewById(rootView, id);
            if (playlistCards == null) {
                break missingId;
            }

            id = R.id.playlist_cards_scroll;
            // A view with this id that is not a HorizontalScrollView makes this assignment throw
            // ClassCastException rather than take the missing-id path.
            HorizontalScrollView playlistCardsScroll = ViewBindings.findChildViewById(rootView, id);
            if (playlistCardsScroll == null) {
                break missingId;
            }

            id = R.id.playlist_device_id;
            TextView playlistDeviceId = ViewBindings.findChildViewById(rootView, id);
            if (playlistDeviceId == null) {
                break missingId;
            }

            id = R.id.playlist_device_key;
            TextView playlistDeviceKey = ViewBindings.findChildViewById(rootView, id);
            if (playlistDeviceKey == null) {
                break missingId;
            }

            id = R.id.playlist_header;
            LinearLayout playlistHeader = ViewBindings.findChildViewById(rootView, id);
            if (playlistHeader == null) {
                break missingId;
            }

            id = R.id.playlist_site;
            TextView playlistSite = ViewBindings.findChildViewById(rootView, id);
            if (playlistSite == null) {
                break missingId;
            }

            id = R.id.playlist_status_message;
            TextView playlistStatusMessage = ViewBindings.findChildViewById(rootView, id);
            if (playlistStatusMessage == null) {
                break missingId;
            }

            // The root is cast rather than looked up because findChildViewById searches beneath
            // rootView and does not return rootView itself. A root of another type throws
            // ClassCastException here, before status_split is checked.
            ConstraintLayout playlistStatusRoot = (ConstraintLayout) rootView;

            // This lookup comes after the root cast, so a wrong root type is reported before a
            // missing guideline.
            id = R.id.status_split;
            Guideline statusSplit = ViewBindings.findChildViewById(rootView, id);
            if (statusSplit == null) {
                break missingId;
            }

            // The same cast root is passed twice, once as rootView and once as playlistStatusRoot.
            return new ActivityPlaylistStatusBinding((ConstraintLayout) rootView, actionCopyDeviceId, actionCopyDeviceKey, btnPlaylistRetry, cardAddPlaylist, playlistCards, playlistCardsScroll, playlistDeviceId, playlistDeviceKey, playlistHeader, playlistSite, playlistStatusMessage, playlistStatusRoot, statusSplit);
        }
        // id still holds the failed lookup, so the message names, for example,
        // "com.brivetor.app:id/status_split" when only the guideline is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is unchecked, so callers need no throws clause; the message joins a fixed
        // prefix to the full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
