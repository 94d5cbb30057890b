/*
 * Wraps one item_guide_channel row and exposes six child views: catch-up icon, current title,
 * channel icon, number, progress bar and title. Either inflate method builds the row and hands it
 * to bind, which resolves every child before the private constructor runs; a binding therefore
 * exists only when all six views were found. getRoot gives back the LinearLayout the row was built
 * from, for adding to a list or container.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/** Binding class for layout R.layout.item_guide_channel. */
public final class ItemGuideChannelBinding implements ViewBinding {
  /**
   * Same view that bind received, cast to LinearLayout; a layout with a different root type makes
   * bind throw ClassCastException after all six lookups succeed.
   */
  private final LinearLayout rootView;

  public final ImageView guideChannelCatchupIcon;

  public final TextView guideChannelCurrentTitle;

  public final ImageView guideChannelIcon;

  public final TextView guideChannelNumber;

  public final ProgressBar guideChannelProgress;

  public final TextView guideChannelTitle;

  private ItemGuideChannelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView guideChannelCatchupIcon, @NonNull TextView guideChannelCurrentTitle,
      @NonNull ImageView guideChannelIcon, @NonNull TextView guideChannelNumber,
      @NonNull ProgressBar guideChannelProgress, @NonNull TextView guideChannelTitle) {
    this.rootView = rootView;
    this.guideChannelCatchupIcon = guideChannelCatchupIcon;
    this.guideChannelCurrentTitle = guideChannelCurrentTitle;
    this.guideChannelIcon = guideChannelIcon;
    this.guideChannelNumber = guideChannelNumber;
    this.guideChannelProgress = guideChannelProgress;
    this.guideChannelTitle = guideChannelTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGuideChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the row gets no layout params from a container
    // until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGuideChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the row rather than parent; when
    // attachToParent is true the row is added to parent here instead, and bind still receives the
    // row.
    View root = inflater.inflate(R.layout.item_guide_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGuideChannelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order catch-up icon, current title, icon, number, progress, title; if,
    // say, the first two exist but guideChannelIcon is absent, id holds R.id.guideChannelIcon at
    // the break and the message names that resource, with number, progress and title left
    // unchecked.
    missingId: {
      id = R.id.guideChannelCatchupIcon;
      ImageView guideChannelCatchupIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideChannelCatchupIcon == null) {
        break missingId;
      }

      id = R.id.guideChannelCurrentTitle;
      TextView guideChannelCurrentTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideChannelCurrentTitle == null) {
        break missingId;
      }

      id = R.id.guideChannelIcon;
      ImageView guideChannelIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideChannelIcon == null) {
        break missingId;
      }

      id = R.id.guideChannelNumber;
      TextView guideChannelNumber = ViewBindings.findChildViewById(rootView, id);
      if (guideChannelNumber == null) {
        break missingId;
      }

      id = R.id.guideChannelProgress;
      ProgressBar guideChannelProgress = ViewBindings.findChildViewById(rootView, id);
      if (guideChannelProgress == null) {
        break missingId;
      }

      id = R.id.guideChannelTitle;
      TextView guideChannelTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideChannelTitle == null) {
        break missingId;
      }

      return new ItemGuideChannelBinding((LinearLayout) rootView, guideChannelCatchupIcon,
          guideChannelCurrentTitle, guideChannelIcon, guideChannelNumber, guideChannelProgress,
          guideChannelTitle);
    }
    // getResourceName turns the numeric id into its full resource name, which makes the message
    // readable; that call throws Resources.NotFoundException instead if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
