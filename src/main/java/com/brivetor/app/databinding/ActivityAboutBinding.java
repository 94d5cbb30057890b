/*
 * Holds typed references to the about screen's views so callers avoid looking views up by id
 * again. inflate builds the tree from R.layout.activity_about and passes its root to bind. bind
 * finds six child views by id and hands them, with the root, to the private constructor. If any
 * child is absent, binding stops with an exception that names the missing id. Every field is final
 * and set once, so a binding always matches the tree it was made from.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; it is typed as FrameLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView aboutTitle;

  @NonNull
  public final TextView aboutVersion;

  @NonNull
  public final AppCompatButton btnBack;

  @NonNull
  public final AppCompatButton btnInstallUpdate;

  @NonNull
  public final AppCompatButton btnPrivacyPolicy;

  @NonNull
  public final AppCompatButton btnWebsite;

  private ActivityAboutBinding(@NonNull FrameLayout rootView, @NonNull TextView aboutTitle,
      @NonNull TextView aboutVersion, @NonNull AppCompatButton btnBack,
      @NonNull AppCompatButton btnInstallUpdate, @NonNull AppCompatButton btnPrivacyPolicy,
      @NonNull AppCompatButton btnWebsite) {
    this.rootView = rootView;
    this.aboutTitle = aboutTitle;
    this.aboutVersion = aboutVersion;
    this.btnBack = btnBack;
    this.btnInstallUpdate = btnInstallUpdate;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnWebsite = btnWebsite;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with a false flag means the root gets no layout parameters from a container
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the returned view is the layout root itself rather than
    // the parent. A given parent then only supplies layout parameters, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    // A true flag with a null parent makes parent.addView throw, so callers that attach must also
    // pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // A break from this labelled block skips the return and lands on the throw, with id still
    // holding the failed lookup's id. Lookups run in field order, so if aboutTitle and btnBack are
    // both missing, only aboutTitle is reported.
    missingId: {
      id = R.id.aboutTitle;
      TextView aboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (aboutTitle == null) {
        break missingId;
      }

      id = R.id.aboutVersion;
      TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      id = R.id.btnBack;
      AppCompatButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnInstallUpdate;
      AppCompatButton btnInstallUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnInstallUpdate == null) {
        break missingId;
      }

      id = R.id.btnPrivacyPolicy;
      AppCompatButton btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btnWebsite;
      AppCompatButton btnWebsite = ViewBindings.findChildViewById(rootView, id);
      if (btnWebsite == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException before any
      // binding is returned.
      return new ActivityAboutBinding((FrameLayout) rootView, aboutTitle, aboutVersion, btnBack,
          btnInstallUpdate, btnPrivacyPolicy, btnWebsite);
    }
    // getResourceName gives the package:type/entry form, so a missing back button yields the
    // message "Missing required view with ID: com.brivetor.app:id/btnBack".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
