/*
 * Binds item_timeline_time_slot, whose root is a single TextView, exposed as slotLabel. inflate
 * builds the layout and bind wraps the view with no child lookup.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivetor.app.R;

/** Binding class for layout R.layout.item_timeline_time_slot. */
public final class ItemTimelineTimeSlotBinding implements ViewBinding {
  /**
   * Same object as slotLabel; getRoot and slotLabel return one TextView.
   */
  private final TextView rootView;

  public final TextView slotLabel;

  private ItemTimelineTimeSlotBinding(@NonNull TextView rootView, @NonNull TextView slotLabel) {
    this.rootView = rootView;
    this.slotLabel = slotLabel;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimelineTimeSlotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineTimeSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_timeline_time_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelineTimeSlotBinding bind(@NonNull View rootView) {
    // Explicit null check reports rootView, as no child search precedes the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the label itself, so a root that is not a TextView throws ClassCastException.
    TextView slotLabel = (TextView) rootView;

    return new ItemTimelineTimeSlotBinding((TextView) rootView, slotLabel);
  }
}
