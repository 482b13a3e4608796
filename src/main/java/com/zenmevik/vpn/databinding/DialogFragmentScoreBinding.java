/*
 * inflate() builds the dialog's view tree and hands it to bind(). bind() checks the three children
 * in order and throws, naming the first one that is missing.
 */
package com.zenmevik.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flashap.vpn.R;

/**
 * Binds R.layout.dialog_fragment_score: the star bar and its close and submit buttons.
 */
public final class DialogFragmentScoreBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView closeBtn;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView submitBtn;

  public DialogFragmentScoreBinding(@NonNull ConstraintLayout rootView, @NonNull TextView closeBtn,
      @NonNull RatingBar ratingBar, @NonNull TextView submitBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.ratingBar = ratingBar;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings here, only the three-argument inflate exists, so callers must pass a
   * parent, possibly null, and an attach flag.
   */
  @NonNull
  public static DialogFragmentScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root's layout_* attributes resolve against
    // it without attaching yet.
    View root = inflater.inflate(R.layout.dialog_fragment_score, parent, false);
    // parent must be non-null here, or addView cannot be called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentScoreBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Order matters only for the error: when both closeBtn and submitBtn are missing, the message
    // names closeBtn.
    missingId: {
      id = R.id.closeBtn;
      TextView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      TextView submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      // The root cast needs the layout root to be a ConstraintLayout.
      return new DialogFragmentScoreBinding((ConstraintLayout) rootView, closeBtn, ratingBar,
          submitBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
