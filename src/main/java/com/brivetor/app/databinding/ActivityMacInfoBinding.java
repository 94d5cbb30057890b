/*
 * Binds the device information screen to typed fields: a restart button, eight text views and a QR
 * code image. inflate builds the tree from R.layout.activity_mac_info and optionally attaches it
 * to a parent before calling bind. bind walks ten child ids in order and passes the views to the
 * private constructor. The first absent view stops binding with an exception that carries its
 * resource name. The root must be a FrameLayout for bind to succeed.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class ActivityMacInfoBinding implements ViewBinding {
  /**
   * Private and returned through getRoot. Its FrameLayout type comes from the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnRestartApp;

  @NonNull
  public final TextView deviceStatusText;

  @NonNull
  public final TextView loginErrorText;

  @NonNull
  public final TextView macAddressValue;

  @NonNull
  public final TextView macInfoBuild;

  @NonNull
  public final TextView macInfoText;

  @NonNull
  public final TextView macInfoTitle;

  @NonNull
  public final TextView macInfoUrl;

  @NonNull
  public final TextView macWaitingStatus;

  /**
   * The one child bound as an ImageView; the rest are text views and a button, so the layout must
   * use a matching class for each id.
   */
  @NonNull
  public final ImageView qrCodeImage;

  /**
   * Private, so every instance is created in bind after all ten lookups returned a view.
   */
  private ActivityMacInfoBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnRestartApp, @NonNull TextView deviceStatusText,
      @NonNull TextView loginErrorText, @NonNull TextView macAddressValue,
      @NonNull TextView macInfoBuild, @NonNull TextView macInfoText, @NonNull TextView macInfoTitle,
      @NonNull TextView macInfoUrl, @NonNull TextView macWaitingStatus,
      @NonNull ImageView qrCodeImage) {
    this.rootView = rootView;
    this.btnRestartApp = btnRestartApp;
    this.deviceStatusText = deviceStatusText;
    this.loginErrorText = loginErrorText;
    this.macAddressValue = macAddressValue;
    this.macInfoBuild = macInfoBuild;
    this.macInfoText = macInfoText;
    this.macInfoTitle = macInfoTitle;
    this.macInfoUrl = macInfoUrl;
    this.macWaitingStatus = macWaitingStatus;
    this.qrCodeImage = qrCodeImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMacInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMacInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the return value. The parent is used only for layout
    // parameters, and adding happens separately below.
    View root = inflater.inflate(R.layout.activity_mac_info, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMacInfoBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // A break jumps past the return to the throw with id set to the failing lookup. Checks run
    // from btnRestartApp through qrCodeImage, so with both macInfoUrl and qrCodeImage missing,
    // macInfoUrl is the one named.
    missingId: {
      id = R.id.btnRestartApp;
      AppCompatButton btnRestartApp = ViewBindings.findChildViewById(rootView, id);
      if (btnRestartApp == null) {
        break missingId;
      }

      id = R.id.deviceStatusText;
      TextView deviceStatusText = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusText == null) {
        break missingId;
      }

      id = R.id.loginErrorText;
      TextView loginErrorText = ViewBindings.findChildViewById(rootView, id);
      if (loginErrorText == null) {
        break missingId;
      }

      id = R.id.macAddressValue;
      TextView macAddressValue = ViewBindings.findChildViewById(rootView, id);
      if (macAddressValue == null) {
        break missingId;
      }

      id = R.id.macInfoBuild;
      TextView macInfoBuild = ViewBindings.findChildViewById(rootView, id);
      if (macInfoBuild == null) {
        break missingId;
      }

      id = R.id.macInfoText;
      TextView macInfoText = ViewBindings.findChildViewById(rootView, id);
      if (macInfoText == null) {
        break missingId;
      }

      id = R.id.macInfoTitle;
      TextView macInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (macInfoTitle == null) {
        break missingId;
      }

      id = R.id.macInfoUrl;
      TextView macInfoUrl = ViewBindings.findChildViewById(rootView, id);
      if (macInfoUrl == null) {
        break missingId;
      }

      id = R.id.macWaitingStatus;
      TextView macWaitingStatus = ViewBindings.findChildViewById(rootView, id);
      if (macWaitingStatus == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means all ten views were present.
      id = R.id.qrCodeImage;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout, even after every child was
      // found.
      return new ActivityMacInfoBinding((FrameLayout) rootView, btnRestartApp, deviceStatusText,
          loginErrorText, macAddressValue, macInfoBuild, macInfoText, macInfoTitle, macInfoUrl,
          macWaitingStatus, qrCodeImage);
    }
    // The resource name has the form package:type/entry, for example
    // "com.brivetor.app:id/qrCodeImage" when the QR image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
