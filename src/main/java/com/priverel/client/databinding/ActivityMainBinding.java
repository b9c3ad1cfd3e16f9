/*
 * Gives typed, final access to the twelve required child views of the activity_main layout, whose
 * root is a ScrollView. inflate creates the view tree, adds it to a parent only when asked, and
 * then calls bind. bind looks up every child by its id and stops at the first one it cannot find,
 * so a returned binding is always complete. Because the fields are read-only and set only in the
 * private constructor, code using the binding can rely on each reference staying valid for as long
 * as the view tree it came from.
 */
package com.priverel.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priverel.client.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The ScrollView at the top of the layout; bind casts the given root to this type and getRoot
   * returns it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton changeEmailButton;

  @NonNull
  public final TextInputEditText codeInput;

  @NonNull
  public final TextInputLayout codeLayout;

  @NonNull
  public final TextView codeSentText;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton resendButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so the only way to build an instance is through bind after every lookup has
   * succeeded.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton changeEmailButton, @NonNull TextInputEditText codeInput,
      @NonNull TextInputLayout codeLayout, @NonNull TextView codeSentText,
      @NonNull TextInputEditText emailInput, @NonNull TextInputLayout emailLayout,
      @NonNull TextView errorText, @NonNull ImageView logoImage,
      @NonNull MaterialButton primaryButton, @NonNull MaterialButton resendButton,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.changeEmailButton = changeEmailButton;
    this.codeInput = codeInput;
    this.codeLayout = codeLayout;
    this.codeSentText = codeSentText;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.errorText = errorText;
    this.logoImage = logoImage;
    this.primaryButton = primaryButton;
    this.resendButton = resendButton;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  /**
   * Covariant override: returns ScrollView instead of View, so callers need no cast to use the
   * root as a ScrollView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the call returns the inflated root rather than the
    // parent, then adds it by hand; attachToParent set to true requires a non-null parent,
    // otherwise addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks to the code after this block with id naming the failure; lookups
    // follow field-name order, so if codeInput and codeLayout are both absent, only codeInput is
    // reported and codeLayout is never searched for.
    missingId: {
      id = R.id.changeEmailButton;
      MaterialButton changeEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (changeEmailButton == null) {
        break missingId;
      }

      id = R.id.codeInput;
      // The generic lookup result is cast to TextInputEditText on assignment, so a view with this
      // id but a different class throws ClassCastException here instead of taking the missing-view
      // path.
      TextInputEditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.codeLayout;
      TextInputLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.codeSentText;
      TextView codeSentText = ViewBindings.findChildViewById(rootView, id);
      if (codeSentText == null) {
        break missingId;
      }

      id = R.id.emailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.resendButton;
      MaterialButton resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root passed to bind is not a ScrollView, even
      // if all twelve children were found.
      return new ActivityMainBinding((ScrollView) rootView, changeEmailButton, codeInput,
          codeLayout, codeSentText, emailInput, emailLayout, errorText, logoImage, primaryButton,
          resendButton, subtitleText, titleText);
    }
    // Resolves the numeric id to its package:type/entry resource name so the exception message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
