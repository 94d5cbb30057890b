/*
 * Holds typed references to the eleven views of the login layout under a FrameLayout root. Both
 * inflate methods create the view tree and pass its root to bind, which finds each required id and
 * throws if one is absent; the private constructor only stores what bind found, so a binding never
 * has a null view.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the activity_login layout (the device login screen of LoginActivity).
 */
public final class ActivityLoginBinding implements ViewBinding {
    /**
     * Kept private and handed out through getRoot, so callers reach the root only as the
     * FrameLayout that bind cast it to.
     */
    @NonNull private final FrameLayout rootView;

    @NonNull public final MaterialButton btnGuest;
    @NonNull public final MaterialButton btnLogin;
    @NonNull public final TextInputEditText etEmail;
    @NonNull public final TextInputEditText etPassword;
    @NonNull public final ProgressBar progressLogin;
    @NonNull public final TextInputLayout tilEmail;
    @NonNull public final TextInputLayout tilPassword;
    @NonNull public final LinearLayout trialCard;
    @NonNull public final TextView trialDays;
    @NonNull public final TextView trialInstruction;
    @NonNull public final TextView trialStatus;

    private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnGuest,
            @NonNull MaterialButton btnLogin, @NonNull TextInputEditText etEmail,
            @NonNull TextInputEditText etPassword, @NonNull ProgressBar progressLogin,
            @NonNull TextInputLayout tilEmail, @NonNull TextInputLayout tilPassword,
            @NonNull LinearLayout trialCard, @NonNull TextView trialDays,
            @NonNull TextView trialInstruction, @NonNull TextView trialStatus) {
        this.rootView = rootView;
        this.btnGuest = btnGuest;
        this.btnLogin = btnLogin;
        this.etEmail = etEmail;
        this.etPassword = etPassword;
        this.progressLogin = progressLogin;
        this.tilEmail = tilEmail;
        this.tilPassword = tilPassword;
        this.trialCard = trialCard;
        this.trialDays = trialDays;
        this.trialInstruction = trialInstruction;
        this.trialStatus = trialStatus;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and is not attached; the
        // caller adds it where it belongs, for example with setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root;
        // attaching is done by hand below. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // The position of each id here must match the index and cast in the constructor call
        // below. For example, views[0] is btn_guest and is cast to MaterialButton, so adding a
        // view means changing both places in the same order.
        int[] ids = {R.id.btn_guest, R.id.btn_login, R.id.et_email, R.id.et_password, R.id.progress_login,
                R.id.til_email, R.id.til_password, R.id.trial_card, R.id.trial_days, R.id.trial_instruction,
                R.id.trial_status};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The first missing id stops binding, and the message names the id by its resource
            // name rather than its number.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root itself must be a FrameLayout, and each found view must have the type of its
        // cast, or this throws ClassCastException.
        return new ActivityLoginBinding((FrameLayout) rootView, (MaterialButton) views[0], (MaterialButton) views[1],
                (TextInputEditText) views[2], (TextInputEditText) views[3], (ProgressBar) views[4],
                (TextInputLayout) views[5], (TextInputLayout) views[6], (LinearLayout) views[7],
                (TextView) views[8], (TextView) views[9], (TextView) views[10]);
    }
}
