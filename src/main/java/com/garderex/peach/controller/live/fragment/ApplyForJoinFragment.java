/*
 * Shows a web page inside the app's web view screen and puts the join-application string in the
 * toolbar title. The page address comes in through instance. onCreateView lets the base class
 * build the view, then configures the web view and attaches clients that show a toast when a page
 * finishes loading and when its title arrives.
 */
package com.garderex.peach.controller.live.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garderex.peach.R;
import com.garderex.peach.common.controller.WebViewFragment;
import com.garderex.peach.common.view.ToolbarView;

public class ApplyForJoinFragment extends WebViewFragment {
    @Override
    public ToolbarView configureToolbar(View view) {
        // The base toolbar is kept, and only its title is replaced with the join string resource.
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle(getString(R.string.live_list_title_apply_for_join));
        return toolbarView;
    }

    /**
     * The address is stored in the fragment arguments under the key url, and fragment arguments
     * survive when the fragment is recreated.
     */
    public static ApplyForJoinFragment instance(String url) {
        ApplyForJoinFragment mfragment = new ApplyForJoinFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        mfragment.setArguments(args);
        return mfragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The web view is set up after super.onCreateView returns. JavaScript and cookies,
        // including third-party ones, are allowed; plain-HTTP content in an HTTPS page and
        // geolocation are not.
        getmWebView().getSettings().setJavaScriptEnabled(true);
        getmWebView().setGeolocationEnabled(false);
        getmWebView().setMixedContentAllowed(false);
        getmWebView().setCookiesEnabled(true);
        getmWebView().setThirdPartyCookiesEnabled(true);
        // The toast appears each time any page in this view finishes loading, not only the first
        // one.
        getmWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                Toast.makeText(getActivity(), "Finished loading", Toast.LENGTH_SHORT).show();
            }
        });
        getmWebView().setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String webTitle) {
                // The super call keeps WebChromeClient's default title handling before the page
                // title is shown as a toast.
                super.onReceivedTitle(webView, webTitle);
                Toast.makeText(getActivity(), webTitle, Toast.LENGTH_SHORT).show();
            }
        });
        // 添加 X-Requested-With 头
        getmWebView().addHttpHeader("X-Requested-With", "");
        return view;
    }
}
