/*
 * Binds item_season_header, whose root is itself a TextView, exposing that view as seasonTitle.
 * inflate builds the layout and bind wraps the given view without any child lookup.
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

/** Binding class for layout R.layout.item_season_header. */
public final class ItemSeasonHeaderBinding implements ViewBinding {
  /**
   * Root and seasonTitle refer to the same TextView object.
   */
  private final TextView rootView;

  public final TextView seasonTitle;

  private ItemSeasonHeaderBinding(@NonNull TextView rootView, @NonNull TextView seasonTitle) {
    this.rootView = rootView;
    this.seasonTitle = seasonTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeasonHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeasonHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_season_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeasonHeaderBinding bind(@NonNull View rootView) {
    // Explicit null check gives a NullPointerException named rootView, since no lookup would fail
    // first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the title, so a root that is not a TextView throws ClassCastException
    // here.
    TextView seasonTitle = (TextView) rootView;

    return new ItemSeasonHeaderBinding((TextView) rootView, seasonTitle);
  }
}
