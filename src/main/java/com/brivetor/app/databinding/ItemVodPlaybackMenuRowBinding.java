/*
 * Wraps one item_vod_playback_menu_row and exposes its divider, label and marker views. The
 * inflate methods inflate the layout, optionally add it to a parent, and pass the root to bind.
 * bind looks up the three children in a fixed order and constructs the binding only when every one
 * is found; otherwise it throws a NullPointerException with the resource name of the first missing
 * id.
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

/** Binding class for layout R.layout.item_vod_playback_menu_row. */
public final class ItemVodPlaybackMenuRowBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Plain View, so only the id, not the view class, is checked by bind.
   */
  public final View vodPlaybackMenuDivider;

  public final TextView vodPlaybackMenuLabel;

  /**
   * Also a plain View, matched by id alone.
   */
  public final View vodPlaybackMenuMarker;

  private ItemVodPlaybackMenuRowBinding(@NonNull LinearLayout rootView,
      @NonNull View vodPlaybackMenuDivider, @NonNull TextView vodPlaybackMenuLabel,
      @NonNull View vodPlaybackMenuMarker) {
    this.rootView = rootView;
    this.vodPlaybackMenuDivider = vodPlaybackMenuDivider;
    this.vodPlaybackMenuLabel = vodPlaybackMenuLabel;
    this.vodPlaybackMenuMarker = vodPlaybackMenuMarker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodPlaybackMenuRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row has no layout params until added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodPlaybackMenuRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params without attaching, so the row itself is returned and passed
    // to bind.
    View root = inflater.inflate(R.layout.item_vod_playback_menu_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodPlaybackMenuRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order is divider, label, marker; a row lacking only the marker passes two lookups, then
    // breaks with id set to R.id.vodPlaybackMenuMarker.
    missingId: {
      id = R.id.vodPlaybackMenuDivider;
      View vodPlaybackMenuDivider = ViewBindings.findChildViewById(rootView, id);
      if (vodPlaybackMenuDivider == null) {
        break missingId;
      }

      id = R.id.vodPlaybackMenuLabel;
      TextView vodPlaybackMenuLabel = ViewBindings.findChildViewById(rootView, id);
      if (vodPlaybackMenuLabel == null) {
        break missingId;
      }

      id = R.id.vodPlaybackMenuMarker;
      View vodPlaybackMenuMarker = ViewBindings.findChildViewById(rootView, id);
      if (vodPlaybackMenuMarker == null) {
        break missingId;
      }

      return new ItemVodPlaybackMenuRowBinding((LinearLayout) rootView, vodPlaybackMenuDivider,
          vodPlaybackMenuLabel, vodPlaybackMenuMarker);
    }
    // getResourceName gives the readable resource name for the message and throws
    // Resources.NotFoundException instead if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
