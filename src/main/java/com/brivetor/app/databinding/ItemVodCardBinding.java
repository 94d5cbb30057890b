/*
 * Wraps one item_vod_card and exposes its focus border, poster image, title and title background.
 * The inflate methods inflate the layout, optionally add it to a parent, and hand the root to
 * bind. bind resolves all four children in order before the private constructor runs, so a
 * returned binding holds no null view; a missing child yields a NullPointerException naming its
 * resource.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/** Binding class for layout R.layout.item_vod_card. */
public final class ItemVodCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Plain View, so any view class with this id satisfies bind.
   */
  public final View vodFocusBorder;

  public final ImageView vodPoster;

  public final TextView vodTitle;

  /**
   * Plain View as well; bind checks only that a view with this id exists.
   */
  public final View vodTitleBg;

  private ItemVodCardBinding(@NonNull ConstraintLayout rootView, @NonNull View vodFocusBorder,
      @NonNull ImageView vodPoster, @NonNull TextView vodTitle, @NonNull View vodTitleBg) {
    this.rootView = rootView;
    this.vodFocusBorder = vodFocusBorder;
    this.vodPoster = vodPoster;
    this.vodTitle = vodTitle;
    this.vodTitleBg = vodTitleBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the card itself comes back; attachToParent adds it to parent
    // explicitly.
    View root = inflater.inflate(R.layout.item_vod_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run border, poster, title, background; if poster and title are both missing, id
    // holds R.id.vodPoster at the break, so the message names the poster and title is never
    // searched.
    missingId: {
      id = R.id.vodFocusBorder;
      View vodFocusBorder = ViewBindings.findChildViewById(rootView, id);
      if (vodFocusBorder == null) {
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

      id = R.id.vodTitleBg;
      View vodTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (vodTitleBg == null) {
        break missingId;
      }

      // Cast to ConstraintLayout happens only after all four lookups pass; another root type
      // throws ClassCastException here.
      return new ItemVodCardBinding((ConstraintLayout) rootView, vodFocusBorder, vodPoster,
          vodTitle, vodTitleBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
