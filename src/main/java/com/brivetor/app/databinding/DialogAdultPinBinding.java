/*
 * Wraps an inflated adult-PIN dialog view tree and exposes its title, input field and three action
 * views as final fields. The inflate overloads build the tree from R.layout.dialog_adult_pin and
 * pass its root to bind. bind finds all five views by id in a fixed order, casts the root to
 * LinearLayout, and calls the private constructor only when every lookup has succeeded. Otherwise
 * it throws a NullPointerException that names the first view it could not find.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/**
 * View binding for the dialog_adult_pin layout:
 * title + PIN input + disable/cancel/save actions.
 */
public final class DialogAdultPinBinding implements ViewBinding {
    /**
     * getRoot exposes this field with the LinearLayout type instead of a plain View.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView adultPinCancel;
    @NonNull public final TextView adultPinDisable;
    /**
     * This field is typed as EditText, so the layout view with this id must be an EditText, not
     * just a TextView, for bind to succeed.
     */
    @NonNull public final EditText adultPinInput;
    @NonNull public final TextView adultPinSave;
    @NonNull public final TextView adultPinTitle;

    /**
     * Private, so instances exist only after bind has found all five views.
     */
    private DialogAdultPinBinding(@NonNull LinearLayout rootView, @NonNull TextView adultPinCancel, @NonNull TextView adultPinDisable, @NonNull EditText adultPinInput, @NonNull TextView adultPinSave, @NonNull TextView adultPinTitle) {
        this.rootView = rootView;
        this.adultPinCancel = adultPinCancel;
        this.adultPinDisable = adultPinDisable;
        this.adultPinInput = adultPinInput;
        this.adultPinSave = adultPinSave;
        this.adultPinTitle = adultPinTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAdultPinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAdultPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the view itself; a given parent only supplies layout params,
        // and attaching is done below.
        View root = inflater.inflate(R.layout.dialog_adult_pin, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, or this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAdultPinBinding bind(@NonNull View rootView) {
        // Every view is required; the first missing one is reported by its resource name.
        int id;
        // A break from this labeled block skips the return and reaches the throw, which runs only
        // on a failed lookup.
        missingId:
        {
            // The checks run cancel, disable, input, save, title; if both adult_pin_input and
            // adult_pin_title are absent, the message names adult_pin_input.
            id = R.id.adult_pin_cancel;
            TextView adultPinCancel = ViewBindings.findChildViewById(rootView, id);
            if (adultPinCancel == null) {
                break missingId;
            }

            id = R.id.adult_pin_disable;
            TextView adultPinDisable = ViewBindings.findChildViewById(rootView, id);
            if (adultPinDisable == null) {
                break missingId;
            }

            id = R.id.adult_pin_input;
            // A plain TextView with this id makes this assignment throw ClassCastException instead
            // of breaking to the missing-id path.
            EditText adultPinInput = ViewBindings.findChildViewById(rootView, id);
            if (adultPinInput == null) {
                break missingId;
            }

            id = R.id.adult_pin_save;
            TextView adultPinSave = ViewBindings.findChildViewById(rootView, id);
            if (adultPinSave == null) {
                break missingId;
            }

            id = R.id.adult_pin_title;
            TextView adultPinTitle = ViewBindings.findChildViewById(rootView, id);
            if (adultPinTitle == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other root type throws ClassCastException here,
            // after all five views have been found.
            return new DialogAdultPinBinding((LinearLayout) rootView, adultPinCancel, adultPinDisable, adultPinInput, adultPinSave, adultPinTitle);
        }
        // id still holds the failed lookup, so the message names, for example,
        // "com.brivetor.app:id/adult_pin_input".
        String missingId = rootView.getResources().getResourceName(id);
        // This exception is unchecked, so callers of bind and inflate need no throws clause.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
