/*
 * Wraps the item_ad layout, whose only bound view is its ConstraintLayout root; inflate builds the
 * layout and bind checks and casts the root.
 */
package com.zenmevik.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.flashap.vpn.R;

import java.util.Objects;

public final class ItemAdBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ItemAdBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is rootView, before the
    // cast below runs.
    Objects.requireNonNull(rootView, "rootView");

    // There are no children to look up, so the only failure left is a ClassCastException for a
    // root of another type.
    return new ItemAdBinding((ConstraintLayout) rootView);
  }
}
