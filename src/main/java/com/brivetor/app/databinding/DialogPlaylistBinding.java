/*
 * Wraps dialog_playlist, whose root is a ScrollView. It exposes two buttons, a name field, a type
 * radio group with two options, and a URL edit text together with a TextInputLayout. inflate
 * creates the view tree and hands it to bind, which looks up all eight views by ID in field order
 * and throws on the first absent one. Each field is assigned once in the private constructor and
 * never changes, so a binding stays tied to the view tree it was built from.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brivetor.app.R;

public final class DialogPlaylistBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonOk;

  @NonNull
  public final TextInputEditText playlistNameInput;

  /**
   * Found by its own ID; the two RadioButton fields below are looked up separately from the root,
   * not through this group.
   */
  @NonNull
  public final RadioGroup playlistTypeGroup;

  @NonNull
  public final RadioButton typeM3u;

  @NonNull
  public final RadioButton typeXtream;

  @NonNull
  public final TextInputEditText urlInput;

  @NonNull
  public final TextInputLayout urlInputLayout;

  private DialogPlaylistBinding(@NonNull ScrollView rootView, @NonNull MaterialButton buttonCancel,
      @NonNull MaterialButton buttonOk, @NonNull TextInputEditText playlistNameInput,
      @NonNull RadioGroup playlistTypeGroup, @NonNull RadioButton typeM3u,
      @NonNull RadioButton typeXtream, @NonNull TextInputEditText urlInput,
      @NonNull TextInputLayout urlInputLayout) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.playlistNameInput = playlistNameInput;
    this.playlistTypeGroup = playlistTypeGroup;
    this.typeM3u = typeM3u;
    this.typeXtream = typeXtream;
    this.urlInput = urlInput;
    this.urlInputLayout = urlInputLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater while still giving it the parent lets the root get the parent's
   * layout params without being added. addView then attaches it only when attachToParent is true,
   * which needs a non-null parent.
   */
  @NonNull
  public static DialogPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaylistBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor call, with id left at
    // the view that was not found.
    missingId: {
      id = R.id.button_cancel;
      MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_ok;
      MaterialButton buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.playlist_name_input;
      TextInputEditText playlistNameInput = ViewBindings.findChildViewById(rootView, id);
      if (playlistNameInput == null) {
        break missingId;
      }

      id = R.id.playlist_type_group;
      RadioGroup playlistTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (playlistTypeGroup == null) {
        break missingId;
      }

      // The radio buttons are found anywhere under the root by ID, so these lookups do not depend
      // on the buttons sitting directly inside the group.
      id = R.id.type_m3u;
      RadioButton typeM3u = ViewBindings.findChildViewById(rootView, id);
      if (typeM3u == null) {
        break missingId;
      }

      id = R.id.type_xtream;
      RadioButton typeXtream = ViewBindings.findChildViewById(rootView, id);
      if (typeXtream == null) {
        break missingId;
      }

      id = R.id.url_input;
      TextInputEditText urlInput = ViewBindings.findChildViewById(rootView, id);
      if (urlInput == null) {
        break missingId;
      }

      id = R.id.url_input_layout;
      TextInputLayout urlInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (urlInputLayout == null) {
        break missingId;
      }

      // Casting to ScrollView ties this binding to a layout whose root is a ScrollView; a
      // different root type throws ClassCastException.
      return new DialogPlaylistBinding((ScrollView) rootView, buttonCancel, buttonOk,
          playlistNameInput, playlistTypeGroup, typeM3u, typeXtream, urlInput, urlInputLayout);
    }
    // With eight required views, the message names only the first missing one in lookup order, for
    // example url_input_layout when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
