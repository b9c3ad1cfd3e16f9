/*
 * Binds the page_history layout, a LinearLayout root holding a TextView and a RecyclerView, to
 * typed fields. inflate builds the tree and hands its root to bind, which looks up emptyHistory
 * then historyList by id and throws naming the first one not found.
 */
package com.priverel.client.databinding;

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

import com.priverel.client.R;

public final class PageHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyHistory;

  /**
   * A view with this id that is not a RecyclerView makes the assignment in bind throw
   * ClassCastException.
   */
  @NonNull
  public final RecyclerView historyList;

  private PageHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyHistory,
      @NonNull RecyclerView historyList) {
    this.rootView = rootView;
    this.emptyHistory = emptyHistory;
    this.historyList = historyList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root. Attaching, when asked
    // for, is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.page_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageHistoryBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.emptyHistory;
      TextView emptyHistory = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistory == null) {
        break missingId;
      }

      id = R.id.historyList;
      RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      return new PageHistoryBinding((LinearLayout) rootView, emptyHistory, historyList);
    }
    // If emptyHistory is missing, historyList is never looked up and the message names
    // emptyHistory's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
