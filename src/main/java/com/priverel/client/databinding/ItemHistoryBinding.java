/*
 * Binds the item_history layout, whose root is a MaterialCardView, to typed fields for two text
 * views and an image. Inflation and binding share one path: inflate creates the tree, then bind
 * finds the three children by id and builds the binding, throwing if any is missing.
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

public final class ItemHistoryBinding implements ViewBinding {
  /**
   * Typed as MaterialCardView so getRoot hands back the card itself; bind casts the root to this
   * type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView historyMeta;

  @NonNull
  public final ImageView outcomeIcon;

  @NonNull
  public final TextView peerName;

  private ItemHistoryBinding(@NonNull MaterialCardView rootView, @NonNull TextView historyMeta,
      @NonNull ImageView outcomeIcon, @NonNull TextView peerName) {
    this.rootView = rootView;
    this.historyMeta = historyMeta;
    this.outcomeIcon = outcomeIcon;
    this.peerName = peerName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the card root, not parent, while parent still
    // supplies layout params. Attaching follows separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.historyMeta;
      TextView historyMeta = ViewBindings.findChildViewById(rootView, id);
      if (historyMeta == null) {
        break missingId;
      }

      id = R.id.outcomeIcon;
      ImageView outcomeIcon = ViewBindings.findChildViewById(rootView, id);
      if (outcomeIcon == null) {
        break missingId;
      }

      id = R.id.peerName;
      TextView peerName = ViewBindings.findChildViewById(rootView, id);
      if (peerName == null) {
        break missingId;
      }

      // Reached only after historyMeta, outcomeIcon and peerName were all found.
      return new ItemHistoryBinding((MaterialCardView) rootView, historyMeta, outcomeIcon,
          peerName);
    }
    // If outcomeIcon is missing, id was last set to R.id.outcomeIcon and peerName is never looked
    // up; the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
