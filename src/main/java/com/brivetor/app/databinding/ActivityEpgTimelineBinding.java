/*
 * Exposes the timeline guide screen's views as typed fields: a sync status line, three text views
 * for a selected programme, and two lists. inflate reads R.layout.activity_epg_timeline and
 * forwards the root to bind. bind resolves the six children by id in a fixed order. It builds the
 * binding only when every lookup succeeds, and otherwise throws a NullPointerException naming the
 * first missing id. All references are final, so a binding stays tied to the view tree it was
 * created from.
 */
package com.brivetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.app.R;

public final class ActivityEpgTimelineBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView epgSyncStatus;

  @NonNull
  public final TextView selectedProgramDesc;

  @NonNull
  public final TextView selectedProgramTime;

  @NonNull
  public final TextView selectedProgramTitle;

  @NonNull
  public final RecyclerView timeBarRecycler;

  @NonNull
  public final RecyclerView timelineRecycler;

  /**
   * Private, so instances come only from bind, which guarantees every argument was found in the
   * tree.
   */
  private ActivityEpgTimelineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView epgSyncStatus, @NonNull TextView selectedProgramDesc,
      @NonNull TextView selectedProgramTime, @NonNull TextView selectedProgramTitle,
      @NonNull RecyclerView timeBarRecycler, @NonNull RecyclerView timelineRecycler) {
    this.rootView = rootView;
    this.epgSyncStatus = epgSyncStatus;
    this.selectedProgramDesc = selectedProgramDesc;
    this.selectedProgramTime = selectedProgramTime;
    this.selectedProgramTitle = selectedProgramTitle;
    this.timeBarRecycler = timeBarRecycler;
    this.timelineRecycler = timelineRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpgTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpgTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, not the parent. The
    // optional parent only contributes layout parameters.
    View root = inflater.inflate(R.layout.activity_epg_timeline, parent, false);
    if (attachToParent) {
      // Attaching with a null parent throws at addView, so a true flag needs a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEpgTimelineBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // Any null lookup breaks here and falls through to the throw. Because the order is
    // epgSyncStatus, the three selectedProgram views, then timeBarRecycler and timelineRecycler, a
    // tree missing both lists reports timeBarRecycler.
    missingId: {
      id = R.id.epgSyncStatus;
      TextView epgSyncStatus = ViewBindings.findChildViewById(rootView, id);
      if (epgSyncStatus == null) {
        break missingId;
      }

      id = R.id.selectedProgramDesc;
      TextView selectedProgramDesc = ViewBindings.findChildViewById(rootView, id);
      if (selectedProgramDesc == null) {
        break missingId;
      }

      id = R.id.selectedProgramTime;
      TextView selectedProgramTime = ViewBindings.findChildViewById(rootView, id);
      if (selectedProgramTime == null) {
        break missingId;
      }

      id = R.id.selectedProgramTitle;
      TextView selectedProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectedProgramTitle == null) {
        break missingId;
      }

      id = R.id.timeBarRecycler;
      RecyclerView timeBarRecycler = ViewBindings.findChildViewById(rootView, id);
      if (timeBarRecycler == null) {
        break missingId;
      }

      id = R.id.timelineRecycler;
      RecyclerView timelineRecycler = ViewBindings.findChildViewById(rootView, id);
      if (timelineRecycler == null) {
        break missingId;
      }

      // Reached only after all six children are found. A root of another class makes this cast
      // throw ClassCastException.
      return new ActivityEpgTimelineBinding((LinearLayout) rootView, epgSyncStatus,
          selectedProgramDesc, selectedProgramTime, selectedProgramTitle, timeBarRecycler,
          timelineRecycler);
    }
    // id keeps the value of the lookup that failed, so the message reads like "Missing required
    // view with ID: com.brivetor.app:id/timelineRecycler".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
