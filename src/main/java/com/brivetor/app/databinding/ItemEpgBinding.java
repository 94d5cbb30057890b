/*
 * Binds R.layout.item_epg, a LinearLayout row with an icon plus time, title and description text
 * views. inflate builds the tree and passes the root to bind. bind resolves all four children by
 * id and builds the binding only if none is missing.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class ItemEpgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView epgDesc;

  @NonNull
  public final ImageView epgIcon;

  @NonNull
  public final TextView epgTime;

  @NonNull
  public final TextView epgTitle;

  private ItemEpgBinding(@NonNull LinearLayout rootView, @NonNull TextView epgDesc,
      @NonNull ImageView epgIcon, @NonNull TextView epgTime, @NonNull TextView epgTitle) {
    this.rootView = rootView;
    this.epgDesc = epgDesc;
    this.epgIcon = epgIcon;
    this.epgTime = epgTime;
    this.epgTitle = epgTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the row itself; a given parent only shapes its
    // LayoutParams, and attaching is left to the flag below.
    View root = inflater.inflate(R.layout.item_epg, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checked in the order epgDesc, epgIcon, epgTime, epgTitle; id keeps the last one tried, so
    // when two are missing the earlier one in this order is reported.
    missingId: {
      id = R.id.epgDesc;
      TextView epgDesc = ViewBindings.findChildViewById(rootView, id);
      if (epgDesc == null) {
        break missingId;
      }

      id = R.id.epgIcon;
      ImageView epgIcon = ViewBindings.findChildViewById(rootView, id);
      if (epgIcon == null) {
        break missingId;
      }

      id = R.id.epgTime;
      TextView epgTime = ViewBindings.findChildViewById(rootView, id);
      if (epgTime == null) {
        break missingId;
      }

      id = R.id.epgTitle;
      TextView epgTitle = ViewBindings.findChildViewById(rootView, id);
      if (epgTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ItemEpgBinding((LinearLayout) rootView, epgDesc, epgIcon, epgTime, epgTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
