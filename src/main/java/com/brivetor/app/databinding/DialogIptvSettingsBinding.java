/*
 * Wraps dialog_iptv_settings, exposing its root LinearLayout and four TextViews. Callers either
 * inflate a new view or bind an existing one. bind checks the four IDs in a fixed order and fails
 * on the first missing one, so every public field is non-null once construction succeeds.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class DialogIptvSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionAdultLock;

  @NonNull
  public final TextView actionClear;

  @NonNull
  public final TextView actionClose;

  @NonNull
  public final TextView actionPlaylist;

  /**
   * Private so that instances come only from bind, after all four lookups have succeeded.
   */
  private DialogIptvSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionAdultLock, @NonNull TextView actionClear,
      @NonNull TextView actionClose, @NonNull TextView actionPlaylist) {
    this.rootView = rootView;
    this.actionAdultLock = actionAdultLock;
    this.actionClear = actionClear;
    this.actionClose = actionClose;
    this.actionPlaylist = actionPlaylist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIptvSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params even when attachToParent is false, because the inflater is
   * told not to attach. The view is added here only on request.
   */
  @NonNull
  public static DialogIptvSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_iptv_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIptvSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order adult lock, clear, close, playlist. Only the first missing one is
    // reported, so a layout missing two of them names just the earlier one.
    missingId: {
      id = R.id.action_adult_lock;
      TextView actionAdultLock = ViewBindings.findChildViewById(rootView, id);
      if (actionAdultLock == null) {
        break missingId;
      }

      id = R.id.action_clear;
      TextView actionClear = ViewBindings.findChildViewById(rootView, id);
      if (actionClear == null) {
        break missingId;
      }

      id = R.id.action_close;
      TextView actionClose = ViewBindings.findChildViewById(rootView, id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.action_playlist;
      TextView actionPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (actionPlaylist == null) {
        break missingId;
      }

      return new DialogIptvSettingsBinding((LinearLayout) rootView, actionAdultLock, actionClear,
          actionClose, actionPlaylist);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, for
    // example the action_close entry if that is the first one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
