/*
 * Binds the ten views of the activity_series_details layout, four Buttons, a Space, a
 * RecyclerView, three TextViews and an ImageView, to final fields under a LinearLayout root.
 * inflate builds the tree and passes its root to bind, and bind can also run on a tree inflated
 * elsewhere. bind looks the ids up in field order and throws NullPointerException naming the first
 * id it cannot find, so no binding is ever returned with a missing view. The ids episodeList,
 * seriesMeta, seriesPlot and seriesPoster are the same constants this file shares with
 * ActivitySeriesBinding; each bind searches only under the root it is given, so the shared ids do
 * not clash.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/**
 * Holds final references to the layout's required views, set once by the private constructor and
 * never changed after.
 */
public final class ActivitySeriesDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backToListButton;

  @NonNull
  public final Button continueSeriesButton;

  /**
   * A Space is still a required view here: if the layout lacks continueSpace, bind fails just as
   * it would for a missing button.
   */
  @NonNull
  public final Space continueSpace;

  @NonNull
  public final RecyclerView episodeList;

  @NonNull
  public final Button openExternalPlayerButton;

  @NonNull
  public final Button playSeriesButton;

  @NonNull
  public final TextView seriesMeta;

  @NonNull
  public final TextView seriesPlot;

  @NonNull
  public final ImageView seriesPoster;

  @NonNull
  public final TextView seriesTitle;

  /**
   * Private, so only bind creates instances, after all ten lookups have succeeded.
   */
  private ActivitySeriesDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull Button backToListButton, @NonNull Button continueSeriesButton,
      @NonNull Space continueSpace, @NonNull RecyclerView episodeList,
      @NonNull Button openExternalPlayerButton, @NonNull Button playSeriesButton,
      @NonNull TextView seriesMeta, @NonNull TextView seriesPlot, @NonNull ImageView seriesPoster,
      @NonNull TextView seriesTitle) {
    this.rootView = rootView;
    this.backToListButton = backToListButton;
    this.continueSeriesButton = continueSeriesButton;
    this.continueSpace = continueSpace;
    this.episodeList = episodeList;
    this.openExternalPlayerButton = openExternalPlayerButton;
    this.playSeriesButton = playSeriesButton;
    this.seriesMeta = seriesMeta;
    this.seriesPlot = seriesPlot;
    this.seriesPoster = seriesPoster;
    this.seriesTitle = seriesTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeriesDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeriesDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches separately, so the layout root is returned even when a parent is
    // given; with attachToParent true, a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_series_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout; the cast runs last, so a missing view is reported by its id
   * before any type problem with the root shows up.
   */
  @NonNull
  public static ActivitySeriesDetailsBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Any failed lookup leaves this block by a break and skips the return; for example, if
    // continueSpace and seriesTitle were both missing, continueSpace is reported because it is
    // checked third.
    missingId: {
      id = R.id.backToListButton;
      Button backToListButton = ViewBindings.findChildViewById(rootView, id);
      if (backToListButton == null) {
        break missingId;
      }

      id = R.id.continueSeriesButton;
      Button continueSeriesButton = ViewBindings.findChildViewById(rootView, id);
      if (continueSeriesButton == null) {
        break missingId;
      }

      id = R.id.continueSpace;
      // The lookup result takes the declared type Space, so a view with this id of another class
      // throws ClassCastException on this assignment.
      Space continueSpace = ViewBindings.findChildViewById(rootView, id);
      if (continueSpace == null) {
        break missingId;
      }

      id = R.id.episodeList;
      RecyclerView episodeList = ViewBindings.findChildViewById(rootView, id);
      if (episodeList == null) {
        break missingId;
      }

      id = R.id.openExternalPlayerButton;
      Button openExternalPlayerButton = ViewBindings.findChildViewById(rootView, id);
      if (openExternalPlayerButton == null) {
        break missingId;
      }

      id = R.id.playSeriesButton;
      Button playSeriesButton = ViewBindings.findChildViewById(rootView, id);
      if (playSeriesButton == null) {
        break missingId;
      }

      id = R.id.seriesMeta;
      TextView seriesMeta = ViewBindings.findChildViewById(rootView, id);
      if (seriesMeta == null) {
        break missingId;
      }

      id = R.id.seriesPlot;
      TextView seriesPlot = ViewBindings.findChildViewById(rootView, id);
      if (seriesPlot == null) {
        break missingId;
      }

      id = R.id.seriesPoster;
      ImageView seriesPoster = ViewBindings.findChildViewById(rootView, id);
      if (seriesPoster == null) {
        break missingId;
      }

      id = R.id.seriesTitle;
      TextView seriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      // Reached only when every lookup found its view, so all ten fields of the binding are
      // non-null.
      return new ActivitySeriesDetailsBinding((LinearLayout) rootView, backToListButton,
          continueSeriesButton, continueSpace, episodeList, openExternalPlayerButton,
          playSeriesButton, seriesMeta, seriesPlot, seriesPoster, seriesTitle);
    }
    // Reached only through a break; id still holds the first id that was not found, and
    // getResourceName gives its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException although nothing was dereferenced, so callers catching a
    // missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
