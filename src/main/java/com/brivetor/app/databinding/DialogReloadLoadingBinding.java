/*
 * Wraps dialog_reload_loading, a LinearLayout holding one ImageView. With a single required child,
 * bind needs no labeled block: it does one lookup and throws at once if the view is absent.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class DialogReloadLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView reloadLogo;

  private DialogReloadLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView reloadLogo) {
    this.rootView = rootView;
    this.reloadLogo = reloadLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReloadLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, since the view is added to it here
   * rather than by the inflater.
   */
  @NonNull
  public static DialogReloadLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_reload_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReloadLoadingBinding bind(@NonNull View rootView) {
    int id = R.id.reload_logo;
    ImageView reloadLogo = ViewBindings.findChildViewById(rootView, id);
    if (reloadLogo == null) {
      // The message carries the full resource name of reload_logo, so a layout without it fails
      // with a readable NullPointerException.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException if the layout's root is not a LinearLayout.
    return new DialogReloadLoadingBinding((LinearLayout) rootView, reloadLogo);
  }
}
