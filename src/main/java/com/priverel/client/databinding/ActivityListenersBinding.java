/*
 * Binds the listeners screen layout, whose root is a CoordinatorLayout, to a final object with
 * typed fields for its nine required child views. Callers obtain it either through inflate, which
 * inflates activity_listeners and optionally adds the root to a parent, or through bind on a view
 * tree that already exists. In both cases bind performs every id lookup once, up front, and fails
 * immediately with the missing view's resource name instead of returning a partly filled binding.
 * The fields never change after construction, so the binding stays tied to the view tree it was
 * built from.
 */
package com.priverel.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.priverel.client.R;

public final class ActivityListenersBinding implements ViewBinding {
  /**
   * Root view of the layout; bind casts it to CoordinatorLayout and getRoot returns it unchanged.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final TextView connectionText;

  @NonNull
  public final MaterialButton deleteAccountButton;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView listenersList;

  @NonNull
  public final FrameLayout pageContainer;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final MaterialCardView statusCard;

  @NonNull
  public final TextView titleText;

  /**
   * Reachable only through bind, so every field it sets is a view that was actually found.
   */
  private ActivityListenersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull TextView connectionText,
      @NonNull MaterialButton deleteAccountButton, @NonNull TextView emptyText,
      @NonNull RecyclerView listenersList, @NonNull FrameLayout pageContainer,
      @NonNull TextInputEditText searchInput, @NonNull MaterialCardView statusCard,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.connectionText = connectionText;
    this.deleteAccountButton = deleteAccountButton;
    this.emptyText = emptyText;
    this.listenersList = listenersList;
    this.pageContainer = pageContainer;
    this.searchInput = searchInput;
    this.statusCard = statusCard;
    this.titleText = titleText;
  }

  /**
   * Returns CoordinatorLayout rather than plain View, so callers get the concrete root type
   * without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListenersBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating without a parent and without attaching; the root comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListenersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and the view is added manually, so bind receives the inflated
    // root; a true attachToParent with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_listeners, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListenersBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // Each null result breaks out of this block with id still holding the failed id; checks follow
    // field-name order, so if emptyText and titleText are both absent, emptyText is the one
    // reported.
    missingId: {
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.connectionText;
      TextView connectionText = ViewBindings.findChildViewById(rootView, id);
      if (connectionText == null) {
        break missingId;
      }

      id = R.id.deleteAccountButton;
      MaterialButton deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.listenersList;
      RecyclerView listenersList = ViewBindings.findChildViewById(rootView, id);
      if (listenersList == null) {
        break missingId;
      }

      id = R.id.pageContainer;
      FrameLayout pageContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageContainer == null) {
        break missingId;
      }

      id = R.id.searchInput;
      // Because the lookup's generic result is cast to TextInputEditText on assignment, a view
      // with this id but a different class fails here with ClassCastException rather than being
      // reported as missing.
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.statusCard;
      MaterialCardView statusCard = ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root passed to bind is not a
      // CoordinatorLayout.
      return new ActivityListenersBinding((CoordinatorLayout) rootView, bottomNav, connectionText,
          deleteAccountButton, emptyText, listenersList, pageContainer, searchInput, statusCard,
          titleText);
    }
    // Converts the failing numeric id to its package:type/entry name so the NullPointerException
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
