/*
 * Binds the page_minutes layout, whose root is a ScrollView, to two text views and a LinearLayout.
 * Both inflate overloads lead to bind, which resolves minutesBalance, minutesTalked and
 * packsContainer by id in that order. It returns a binding only if all three are found and
 * otherwise throws with the first missing id.
 */
package com.priverel.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priverel.client.R;

public final class PageMinutesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView minutesBalance;

  @NonNull
  public final TextView minutesTalked;

  /**
   * Typed as LinearLayout, so the view found under this id must be one, or bind fails with
   * ClassCastException on assignment.
   */
  @NonNull
  public final LinearLayout packsContainer;

  private PageMinutesBinding(@NonNull ScrollView rootView, @NonNull TextView minutesBalance,
      @NonNull TextView minutesTalked, @NonNull LinearLayout packsContainer) {
    this.rootView = rootView;
    this.minutesBalance = minutesBalance;
    this.minutesTalked = minutesTalked;
    this.packsContainer = packsContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PageMinutesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageMinutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so the result is this layout's ScrollView root rather than
    // parent. addView attaches it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.page_minutes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageMinutesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.minutesBalance;
      TextView minutesBalance = ViewBindings.findChildViewById(rootView, id);
      if (minutesBalance == null) {
        break missingId;
      }

      id = R.id.minutesTalked;
      TextView minutesTalked = ViewBindings.findChildViewById(rootView, id);
      if (minutesTalked == null) {
        break missingId;
      }

      id = R.id.packsContainer;
      LinearLayout packsContainer = ViewBindings.findChildViewById(rootView, id);
      if (packsContainer == null) {
        break missingId;
      }

      // The root cast requires a ScrollView.
      return new PageMinutesBinding((ScrollView) rootView, minutesBalance, minutesTalked,
          packsContainer);
    }
    // With minutesTalked absent, minutesBalance is found, id holds R.id.minutesTalked, and the
    // exception message ends in a name of the form package:id/minutesTalked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
