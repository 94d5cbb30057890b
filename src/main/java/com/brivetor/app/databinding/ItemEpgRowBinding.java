/*
 * Wraps item_epg_row, a LinearLayout holding a time TextView and a title TextView. Unlike the
 * other bindings here, its root is also exposed as itemEpgRoot, so the same view is stored in two
 * fields.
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

public final class ItemEpgRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root returned by getRoot; it is not a separate child view.
   */
  @NonNull
  public final LinearLayout itemEpgRoot;

  @NonNull
  public final TextView textEpgTime;

  @NonNull
  public final TextView textEpgTitle;

  private ItemEpgRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemEpgRoot,
      @NonNull TextView textEpgTime, @NonNull TextView textEpgTitle) {
    this.rootView = rootView;
    this.itemEpgRoot = itemEpgRoot;
    this.textEpgTime = textEpgTime;
    this.textEpgTitle = textEpgTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpgRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, because the view is added here after
   * the inflater builds it detached.
   */
  @NonNull
  public static ItemEpgRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_epg_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpgRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken by cast rather than lookup, because findChildViewById searches the root's children
      // and would not return the root itself. A non-LinearLayout root throws ClassCastException
      // here.
      LinearLayout itemEpgRoot = (LinearLayout) rootView;

      id = R.id.text_epg_time;
      TextView textEpgTime = ViewBindings.findChildViewById(rootView, id);
      if (textEpgTime == null) {
        break missingId;
      }

      id = R.id.text_epg_title;
      TextView textEpgTitle = ViewBindings.findChildViewById(rootView, id);
      if (textEpgTitle == null) {
        break missingId;
      }

      return new ItemEpgRowBinding((LinearLayout) rootView, itemEpgRoot, textEpgTime, textEpgTitle);
    }
    // If the time view is missing, id is R.id.text_epg_time and the title lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
