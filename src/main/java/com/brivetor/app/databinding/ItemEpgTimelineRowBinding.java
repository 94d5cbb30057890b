/*
 * Binds R.layout.item_epg_timeline_row: a LinearLayout row holding channel icon, name and number
 * views next to a nested RecyclerView. inflate builds the row and bind resolves the four children
 * by id, throwing on the first missing one. A returned binding therefore always has every field
 * set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class ItemEpgTimelineRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the same R.id.channelIcon as the channel item layout; lookups are scoped to this row's
   * root, so the shared id does not clash.
   */
  @NonNull
  public final ImageView channelIcon;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView channelNumber;

  /**
   * A RecyclerView inside each row; the binding sets neither its adapter nor its layout manager.
   */
  @NonNull
  public final RecyclerView programRecycler;

  private ItemEpgTimelineRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView channelIcon, @NonNull TextView channelName,
      @NonNull TextView channelNumber, @NonNull RecyclerView programRecycler) {
    this.rootView = rootView;
    this.channelIcon = channelIcon;
    this.channelName = channelName;
    this.channelNumber = channelNumber;
    this.programRecycler = programRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpgTimelineRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpgTimelineRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row root itself since attachToRoot is false; a parent, if given, only supplies
    // its LayoutParams.
    View root = inflater.inflate(R.layout.item_epg_timeline_row, parent, false);
    // A true flag with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpgTimelineRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run channelIcon, channelName, channelNumber, programRecycler; id tracks the current
    // one, so a break reports the first missing view.
    missingId: {
      id = R.id.channelIcon;
      ImageView channelIcon = ViewBindings.findChildViewById(rootView, id);
      if (channelIcon == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channelNumber;
      TextView channelNumber = ViewBindings.findChildViewById(rootView, id);
      if (channelNumber == null) {
        break missingId;
      }

      id = R.id.programRecycler;
      RecyclerView programRecycler = ViewBindings.findChildViewById(rootView, id);
      if (programRecycler == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if bind gets a root of another type.
      return new ItemEpgTimelineRowBinding((LinearLayout) rootView, channelIcon, channelName,
          channelNumber, programRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
