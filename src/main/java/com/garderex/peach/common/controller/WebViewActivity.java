/*
 * Loads one url in an AdvancedWebView under a toolbar titled from the intent. Callers use one of
 * the two instance overloads, passing either string resources or plain strings. onCreate validates
 * the url, configures the view and loads it. Lifecycle, result and back events are forwarded to
 * the web view, which stays hidden while a page loads. Download requests go to
 * AdvancedWebView.handleDownload, and a toast reports the outcome.
 */
package com.garderex.peach.common.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.view.AdvancedWebView;
import com.garderex.peach.common.view.ToolbarView;

import java.util.UUID;

/**
 * WebViewActivity.instance() 展示web页面
 */
public class WebViewActivity extends BaseActivity implements AdvancedWebView.Listener {
    protected AdvancedWebView webview;

    /**
     * Both resource ids are resolved to text before launch, so the activity always receives plain
     * strings.
     */
    public static void instance(Context context, @StringRes int url, @StringRes int title) {
        String webUrl = context.getString(url);
        String pageTitleText = context.getString(title);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", webUrl);
        intent.putExtra("title", pageTitleText);
        context.startActivity(intent);
    }
    public static void instance(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Checked before super.onCreate, so a launch without a url throws IllegalArgumentException
        // before any view is built. The title may still be null.
        if (getIntent() == null || getIntent().getStringExtra("url") == null) {
            throw new IllegalArgumentException("url should not be empty");
        }
        String webUrl = getIntent().getStringExtra("url");
        String pageTitleText = getIntent().getStringExtra("title");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        new ToolbarView.Builder(findViewById(R.id.toolbar)).title(pageTitleText).onClickBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();

        webview = (AdvancedWebView) findViewById(R.id.wv_content);
        // Registers this activity as the listener whose page and download callbacks appear below.
        webview.setListener(this, this);
        webview.setGeolocationEnabled(false);
        webview.setMixedContentAllowed(false);
        webview.setCookiesEnabled(true);
        webview.setThirdPartyCookiesEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Sends X-Requested-With with an empty value on requests made through this view.
        webview.addHttpHeader("X-Requested-With", "");
        webview.loadUrl(webUrl);
        // Only the url's ending is checked, so a link ending in .apk shows the preparing toast
        // while the page load itself still proceeds.
        if (webUrl.endsWith(".apk")) {
            ToastHelper.sendMsg(this, "正在准备下载");
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        webview.onResume();
    }

    @SuppressWarnings("deprecation")
    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        // The web view is paused before the activity's own onPause, the reverse of onResume, where
        // it resumes after super.
        webview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webview.onDestroy();
        super.onDestroy();
    }

    /*返回和回退事件*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webview.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The activity's default back action runs only when webview.onBackPressed() returns true.
        if (webview.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /*override 监听*/
    @Override
    public void onPageStarted(String url, Bitmap bitmap) {
        // The view is hidden when a page starts and shown again in onPageFinished, so partly
        // loaded pages stay out of sight.
        webview.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        webview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String userAgent,
                                    String contentDisposition, String mimeType, long contentLength) {
        // A fresh random UUID string is passed on each request, and the toast reports whether
        // handleDownload accepted it.
        if (AdvancedWebView.handleDownload(this, url, UUID.randomUUID().toString())) {
            ToastHelper.sendMsg(this, "游戏开始下载");
        } else {
            ToastHelper.sendMsg(this, "对不起,您的浏览器不支持下载,请返回");
        }
    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
