/*
 * Binds the item_listener layout, rooted in a MaterialCardView, to typed fields for an image and
 * two text views. Either inflate overload produces the view tree and calls bind. bind resolves
 * avatarLetter, listenerName and listenerStatus by id in that order and builds the binding only if
 * all three exist.
 */
package com.priverel.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.priverel.client.R;

public final class ItemListenerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView avatarLetter;

  @NonNull
  public final TextView listenerName;

  @NonNull
  public final TextView listenerStatus;

  private ItemListenerBinding(@NonNull MaterialCardView rootView, @NonNull ImageView avatarLetter,
      @NonNull TextView listenerName, @NonNull TextView listenerStatus) {
    this.rootView = rootView;
    this.avatarLetter = avatarLetter;
    this.listenerName = listenerName;
    this.listenerStatus = listenerStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListenerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no layout params come from a container and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListenerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the inflater return this layout's root instead of parent,
    // which is what bind needs. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_listener, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListenerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.avatarLetter;
      ImageView avatarLetter = ViewBindings.findChildViewById(rootView, id);
      if (avatarLetter == null) {
        break missingId;
      }

      id = R.id.listenerName;
      TextView listenerName = ViewBindings.findChildViewById(rootView, id);
      if (listenerName == null) {
        break missingId;
      }

      id = R.id.listenerStatus;
      TextView listenerStatus = ViewBindings.findChildViewById(rootView, id);
      if (listenerStatus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MaterialCardView.
      return new ItemListenerBinding((MaterialCardView) rootView, avatarLetter, listenerName,
          listenerStatus);
    }
    // For example, a layout lacking listenerName stops after avatarLetter is found, and the
    // message reads the prefix followed by a name of the form package:id/listenerName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
