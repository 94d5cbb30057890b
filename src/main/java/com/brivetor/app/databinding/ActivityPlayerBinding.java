/*
 * Binds the views of the activity_player layout to typed fields so callers reach them without
 * their own lookups. A caller either inflates the layout through one of the two inflate overloads,
 * which pass the new root straight to bind, or calls bind on a view tree it has already inflated.
 * bind looks up 29 child ids in a fixed order and either builds the binding with every view found
 * or throws NullPointerException naming the first id it could not find. Every field is final and
 * set once by the private constructor, so a binding never changes after bind returns it.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Holds one reference per required view of the layout; the references are public and final, so
 * callers read them directly but cannot replace them.
 */
public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * The outermost view of the layout, reachable only through getRoot; bind casts it to
   * FrameLayout, so the layout's root must be that class.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The fields from here through guideSelectedChannel come from the ids of the same names; bind
   * fills them in this same order.
   */
  @NonNull
  public final LinearLayout guideCategoriesPane;

  @NonNull
  public final RecyclerView guideCategoriesRecycler;

  @NonNull
  public final RecyclerView guideChannelsRecycler;

  @NonNull
  public final TextView guideChannelsTitle;

  @NonNull
  public final TextView guideEventDay;

  @NonNull
  public final TextView guideEventDesc;

  @NonNull
  public final TextView guideEventTime;

  @NonNull
  public final TextView guideEventTitle;

  @NonNull
  public final RecyclerView guideEventsRecycler;

  @NonNull
  public final LinearLayout guideOverlay;

  @NonNull
  public final TextView guideSelectedChannel;

  /**
   * Fields from here through playerView come from ids of the same names; each declared type must
   * match the class the layout uses for that id, or bind fails with ClassCastException on the
   * assignment.
   */
  @NonNull
  public final ProgressBar playerArchiveProgressTop;

  @NonNull
  public final ImageView playerChannelIcon;

  @NonNull
  public final TextView playerChannelLine;

  @NonNull
  public final TextView playerCurrentClock;

  @NonNull
  public final TextView playerEventDesc;

  @NonNull
  public final ProgressBar playerEventProgress;

  @NonNull
  public final TextView playerEventRemaining;

  @NonNull
  public final TextView playerEventTime;

  @NonNull
  public final TextView playerEventTitle;

  @NonNull
  public final LinearLayout playerInfoOverlay;

  @NonNull
  public final TextView playerNextEvent;

  @NonNull
  public final TextView playerPlaybackMode;

  @NonNull
  public final TextView playerVideoResolution;

  /**
   * Typed as the media3 PlayerView, so the view with id playerView must be that class or a
   * subclass of it.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * The last four fields, the vodPlaybackMenu views, are looked up last in bind, so they are
   * reported as missing only once every earlier id has been found.
   */
  @NonNull
  public final TextView vodPlaybackMenuFooter;

  @NonNull
  public final LinearLayout vodPlaybackMenuOverlay;

  @NonNull
  public final RecyclerView vodPlaybackMenuRecycler;

  @NonNull
  public final TextView vodPlaybackMenuTitle;

  /**
   * Private, so only bind creates instances, and then only after all 29 views were found; the
   * references are stored as given, with no further checks.
   */
  private ActivityPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout guideCategoriesPane, @NonNull RecyclerView guideCategoriesRecycler,
      @NonNull RecyclerView guideChannelsRecycler, @NonNull TextView guideChannelsTitle,
      @NonNull TextView guideEventDay, @NonNull TextView guideEventDesc,
      @NonNull TextView guideEventTime, @NonNull TextView guideEventTitle,
      @NonNull RecyclerView guideEventsRecycler, @NonNull LinearLayout guideOverlay,
      @NonNull TextView guideSelectedChannel, @NonNull ProgressBar playerArchiveProgressTop,
      @NonNull ImageView playerChannelIcon, @NonNull TextView playerChannelLine,
      @NonNull TextView playerCurrentClock, @NonNull TextView playerEventDesc,
      @NonNull ProgressBar playerEventProgress, @NonNull TextView playerEventRemaining,
      @NonNull TextView playerEventTime, @NonNull TextView playerEventTitle,
      @NonNull LinearLayout playerInfoOverlay, @NonNull TextView playerNextEvent,
      @NonNull TextView playerPlaybackMode, @NonNull TextView playerVideoResolution,
      @NonNull PlayerView playerView, @NonNull TextView vodPlaybackMenuFooter,
      @NonNull LinearLayout vodPlaybackMenuOverlay, @NonNull RecyclerView vodPlaybackMenuRecycler,
      @NonNull TextView vodPlaybackMenuTitle) {
    this.rootView = rootView;
    this.guideCategoriesPane = guideCategoriesPane;
    this.guideCategoriesRecycler = guideCategoriesRecycler;
    this.guideChannelsRecycler = guideChannelsRecycler;
    this.guideChannelsTitle = guideChannelsTitle;
    this.guideEventDay = guideEventDay;
    this.guideEventDesc = guideEventDesc;
    this.guideEventTime = guideEventTime;
    this.guideEventTitle = guideEventTitle;
    this.guideEventsRecycler = guideEventsRecycler;
    this.guideOverlay = guideOverlay;
    this.guideSelectedChannel = guideSelectedChannel;
    this.playerArchiveProgressTop = playerArchiveProgressTop;
    this.playerChannelIcon = playerChannelIcon;
    this.playerChannelLine = playerChannelLine;
    this.playerCurrentClock = playerCurrentClock;
    this.playerEventDesc = playerEventDesc;
    this.playerEventProgress = playerEventProgress;
    this.playerEventRemaining = playerEventRemaining;
    this.playerEventTime = playerEventTime;
    this.playerEventTitle = playerEventTitle;
    this.playerInfoOverlay = playerInfoOverlay;
    this.playerNextEvent = playerNextEvent;
    this.playerPlaybackMode = playerPlaybackMode;
    this.playerVideoResolution = playerVideoResolution;
    this.playerView = playerView;
    this.vodPlaybackMenuFooter = vodPlaybackMenuFooter;
    this.vodPlaybackMenuOverlay = vodPlaybackMenuOverlay;
    this.vodPlaybackMenuRecycler = vodPlaybackMenuRecycler;
    this.vodPlaybackMenuTitle = vodPlaybackMenuTitle;
  }

  /**
   * Returns the root typed as FrameLayout rather than plain View, so callers that need the
   * concrete layout class need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the inflater has no parent from which to build layout params for
   * the root, and nothing is attached anywhere.
   */
  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since addView is called on it directly.
   */
  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches separately below, so inflate returns the layout's own root
    // rather than parent; a non-null parent is used only to build layout params for that root.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, before any view
      // lookup runs.
      parent.addView(root);
    }
    // Both inflate overloads end in bind, so a layout missing a view fails in the same way as a
    // direct bind call.
    return bind(root);
  }

  /**
   * rootView must be the root of an activity_player tree and a FrameLayout; the cast comes only
   * after all lookups succeed, so a missing view is reported by id rather than as a
   * ClassCastException.
   */
  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return, so control
    // reaches the throw below; for example, if both guideOverlay and playerView were absent,
    // guideOverlay is reported because it is checked first.
    missingId: {
      id = R.id.guideCategoriesPane;
      // The generic result takes the type of the variable it is assigned to, so a view found under
      // this id but of another class throws ClassCastException here rather than reaching the
      // missing-view path.
      LinearLayout guideCategoriesPane = ViewBindings.findChildViewById(rootView, id);
      if (guideCategoriesPane == null) {
        break missingId;
      }

      id = R.id.guideCategoriesRecycler;
      RecyclerView guideCategoriesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (guideCategoriesRecycler == null) {
        break missingId;
      }

      id = R.id.guideChannelsRecycler;
      RecyclerView guideChannelsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (guideChannelsRecycler == null) {
        break missingId;
      }

      id = R.id.guideChannelsTitle;
      TextView guideChannelsTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideChannelsTitle == null) {
        break missingId;
      }

      id = R.id.guideEventDay;
      TextView guideEventDay = ViewBindings.findChildViewById(rootView, id);
      if (guideEventDay == null) {
        break missingId;
      }

      id = R.id.guideEventDesc;
      TextView guideEventDesc = ViewBindings.findChildViewById(rootView, id);
      if (guideEventDesc == null) {
        break missingId;
      }

      id = R.id.guideEventTime;
      TextView guideEventTime = ViewBindings.findChildViewById(rootView, id);
      if (guideEventTime == null) {
        break missingId;
      }

      id = R.id.guideEventTitle;
      TextView guideEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideEventTitle == null) {
        break missingId;
      }

      id = R.id.guideEventsRecycler;
      RecyclerView guideEventsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (guideEventsRecycler == null) {
        break missingId;
      }

      id = R.id.guideOverlay;
      LinearLayout guideOverlay = ViewBindings.findChildViewById(rootView, id);
      if (guideOverlay == null) {
        break missingId;
      }

      id = R.id.guideSelectedChannel;
      TextView guideSelectedChannel = ViewBindings.findChildViewById(rootView, id);
      if (guideSelectedChannel == null) {
        break missingId;
      }

      id = R.id.playerArchiveProgressTop;
      ProgressBar playerArchiveProgressTop = ViewBindings.findChildViewById(rootView, id);
      if (playerArchiveProgressTop == null) {
        break missingId;
      }

      id = R.id.playerChannelIcon;
      ImageView playerChannelIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerChannelIcon == null) {
        break missingId;
      }

      id = R.id.playerChannelLine;
      TextView playerChannelLine = ViewBindings.findChildViewById(rootView, id);
      if (playerChannelLine == null) {
        break missingId;
      }

      id = R.id.playerCurrentClock;
      TextView playerCurrentClock = ViewBindings.findChildViewById(rootView, id);
      if (playerCurrentClock == null) {
        break missingId;
      }

      id = R.id.playerEventDesc;
      TextView playerEventDesc = ViewBindings.findChildViewById(rootView, id);
      if (playerEventDesc == null) {
        break missingId;
      }

      id = R.id.playerEventProgress;
      ProgressBar playerEventProgress = ViewBindings.findChildViewById(rootView, id);
      if (playerEventProgress == null) {
        break missingId;
      }

      id = R.id.playerEventRemaining;
      TextView playerEventRemaining = ViewBindings.findChildViewById(rootView, id);
      if (playerEventRemaining == null) {
        break missingId;
      }

      id = R.id.playerEventTime;
      TextView playerEventTime = ViewBindings.findChildViewById(rootView, id);
      if (playerEventTime == null) {
        break missingId;
      }

      id = R.id.playerEventTitle;
      TextView playerEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerEventTitle == null) {
        break missingId;
      }

      id = R.id.playerInfoOverlay;
      LinearLayout playerInfoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerInfoOverlay == null) {
        break missingId;
      }

      id = R.id.playerNextEvent;
      TextView playerNextEvent = ViewBindings.findChildViewById(rootView, id);
      if (playerNextEvent == null) {
        break missingId;
      }

      id = R.id.playerPlaybackMode;
      TextView playerPlaybackMode = ViewBindings.findChildViewById(rootView, id);
      if (playerPlaybackMode == null) {
        break missingId;
      }

      id = R.id.playerVideoResolution;
      TextView playerVideoResolution = ViewBindings.findChildViewById(rootView, id);
      if (playerVideoResolution == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.vodPlaybackMenuFooter;
      TextView vodPlaybackMenuFooter = ViewBindings.findChildViewById(rootView, id);
      if (vodPlaybackMenuFooter == null) {
        break missingId;
      }

      id = R.id.vodPlaybackMenuOverlay;
      LinearLayout vodPlaybackMenuOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vodPlaybackMenuOverlay == null) {
        break missingId;
      }

      id = R.id.vodPlaybackMenuRecycler;
      RecyclerView vodPlaybackMenuRecycler = ViewBindings.findChildViewById(rootView, id);
      if (vodPlaybackMenuRecycler == null) {
        break missingId;
      }

      id = R.id.vodPlaybackMenuTitle;
      TextView vodPlaybackMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (vodPlaybackMenuTitle == null) {
        break missingId;
      }

      // Reached only when all 29 lookups returned a view, so every field of the new binding is
      // non-null.
      return new ActivityPlayerBinding((FrameLayout) rootView, guideCategoriesPane,
          guideCategoriesRecycler, guideChannelsRecycler, guideChannelsTitle, guideEventDay,
          guideEventDesc, guideEventTime, guideEventTitle, guideEventsRecycler, guideOverlay,
          guideSelectedChannel, playerArchiveProgressTop, playerChannelIcon, playerChannelLine,
          playerCurrentClock, playerEventDesc, playerEventProgress, playerEventRemaining,
          playerEventTime, playerEventTitle, playerInfoOverlay, playerNextEvent, playerPlaybackMode,
          playerVideoResolution, playerView, vodPlaybackMenuFooter, vodPlaybackMenuOverlay,
          vodPlaybackMenuRecycler, vodPlaybackMenuTitle);
    }
    // Reached only through a break, and id still holds the id that was not found. getResourceName
    // gives the package:type/entry form, for example "com.brivetor.app:id/playerView" if that view
    // were absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The type thrown is NullPointerException even though nothing was dereferenced, so code
    // catching a missing view has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
