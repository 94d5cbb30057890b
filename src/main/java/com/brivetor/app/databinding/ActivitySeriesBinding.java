/*
 * Binds the seven views of the activity_series layout, two RecyclerViews, four TextViews and an
 * ImageView, to final fields under a LinearLayout root. Callers get a binding from inflate, which
 * inflates the layout and hands the root to bind, or from bind on an existing tree. bind checks
 * each id in field order and throws NullPointerException naming the first one it cannot find.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/**
 * Holds final references to every required view of the layout, all set once by the private
 * constructor.
 */
public final class ActivitySeriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView episodeList;

  @NonNull
  public final TextView rightPaneTitle;

  @NonNull
  public final RecyclerView seriesList;

  @NonNull
  public final TextView seriesMeta;

  @NonNull
  public final TextView seriesName;

  @NonNull
  public final TextView seriesPlot;

  @NonNull
  public final ImageView seriesPoster;

  /**
   * Private, so instances exist only after bind has found all seven views.
   */
  private ActivitySeriesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView episodeList,
      @NonNull TextView rightPaneTitle, @NonNull RecyclerView seriesList,
      @NonNull TextView seriesMeta, @NonNull TextView seriesName, @NonNull TextView seriesPlot,
      @NonNull ImageView seriesPoster) {
    this.rootView = rootView;
    this.episodeList = episodeList;
    this.rightPaneTitle = rightPaneTitle;
    this.seriesList = seriesList;
    this.seriesMeta = seriesMeta;
    this.seriesName = seriesName;
    this.seriesPlot = seriesPlot;
    this.seriesPoster = seriesPoster;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches separately, so the returned view is the layout root even when a
    // parent is given; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, but the cast runs only after all seven lookups succeed, so a
   * missing view is reported by id first.
   */
  @NonNull
  public static ActivitySeriesBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.episodeList;
      // A view with this id but of a class other than RecyclerView throws ClassCastException on
      // this assignment.
      RecyclerView episodeList = ViewBindings.findChildViewById(rootView, id);
      if (episodeList == null) {
        break missingId;
      }

      id = R.id.rightPaneTitle;
      TextView rightPaneTitle = ViewBindings.findChildViewById(rootView, id);
      if (rightPaneTitle == null) {
        break missingId;
      }

      id = R.id.seriesList;
      RecyclerView seriesList = ViewBindings.findChildViewById(rootView, id);
      if (seriesList == null) {
        break missingId;
      }

      id = R.id.seriesMeta;
      TextView seriesMeta = ViewBindings.findChildViewById(rootView, id);
      if (seriesMeta == null) {
        break missingId;
      }

      id = R.id.seriesName;
      TextView seriesName = ViewBindings.findChildViewById(rootView, id);
      if (seriesName == null) {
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

      // Reached only when no lookup broke out, so every field is non-null.
      return new ActivitySeriesBinding((LinearLayout) rootView, episodeList, rightPaneTitle,
          seriesList, seriesMeta, seriesName, seriesPlot, seriesPoster);
    }
    // Reached through a break, with id holding the first id that was not found; getResourceName
    // turns it into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
