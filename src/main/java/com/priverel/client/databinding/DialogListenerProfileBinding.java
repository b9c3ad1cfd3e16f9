/*
 * Gives typed, non-null handles to the root and seven child views of the dialog_listener_profile
 * layout. Both inflate overloads build the view tree and pass its root to bind. bind resolves each
 * child by id in a fixed order and calls the private constructor only after every lookup succeeds,
 * so a returned binding never holds a null view. The root must be a LinearLayout, since bind casts
 * it.
 */
package com.priverel.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.priverel.client.R;

public final class DialogListenerProfileBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot with the concrete LinearLayout type so callers need no
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sheetAbout;

  @NonNull
  public final ImageView sheetAvatar;

  @NonNull
  public final MaterialButton sheetCallButton;

  @NonNull
  public final MaterialButton sheetCancelButton;

  @NonNull
  public final TextView sheetMinutes;

  @NonNull
  public final TextView sheetName;

  @NonNull
  public final TextView sheetRating;

  /**
   * Private so that instances come only from bind, after every required view has been found.
   */
  private DialogListenerProfileBinding(@NonNull LinearLayout rootView, @NonNull TextView sheetAbout,
      @NonNull ImageView sheetAvatar, @NonNull MaterialButton sheetCallButton,
      @NonNull MaterialButton sheetCancelButton, @NonNull TextView sheetMinutes,
      @NonNull TextView sheetName, @NonNull TextView sheetRating) {
    this.rootView = rootView;
    this.sheetAbout = sheetAbout;
    this.sheetAvatar = sheetAvatar;
    this.sheetCallButton = sheetCallButton;
    this.sheetCancelButton = sheetCancelButton;
    this.sheetMinutes = sheetMinutes;
    this.sheetName = sheetName;
    this.sheetRating = sheetRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListenerProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes in the XML get no layout params and the view
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListenerProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout params built from parent but returns the
    // layout's own root instead of parent. Attaching is then a separate step, so bind always
    // receives that root. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_listener_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListenerProfileBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.sheetAbout;
      TextView sheetAbout = ViewBindings.findChildViewById(rootView, id);
      if (sheetAbout == null) {
        break missingId;
      }

      id = R.id.sheetAvatar;
      ImageView sheetAvatar = ViewBindings.findChildViewById(rootView, id);
      if (sheetAvatar == null) {
        break missingId;
      }

      id = R.id.sheetCallButton;
      MaterialButton sheetCallButton = ViewBindings.findChildViewById(rootView, id);
      if (sheetCallButton == null) {
        break missingId;
      }

      id = R.id.sheetCancelButton;
      MaterialButton sheetCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (sheetCancelButton == null) {
        break missingId;
      }

      id = R.id.sheetMinutes;
      TextView sheetMinutes = ViewBindings.findChildViewById(rootView, id);
      if (sheetMinutes == null) {
        break missingId;
      }

      id = R.id.sheetName;
      TextView sheetName = ViewBindings.findChildViewById(rootView, id);
      if (sheetName == null) {
        break missingId;
      }

      id = R.id.sheetRating;
      TextView sheetRating = ViewBindings.findChildViewById(rootView, id);
      if (sheetRating == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new DialogListenerProfileBinding((LinearLayout) rootView, sheetAbout, sheetAvatar,
          sheetCallButton, sheetCancelButton, sheetMinutes, sheetName, sheetRating);
    }
    // For example, if sheetMinutes is absent, the first four lookups succeed, id still holds
    // R.id.sheetMinutes, and the message ends with a name of the form package:id/sheetMinutes.
    // Views after it are not checked, so only the first missing one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
