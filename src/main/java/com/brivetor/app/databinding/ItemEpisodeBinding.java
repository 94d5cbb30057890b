/*
 * Wraps item_episode, whose root is a ConstraintLayout. It exposes a card container, a thumbnail
 * ImageView, a ProgressBar and three TextViews. inflate builds the view and passes it to bind,
 * which looks up the six children by ID in field order and throws a NullPointerException naming
 * the first one missing. A returned binding always has every field set, and the fields are final,
 * so it stays tied to the view tree it was made from.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class ItemEpisodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final TextView episodeInfo;

  @NonNull
  public final TextView episodeNumberBadge;

  /**
   * Typed as ProgressBar, so the view at episode_progress must be of that class or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final ProgressBar episodeProgress;

  @NonNull
  public final ImageView episodeThumb;

  @NonNull
  public final TextView episodeTitle;

  private ItemEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cardContainer, @NonNull TextView episodeInfo,
      @NonNull TextView episodeNumberBadge, @NonNull ProgressBar episodeProgress,
      @NonNull ImageView episodeThumb, @NonNull TextView episodeTitle) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.episodeInfo = episodeInfo;
    this.episodeNumberBadge = episodeNumberBadge;
    this.episodeProgress = episodeProgress;
    this.episodeThumb = episodeThumb;
    this.episodeTitle = episodeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so attaching is left to the caller's flag. The parent
   * still supplies layout params, and a true flag with a null parent fails in addView.
   */
  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this block with id set to the view just looked up, so the throw below
    // names that one.
    missingId: {
      id = R.id.card_container;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.episode_info;
      TextView episodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (episodeInfo == null) {
        break missingId;
      }

      id = R.id.episode_number_badge;
      TextView episodeNumberBadge = ViewBindings.findChildViewById(rootView, id);
      if (episodeNumberBadge == null) {
        break missingId;
      }

      id = R.id.episode_progress;
      ProgressBar episodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (episodeProgress == null) {
        break missingId;
      }

      id = R.id.episode_thumb;
      ImageView episodeThumb = ViewBindings.findChildViewById(rootView, id);
      if (episodeThumb == null) {
        break missingId;
      }

      id = R.id.episode_title;
      TextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodeTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast requires a ConstraintLayout root.
      return new ItemEpisodeBinding((ConstraintLayout) rootView, cardContainer, episodeInfo,
          episodeNumberBadge, episodeProgress, episodeThumb, episodeTitle);
    }
    // For a layout that has the four earlier views but lacks episode_thumb, id is
    // R.id.episode_thumb and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
