/*
 * Binds a layout whose only view is a TextView root, so programTitle and getRoot return the same
 * object and bind performs a cast instead of child lookups.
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

public final class ItemEpgProgramBlockBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView programTitle;

  private ItemEpgProgramBlockBinding(@NonNull TextView rootView, @NonNull TextView programTitle) {
    this.rootView = rootView;
    this.programTitle = programTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpgProgramBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpgProgramBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here the inflated TextView itself is returned, even when a parent is given for
    // its LayoutParams.
    View root = inflater.inflate(R.layout.item_epg_program_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpgProgramBlockBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check keeps bind from building a binding with
    // null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a TextView.
    TextView programTitle = (TextView) rootView;

    return new ItemEpgProgramBlockBinding((TextView) rootView, programTitle);
  }
}
