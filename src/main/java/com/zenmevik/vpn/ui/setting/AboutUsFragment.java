/*
 * Shows an about screen: setupViews looks up this app's own package in the PackageManager and
 * writes its version name into the version text view, and the back layout pops the navigation
 * stack. The binding comes from createBinding and is read back through getBinding, so each step
 * does nothing when the binding or context is null.
 */
package com.zenmevik.vpn.ui.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.navigation.fragment.FragmentKt;

import com.zenmevik.vpn.base.BaseFragment;
import com.zenmevik.vpn.databinding.AboutUsFragmentBinding;

public final class AboutUsFragment extends BaseFragment<AboutUsFragmentBinding> {

    public static final Companion Companion = new Companion();
    @Override
    public AboutUsFragmentBinding createBinding() {
        AboutUsFragmentBinding binding = AboutUsFragmentBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    public void setListeners() {
        AboutUsFragmentBinding binding = getBinding();
        if (binding != null) {
            binding.backLayout.setOnClickListener(v -> FragmentKt.findNavController(AboutUsFragment.this).navigateUp());
        }
    }

    @Override
    public void setupViews(Bundle bundle) {
        try {
            Context context = getContext();
            if (context != null) {
                // Flags 0 asks for no optional package data; versionName is part of the basic
                // PackageInfo.
                PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                AboutUsFragmentBinding binding = getBinding();
                TextView textView = binding != null ? binding.versionText : null;
                if (textView != null) {
                    textView.setText(packageInfo.versionName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Propagated unchanged, without a checked-exception wrapper
            throw sneakyThrow(e);
        }
    }

    @Override
    public void loadData() {
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {

        public Companion() {
        }

    }
}
