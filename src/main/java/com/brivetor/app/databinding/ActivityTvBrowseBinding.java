/*
 * Wraps a layout whose root is itself the browse container, a FrameLayout, so bind needs no child
 * lookups and only casts the root. inflate builds the tree from R.layout.activity_tv_browse and
 * passes its root to bind.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivetor.app.R;

public final class ActivityTvBrowseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout object as rootView.
   */
  @NonNull
  public final FrameLayout browseContainer;

  private ActivityTvBrowseBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout browseContainer) {
    this.rootView = rootView;
    this.browseContainer = browseContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTvBrowseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTvBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tv_browse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTvBrowseBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check bind would build a binding whose fields
    // are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    FrameLayout browseContainer = (FrameLayout) rootView;

    return new ActivityTvBrowseBinding((FrameLayout) rootView, browseContainer);
  }
}
