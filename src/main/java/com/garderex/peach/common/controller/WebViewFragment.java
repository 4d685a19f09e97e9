/*
 * Shows one URL in an AdvancedWebView inside a BasePage, under a fixed toolbar title. instance()
 * stores the URL in the arguments bundle. onCreate reads it back and throws if it is missing, and
 * onCreateView binds the view and starts loading. The lifecycle callbacks pass pause, resume,
 * activity results and destruction on to the web view. As the web view's listener, the fragment
 * hides the view while a page loads and shows it when loading finishes. It reports errors,
 * download requests and external page requests as toasts.
 */
package com.garderex.peach.common.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garderex.peach.R;
import com.garderex.peach.common.view.AdvancedWebView;
import com.garderex.peach.common.view.ToolbarView;

public class WebViewFragment extends BasePage implements AdvancedWebView.Listener {

    /**
     * Filled from wv_content by the generated view binder when onCreateView calls
     * ButterKnife.bind; onDestroy sets it back to null.
     */
    @Bind(R.id.wv_content)
    AdvancedWebView mWebView;
    private String url;
    /**
     * True from the end of onCreateView until onDestroyView clears it.
     */
    private boolean viewCreated;

    public AdvancedWebView getmWebView() {
        return mWebView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_agreement;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle(getString(R.string.user_agreement_fragment_title));
        return toolbarView;
    }

    public static WebViewFragment instance(String url) {
        WebViewFragment userAgreementFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        userAgreementFragment.setArguments(args);
        return userAgreementFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The check runs before super.onCreate, so a fragment built without instance(), or with a
        // null URL, throws IllegalArgumentException on creation.
        if (getArguments() != null && getArguments().getString("url") != null) {
            url = getArguments().getString("url");
        } else {
            throw new IllegalArgumentException("url should not be empty");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before loadPage, which dereferences mWebView.
        ButterKnife.bind(this, view);
        loadPage();
        viewCreated = true;
        return view;
    }

    private void loadPage() {
        mWebView.loadUrl(url);
        // Registers this fragment, with the activity as context, for the AdvancedWebView.Listener
        // callbacks below.
        mWebView.setListener(getActivity(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web view is paused after the fragment's own pause, and in onResume it is resumed
        // before the fragment's.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards every activity result to the web view after the base class has seen it.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        // mWebView is null if the view was never bound, and the guard covers that case; clearing
        // it afterwards makes isWebViewAlive false for any later page callback.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // INVISIBLE hides the view while keeping its space in the layout; onPageFinished makes it
        // visible again.
        if (isWebViewAlive()) getmWebView().setVisibility(View.INVISIBLE);
    }

    private boolean isWebViewAlive() {
        return mWebView != null;
    }

    @Override
    public void onPageFinished(String url) {
        if (isWebViewAlive()) getmWebView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Errors are shown only as a short toast that lists the error code, description and
        // failing URL.
        Toast.makeText(getActivity(), "onPageError(errorCode = " + errorCode + ",  description = " + description + ",  failingUrl = " + failingUrl + ")", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Download requests are not carried out here; their details are only shown in a long
        // toast.
        Toast.makeText(getActivity(), "onDownloadRequested(url = " + url + ",  userAgent = " + userAgent + ",  contentDisposition = " + contentDisposition + ",  mimetype = " + mimeType + ",  contentLength = " + contentLength + ")", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onExternalPageRequest(String url) {
        Toast.makeText(getActivity(), "onExternalPageRequest(url = " + url + ")", Toast.LENGTH_SHORT).show();
    }

}
