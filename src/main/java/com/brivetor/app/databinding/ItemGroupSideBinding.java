/*
 * Wraps item_group_side, a LinearLayout root holding a content LinearLayout, name and count
 * TextViews, and a selection bar kept as a plain View. inflate builds the tree and hands it to
 * bind, which finds the four children by ID and throws on the first missing one. Every public
 * field is therefore non-null in any returned binding.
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

public final class ItemGroupSideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout categoryContent;

  @NonNull
  public final TextView groupSideCount;

  @NonNull
  public final TextView groupSideName;

  /**
   * Typed as plain View, so any widget class at selection_bar is accepted without a cast failure.
   */
  @NonNull
  public final View selectionBar;

  private ItemGroupSideBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout categoryContent, @NonNull TextView groupSideCount,
      @NonNull TextView groupSideName, @NonNull View selectionBar) {
    this.rootView = rootView;
    this.categoryContent = categoryContent;
    this.groupSideCount = groupSideCount;
    this.groupSideName = groupSideName;
    this.selectionBar = selectionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupSideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent layout params apply whenever parent is given. The view is added to the parent only when
   * attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static ItemGroupSideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_group_side, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupSideBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go content, count, name, selection bar. id is set before each, so a break leaves it
    // naming the view not found.
    missingId: {
      id = R.id.category_content;
      LinearLayout categoryContent = ViewBindings.findChildViewById(rootView, id);
      if (categoryContent == null) {
        break missingId;
      }

      id = R.id.group_side_count;
      TextView groupSideCount = ViewBindings.findChildViewById(rootView, id);
      if (groupSideCount == null) {
        break missingId;
      }

      id = R.id.group_side_name;
      TextView groupSideName = ViewBindings.findChildViewById(rootView, id);
      if (groupSideName == null) {
        break missingId;
      }

      id = R.id.selection_bar;
      View selectionBar = ViewBindings.findChildViewById(rootView, id);
      if (selectionBar == null) {
        break missingId;
      }

      return new ItemGroupSideBinding((LinearLayout) rootView, categoryContent, groupSideCount,
          groupSideName, selectionBar);
    }
    // If only selection_bar is missing, the first three lookups pass and the message names
    // selection_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
