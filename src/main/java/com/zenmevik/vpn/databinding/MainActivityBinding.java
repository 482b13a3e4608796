/*
 * Exposes a ConstraintLayout root through getRoot; rootView is public and not final, so getRoot
 * returns whatever was last assigned to it.
 */
package com.zenmevik.vpn.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
