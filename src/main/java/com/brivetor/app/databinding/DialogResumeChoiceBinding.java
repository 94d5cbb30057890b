/*
 * Wraps dialog_resume_choice, holding its root LinearLayout and three TextViews: a message and two
 * choices. Instances come only from bind, reached directly or through inflate. bind refuses to
 * build one unless all three views are present, so the fields can be read without null checks.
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

public final class DialogResumeChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView resumeChoiceMessage;

  @NonNull
  public final TextView resumeContinue;

  @NonNull
  public final TextView resumeFromStart;

  /**
   * Private so that no instance can carry a null view; only bind calls it, after all lookups
   * succeed.
   */
  private DialogResumeChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView resumeChoiceMessage, @NonNull TextView resumeContinue,
      @NonNull TextView resumeFromStart) {
    this.rootView = rootView;
    this.resumeChoiceMessage = resumeChoiceMessage;
    this.resumeContinue = resumeContinue;
    this.resumeFromStart = resumeFromStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResumeChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent layout params are applied at inflation whenever parent is non-null, but the view joins
   * the parent only if attachToParent is true.
   */
  @NonNull
  public static DialogResumeChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_resume_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResumeChoiceBinding bind(@NonNull View rootView) {
    int id;
    // Any break jumps past the return to the throw, and id then holds the ID of the view that was
    // not found.
    missingId: {
      id = R.id.resume_choice_message;
      TextView resumeChoiceMessage = ViewBindings.findChildViewById(rootView, id);
      if (resumeChoiceMessage == null) {
        break missingId;
      }

      id = R.id.resume_continue;
      TextView resumeContinue = ViewBindings.findChildViewById(rootView, id);
      if (resumeContinue == null) {
        break missingId;
      }

      id = R.id.resume_from_start;
      TextView resumeFromStart = ViewBindings.findChildViewById(rootView, id);
      if (resumeFromStart == null) {
        break missingId;
      }

      return new DialogResumeChoiceBinding((LinearLayout) rootView, resumeChoiceMessage,
          resumeContinue, resumeFromStart);
    }
    // If only resume_from_start is absent, the first two lookups pass, id ends as
    // R.id.resume_from_start, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
