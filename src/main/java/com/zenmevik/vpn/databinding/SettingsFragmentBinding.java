/*
 * Binds the settings screen's layout to typed fields: a toolbar with back control and title, a
 * status bar view, and four tappable rows for about, policy, rating and sharing, plus terms of
 * service. inflate creates the layout from settings_fragment, attaches it to the parent only if
 * asked, and always delegates to bind. bind looks the children up in a fixed order and constructs
 * the object only after every lookup succeeds. The first child that is absent stops the process
 * and produces an exception carrying that child's resource name.
 */
package com.zenmevik.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flashap.vpn.R;
import com.zenmevik.vpn.ui.widget.StatusBarView;

public final class SettingsFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind also stores this same view as contentCl.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout aboutUsLl;

  @NonNull
  public final FrameLayout backFl;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final StatusBarView barV;

  @NonNull
  public final ConstraintLayout contentCl;

  @NonNull
  public final LinearLayout policyLl;

  @NonNull
  public final LinearLayout scoreLl;

  @NonNull
  public final LinearLayout shareLl;

  @NonNull
  public final LinearLayout termsOfServiceLl;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ConstraintLayout toolBarCl;

  @NonNull
  public final View topBgV;

  public SettingsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout aboutUsLl, @NonNull FrameLayout backFl, @NonNull ImageView backIv,
      @NonNull StatusBarView barV, @NonNull ConstraintLayout contentCl,
      @NonNull LinearLayout policyLl, @NonNull LinearLayout scoreLl, @NonNull LinearLayout shareLl,
      @NonNull LinearLayout termsOfServiceLl, @NonNull TextView titleTv,
      @NonNull ConstraintLayout toolBarCl, @NonNull View topBgV) {
    this.rootView = rootView;
    this.aboutUsLl = aboutUsLl;
    this.backFl = backFl;
    this.backIv = backIv;
    this.barV = barV;
    this.contentCl = contentCl;
    this.policyLl = policyLl;
    this.scoreLl = scoreLl;
    this.shareLl = shareLl;
    this.termsOfServiceLl = termsOfServiceLl;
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
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that uses no parent, so the inflated view stays detached until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here is deliberate even when attaching: it makes inflate return the layout root,
    // which bind needs, and addView then performs the attachment. A true attachToParent with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // Breaking out of this block means a lookup returned null; id then holds the id of that
    // lookup, which the code after the block reports.
    missingId: {
      id = R.id.aboutUsLl;
      LinearLayout aboutUsLl = ViewBindings.findChildViewById(rootView, id);
      if (aboutUsLl == null) {
        break missingId;
      }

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

      // The root view is used directly as the content container, so it has no id to check; if the
      // layout root is not a ConstraintLayout this cast throws a ClassCastException instead of the
      // missing-view exception.
      ConstraintLayout contentCl = (ConstraintLayout) rootView;

      id = R.id.policyLl;
      LinearLayout policyLl = ViewBindings.findChildViewById(rootView, id);
      if (policyLl == null) {
        break missingId;
      }

      id = R.id.scoreLl;
      LinearLayout scoreLl = ViewBindings.findChildViewById(rootView, id);
      if (scoreLl == null) {
        break missingId;
      }

      id = R.id.shareLl;
      LinearLayout shareLl = ViewBindings.findChildViewById(rootView, id);
      if (shareLl == null) {
        break missingId;
      }

      id = R.id.termsOfServiceLl;
      LinearLayout termsOfServiceLl = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceLl == null) {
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

      // Reached only when all eleven lookups succeeded, so none of the arguments are null.
      return new SettingsFragmentBinding((ConstraintLayout) rootView, aboutUsLl, backFl, backIv,
          barV, contentCl, policyLl, scoreLl, shareLl, termsOfServiceLl, titleTv, toolBarCl,
          topBgV);
    }
    // The id is resolved back to its resource name, so a layout without shareLl reports that name
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
