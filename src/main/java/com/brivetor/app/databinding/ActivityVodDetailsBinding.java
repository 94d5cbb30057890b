/*
 * Binds R.layout.activity_vod_details, a LinearLayout root with four Buttons, an ImageView, three
 * TextViews and a Space, as final typed fields. inflate creates the tree and bind fills the
 * fields. bind throws instead of building a binding when any of the nine views is missing, so the
 * fields are never null.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class ActivityVodDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backToLiveButton;

  /**
   * Space is an empty view that only takes up room, yet it is bound like the others, so the layout
   * must keep this id or bind throws.
   */
  @NonNull
  public final Space continueSpace;

  @NonNull
  public final Button continueVodButton;

  @NonNull
  public final Button openExternalPlayerButton;

  @NonNull
  public final Button playVodButton;

  @NonNull
  public final TextView vodMeta;

  @NonNull
  public final TextView vodPlot;

  @NonNull
  public final ImageView vodPoster;

  @NonNull
  public final TextView vodTitle;

  /**
   * The parameter order mirrors the field order, and bind passes the views in the same order;
   * adding a view means changing the field, this signature and the call in bind together.
   */
  private ActivityVodDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull Button backToLiveButton, @NonNull Space continueSpace,
      @NonNull Button continueVodButton, @NonNull Button openExternalPlayerButton,
      @NonNull Button playVodButton, @NonNull TextView vodMeta, @NonNull TextView vodPlot,
      @NonNull ImageView vodPoster, @NonNull TextView vodTitle) {
    this.rootView = rootView;
    this.backToLiveButton = backToLiveButton;
    this.continueSpace = continueSpace;
    this.continueVodButton = continueVodButton;
    this.openExternalPlayerButton = openExternalPlayerButton;
    this.playVodButton = playVodButton;
    this.vodMeta = vodMeta;
    this.vodPlot = vodPlot;
    this.vodPoster = vodPoster;
    this.vodTitle = vodTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVodDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root's layout
    // attributes are resolved without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVodDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding afterwards keeps the returned root the inflated LinearLayout, never
    // the parent.
    View root = inflater.inflate(R.layout.activity_vod_details, parent, false);
    // A true flag with a null parent fails with NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVodDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, and the lookups go in field order from backToLiveButton
    // to vodTitle, stopping at the first miss; a missing vodPoster is reported even if vodTitle is
    // also absent.
    missingId: {
      id = R.id.backToLiveButton;
      Button backToLiveButton = ViewBindings.findChildViewById(rootView, id);
      if (backToLiveButton == null) {
        break missingId;
      }

      id = R.id.continueSpace;
      Space continueSpace = ViewBindings.findChildViewById(rootView, id);
      if (continueSpace == null) {
        break missingId;
      }

      id = R.id.continueVodButton;
      Button continueVodButton = ViewBindings.findChildViewById(rootView, id);
      if (continueVodButton == null) {
        break missingId;
      }

      id = R.id.openExternalPlayerButton;
      Button openExternalPlayerButton = ViewBindings.findChildViewById(rootView, id);
      if (openExternalPlayerButton == null) {
        break missingId;
      }

      id = R.id.playVodButton;
      Button playVodButton = ViewBindings.findChildViewById(rootView, id);
      if (playVodButton == null) {
        break missingId;
      }

      id = R.id.vodMeta;
      TextView vodMeta = ViewBindings.findChildViewById(rootView, id);
      if (vodMeta == null) {
        break missingId;
      }

      id = R.id.vodPlot;
      TextView vodPlot = ViewBindings.findChildViewById(rootView, id);
      if (vodPlot == null) {
        break missingId;
      }

      id = R.id.vodPoster;
      ImageView vodPoster = ViewBindings.findChildViewById(rootView, id);
      if (vodPoster == null) {
        break missingId;
      }

      id = R.id.vodTitle;
      TextView vodTitle = ViewBindings.findChildViewById(rootView, id);
      if (vodTitle == null) {
        break missingId;
      }

      // Reached only when all nine views were found; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new ActivityVodDetailsBinding((LinearLayout) rootView, backToLiveButton, continueSpace,
          continueVodButton, openExternalPlayerButton, playVodButton, vodMeta, vodPlot, vodPoster,
          vodTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
