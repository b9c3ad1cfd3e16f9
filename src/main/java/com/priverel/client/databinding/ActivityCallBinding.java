/*
 * Wraps the inflated call screen in an object holding typed references to nine required child
 * views, so callers read fields instead of repeating id lookups. Both inflate overloads build the
 * view tree from the activity_call layout and pass its root to bind. bind either returns a fully
 * populated binding or throws, so a binding never holds a null view. Each field is final and set
 * once in the private constructor, so a binding keeps pointing at the same views for its whole
 * life.
 */
package com.priverel.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.priverel.client.R;

public final class ActivityCallBinding implements ViewBinding {
  /**
   * The layout's outermost view, stored as the LinearLayout that bind casts it to and returned by
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final Chronometer durationTimer;

  @NonNull
  public final MaterialButton endCallButton;

  @NonNull
  public final MaterialButton holdButton;

  @NonNull
  public final TextView listenerNameText;

  @NonNull
  public final MaterialButton muteButton;

  @NonNull
  public final ImageView peerAvatar;

  @NonNull
  public final MaterialButton speakerButton;

  @NonNull
  public final TextView statusText;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private ActivityCallBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton backButton,
      @NonNull Chronometer durationTimer, @NonNull MaterialButton endCallButton,
      @NonNull MaterialButton holdButton, @NonNull TextView listenerNameText,
      @NonNull MaterialButton muteButton, @NonNull ImageView peerAvatar,
      @NonNull MaterialButton speakerButton, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.durationTimer = durationTimer;
    this.endCallButton = endCallButton;
    this.holdButton = holdButton;
    this.listenerNameText = listenerNameText;
    this.muteButton = muteButton;
    this.peerAvatar = peerAvatar;
    this.speakerButton = speakerButton;
    this.statusText = statusText;
  }

  /**
   * Narrows the View return type declared by ViewBinding to LinearLayout, so callers get the
   * concrete type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and no parent layout params are generated for
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand afterwards, so the value passed
    // to bind is the inflated root itself and not the parent; when attachToParent is true, parent
    // must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks out of this labeled block past the constructor, leaving id set to the
    // id that failed; lookups run in field-name order, so with both holdButton and statusText
    // absent the error names holdButton.
    missingId: {
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.durationTimer;
      Chronometer durationTimer = ViewBindings.findChildViewById(rootView, id);
      if (durationTimer == null) {
        break missingId;
      }

      id = R.id.endCallButton;
      MaterialButton endCallButton = ViewBindings.findChildViewById(rootView, id);
      if (endCallButton == null) {
        break missingId;
      }

      id = R.id.holdButton;
      MaterialButton holdButton = ViewBindings.findChildViewById(rootView, id);
      if (holdButton == null) {
        break missingId;
      }

      id = R.id.listenerNameText;
      TextView listenerNameText = ViewBindings.findChildViewById(rootView, id);
      if (listenerNameText == null) {
        break missingId;
      }

      id = R.id.muteButton;
      MaterialButton muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.peerAvatar;
      ImageView peerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (peerAvatar == null) {
        break missingId;
      }

      id = R.id.speakerButton;
      MaterialButton speakerButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout, even when every child
      // was found.
      return new ActivityCallBinding((LinearLayout) rootView, backButton, durationTimer, endCallButton,
          holdButton, listenerNameText, muteButton, peerAvatar, speakerButton, statusText);
    }
    // Turns the numeric id into its package:type/entry resource name so the exception message
    // names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
