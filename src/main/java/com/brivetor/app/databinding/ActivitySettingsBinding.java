/*
 * Holds typed references to the views of the settings screen layout, whose root is a ScrollView,
 * so callers use fields instead of repeated id lookups. The two inflate methods build the tree
 * from R.layout.activity_settings and hand its root to bind. bind can also wrap a root that was
 * inflated elsewhere. It resolves every required child by id and calls the private constructor
 * only after all of them are found, so a constructed binding never holds a null view.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

/**
 * Each public field is final and set once, so a binding stays tied to the one view tree it was
 * built from; to reach views in a new tree, inflate or bind again.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Spinner decoderModeLiveSpinner;

  @NonNull
  public final Spinner decoderModeVodSpinner;

  @NonNull
  public final Spinner epgRetentionDaysSpinner;

  @NonNull
  public final TextView lastSyncValue;

  @NonNull
  public final Button loginOffButton;

  @NonNull
  public final EditText refreshMinutesInput;

  @NonNull
  public final Button refreshNowButton;

  @NonNull
  public final Button saveSettingsButton;

  @NonNull
  public final Spinner streamBufferSpinner;

  @NonNull
  public final Spinner timeFormatSpinner;

  /**
   * Only bind calls this, after every lookup has succeeded; the arguments follow the field order.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView,
      @NonNull Spinner decoderModeLiveSpinner, @NonNull Spinner decoderModeVodSpinner,
      @NonNull Spinner epgRetentionDaysSpinner, @NonNull TextView lastSyncValue,
      @NonNull Button loginOffButton, @NonNull EditText refreshMinutesInput,
      @NonNull Button refreshNowButton, @NonNull Button saveSettingsButton,
      @NonNull Spinner streamBufferSpinner, @NonNull Spinner timeFormatSpinner) {
    this.rootView = rootView;
    this.decoderModeLiveSpinner = decoderModeLiveSpinner;
    this.decoderModeVodSpinner = decoderModeVodSpinner;
    this.epgRetentionDaysSpinner = epgRetentionDaysSpinner;
    this.lastSyncValue = lastSyncValue;
    this.loginOffButton = loginOffButton;
    this.refreshMinutesInput = refreshMinutesInput;
    this.refreshNowButton = refreshNowButton;
    this.saveSettingsButton = saveSettingsButton;
    this.streamBufferSpinner = streamBufferSpinner;
    this.timeFormatSpinner = timeFormatSpinner;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent; a given parent still supplies the LayoutParams type for the root's layout
    // attributes.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Attaching happens only after inflation, through addView; a true flag with a null parent
    // throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree matches activity_settings; the root must be a ScrollView or the
   * final cast throws ClassCastException.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so after a break id names the first missing view
    // in field order; a layout lacking both refreshNowButton and streamBufferSpinner reports only
    // refreshNowButton.
    missingId: {
      id = R.id.decoderModeLiveSpinner;
      Spinner decoderModeLiveSpinner = ViewBindings.findChildViewById(rootView, id);
      if (decoderModeLiveSpinner == null) {
        break missingId;
      }

      id = R.id.decoderModeVodSpinner;
      Spinner decoderModeVodSpinner = ViewBindings.findChildViewById(rootView, id);
      if (decoderModeVodSpinner == null) {
        break missingId;
      }

      id = R.id.epgRetentionDaysSpinner;
      Spinner epgRetentionDaysSpinner = ViewBindings.findChildViewById(rootView, id);
      if (epgRetentionDaysSpinner == null) {
        break missingId;
      }

      id = R.id.lastSyncValue;
      TextView lastSyncValue = ViewBindings.findChildViewById(rootView, id);
      if (lastSyncValue == null) {
        break missingId;
      }

      id = R.id.loginOffButton;
      Button loginOffButton = ViewBindings.findChildViewById(rootView, id);
      if (loginOffButton == null) {
        break missingId;
      }

      id = R.id.refreshMinutesInput;
      EditText refreshMinutesInput = ViewBindings.findChildViewById(rootView, id);
      if (refreshMinutesInput == null) {
        break missingId;
      }

      id = R.id.refreshNowButton;
      Button refreshNowButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshNowButton == null) {
        break missingId;
      }

      id = R.id.saveSettingsButton;
      Button saveSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (saveSettingsButton == null) {
        break missingId;
      }

      id = R.id.streamBufferSpinner;
      Spinner streamBufferSpinner = ViewBindings.findChildViewById(rootView, id);
      if (streamBufferSpinner == null) {
        break missingId;
      }

      id = R.id.timeFormatSpinner;
      Spinner timeFormatSpinner = ViewBindings.findChildViewById(rootView, id);
      if (timeFormatSpinner == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new ActivitySettingsBinding((ScrollView) rootView, decoderModeLiveSpinner,
          decoderModeVodSpinner, epgRetentionDaysSpinner, lastSyncValue, loginOffButton,
          refreshMinutesInput, refreshNowButton, saveSettingsButton, streamBufferSpinner,
          timeFormatSpinner);
    }
    // getResourceName gives the full "package:id/name" form, for example
    // "com.brivetor.app:id/refreshMinutesInput".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail at bind time instead of when a
    // field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
