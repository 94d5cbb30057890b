/*
 * Wraps one item_series_focusable card and exposes its focus border view and series title. The
 * inflate methods inflate the layout, optionally attach it to a parent, and pass the root to bind.
 * bind finds both children in order and builds the binding only when both exist, throwing a
 * NullPointerException named after the first missing id otherwise.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/** Binding class for layout R.layout.item_series_focusable. */
public final class ItemSeriesFocusableBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so bind accepts any view class for this id; only the id must match.
   */
  public final View focusBorder;

  public final TextView seriesTitle;

  private ItemSeriesFocusableBinding(@NonNull ConstraintLayout rootView,
      @NonNull View focusBorder, @NonNull TextView seriesTitle) {
    this.rootView = rootView;
    this.focusBorder = focusBorder;
    this.seriesTitle = seriesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeriesFocusableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeriesFocusableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachment is left to addView below, so the card is
    // returned rather than parent.
    View root = inflater.inflate(R.layout.item_series_focusable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeriesFocusableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // focusBorder is checked before seriesTitle, so when both are absent the message names
    // focusBorder.
    missingId: {
      id = R.id.focusBorder;
      View focusBorder = ViewBindings.findChildViewById(rootView, id);
      if (focusBorder == null) {
        break missingId;
      }

      id = R.id.seriesTitle;
      TextView seriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after both lookups succeed; a root of another type
      // then throws ClassCastException.
      return new ItemSeriesFocusableBinding((ConstraintLayout) rootView, focusBorder, seriesTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
