/*
 * Binds R.layout.activity_vod, whose root is a LinearLayout, to one FrameLayout container and
 * three TextViews. inflate builds the tree and defers to bind. bind looks up each child by id and
 * throws if any is missing. Only after every lookup succeeds does it call the private constructor,
 * so every field of a returned binding is non-null.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class ActivityVodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout vodContainer;

  @NonNull
  public final TextView vodHeroMeta;

  @NonNull
  public final TextView vodHeroPlot;

  @NonNull
  public final TextView vodHeroTitle;

  private ActivityVodBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout vodContainer,
      @NonNull TextView vodHeroMeta, @NonNull TextView vodHeroPlot, @NonNull TextView vodHeroTitle) {
    this.rootView = rootView;
    this.vodContainer = vodContainer;
    this.vodHeroMeta = vodHeroMeta;
    this.vodHeroPlot = vodHeroPlot;
    this.vodHeroTitle = vodHeroTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the addView below controls attachment, while a non-null parent
    // still shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_vod, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVodBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run vodContainer, vodHeroMeta, vodHeroPlot, vodHeroTitle; id always holds the one
    // just tried, so after a break it identifies the first missing view.
    missingId: {
      id = R.id.vodContainer;
      FrameLayout vodContainer = ViewBindings.findChildViewById(rootView, id);
      if (vodContainer == null) {
        break missingId;
      }

      id = R.id.vodHeroMeta;
      TextView vodHeroMeta = ViewBindings.findChildViewById(rootView, id);
      if (vodHeroMeta == null) {
        break missingId;
      }

      id = R.id.vodHeroPlot;
      TextView vodHeroPlot = ViewBindings.findChildViewById(rootView, id);
      if (vodHeroPlot == null) {
        break missingId;
      }

      id = R.id.vodHeroTitle;
      TextView vodHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (vodHeroTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind is given a root of another
      // type.
      return new ActivityVodBinding((LinearLayout) rootView, vodContainer, vodHeroMeta, vodHeroPlot,
          vodHeroTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the resource name, e.g. "Missing required view with
    // ID: com.brivetor.app:id/vodHeroPlot".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
