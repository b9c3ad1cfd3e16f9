/*
 * Binds the page_profile layout, rooted in a ScrollView, to ten typed child views: two text
 * inputs, three buttons, a card and four text views. inflate builds the view tree and passes its
 * root to bind. bind resolves each child by id in alphabetical field order and constructs the
 * binding only after all ten lookups succeed, so no returned field is null. Any absent view stops
 * binding at that point with a NullPointerException naming its id, and the root must be a
 * ScrollView, because bind casts it.
 */
package com.priverel.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.priverel.client.R;

public final class PageProfileBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a ScrollView so callers can use it without casting.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText aboutInput;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final MaterialButton logoutButton;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final MaterialButton saveProfileButton;

  @NonNull
  public final MaterialButton updateButton;

  /**
   * updateCard is a descendant card, separate from the ScrollView root, and must be a
   * MaterialCardView or the assignment in bind fails.
   */
  @NonNull
  public final MaterialCardView updateCard;

  @NonNull
  public final TextView updateNotes;

  @NonNull
  public final TextView updateTitle;

  @NonNull
  public final TextView versionText;

  /**
   * Private, so a binding exists only after bind has found all ten views.
   */
  private PageProfileBinding(@NonNull ScrollView rootView, @NonNull TextInputEditText aboutInput,
      @NonNull TextView emailText, @NonNull MaterialButton logoutButton,
      @NonNull TextInputEditText nameInput, @NonNull MaterialButton saveProfileButton,
      @NonNull MaterialButton updateButton, @NonNull MaterialCardView updateCard,
      @NonNull TextView updateNotes, @NonNull TextView updateTitle,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.aboutInput = aboutInput;
    this.emailText = emailText;
    this.logoutButton = logoutButton;
    this.nameInput = nameInput;
    this.saveProfileButton = saveProfileButton;
    this.updateButton = updateButton;
    this.updateCard = updateCard;
    this.updateNotes = updateNotes;
    this.updateTitle = updateTitle;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PageProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root, not parent. addView does
    // any attaching afterwards and needs parent to be non-null.
    View root = inflater.inflate(R.layout.page_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageProfileBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.aboutInput;
      TextInputEditText aboutInput = ViewBindings.findChildViewById(rootView, id);
      if (aboutInput == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.nameInput;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.saveProfileButton;
      MaterialButton saveProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (saveProfileButton == null) {
        break missingId;
      }

      id = R.id.updateButton;
      MaterialButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.updateCard;
      MaterialCardView updateCard = ViewBindings.findChildViewById(rootView, id);
      if (updateCard == null) {
        break missingId;
      }

      id = R.id.updateNotes;
      TextView updateNotes = ViewBindings.findChildViewById(rootView, id);
      if (updateNotes == null) {
        break missingId;
      }

      id = R.id.updateTitle;
      TextView updateTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateTitle == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Reached only when all ten locals are non-null; the arguments follow the constructor's
      // parameter order, which is the same alphabetical order.
      return new PageProfileBinding((ScrollView) rootView, aboutInput, emailText, logoutButton,
          nameInput, saveProfileButton, updateButton, updateCard, updateNotes, updateTitle,
          versionText);
    }
    // For example, if updateCard is missing, the six lookups before it succeed, id holds
    // R.id.updateCard, and updateNotes, updateTitle and versionText are never checked. The message
    // then ends with a name of the form package:id/updateCard.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
