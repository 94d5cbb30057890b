/*
 * Wraps dialog_protected_pin, holding its root LinearLayout, title, cancel and enter TextViews,
 * and an EditText input. inflate builds the view and passes it to bind. bind finds each child by
 * ID and either returns a fully filled binding or throws, naming the first ID it could not find.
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

public final class DialogProtectedPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView protectedPinCancel;

  @NonNull
  public final TextView protectedPinEnter;

  /**
   * The only field typed as EditText. The found view is cast to this type on assignment in bind,
   * so a layout element of an incompatible class fails with ClassCastException.
   */
  @NonNull
  public final EditText protectedPinInput;

  @NonNull
  public final TextView protectedPinTitle;

  private DialogProtectedPinBinding(@NonNull LinearLayout rootView,
      @NonNull TextView protectedPinCancel, @NonNull TextView protectedPinEnter,
      @NonNull EditText protectedPinInput, @NonNull TextView protectedPinTitle) {
    this.rootView = rootView;
    this.protectedPinCancel = protectedPinCancel;
    this.protectedPinEnter = protectedPinEnter;
    this.protectedPinInput = protectedPinInput;
    this.protectedPinTitle = protectedPinTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProtectedPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * addView is called only when attachToParent is true, so the flag must not be set with a null
   * parent; the inflater itself never attaches.
   */
  @NonNull
  public static DialogProtectedPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_protected_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProtectedPinBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go cancel, enter, input, title. id is overwritten before each one, so on a break it
    // names exactly the lookup that failed.
    missingId: {
      id = R.id.protected_pin_cancel;
      TextView protectedPinCancel = ViewBindings.findChildViewById(rootView, id);
      if (protectedPinCancel == null) {
        break missingId;
      }

      id = R.id.protected_pin_enter;
      TextView protectedPinEnter = ViewBindings.findChildViewById(rootView, id);
      if (protectedPinEnter == null) {
        break missingId;
      }

      id = R.id.protected_pin_input;
      EditText protectedPinInput = ViewBindings.findChildViewById(rootView, id);
      if (protectedPinInput == null) {
        break missingId;
      }

      id = R.id.protected_pin_title;
      TextView protectedPinTitle = ViewBindings.findChildViewById(rootView, id);
      if (protectedPinTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views, which keeps the @NonNull
      // promises on the public fields.
      return new DialogProtectedPinBinding((LinearLayout) rootView, protectedPinCancel,
          protectedPinEnter, protectedPinInput, protectedPinTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
