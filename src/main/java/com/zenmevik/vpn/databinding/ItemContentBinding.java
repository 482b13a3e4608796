/*
 * Binds the item_content layout: a row with a background view, one text view and three image views
 * under a ConstraintLayout root. inflate creates the row under an optional parent and calls bind.
 * bind looks up the five children in field order and either returns them together with the root or
 * throws for the first one that is absent.
 */
package com.zenmevik.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flashap.vpn.R;

public final class ItemContentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View bgV;

  @NonNull
  public final TextView cityNameTv;

  @NonNull
  public final ImageView countryIv;

  @NonNull
  public final ImageView selectStatusIv;

  @NonNull
  public final ImageView wifiIv;

  public ItemContentBinding(@NonNull ConstraintLayout rootView, @NonNull View bgV,
      @NonNull TextView cityNameTv, @NonNull ImageView countryIv,
      @NonNull ImageView selectStatusIv, @NonNull ImageView wifiIv) {
    this.rootView = rootView;
    this.bgV = bgV;
    this.cityNameTv = cityNameTv;
    this.countryIv = countryIv;
    this.selectStatusIv = selectStatusIv;
    this.wifiIv = wifiIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; when attachToParent is false, the returned
    // root stays detached and the caller must add it. With attachToParent true, a null parent
    // makes addView throw.
    View root = inflater.inflate(R.layout.item_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Leaving the block by break skips the return and falls through to the error path with id set
    // to the lookup that failed; for example, with bgV present but cityNameTv missing, id is
    // R.id.cityNameTv and the later three ids are never searched.
    missingId: {
      id = R.id.bgV;
      View bgV = ViewBindings.findChildViewById(rootView, id);
      if (bgV == null) {
        break missingId;
      }

      id = R.id.cityNameTv;
      TextView cityNameTv = ViewBindings.findChildViewById(rootView, id);
      if (cityNameTv == null) {
        break missingId;
      }

      id = R.id.countryIv;
      ImageView countryIv = ViewBindings.findChildViewById(rootView, id);
      if (countryIv == null) {
        break missingId;
      }

      id = R.id.selectStatusIv;
      ImageView selectStatusIv = ViewBindings.findChildViewById(rootView, id);
      if (selectStatusIv == null) {
        break missingId;
      }

      id = R.id.wifiIv;
      ImageView wifiIv = ViewBindings.findChildViewById(rootView, id);
      if (wifiIv == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here after all five lookups have succeeded.
      return new ItemContentBinding((ConstraintLayout) rootView, bgV, cityNameTv, countryIv,
          selectStatusIv, wifiIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
