/*
 * Binds the item_pack layout, rooted in a MaterialCardView, to typed fields for a MaterialButton
 * and three text views. inflate creates the view tree and passes the root to bind. bind finds
 * buyButton, packPerMinute, packSavings and packTitle by id in that order and constructs the
 * binding only when none is missing; otherwise it throws naming the first absent id.
 */
package com.priverel.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.priverel.client.R;

public final class ItemPackBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Non-null once bind returns, so click handlers can be set on it without a null check.
   */
  @NonNull
  public final MaterialButton buyButton;

  @NonNull
  public final TextView packPerMinute;

  @NonNull
  public final TextView packSavings;

  @NonNull
  public final TextView packTitle;

  private ItemPackBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton buyButton,
      @NonNull TextView packPerMinute, @NonNull TextView packSavings,
      @NonNull TextView packTitle) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.packPerMinute = packPerMinute;
    this.packSavings = packSavings;
    this.packTitle = packTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this layout's root, not parent, while still
    // taking layout params from parent. addView then attaches it, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPackBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buyButton;
      MaterialButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.packPerMinute;
      TextView packPerMinute = ViewBindings.findChildViewById(rootView, id);
      if (packPerMinute == null) {
        break missingId;
      }

      id = R.id.packSavings;
      TextView packSavings = ViewBindings.findChildViewById(rootView, id);
      if (packSavings == null) {
        break missingId;
      }

      id = R.id.packTitle;
      TextView packTitle = ViewBindings.findChildViewById(rootView, id);
      if (packTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a MaterialCardView.
      return new ItemPackBinding((MaterialCardView) rootView, buyButton, packPerMinute, packSavings,
          packTitle);
    }
    // If packSavings and packTitle are both missing, the break happens at packSavings, so only its
    // resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
