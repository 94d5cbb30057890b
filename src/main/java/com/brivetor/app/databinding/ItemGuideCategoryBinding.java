/*
 * Wraps one item_guide_category row and exposes its count text, icon and name as fields, so
 * callers need no further view lookups. Both inflate methods end in bind, and bind can also take a
 * view inflated elsewhere. The constructor is private and is only reached after bind has found
 * every child, so a built binding holds no null view.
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

/** Binding class for layout R.layout.item_guide_category. */
public final class ItemGuideCategoryBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so a root of another type
   * throws ClassCastException once all children are found.
   */
  private final LinearLayout rootView;

  public final TextView guideCategoryCount;

  public final ImageView guideCategoryIcon;

  public final TextView guideCategoryName;

  private ItemGuideCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView guideCategoryCount, @NonNull ImageView guideCategoryIcon,
      @NonNull TextView guideCategoryName) {
    this.rootView = rootView;
    this.guideCategoryCount = guideCategoryCount;
    this.guideCategoryIcon = guideCategoryIcon;
    this.guideCategoryName = guideCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGuideCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGuideCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent but told not to attach, so it can build layout params from
    // parent while still returning the row itself; attachment happens through the explicit addView
    // below.
    View root = inflater.inflate(R.layout.item_guide_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGuideCategoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first missing
    // view, and the exception reports that name; later views are not searched.
    missingId: {
      id = R.id.guideCategoryCount;
      TextView guideCategoryCount = ViewBindings.findChildViewById(rootView, id);
      if (guideCategoryCount == null) {
        break missingId;
      }

      id = R.id.guideCategoryIcon;
      ImageView guideCategoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideCategoryIcon == null) {
        break missingId;
      }

      id = R.id.guideCategoryName;
      TextView guideCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (guideCategoryName == null) {
        break missingId;
      }

      return new ItemGuideCategoryBinding((LinearLayout) rootView, guideCategoryCount,
          guideCategoryIcon, guideCategoryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
