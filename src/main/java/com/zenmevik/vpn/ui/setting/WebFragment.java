/*
 * Shows a web page chosen by the caller. loadData reads "title" and "url" from the fragment
 * arguments, sets the title text and loads the URL into the WebView, while setupViews turns on
 * JavaScript for that WebView. A back button pops the navigation stack. A missing argument or null
 * binding skips only its own step, so a page can load without a title.
 */
package com.zenmevik.vpn.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.navigation.fragment.FragmentKt;

import com.zenmevik.vpn.base.BaseFragment;
import com.zenmevik.vpn.databinding.FragmentWebviewBinding;

public final class WebFragment extends BaseFragment<FragmentWebviewBinding> {


    @Override
    public FragmentWebviewBinding createBinding() {
        FragmentWebviewBinding inflate = FragmentWebviewBinding.inflate(getLayoutInflater());
        return inflate;
    }

    @Override
    public void setupViews(Bundle bundle) {
        FragmentWebviewBinding binding = getBinding();
        if (binding != null) {
            WebView webView = binding.webView;
            if (webView != null) {
                // WebView leaves JavaScript off by default, so pages that need script depend on
                // this line.
                webView.getSettings().setJavaScriptEnabled(true);
            }
        }
    }

    @Override
    public void setListeners() {
        FragmentWebviewBinding binding = getBinding();
        if (binding != null) {
            binding.backFl.setOnClickListener(v -> navigateBack(this, v));
        }
    }

    /**
     * Static helper that takes the fragment explicitly, matching the lambda in setListeners; the
     * view is ignored.
     */
    public static final void navigateBack(WebFragment webFragment, View view) {
        FragmentKt.findNavController(webFragment).navigateUp();
    }

    @Override
    public void loadData() {
        Bundle arguments = getArguments();
        TextView textView = null;
        String title = arguments != null ? arguments.getString("title") : null;
        if (title != null) {
            FragmentWebviewBinding binding = getBinding();
            if (binding != null) {
                textView = binding.titleTv;
            }
            if (textView != null) {
                textView.setText(title);
            }
        }
        // The URL step has its own null checks, so a missing title does not stop the page from
        // loading.
        Bundle urlArguments = getArguments();
        String url = urlArguments != null ? urlArguments.getString("url") : null;
        if (url != null) {
            FragmentWebviewBinding urlBinding = getBinding();
            WebView webView = urlBinding != null ? urlBinding.webView : null;
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }
}
