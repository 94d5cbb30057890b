/*
 * Wraps the dialog_clear_data layout, holding its root LinearLayout and three TextViews so callers
 * reach them as fields instead of repeated lookups. Both inflate overloads end in bind, which
 * finds each child by ID and throws if any is absent, so an instance exists only when every field
 * is filled.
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

public final class DialogClearDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clearDataCancel;

  @NonNull
  public final TextView clearDataConfirm;

  @NonNull
  public final TextView clearDataMessage;

  private DialogClearDataBinding(@NonNull LinearLayout rootView,
      @NonNull TextView clearDataCancel, @NonNull TextView clearDataConfirm,
      @NonNull TextView clearDataMessage) {
    this.rootView = rootView;
    this.clearDataCancel = clearDataCancel;
    this.clearDataConfirm = clearDataConfirm;
    this.clearDataMessage = clearDataMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClearDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false, so the parent only supplies layout params, then adds the
   * view itself when asked; a true flag with a null parent fails at addView.
   */
  @NonNull
  public static DialogClearDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_clear_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClearDataBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw below while id still
    // holds the ID that was not found.
    missingId: {
      id = R.id.clear_data_cancel;
      TextView clearDataCancel = ViewBindings.findChildViewById(rootView, id);
      if (clearDataCancel == null) {
        break missingId;
      }

      id = R.id.clear_data_confirm;
      TextView clearDataConfirm = ViewBindings.findChildViewById(rootView, id);
      if (clearDataConfirm == null) {
        break missingId;
      }

      id = R.id.clear_data_message;
      TextView clearDataMessage = ViewBindings.findChildViewById(rootView, id);
      if (clearDataMessage == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogClearDataBinding((LinearLayout) rootView, clearDataCancel, clearDataConfirm,
          clearDataMessage);
    }
    // If the cancel view is found but the confirm view is not, id is R.id.clear_data_confirm and
    // the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
