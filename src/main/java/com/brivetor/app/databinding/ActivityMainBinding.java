/*
 * Gives typed access to the views of the activity_main layout. A caller either inflates that
 * layout through inflate or passes an existing tree to bind; either way bind looks up each
 * required child by resource ID and hands the results to the private constructor. The binding then
 * holds the ConstraintLayout root and 32 child views in final fields, so later code reads views
 * directly instead of calling findViewById again. Construction is all-or-nothing: one absent ID or
 * a root of the wrong type ends in an exception, and no object is created.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivetor.app.R;

/**
 * Implements ViewBinding so code written against that interface can obtain the root through
 * getRoot. No public constructor exists; bind is the only place an instance is created.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root stays private and is returned only by getRoot, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field is final and non-null. bind checks each lookup before construction, so
   * a binding that exists has all 32 views.
   */
  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageButton btnAccountVisible;

  @NonNull
  public final ImageButton btnFavorites;

  @NonNull
  public final ImageButton btnProfile;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final ImageButton btnSettingsVisible;

  @NonNull
  public final FrameLayout cardLive;

  @NonNull
  public final FrameLayout cardMovies;

  @NonNull
  public final FrameLayout cardReload;

  @NonNull
  public final FrameLayout cardSeries;

  @NonNull
  public final LinearLayout cardsScroll;

  /**
   * Its type comes from the Material components library, and its lookup runs like the others, so a
   * layout that lacks fab_add fails in bind as well.
   */
  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView imgBrandLogo;

  /**
   * Four image views are bound one by one under separate IDs, img_live_1 through img_live_4. Code
   * that treats them as a group has to list all four fields itself.
   */
  @NonNull
  public final ImageView imgLive1;

  @NonNull
  public final ImageView imgLive2;

  @NonNull
  public final ImageView imgLive3;

  @NonNull
  public final ImageView imgLive4;

  @NonNull
  public final ImageView imgMoviesCover;

  @NonNull
  public final ImageView imgSeriesCover;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvClock;

  @NonNull
  public final TextView tvDate;

  /**
   * tvKey and tvKeyFooter, and likewise tvMac and tvMacFooter, are looked up under different IDs,
   * so they are distinct views. Setting text on one leaves its partner unchanged.
   */
  @NonNull
  public final TextView tvKey;

  @NonNull
  public final TextView tvKeyFooter;

  @NonNull
  public final TextView tvLiveCount;

  @NonNull
  public final TextView tvMac;

  @NonNull
  public final TextView tvMacFooter;

  @NonNull
  public final TextView tvMoviesCount;

  @NonNull
  public final TextView tvSeriesCount;

  /**
   * Assigns each argument to the field of the same name and does nothing else. With 33 parameters,
   * many of them TextView, ImageView or ImageButton, a call that swapped two same-typed arguments
   * would compile and bind views to the wrong fields.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull ImageButton btnAccountVisible, @NonNull ImageButton btnFavorites,
      @NonNull ImageButton btnProfile, @NonNull ImageButton btnSettings,
      @NonNull ImageButton btnSettingsVisible, @NonNull FrameLayout cardLive,
      @NonNull FrameLayout cardMovies, @NonNull FrameLayout cardReload,
      @NonNull FrameLayout cardSeries, @NonNull LinearLayout cardsScroll,
      @NonNull FloatingActionButton fabAdd, @NonNull LinearLayout header,
      @NonNull ImageView imgBrandLogo, @NonNull ImageView imgLive1, @NonNull ImageView imgLive2,
      @NonNull ImageView imgLive3, @NonNull ImageView imgLive4, @NonNull ImageView imgMoviesCover,
      @NonNull ImageView imgSeriesCover, @NonNull ProgressBar progressBar,
      @NonNull TextView progressText, @NonNull LinearLayout topBar, @NonNull TextView tvClock,
      @NonNull TextView tvDate, @NonNull TextView tvKey, @NonNull TextView tvKeyFooter,
      @NonNull TextView tvLiveCount, @NonNull TextView tvMac, @NonNull TextView tvMacFooter,
      @NonNull TextView tvMoviesCount, @NonNull TextView tvSeriesCount) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnAccountVisible = btnAccountVisible;
    this.btnFavorites = btnFavorites;
    this.btnProfile = btnProfile;
    this.btnSettings = btnSettings;
    this.btnSettingsVisible = btnSettingsVisible;
    this.cardLive = cardLive;
    this.cardMovies = cardMovies;
    this.cardReload = cardReload;
    this.cardSeries = cardSeries;
    this.cardsScroll = cardsScroll;
    this.fabAdd = fabAdd;
    this.header = header;
    this.imgBrandLogo = imgBrandLogo;
    this.imgLive1 = imgLive1;
    this.imgLive2 = imgLive2;
    this.imgLive3 = imgLive3;
    this.imgLive4 = imgLive4;
    this.imgMoviesCover = imgMoviesCover;
    this.imgSeriesCover = imgSeriesCover;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.topBar = topBar;
    this.tvClock = tvClock;
    this.tvDate = tvDate;
    this.tvKey = tvKey;
    this.tvKeyFooter = tvKeyFooter;
    this.tvLiveCount = tvLiveCount;
    this.tvMac = tvMac;
    this.tvMacFooter = tvMacFooter;
    this.tvMoviesCount = tvMoviesCount;
    this.tvSeriesCount = tvSeriesCount;
  }

  /**
   * Returns the stored root unchanged on every call; the ConstraintLayout return type spares
   * callers a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent and no attaching, so the root receives no layout params from a
   * container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false; a true flag with a null parent fails at
   * parent.addView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, even when the caller asks for it, so the inflater returns
    // the layout root itself and not the parent. That keeps root the value bind must receive.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching happens here, before binding, so the root is added as the last child of parent.
    // For example, a parent that already has two children ends up with the root at index 2.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws because a view is missing, the root added to parent above stays attached.
    return bind(root);
  }

  /**
   * Accepts any view tree, including one not produced by inflate, provided it contains all 32 IDs
   * and its root is a ConstraintLayout.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // id is overwritten just before each lookup, so after a break it still holds the ID of the
    // lookup that failed. Lookups follow field order, so when several views are absent, only the
    // earliest in that order, such as bottom_bar before tv_clock, is named.
    missingId: {
      id = R.id.bottom_bar;
      // findChildViewById walks the root's children and their subtrees, never the root itself, and
      // gives null when no match exists or when rootView is not a ViewGroup.
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btn_account_visible;
      ImageButton btnAccountVisible = ViewBindings.findChildViewById(rootView, id);
      if (btnAccountVisible == null) {
        break missingId;
      }

      id = R.id.btn_favorites;
      ImageButton btnFavorites = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorites == null) {
        break missingId;
      }

      id = R.id.btn_profile;
      ImageButton btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_settings_visible;
      ImageButton btnSettingsVisible = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsVisible == null) {
        break missingId;
      }

      id = R.id.card_live;
      FrameLayout cardLive = ViewBindings.findChildViewById(rootView, id);
      if (cardLive == null) {
        break missingId;
      }

      id = R.id.card_movies;
      FrameLayout cardMovies = ViewBindings.findChildViewById(rootView, id);
      if (cardMovies == null) {
        break missingId;
      }

      id = R.id.card_reload;
      FrameLayout cardReload = ViewBindings.findChildViewById(rootView, id);
      if (cardReload == null) {
        break missingId;
      }

      id = R.id.card_series;
      FrameLayout cardSeries = ViewBindings.findChildViewById(rootView, id);
      if (cardSeries == null) {
        break missingId;
      }

      id = R.id.cards_scroll;
      LinearLayout cardsScroll = ViewBindings.findChildViewById(rootView, id);
      if (cardsScroll == null) {
        break missingId;
      }

      // The requested type is inferred from the local variable, so the view found under fab_add is
      // treated as a FloatingActionButton. A different widget type under that ID would fail with a
      // cast error, not with the missing-view message.
      id = R.id.fab_add;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.img_brand_logo;
      ImageView imgBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgBrandLogo == null) {
        break missingId;
      }

      id = R.id.img_live_1;
      ImageView imgLive1 = ViewBindings.findChildViewById(rootView, id);
      if (imgLive1 == null) {
        break missingId;
      }

      id = R.id.img_live_2;
      ImageView imgLive2 = ViewBindings.findChildViewById(rootView, id);
      if (imgLive2 == null) {
        break missingId;
      }

      id = R.id.img_live_3;
      ImageView imgLive3 = ViewBindings.findChildViewById(rootView, id);
      if (imgLive3 == null) {
        break missingId;
      }

      id = R.id.img_live_4;
      ImageView imgLive4 = ViewBindings.findChildViewById(rootView, id);
      if (imgLive4 == null) {
        break missingId;
      }

      id = R.id.img_movies_cover;
      ImageView imgMoviesCover = ViewBindings.findChildViewById(rootView, id);
      if (imgMoviesCover == null) {
        break missingId;
      }

      id = R.id.img_series_cover;
      ImageView imgSeriesCover = ViewBindings.findChildViewById(rootView, id);
      if (imgSeriesCover == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_clock;
      TextView tvClock = ViewBindings.findChildViewById(rootView, id);
      if (tvClock == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_key;
      TextView tvKey = ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.tv_key_footer;
      TextView tvKeyFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvKeyFooter == null) {
        break missingId;
      }

      id = R.id.tv_live_count;
      TextView tvLiveCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCount == null) {
        break missingId;
      }

      id = R.id.tv_mac;
      TextView tvMac = ViewBindings.findChildViewById(rootView, id);
      if (tvMac == null) {
        break missingId;
      }

      id = R.id.tv_mac_footer;
      TextView tvMacFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvMacFooter == null) {
        break missingId;
      }

      id = R.id.tv_movies_count;
      TextView tvMoviesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMoviesCount == null) {
        break missingId;
      }

      id = R.id.tv_series_count;
      TextView tvSeriesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesCount == null) {
        break missingId;
      }

      // Reached only after all 32 lookups returned views. The root cast throws ClassCastException
      // if the tree was inflated from a layout whose root is not a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottomBar, btnAccountVisible,
          btnFavorites, btnProfile, btnSettings, btnSettingsVisible, cardLive, cardMovies,
          cardReload, cardSeries, cardsScroll, fabAdd, header, imgBrandLogo, imgLive1, imgLive2,
          imgLive3, imgLive4, imgMoviesCover, imgSeriesCover, progressBar, progressText, topBar,
          tvClock, tvDate, tvKey, tvKeyFooter, tvLiveCount, tvMac, tvMacFooter, tvMoviesCount,
          tvSeriesCount);
    }
    // Reached only through a break. getResourceName converts the int ID into its
    // package:type/entry form, so a missing tv_series_count yields "Missing required view with ID:
    // com.brivetor.app:id/tv_series_count".
    String missingId = rootView.getResources().getResourceName(id);
    // bind has no null result for a failed lookup. The failure is this NullPointerException, which
    // callers must catch if they want to continue without the binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
