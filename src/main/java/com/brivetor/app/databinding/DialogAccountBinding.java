/*
 * Wraps an inflated account dialog view tree and exposes four TextViews as final fields. The
 * inflate overloads build the tree from R.layout.dialog_account and pass its root to bind. bind
 * finds each view by id, casts the root to LinearLayout, and calls the private constructor only
 * when all four views are present. Otherwise it throws a NullPointerException that names the first
 * absent view.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/**
 * View binding for the dialog_account layout.
 */
public final class DialogAccountBinding implements ViewBinding {
    /**
     * getRoot returns this field as a LinearLayout, narrowing ViewBinding's View type.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView accountKey;
    @NonNull public final TextView accountMac;
    @NonNull public final TextView accountValidity;
    @NonNull public final TextView actionCloseAccount;

    /**
     * Private, so the four views are always ones bind has already found non-null.
     */
    private DialogAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView accountKey, @NonNull TextView accountMac, @NonNull TextView accountValidity, @NonNull TextView actionCloseAccount) {
        this.rootView = rootView;
        this.accountKey = accountKey;
        this.accountMac = accountMac;
        this.accountValidity = accountValidity;
        this.actionCloseAccount = actionCloseAccount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The literal false keeps the inflater from attaching the view; a given parent only
        // supplies layout params.
        View root = inflater.inflate(R.layout.dialog_account, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent true makes this call throw a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAccountBinding bind(@NonNull View rootView) {
        // Every view is required; the first missing one is reported by its resource name.
        int id;
        // Each failed lookup breaks out of this labeled block to the throw, while success returns
        // from inside it.
        missingId:
        {
            // The lookup order decides the reported id: if both account_validity and
            // action_close_account are missing, the message names account_validity.
            id = R.id.account_key;
            // A view with this id that is not a TextView throws ClassCastException at this
            // assignment rather than breaking out.
            TextView accountKey = ViewBindings.findChildViewById(rootView, id);
            if (accountKey == null) {
                break missingId;
            }

            id = R.id.account_mac;
            TextView accountMac = ViewBindings.findChildViewById(rootView, id);
            if (accountMac == null) {
                break missingId;
            }

            id = R.id.account_validity;
            TextView accountValidity = ViewBindings.findChildViewById(rootView, id);
            if (accountValidity == null) {
                break missingId;
            }

            id = R.id.action_close_account;
            TextView actionCloseAccount = ViewBindings.findChildViewById(rootView, id);
            if (actionCloseAccount == null) {
                break missingId;
            }

            // A root that is not a LinearLayout raises ClassCastException here, after all four
            // lookups have passed.
            return new DialogAccountBinding((LinearLayout) rootView, accountKey, accountMac, accountValidity, actionCloseAccount);
        }
        // id still holds the failed lookup, so the message names, for example,
        // "com.brivetor.app:id/account_mac".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
