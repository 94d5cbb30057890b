/*
 * Gives typed access to the views of the activity_category layout. inflate builds the view tree
 * from that layout and hands its root to bind, which finds each required child by resource ID and
 * passes them all to the private constructor. The resulting object keeps the FrameLayout root and
 * 22 child views in final fields, so callers read views from it instead of searching the tree
 * again. bind can also wrap a tree inflated elsewhere, as long as that tree holds every ID and its
 * root is a FrameLayout.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/**
 * Implements ViewBinding so generic code can reach the tree through getRoot. Because the
 * constructor is private, instances come only from bind or the inflate overloads that call it.
 */
public final class ActivityCategoryBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot, which returns it with its concrete
   * FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public view field is final and marked non-null. bind refuses to build a binding unless
   * every lookup found its view, so callers need no null checks on these fields.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView btnFavoriteLive;

  @NonNull
  public final FrameLayout btnPlayPreview;

  @NonNull
  public final LinearLayout categoryHeader;

  @NonNull
  public final LinearLayout columnCategories;

  @NonNull
  public final LinearLayout columnChannels;

  @NonNull
  public final LinearLayout columnPreview;

  @NonNull
  public final View dividerPreview;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout panelChannelInfo;

  @NonNull
  public final ProgressBar playerBuffering;

  @NonNull
  public final PlayerView playerViewLive;

  @NonNull
  public final TextView previewHint;

  @NonNull
  public final ImageView previewLogo;

  /**
   * Three separate RecyclerView fields are bound in this class. Each one shows no rows until the
   * caller gives it its own adapter and layout manager.
   */
  @NonNull
  public final RecyclerView recyclerCategories;

  @NonNull
  public final RecyclerView recyclerEpg;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView tvChannelGroup;

  @NonNull
  public final TextView tvChannelName;

  @NonNull
  public final TextView tvEpgStatus;

  @NonNull
  public final TextView tvSectionTitle;

  /**
   * The arguments are stored exactly as given, in the same order as the field declarations. Many
   * parameters share a type, such as the TextViews and LinearLayouts, so a reordered call would
   * compile and silently swap views.
   */
  private ActivityCategoryBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnBack,
      @NonNull TextView btnFavoriteLive, @NonNull FrameLayout btnPlayPreview,
      @NonNull LinearLayout categoryHeader, @NonNull LinearLayout columnCategories,
      @NonNull LinearLayout columnChannels, @NonNull LinearLayout columnPreview,
      @NonNull View dividerPreview, @NonNull TextView emptyView,
      @NonNull LinearLayout panelChannelInfo, @NonNull ProgressBar playerBuffering,
      @NonNull PlayerView playerViewLive, @NonNull TextView previewHint,
      @NonNull ImageView previewLogo, @NonNull RecyclerView recyclerCategories,
      @NonNull RecyclerView recyclerEpg, @NonNull RecyclerView recyclerView,
      @NonNull EditText searchInput, @NonNull TextView tvChannelGroup,
      @NonNull TextView tvChannelName, @NonNull TextView tvEpgStatus,
      @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFavoriteLive = btnFavoriteLive;
    this.btnPlayPreview = btnPlayPreview;
    this.categoryHeader = categoryHeader;
    this.columnCategories = columnCategories;
    this.columnChannels = columnChannels;
    this.columnPreview = columnPreview;
    this.dividerPreview = dividerPreview;
    this.emptyView = emptyView;
    this.panelChannelInfo = panelChannelInfo;
    this.playerBuffering = playerBuffering;
    this.playerViewLive = playerViewLive;
    this.previewHint = previewHint;
    this.previewLogo = previewLogo;
    this.recyclerCategories = recyclerCategories;
    this.recyclerEpg = recyclerEpg;
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
    this.tvChannelGroup = tvChannelGroup;
    this.tvChannelName = tvChannelName;
    this.tvEpgStatus = tvEpgStatus;
    this.tvSectionTitle = tvSectionTitle;
  }

  /**
   * Returns the same root object on every call, and its covariant FrameLayout type spares callers
   * a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for a tree with no parent: no layout params are derived from a parent, and nothing is
   * attached.
   */
  @NonNull
  public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it directly.
   */
  @NonNull
  public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for that
    // parent type while the tree stays detached. The separate addView below attaches it only when
    // asked, so inflate(inflater, container, true) returns a binding whose root is already the
    // last child of container.
    View root = inflater.inflate(R.layout.activity_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the tree is attached. If a required view is missing, the exception is thrown
    // while the root is already inside parent.
    return bind(root);
  }

  /**
   * Accepts any tree, not only one made by inflate. It throws instead of returning a partial
   * binding.
   */
  @NonNull
  public static ActivityCategoryBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // Each step stores the ID in id before its lookup, so when a lookup returns null the break
    // leaves id naming that view. The lookups run in field order, so if both btn_back and
    // empty_view are missing, btn_back is the one reported.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // It returns null when nothing matches or when rootView is not a ViewGroup.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_favorite_live;
      TextView btnFavoriteLive = ViewBindings.findChildViewById(rootView, id);
      if (btnFavoriteLive == null) {
        break missingId;
      }

      id = R.id.btn_play_preview;
      FrameLayout btnPlayPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPreview == null) {
        break missingId;
      }

      id = R.id.category_header;
      LinearLayout categoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (categoryHeader == null) {
        break missingId;
      }

      id = R.id.column_categories;
      LinearLayout columnCategories = ViewBindings.findChildViewById(rootView, id);
      if (columnCategories == null) {
        break missingId;
      }

      id = R.id.column_channels;
      LinearLayout columnChannels = ViewBindings.findChildViewById(rootView, id);
      if (columnChannels == null) {
        break missingId;
      }

      id = R.id.column_preview;
      LinearLayout columnPreview = ViewBindings.findChildViewById(rootView, id);
      if (columnPreview == null) {
        break missingId;
      }

      id = R.id.divider_preview;
      View dividerPreview = ViewBindings.findChildViewById(rootView, id);
      if (dividerPreview == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.panel_channel_info;
      LinearLayout panelChannelInfo = ViewBindings.findChildViewById(rootView, id);
      if (panelChannelInfo == null) {
        break missingId;
      }

      id = R.id.player_buffering;
      ProgressBar playerBuffering = ViewBindings.findChildViewById(rootView, id);
      if (playerBuffering == null) {
        break missingId;
      }

      id = R.id.player_view_live;
      PlayerView playerViewLive = ViewBindings.findChildViewById(rootView, id);
      if (playerViewLive == null) {
        break missingId;
      }

      id = R.id.preview_hint;
      TextView previewHint = ViewBindings.findChildViewById(rootView, id);
      if (previewHint == null) {
        break missingId;
      }

      id = R.id.preview_logo;
      ImageView previewLogo = ViewBindings.findChildViewById(rootView, id);
      if (previewLogo == null) {
        break missingId;
      }

      id = R.id.recycler_categories;
      RecyclerView recyclerCategories = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCategories == null) {
        break missingId;
      }

      id = R.id.recycler_epg;
      RecyclerView recyclerEpg = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEpg == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.tv_channel_group;
      TextView tvChannelGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelGroup == null) {
        break missingId;
      }

      id = R.id.tv_channel_name;
      TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelName == null) {
        break missingId;
      }

      id = R.id.tv_epg_status;
      TextView tvEpgStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvEpgStatus == null) {
        break missingId;
      }

      id = R.id.tv_section_title;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded. The cast still throws ClassCastException if
      // the root is not a FrameLayout, even though every child was found.
      return new ActivityCategoryBinding((FrameLayout) rootView, btnBack, btnFavoriteLive,
          btnPlayPreview, categoryHeader, columnCategories, columnChannels, columnPreview,
          dividerPreview, emptyView, panelChannelInfo, playerBuffering, playerViewLive,
          previewHint, previewLogo, recyclerCategories, recyclerEpg, recyclerView, searchInput,
          tvChannelGroup, tvChannelName, tvEpgStatus, tvSectionTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into a package:type/entry
    // name, so the message reads like "Missing required view with ID:
    // com.brivetor.app:id/btn_back".
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null. A missing view always surfaces as this NullPointerException, so a
    // caller that must cope with incomplete layouts has to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
