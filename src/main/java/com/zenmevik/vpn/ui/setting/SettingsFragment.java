/*
 * Settings menu where each row starts one action: going back, sharing the app, opening a rating
 * dialog, or navigating to the about screen or a web page. setListeners wires each row to a static
 * helper that takes the fragment as its first argument, and all six helpers ignore the view
 * argument. The two web rows log a screen view and then pass a title and a URL under the keys
 * "title" and "url", which WebFragment reads in loadData.
 */
package com.zenmevik.vpn.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.os.BundleKt;
import androidx.navigation.fragment.FragmentKt;

import com.flashap.vpn.R;
import com.obdaza.vpn.util.LogEventUtils;
import com.zenmevik.vpn.base.BaseFragment;
import com.zenmevik.vpn.databinding.SettingsFragmentBinding;
import com.zenmevik.vpn.ui.dialog.ScoreDialogFragment;

import util.AppShareHelper;

import kotlin.TuplesKt;

public final class SettingsFragment extends BaseFragment<SettingsFragmentBinding> {

    public static final Companion Companion = new Companion();

    @Override
    public SettingsFragmentBinding createBinding() {
        SettingsFragmentBinding inflate = SettingsFragmentBinding.inflate(getLayoutInflater());
        return inflate;
    }

    @Override
    public void setListeners() {
        // With a null binding no row gets a listener.
        SettingsFragmentBinding binding = getBinding();
        if (binding != null) {
            binding.backFl.setOnClickListener(v -> navigateBack(this, v));
            binding.shareLl.setOnClickListener(v -> shareApp(this, v));
            binding.scoreLl.setOnClickListener(v -> showScoreDialog(this, v));
            binding.aboutUsLl.setOnClickListener(v -> openAboutUs(this, v));
            binding.policyLl.setOnClickListener(v -> openPrivacyPolicy(this, v));
            binding.termsOfServiceLl.setOnClickListener(v -> openTermsOfUse(this, v));
        }
    }

    @Override
    public void setupViews(Bundle bundle) {
    }

    @Override
    public void loadData() {
    }

    public static final class Companion {

        public Companion() {
        }

    }



    public static final void navigateBack(SettingsFragment settingsFragment, View view ) {
        FragmentKt.findNavController(settingsFragment).navigateUp();
    }

    public static final void shareApp(SettingsFragment settingsFragment, View view) {
        Context context = settingsFragment.getContext();
        if (context != null) {
            // Sharing needs a context, so a click while the fragment has no context does nothing.
            AppShareHelper.Companion.share(context);
        }
    }

    public static final void showScoreDialog(SettingsFragment settingsFragment, View view) {
        // The child fragment manager ties the dialog to this fragment; the string is the
        // transaction tag.
        new ScoreDialogFragment().show(settingsFragment.getChildFragmentManager(), "SettingsFragment");
    }

    public static final void openAboutUs(SettingsFragment settingsFragment, View view) {
        // The screen view is logged before navigating; the second argument names the destination
        // fragment class.
        LogEventUtils.Companion.getInstance().logScreenView("关于我们页", "AboutUsFragment");
        FragmentKt.findNavController(settingsFragment).navigate(R.id.action_settingsFragment_to_aboutUsFragment);
    }

    public static final void openPrivacyPolicy(SettingsFragment settingsFragment, View view) {
        LogEventUtils.Companion.getInstance().logScreenView("协议页", "WebFragment");
        // The title is resolved from a string resource here, while the URL is fixed; both keys
        // must match those WebFragment reads.
        FragmentKt.findNavController(settingsFragment).navigate(R.id.action_settingsFragment_to_webFragment, BundleKt.bundleOf(TuplesKt.to("title", settingsFragment.getString(R.string.privacy_policy)), TuplesKt.to("url", "https://provider.example/privacy")));
    }

    public static final void openTermsOfUse(SettingsFragment settingsFragment, View view) {
        LogEventUtils.Companion.getInstance().logScreenView("协议页", "WebFragment");
        // Same destination and logged screen as the privacy row; only the title resource and the
        // URL differ.
        FragmentKt.findNavController(settingsFragment).navigate(R.id.action_settingsFragment_to_webFragment, BundleKt.bundleOf(TuplesKt.to("title", settingsFragment.getString(R.string.terms_of_use)), TuplesKt.to("url", "https://provider.example/legal")));
    }
}
