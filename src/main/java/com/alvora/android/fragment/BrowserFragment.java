/*
 * Loads the URL from its "url" argument into a WebView and shows a loader until a page finishes.
 * It closes through the activity's back handling.
 */
package com.alvora.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.alvora.android.R;

/**
 * Shows the page at the "url" argument. Links on it open in the same WebView.
 */
public class BrowserFragment extends BaseFragment {
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and the URL loaded only once, so coming back from the back stack
        // returns the same view with its page intact.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_browser, container, false);

            final ProgressBar loader = view.findViewById(R.id.loader);
            WebView webView = view.findViewById(R.id.webview);
            // With a client set, links load here instead of in another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hides the loader after any page finishes, including pages reached by tapping
                    // links.
                    loader.setVisibility(View.GONE);
                }
            });
            webView.loadUrl(getArguments().getString("url"));

            view.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back handling pops this screen, because MainActivity.pushFragment put it on
                    // the back stack.
                    getActivity().onBackPressed();
                }
            });
        }
        return view;
    }
}
