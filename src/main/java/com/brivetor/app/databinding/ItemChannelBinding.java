/*
 * Binds the item_channel layout: a ConstraintLayout root with an icon, a title, current-event
 * text, a ProgressBar and a Guideline. inflate builds the tree, and bind resolves the five
 * children by id, throwing on the first missing one. Each binding wraps one inflated item with all
 * of its fields set.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class ItemChannelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView channelCurrentEvent;

  @NonNull
  public final ProgressBar channelEventProgress;

  @NonNull
  public final ImageView channelIcon;

  @NonNull
  public final TextView channelTitle;

  /**
   * A Guideline only anchors constraints and draws nothing, but it is still a required view, so
   * removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guidelineEpg;

  private ItemChannelBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView channelCurrentEvent, @NonNull ProgressBar channelEventProgress,
      @NonNull ImageView channelIcon, @NonNull TextView channelTitle,
      @NonNull Guideline guidelineEpg) {
    this.rootView = rootView;
    this.channelCurrentEvent = channelCurrentEvent;
    this.channelEventProgress = channelEventProgress;
    this.channelIcon = channelIcon;
    this.channelTitle = channelTitle;
    this.guidelineEpg = guidelineEpg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; with attachToParent false the item is returned
    // unattached.
    View root = inflater.inflate(R.layout.item_channel, parent, false);
    // A true flag needs a non-null parent, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups follow field order and id always holds the one being tried, so the first absent view
    // is the one reported.
    missingId: {
      id = R.id.channelCurrentEvent;
      TextView channelCurrentEvent = ViewBindings.findChildViewById(rootView, id);
      if (channelCurrentEvent == null) {
        break missingId;
      }

      id = R.id.channelEventProgress;
      ProgressBar channelEventProgress = ViewBindings.findChildViewById(rootView, id);
      if (channelEventProgress == null) {
        break missingId;
      }

      id = R.id.channelIcon;
      ImageView channelIcon = ViewBindings.findChildViewById(rootView, id);
      if (channelIcon == null) {
        break missingId;
      }

      id = R.id.channelTitle;
      TextView channelTitle = ViewBindings.findChildViewById(rootView, id);
      if (channelTitle == null) {
        break missingId;
      }

      // The resource id is guideline_epg while the field is guidelineEpg; renaming the id in the
      // layout means changing this constant too.
      id = R.id.guideline_epg;
      Guideline guidelineEpg = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEpg == null) {
        break missingId;
      }

      // Every lookup succeeded; the root must be a ConstraintLayout or this cast throws
      // ClassCastException.
      return new ItemChannelBinding((ConstraintLayout) rootView, channelCurrentEvent,
          channelEventProgress, channelIcon, channelTitle, guidelineEpg);
    }
    // The message carries the full resource name of the first missing view, for example
    // "com.brivetor.app:id/channelIcon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
