/*
 * Holds typed references to the views of the fragment_feedback layout, so callers can reach them
 * without looking them up each time. Callers either call inflate, which builds the layout and
 * passes its root to bind, or pass an already built root straight to bind. bind resolves each
 * field once, in a fixed order, and either returns a fully populated instance or throws for the
 * first child it cannot find. All fields are final, so an instance stays tied to the view tree it
 * was bound to.
 */
package com.zenmevik.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flashap.vpn.R;
import com.zenmevik.vpn.ui.widget.StatusBarView;

public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout backFl;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final StatusBarView barV;

  @NonNull
  public final EditText editText;

  /**
   * bind fills this with the root itself rather than a looked-up child, so it is the same object
   * as rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView sendTv;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ConstraintLayout toolBarCl;

  @NonNull
  public final View topBgV;

  public FragmentFeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout backFl,
      @NonNull ImageView backIv, @NonNull StatusBarView barV, @NonNull EditText editText,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView sendTv, @NonNull TextView textView1,
      @NonNull TextView titleTv, @NonNull ConstraintLayout toolBarCl, @NonNull View topBgV) {
    // The views are stored exactly as given; @NonNull is not checked at runtime, so only a call
    // through bind ensures every field is non-null.
    this.rootView = rootView;
    this.backFl = backFl;
    this.backIv = backIv;
    this.barV = barV;
    this.editText = editText;
    this.rootLayout = rootLayout;
    this.sendTv = sendTv;
    this.textView1 = textView1;
    this.titleTv = titleTv;
    this.toolBarCl = toolBarCl;
    this.topBgV = topBgV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to false lets the parent supply the root's
    // layout parameters, while attaching is left to addView; with attachToParent true, a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the resource that
    // was missing, so the code after the block can name it; a complete pass returns from inside
    // and never reaches that code.
    missingId: {
      id = R.id.backFl;
      FrameLayout backFl = ViewBindings.findChildViewById(rootView, id);
      if (backFl == null) {
        break missingId;
      }

      id = R.id.backIv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.barV;
      StatusBarView barV = ViewBindings.findChildViewById(rootView, id);
      if (barV == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // No lookup happens here, so id is not updated; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.sendTv;
      TextView sendTv = ViewBindings.findChildViewById(rootView, id);
      if (sendTv == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.toolBarCl;
      ConstraintLayout toolBarCl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarCl == null) {
        break missingId;
      }

      id = R.id.topBgV;
      View topBgV = ViewBindings.findChildViewById(rootView, id);
      if (topBgV == null) {
        break missingId;
      }

      return new FragmentFeedbackBinding((ConstraintLayout) rootView, backFl, backIv, barV,
          editText, rootLayout, sendTv, textView1, titleTv, toolBarCl, topBgV);
    }
    // For example, if sendTv is absent, id equals R.id.sendTv and the message ends with that id's
    // full package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
