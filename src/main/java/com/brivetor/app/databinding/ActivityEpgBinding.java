/*
 * Binds the guide screen's grid list and sync status text to typed fields. The root comes from
 * R.layout.activity_epg through inflate, or from a caller through bind. bind looks up both
 * children and throws with the missing id's name if either is absent.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class ActivityEpgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView epgGrid;

  @NonNull
  public final TextView epgSyncStatus;

  private ActivityEpgBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView epgGrid,
      @NonNull TextView epgSyncStatus) {
    this.rootView = rootView;
    this.epgGrid = epgGrid;
    this.epgSyncStatus = epgSyncStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to the parent below only when asked, so bind
    // always receives the layout root.
    View root = inflater.inflate(R.layout.activity_epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEpgBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // epgGrid is checked before epgSyncStatus, so if both are missing the error names epgGrid.
    missingId: {
      id = R.id.epgGrid;
      RecyclerView epgGrid = ViewBindings.findChildViewById(rootView, id);
      if (epgGrid == null) {
        break missingId;
      }

      id = R.id.epgSyncStatus;
      TextView epgSyncStatus = ViewBindings.findChildViewById(rootView, id);
      if (epgSyncStatus == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new ActivityEpgBinding((LinearLayout) rootView, epgGrid, epgSyncStatus);
    }
    // id still holds the failed lookup, turned into a readable name such as
    // "com.brivetor.app:id/epgSyncStatus".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
