/*
 * Wraps one item_guide_event row and exposes its badge, catch-up icon, day, time and title views.
 * The inflate methods inflate the layout, optionally add it to a parent, and pass it to bind; bind
 * looks up the five children in a fixed order and builds the binding only when all are present.
 * Otherwise it throws a NullPointerException naming the first missing id, so a returned binding
 * never carries a null field.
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

/** Binding class for layout R.layout.item_guide_event. */
public final class ItemGuideEventBinding implements ViewBinding {
  /**
   * Held so getRoot can return the row; it is the same object passed to bind, cast to
   * LinearLayout.
   */
  private final LinearLayout rootView;

  public final TextView guideEventBadge;

  public final ImageView guideEventCatchupIcon;

  public final TextView guideEventDay;

  public final TextView guideEventTime;

  public final TextView guideEventTitle;

  private ItemGuideEventBinding(@NonNull LinearLayout rootView, @NonNull TextView guideEventBadge,
      @NonNull ImageView guideEventCatchupIcon, @NonNull TextView guideEventDay,
      @NonNull TextView guideEventTime, @NonNull TextView guideEventTitle) {
    this.rootView = rootView;
    this.guideEventBadge = guideEventBadge;
    this.guideEventCatchupIcon = guideEventCatchupIcon;
    this.guideEventDay = guideEventDay;
    this.guideEventTime = guideEventTime;
    this.guideEventTitle = guideEventTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGuideEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned row has no parent and no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGuideEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the return value as the row itself;
    // attaching through attachToRoot would return parent instead.
    View root = inflater.inflate(R.layout.item_guide_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGuideEventBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so at a break it holds the id of the view that was not
    // found; for example, a missing day view leaves R.id.guideEventDay in id while time and title
    // are never searched.
    missingId: {
      id = R.id.guideEventBadge;
      TextView guideEventBadge = ViewBindings.findChildViewById(rootView, id);
      if (guideEventBadge == null) {
        break missingId;
      }

      id = R.id.guideEventCatchupIcon;
      ImageView guideEventCatchupIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideEventCatchupIcon == null) {
        break missingId;
      }

      id = R.id.guideEventDay;
      TextView guideEventDay = ViewBindings.findChildViewById(rootView, id);
      if (guideEventDay == null) {
        break missingId;
      }

      id = R.id.guideEventTime;
      TextView guideEventTime = ViewBindings.findChildViewById(rootView, id);
      if (guideEventTime == null) {
        break missingId;
      }

      id = R.id.guideEventTitle;
      TextView guideEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideEventTitle == null) {
        break missingId;
      }

      return new ItemGuideEventBinding((LinearLayout) rootView, guideEventBadge,
          guideEventCatchupIcon, guideEventDay, guideEventTime, guideEventTitle);
    }
    // Reached only through a break, since a full set of views returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
