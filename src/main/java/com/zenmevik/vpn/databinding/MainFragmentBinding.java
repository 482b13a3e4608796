/*
 * Binds the main_fragment layout: a ConstraintLayout root holding image views, text views, a
 * LinearLayout, a LottieAnimationView, a TemplateView and plain views. Callers either use inflate,
 * which builds the tree and passes its root to bind, or call bind on an existing root. bind looks
 * up twenty children in field order and stops at the first absent one, throwing a
 * NullPointerException that names its resource. Otherwise it fills all twenty-two fields, with
 * main and rootView both set to the root.
 */
package com.zenmevik.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.flashap.vpn.R;
import com.google.widget.TemplateView;

public final class MainFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView connectStatusIv;

  @NonNull
  public final TextView dayTv;

  @NonNull
  public final TextView hourTv;

  @NonNull
  public final TextView ipTv;

  @NonNull
  public final ImageView locationIv;

  @NonNull
  public final LottieAnimationView lottieAV;

  /**
   * bind sets this to the root itself, so main and rootView refer to the same ConstraintLayout in
   * any instance bind builds.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView minutesTv;

  @NonNull
  public final TemplateView nativeAdView;

  @NonNull
  public final ImageView noConnectedIv;

  @NonNull
  public final TextView nodeAddressTv;

  @NonNull
  public final ImageView nodeIv;

  @NonNull
  public final TextView nodeServiceTv;

  @NonNull
  public final View nodeV;

  @NonNull
  public final TextView secondTv;

  @NonNull
  public final TextView selectLocationTv;

  @NonNull
  public final ImageView settingIv;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView textView;

  @NonNull
  public final LinearLayout timeLl;

  @NonNull
  public final View topBgV;

  public MainFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView connectStatusIv, @NonNull TextView dayTv, @NonNull TextView hourTv,
      @NonNull TextView ipTv, @NonNull ImageView locationIv,
      @NonNull LottieAnimationView lottieAV, @NonNull ConstraintLayout main,
      @NonNull TextView minutesTv, @NonNull TemplateView nativeAdView, @NonNull ImageView noConnectedIv,
      @NonNull TextView nodeAddressTv, @NonNull ImageView nodeIv, @NonNull TextView nodeServiceTv,
      @NonNull View nodeV, @NonNull TextView secondTv, @NonNull TextView selectLocationTv,
      @NonNull ImageView settingIv, @NonNull TextView statusTv, @NonNull TextView textView,
      @NonNull LinearLayout timeLl, @NonNull View topBgV) {
    this.rootView = rootView;
    this.connectStatusIv = connectStatusIv;
    this.dayTv = dayTv;
    this.hourTv = hourTv;
    this.ipTv = ipTv;
    this.locationIv = locationIv;
    this.lottieAV = lottieAV;
    this.main = main;
    this.minutesTv = minutesTv;
    this.nativeAdView = nativeAdView;
    this.noConnectedIv = noConnectedIv;
    this.nodeAddressTv = nodeAddressTv;
    this.nodeIv = nodeIv;
    this.nodeServiceTv = nodeServiceTv;
    this.nodeV = nodeV;
    this.secondTv = secondTv;
    this.selectLocationTv = selectLocationTv;
    this.settingIv = settingIv;
    this.statusTv = statusTv;
    this.textView = textView;
    this.timeLl = timeLl;
    this.topBgV = topBgV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no container supplies the root's layout parameters and the root is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This is the same two-step attach: inflate against the parent only for layout parameters,
    // then call addView when asked; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each lookup assigns id before searching, so a break leaves the failed id behind for the
    // message below; for example, if the first four views exist but locationIv is missing, the
    // error names R.id.locationIv and the later fifteen lookups never run.
    missingId: {
      id = R.id.connectStatusIv;
      ImageView connectStatusIv = ViewBindings.findChildViewById(rootView, id);
      if (connectStatusIv == null) {
        break missingId;
      }

      id = R.id.dayTv;
      TextView dayTv = ViewBindings.findChildViewById(rootView, id);
      if (dayTv == null) {
        break missingId;
      }

      id = R.id.hourTv;
      TextView hourTv = ViewBindings.findChildViewById(rootView, id);
      if (hourTv == null) {
        break missingId;
      }

      id = R.id.ipTv;
      TextView ipTv = ViewBindings.findChildViewById(rootView, id);
      if (ipTv == null) {
        break missingId;
      }

      id = R.id.locationIv;
      ImageView locationIv = ViewBindings.findChildViewById(rootView, id);
      if (locationIv == null) {
        break missingId;
      }

      id = R.id.lottieAV;
      LottieAnimationView lottieAV = ViewBindings.findChildViewById(rootView, id);
      if (lottieAV == null) {
        break missingId;
      }

      // There is no lookup and no id update here; if the cast fails, ClassCastException propagates
      // before any later lookup runs, instead of the missing-view error.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.minutesTv;
      TextView minutesTv = ViewBindings.findChildViewById(rootView, id);
      if (minutesTv == null) {
        break missingId;
      }

      // findChildViewById searches the subtrees of the root's children by id, so the TemplateView
      // may sit at any depth below the root, though never as the root itself.
      id = R.id.nativeAdView;
      TemplateView nativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = R.id.noConnectedIv;
      ImageView noConnectedIv = ViewBindings.findChildViewById(rootView, id);
      if (noConnectedIv == null) {
        break missingId;
      }

      id = R.id.nodeAddressTv;
      TextView nodeAddressTv = ViewBindings.findChildViewById(rootView, id);
      if (nodeAddressTv == null) {
        break missingId;
      }

      id = R.id.nodeIv;
      ImageView nodeIv = ViewBindings.findChildViewById(rootView, id);
      if (nodeIv == null) {
        break missingId;
      }

      id = R.id.nodeServiceTv;
      TextView nodeServiceTv = ViewBindings.findChildViewById(rootView, id);
      if (nodeServiceTv == null) {
        break missingId;
      }

      id = R.id.nodeV;
      View nodeV = ViewBindings.findChildViewById(rootView, id);
      if (nodeV == null) {
        break missingId;
      }

      id = R.id.secondTv;
      TextView secondTv = ViewBindings.findChildViewById(rootView, id);
      if (secondTv == null) {
        break missingId;
      }

      id = R.id.selectLocationTv;
      TextView selectLocationTv = ViewBindings.findChildViewById(rootView, id);
      if (selectLocationTv == null) {
        break missingId;
      }

      id = R.id.settingIv;
      ImageView settingIv = ViewBindings.findChildViewById(rootView, id);
      if (settingIv == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.timeLl;
      LinearLayout timeLl = ViewBindings.findChildViewById(rootView, id);
      if (timeLl == null) {
        break missingId;
      }

      id = R.id.topBgV;
      View topBgV = ViewBindings.findChildViewById(rootView, id);
      if (topBgV == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly; neighbouring
      // parameters often share a type (TextView, ImageView), so a swap would still compile and
      // silently bind the wrong view to a field.
      return new MainFragmentBinding((ConstraintLayout) rootView, connectStatusIv, dayTv, hourTv,
          ipTv, locationIv, lottieAV, main, minutesTv, nativeAdView, noConnectedIv, nodeAddressTv,
          nodeIv, nodeServiceTv, nodeV, secondTv, selectLocationTv, settingIv, statusTv, textView,
          timeLl, topBgV);
    }
    // This is reached only through a break; for example, a missing timeLl gives a message ending
    // in id/timeLl after the package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
