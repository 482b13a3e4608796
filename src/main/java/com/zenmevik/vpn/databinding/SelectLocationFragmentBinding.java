/*
 * Gives typed access to the views of the select-location screen so callers need not look each one
 * up by id. Either inflate overload inflates the layout, optionally adds it to a parent, and
 * passes the inflated root to bind. bind resolves every required child by id and only then builds
 * the binding, so a returned instance has no null fields. The root layout doubles as contentCl,
 * while the remaining views come from lookups, and the first view that cannot be found aborts
 * binding with an exception naming its resource.
 */
package com.zenmevik.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flashap.vpn.R;
import com.zenmevik.vpn.ui.widget.StatusBarView;

public final class SelectLocationFragmentBinding implements ViewBinding {
  /**
   * Same object as contentCl when built through bind, and the value handed back by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout backFl;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final StatusBarView barV;

  @NonNull
  public final ConstraintLayout contentCl;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ConstraintLayout toolBarCl;

  @NonNull
  public final View topBgV;

  public SelectLocationFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout backFl, @NonNull ImageView backIv, @NonNull StatusBarView barV,
      @NonNull ConstraintLayout contentCl, @NonNull RecyclerView recyclerView,
      @NonNull TextView titleTv, @NonNull ConstraintLayout toolBarCl, @NonNull View topBgV) {
    this.rootView = rootView;
    this.backFl = backFl;
    this.backIv = backIv;
    this.barV = barV;
    this.contentCl = contentCl;
    this.recyclerView = recyclerView;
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
  public static SelectLocationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, any layout parameters declared on the layout's root element are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectLocationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view afterwards keeps root as the layout's own root;
    // attaching during inflate would return the parent instead, and bind would then search the
    // wrong view. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.select_location_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectLocationFragmentBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // A labeled block: every break skips the constructor call and lands on the error path with id
    // still set to the lookup that failed.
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

      // No lookup here because the content container is the root itself; a root that is not a
      // ConstraintLayout fails this cast with a ClassCastException rather than the missing-view
      // error.
      ConstraintLayout contentCl = (ConstraintLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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

      return new SelectLocationFragmentBinding((ConstraintLayout) rootView, backFl, backIv, barV,
          contentCl, recyclerView, titleTv, toolBarCl, topBgV);
    }
    // Turns the numeric id into its full resource name so the message identifies the layout
    // element, e.g. a missing title reports the titleTv entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
