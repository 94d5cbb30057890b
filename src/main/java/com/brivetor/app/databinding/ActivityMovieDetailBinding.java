/*
 * Wraps an inflated movie-detail view tree and holds direct references to thirteen of its child
 * views, so callers reach them without repeated lookups. Both inflate overloads build the tree
 * from R.layout.activity_movie_detail and pass its root to bind. bind finds each child by id in a
 * fixed order and calls the private constructor only after every lookup has succeeded. The result
 * never changes after construction, since every field is final and set once. If the layout's root
 * is not a CoordinatorLayout, or any listed id is absent, bind throws instead of returning a
 * partial binding.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/**
 * View binding for the activity_movie_detail layout.
 */
public final class ActivityMovieDetailBinding implements ViewBinding {
    /**
     * This field is private and reached through getRoot, whose return type narrows ViewBinding's
     * View to CoordinatorLayout.
     */
    @NonNull private final CoordinatorLayout rootView;

    /**
     * Each public view field is non-null because bind reaches the constructor only after every
     * lookup has returned a view.
     */
    @NonNull public final ImageButton btnMovieBack;
    @NonNull public final TextView btnMovieFavorite;
    @NonNull public final TextView btnMovieWatch;
    @NonNull public final TextView movieDescription;
    @NonNull public final TextView movieDuration;
    @NonNull public final TextView movieGenreChip;
    @NonNull public final TextView movieMetadata;
    @NonNull public final ImageView moviePoster;
    @NonNull public final ProgressBar movieProgress;
    @NonNull public final TextView movieRating;
    @NonNull public final TextView movieTitle;
    @NonNull public final TextView movieType;
    @NonNull public final TextView movieYear;

    /**
     * The constructor is private, so instances come only from bind, which guarantees that every
     * argument is non-null and that each child was found under rootView.
     */
    private ActivityMovieDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton btnMovieBack, @NonNull TextView btnMovieFavorite, @NonNull TextView btnMovieWatch, @NonNull TextView movieDescription, @NonNull TextView movieDuration, @NonNull TextView movieGenreChip, @NonNull TextView movieMetadata, @NonNull ImageView moviePoster, @NonNull ProgressBar movieProgress, @NonNull TextView movieRating, @NonNull TextView movieTitle, @NonNull TextView movieType, @NonNull TextView movieYear) {
        this.rootView = rootView;
        this.btnMovieBack = btnMovieBack;
        this.btnMovieFavorite = btnMovieFavorite;
        this.btnMovieWatch = btnMovieWatch;
        this.movieDescription = movieDescription;
        this.movieDuration = movieDuration;
        this.movieGenreChip = movieGenreChip;
        this.movieMetadata = movieMetadata;
        this.moviePoster = moviePoster;
        this.movieProgress = movieProgress;
        this.movieRating = movieRating;
        this.movieTitle = movieTitle;
        this.movieType = movieType;
        this.movieYear = movieYear;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload delegates with no parent and no attach, so the inflated root gets no
        // layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The literal false stops the inflater from attaching the view itself. A non-null parent
        // only supplies layout params here, and attaching is done separately below.
        View root = inflater.inflate(R.layout.activity_movie_detail, parent, false);
        if (attachToParent) {
            // A non-null parent is required whenever attachToParent is true; with a null parent
            // this call throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMovieDetailBinding bind(@NonNull View rootView) {
        // Every view is required; the first missing one is reported by its resource name.
        int id;
        // Each failed lookup breaks out of this labeled block to the error path after it, while
        // success returns from inside the block, so the code after it runs only when a view is
        // missing.
        missingId:
        {
            // The lookups run in this fixed order, which decides the reported id when several are
            // absent: if both movie_rating and movie_year are missing, the message names
            // movie_rating.
            id = R.id.btn_movie_back;
            // If a view with this id exists but is not an ImageButton, this assignment throws
            // ClassCastException instead of breaking to the missing-id path.
            ImageButton btnMovieBack = ViewBindings.findChildViewById(rootView, id);
            if (btnMovieBack == null) {
                break missingId;
            }

            id = R.id.btn_movie_favorite;
            TextView btnMovieFavorite = ViewBindings.findChildViewById(rootView, id);
            if (btnMovieFavorite == null) {
                break missingId;
            }

            id = R.id.btn_movie_watch;
            TextView btnMovieWatch = ViewBindings.findChildViewById(rootView, id);
            if (btnMovieWatch == null) {
                break missingId;
            }

            id = R.id.movie_description;
            TextView movieDescription = ViewBindings.findChildViewById(rootView, id);
            if (movieDescription == null) {
                break missingId;
            }

            id = R.id.movie_duration;
            TextView movieDuration = ViewBindings.findChildViewById(rootView, id);
            if (movieDuration == null) {
                break missingId;
            }

            id = R.id.movie_genre_chip;
            TextView movieGenreChip = ViewBindings.findChildViewById(rootView, id);
            if (movieGenreChip == null) {
                break missingId;
            }

            id = R.id.movie_metadata;
            TextView movieMetadata = ViewBindings.findChildViewById(rootView, id);
            if (movieMetadata == null) {
                break missingId;
            }

            id = R.id.movie_poster;
            ImageView moviePoster = ViewBindings.findChildViewById(rootView, id);
            if (moviePoster == null) {
                break missingId;
            }

            id = R.id.movie_progress;
            ProgressBar movieProgress = ViewBindings.findChildViewById(rootView, id);
            if (movieProgress == null) {
                break missingId;
            }

            id = R.id.movie_rating;
            TextView movieRating = ViewBindings.findChildViewById(rootView, id);
            if (movieRating == null) {
                break missingId;
            }

            id = R.id.movie_title;
            TextView movieTitle = ViewBindings.findChildViewById(rootView, id);
            if (movieTitle == null) {
                break missingId;
            }

            id = R.id.movie_type;
            TextView movieType = ViewBindings.findChildViewById(rootView, id);
            if (movieType == null) {
                break missingId;
            }

            id = R.id.movie_year;
            TextView movieYear = ViewBindings.findChildViewById(rootView, id);
            if (movieYear == null) {
                break missingId;
            }

            // The cast assumes the layout root is a CoordinatorLayout; a root of any other type
            // raises ClassCastException here, after all thirteen lookups have passed.
            return new ActivityMovieDetailBinding((CoordinatorLayout) rootView, btnMovieBack, btnMovieFavorite, btnMovieWatch, movieDescription, movieDuration, movieGenreChip, movieMetadata, moviePoster, movieProgress, movieRating, movieTitle, movieType, movieYear);
        }
        // id still holds the failed lookup, so the message names, for example,
        // "com.brivetor.app:id/movie_year" when only that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so callers need no throws clause; concat puts the
        // fixed prefix before the resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
