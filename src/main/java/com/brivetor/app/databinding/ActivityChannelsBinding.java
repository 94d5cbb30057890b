/*
 * Gives the channel screen typed access to its list and five navigation buttons. inflate reads
 * R.layout.activity_channels, optionally adds the result to a parent, and passes the root to bind.
 * bind resolves each child by id in a fixed order and builds the binding only when all six are
 * found. Otherwise it throws with the missing id's resource name.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class ActivityChannelsBinding implements ViewBinding {
  /**
   * Declared as LinearLayout because bind casts the passed root to that type. It is returned
   * unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView channelList;

  @NonNull
  public final Button openAbout;

  @NonNull
  public final Button openEpg;

  @NonNull
  public final Button openEpgTimeline;

  @NonNull
  public final Button openSeries;

  @NonNull
  public final Button openVod;

  private ActivityChannelsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView channelList, @NonNull Button openAbout, @NonNull Button openEpg,
      @NonNull Button openEpgTimeline, @NonNull Button openSeries, @NonNull Button openVod) {
    this.rootView = rootView;
    this.channelList = channelList;
    this.openAbout = openAbout;
    this.openEpg = openEpg;
    this.openEpgTimeline = openEpgTimeline;
    this.openSeries = openSeries;
    this.openVod = openVod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards lets the same path serve both the attach and
    // no-attach cases. The parent still provides layout parameters when it is not null.
    View root = inflater.inflate(R.layout.activity_channels, parent, false);
    // Attaching requires a non-null parent; a null one makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChannelsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // Each failed lookup breaks out of this block to the throw below. The first absent view in the
    // order channelList, openAbout, openEpg, openEpgTimeline, openSeries, openVod is the one
    // reported.
    missingId: {
      id = R.id.channelList;
      RecyclerView channelList = ViewBindings.findChildViewById(rootView, id);
      if (channelList == null) {
        break missingId;
      }

      id = R.id.openAbout;
      Button openAbout = ViewBindings.findChildViewById(rootView, id);
      if (openAbout == null) {
        break missingId;
      }

      id = R.id.openEpg;
      Button openEpg = ViewBindings.findChildViewById(rootView, id);
      if (openEpg == null) {
        break missingId;
      }

      id = R.id.openEpgTimeline;
      Button openEpgTimeline = ViewBindings.findChildViewById(rootView, id);
      if (openEpgTimeline == null) {
        break missingId;
      }

      id = R.id.openSeries;
      Button openSeries = ViewBindings.findChildViewById(rootView, id);
      if (openSeries == null) {
        break missingId;
      }

      id = R.id.openVod;
      Button openVod = ViewBindings.findChildViewById(rootView, id);
      if (openVod == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. A root that is not a LinearLayout fails this
      // cast with ClassCastException.
      return new ActivityChannelsBinding((LinearLayout) rootView, channelList, openAbout, openEpg,
          openEpgTimeline, openSeries, openVod);
    }
    // For example, a layout lacking openVod produces "Missing required view with ID:
    // com.brivetor.app:id/openVod".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
