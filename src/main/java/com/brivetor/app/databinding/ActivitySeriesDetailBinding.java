/*
 * Wraps an inflated series-detail view tree and keeps twelve of its child views in final public
 * fields. Both inflate overloads build the tree from R.layout.activity_series_detail and pass the
 * root to bind. bind finds each child by id in a fixed order, then casts the root and builds the
 * binding only when every lookup has succeeded. A missing id stops bind at the first absent view
 * and throws a NullPointerException that names that view. A root of the wrong type throws a
 * ClassCastException instead.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/**
 * View binding for the activity_series_detail layout.
 */
public final class ActivitySeriesDetailBinding implements ViewBinding {
    /**
     * getRoot exposes this field with the narrower CoordinatorLayout type instead of ViewBinding's
     * plain View.
     */
    @NonNull private final CoordinatorLayout rootView;

    @NonNull public final ImageButton btnBack;
    @NonNull public final TextView btnSeriesFavorite;
    /**
     * This field is declared as a plain View, so any view with the divider_vertical id satisfies
     * it, whatever its class.
     */
    @NonNull public final View dividerVertical;
    @NonNull public final TextView labelCount;
    @NonNull public final TextView labelSeason;
    @NonNull public final FrameLayout loadingOverlay;
    @NonNull public final LinearLayout panelLeft;
    @NonNull public final RecyclerView recyclerEpisodes;
    @NonNull public final LinearLayout seasonChips;
    @NonNull public final ImageView seriesBanner;
    @NonNull public final TextView seriesCategory;
    @NonNull public final TextView seriesTitle;

    /**
     * Private, so instances come only from bind after every child has been found.
     */
    private ActivitySeriesDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton btnBack, @NonNull TextView btnSeriesFavorite, @NonNull View dividerVertical, @NonNull TextView labelCount, @NonNull TextView labelSeason, @NonNull FrameLayout loadingOverlay, @NonNull LinearLayout panelLeft, @NonNull RecyclerView recyclerEpisodes, @NonNull LinearLayout seasonChips, @NonNull ImageView seriesBanner, @NonNull TextView seriesCategory, @NonNull TextView seriesTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnSeriesFavorite = btnSeriesFavorite;
        this.dividerVertical = dividerVertical;
        this.labelCount = labelCount;
        this.labelSeason = labelSeason;
        this.loadingOverlay = loadingOverlay;
        this.panelLeft = panelLeft;
        this.recyclerEpisodes = recyclerEpisodes;
        this.seasonChips = seasonChips;
        this.seriesBanner = seriesBanner;
        this.seriesCategory = seriesCategory;
        this.seriesTitle = seriesTitle;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySeriesDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySeriesDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never forwarded; the inflater uses the parent only for layout params,
        // and attaching happens explicitly below.
        View root = inflater.inflate(R.layout.activity_series_detail, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; otherwise this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySeriesDetailBinding bind(@NonNull View rootView) {
        // Every view is required; the first missing one is reported by its resource name.
        int id;
        // A break from this labeled block skips the return and lands on the throw below, which is
        // reached only when a lookup fails.
        missingId:
        {
            // The checks start with btn_back and end with series_title, so if both label_count and
            // series_title are absent, label_count is the one reported.
            id = R.id.btn_back;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_series_favorite;
            TextView btnSeriesFavorite = ViewBindings.findChildViewById(rootView, id);
            if (btnSeriesFavorite == null) {
                break missingId;
            }

            id = R.id.divider_vertical;
            // Since the target type is View, this lookup can fail only when the id is absent,
            // never because of a type mismatch.
            View dividerVertical = ViewBindings.findChildViewById(rootView, id);
            if (dividerVertical == null) {
                break missingId;
            }

            id = R.id.label_count;
            TextView labelCount = ViewBindings.findChildViewById(rootView, id);
            if (labelCount == null) {
                break missingId;
            }

            id = R.id.label_season;
            TextView labelSeason = ViewBindings.findChildViewById(rootView, id);
            if (labelSeason == null) {
                break missingId;
            }

            id = R.id.loading_overlay;
            FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
            if (loadingOverlay == null) {
                break missingId;
            }

            id = R.id.panel_left;
            LinearLayout panelLeft = ViewBindings.findChildViewById(rootView, id);
            if (panelLeft == null) {
                break missingId;
            }

            id = R.id.recycler_episodes;
            // A view with this id that is not a RecyclerView makes this assignment throw
            // ClassCastException instead of breaking out.
            RecyclerView recyclerEpisodes = ViewBindings.findChildViewById(rootView, id);
            if (recyclerEpisodes == null) {
                break missingId;
            }

            id = R.id.season_chips;
            LinearLayout seasonChips = ViewBindings.findChildViewById(rootView, id);
            if (seasonChips == null) {
                break missingId;
            }

            id = R.id.series_banner;
            ImageView seriesBanner = ViewBindings.findChildViewById(rootView, id);
            if (seriesBanner == null) {
                break missingId;
            }

            id = R.id.series_category;
            TextView seriesCategory = ViewBindings.findChildViewById(rootView, id);
            if (seriesCategory == null) {
                break missingId;
            }

            id = R.id.series_title;
            TextView seriesTitle = ViewBindings.findChildViewById(rootView, id);
            if (seriesTitle == null) {
                break missingId;
            }

            // The root must be a CoordinatorLayout; any other root type throws ClassCastException
            // here, after all twelve children have been found.
            return new ActivitySeriesDetailBinding((CoordinatorLayout) rootView, btnBack, btnSeriesFavorite, dividerVertical, labelCount, labelSeason, loadingOverlay, panelLeft, recyclerEpisodes, seasonChips, seriesBanner, seriesCategory, seriesTitle);
        }
        // id still holds the failed lookup, so the message names, for example,
        // "com.brivetor.app:id/recycler_episodes".
        String missingId = rootView.getResources().getResourceName(id);
        // This is an unchecked exception carrying the resource name, so bind declares no checked
        // exceptions.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
