/*
 * Binding for the connection report layout. It holds eleven child views plus the root; inflate()
 * builds them and bind() checks them. bind() looks the children up in a fixed order and stops at
 * the first one that is absent, so a layout missing several ids reports only the earliest in that
 * order.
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

/**
 * Binds R.layout.connect_report_fragment: the result animation, the status and node cards, the
 * native ad and the back, share and rate controls.
 */
public final class ConnectReportFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnRate;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCountryFlag;

  /**
   * Both layouts are bound unconditionally. Which of the result and failure content is visible is
   * left to the code using the binding.
   */
  @NonNull
  public final LinearLayout layoutFailed;

  @NonNull
  public final LinearLayout layoutResult;

  @NonNull
  public final LottieAnimationView lottieAnim;

  /**
   * Typed as the app's TemplateView, so it can be handed directly to NativeAdLoader.load.
   */
  @NonNull
  public final TemplateView nativeAdView;

  @NonNull
  public final TextView tvLinkStatus;

  @NonNull
  public final TextView tvNodeIp;

  @NonNull
  public final TextView tvNodeName;

  /**
   * Public, but bind() is the path that checks every view first. This constructor accepts whatever
   * it is given.
   */
  public ConnectReportFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnRate, @NonNull TextView btnShare, @NonNull ImageView ivBack,
      @NonNull ImageView ivCountryFlag, @NonNull LinearLayout layoutFailed,
      @NonNull LinearLayout layoutResult, @NonNull LottieAnimationView lottieAnim,
      @NonNull TemplateView nativeAdView, @NonNull TextView tvLinkStatus,
      @NonNull TextView tvNodeIp, @NonNull TextView tvNodeName) {
    this.rootView = rootView;
    this.btnRate = btnRate;
    this.btnShare = btnShare;
    this.ivBack = ivBack;
    this.ivCountryFlag = ivCountryFlag;
    this.layoutFailed = layoutFailed;
    this.layoutResult = layoutResult;
    this.lottieAnim = lottieAnim;
    this.nativeAdView = nativeAdView;
    this.tvLinkStatus = tvLinkStatus;
    this.tvNodeIp = tvNodeIp;
    this.tvNodeName = tvNodeName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectReportFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller, such as a fragment's createBinding, places the root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectReportFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when a parent is given. The parent only supplies layout
    // params, and the root is added to it afterwards when attachToParent is true.
    View root = inflater.inflate(R.layout.connect_report_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectReportFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each lookup sets id before searching, so after a break id names exactly the view that was
    // not found.
    missingId: {
      id = R.id.btnRate;
      TextView btnRate = ViewBindings.findChildViewById(rootView, id);
      if (btnRate == null) {
        break missingId;
      }

      id = R.id.btnShare;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCountryFlag;
      ImageView ivCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryFlag == null) {
        break missingId;
      }

      id = R.id.layoutFailed;
      LinearLayout layoutFailed = ViewBindings.findChildViewById(rootView, id);
      if (layoutFailed == null) {
        break missingId;
      }

      id = R.id.layoutResult;
      LinearLayout layoutResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutResult == null) {
        break missingId;
      }

      id = R.id.lottieAnim;
      LottieAnimationView lottieAnim = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnim == null) {
        break missingId;
      }

      // The id must resolve to a TemplateView. The generic result is cast to the declared type at
      // assignment, so a different view class throws ClassCastException here.
      id = R.id.nativeAdView;
      TemplateView nativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = R.id.tvLinkStatus;
      TextView tvLinkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkStatus == null) {
        break missingId;
      }

      id = R.id.tvNodeIp;
      TextView tvNodeIp = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeIp == null) {
        break missingId;
      }

      id = R.id.tvNodeName;
      TextView tvNodeName = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeName == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The root cast requires the layout root to be
      // a ConstraintLayout.
      return new ConnectReportFragmentBinding((ConstraintLayout) rootView, btnRate, btnShare,
          ivBack, ivCountryFlag, layoutFailed, layoutResult, lottieAnim, nativeAdView,
          tvLinkStatus, tvNodeIp, tvNodeName);
    }
    // For example, if tvNodeIp is absent, id is R.id.tvNodeIp and the message ends with its
    // resource name, such as package:id/tvNodeIp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
