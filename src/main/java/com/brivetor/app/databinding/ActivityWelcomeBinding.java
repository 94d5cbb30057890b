/*
 * Wraps an inflated welcome view tree and exposes its logo image and message text. Both inflate
 * overloads pass the root to bind, which requires both views, casts the root to FrameLayout, and
 * otherwise throws a NullPointerException naming the absent view.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/**
 * View binding for the activity_welcome layout.
 */
public final class ActivityWelcomeBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;

    @NonNull public final ImageView welcomeLogo;
    @NonNull public final TextView welcomeMessage;

    /**
     * The constructor is private, so only bind creates instances, once both views have been found.
     */
    private ActivityWelcomeBinding(@NonNull FrameLayout rootView, @NonNull ImageView welcomeLogo, @NonNull TextView welcomeMessage) {
        this.rootView = rootView;
        this.welcomeLogo = welcomeLogo;
        this.welcomeMessage = welcomeMessage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach the view, and the parent only supplies layout params;
        // attaching is done below when requested.
        View root = inflater.inflate(R.layout.activity_welcome, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWelcomeBinding bind(@NonNull View rootView) {
        // Every view is required; the first missing one is reported by its resource name.
        int id;
        // Breaking out of this labeled block skips the return and reaches the throw.
        missingId:
        {
            // welcome_logo is checked first, so if both views are absent the message names
            // welcome_logo.
            id = R.id.welcome_logo;
            ImageView welcomeLogo = ViewBindings.findChildViewById(rootView, id);
            if (welcomeLogo == null) {
                break missingId;
            }

            id = R.id.welcome_message;
            TextView welcomeMessage = ViewBindings.findChildViewById(rootView, id);
            if (welcomeMessage == null) {
                break missingId;
            }

            // A root that is not a FrameLayout throws ClassCastException here.
            return new ActivityWelcomeBinding((FrameLayout) rootView, welcomeLogo, welcomeMessage);
        }
        // id still holds the failed lookup, so a missing message view gives
        // "com.brivetor.app:id/welcome_message".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
