/*
 * Extends WebView with an inner WebViewClient and WebChromeClient installed at construction. These
 * report page events to the Listener, then forward to whatever outer clients setWebViewClient and
 * setWebChromeClient stored. Headers from addHttpHeader are merged into every loadUrl, urls with
 * non-web schemes are sent to the Listener instead of loading, and downloads go to the Listener or
 * to the static handleDownload helper. A file upload spans two calls: onShowFileChooser stores the
 * page's callback and starts a chooser, and the host's onActivityResult later completes it.
 */
package com.garderex.peach.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that reports its page events to one {@link Listener}, sends extra HTTP headers with
 * every loadUrl, and offers switches for cookies, mixed content and geolocation.
 * <p>
 * JavaScript is on by default. The view keeps its own WebViewClient and WebChromeClient:
 * setWebViewClient / setWebChromeClient only add a client that is asked first, so the listener
 * keeps getting its calls whatever clients are set later.
 * <p>
 * The host passes on its lifecycle: onResume(), onPause(), onDestroy(), onActivityResult() (for
 * the file chooser of upload fields) and onBackPressed().
 */
public class AdvancedWebView extends WebView {
    private static final String TAG = AdvancedWebView.class.getSimpleName();
    /**
     * The request code of the file chooser that upload fields open from the listener's activity.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    /**
     * The page events. onDownloadRequested gets the arguments of
     * {@link DownloadListener#onDownloadStart}: url, user agent, content disposition, mime type and
     * content length.
     */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType,
                                 long contentLength);

        /**
         * A link the web view cannot open itself (a scheme other than http, https, file, about,
         * data or javascript, e.g. market: or tel:). It is not loaded.
         */
        void onExternalPageRequest(String url);
    }

    /**
     * Held weakly so this view does not keep a finished activity alive; it can read null later,
     * and the chooser is then refused.
     */
    private WeakReference<Activity> activity;
    private Listener listener;
    /**
     * The outer clients, null until set; the inner clients read these fields on every callback, so
     * a client set later takes effect from the next event.
     */
    private WebViewClient customWebViewClient;
    private WebChromeClient customWebChromeClient;
    /**
     * Kept apart from the settings because the inner chrome client answers geolocation prompts
     * from it.
     */
    private boolean geolocationEnabled;
    /**
     * Sent on each loadUrl; when the map is empty, the plain one-argument load is used.
     */
    private final Map<String, String> httpHeaders = new HashMap<>();
    /**
     * The upload field waiting for the chooser, one at most; the code answers it once, with a
     * result or null, before replacing or clearing it.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public AdvancedWebView(Context context) {
        super(context);
        // Every constructor runs init, so views inflated from XML get the inner clients too.
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * @param activity where the file chooser of upload fields is started from; held weakly
     */
    public void setListener(Activity activity, Listener listener) {
        // Passing null for activity drops the reference, after which upload fields get no chooser.
        this.activity = activity == null ? null : new WeakReference<>(activity);
        this.listener = listener;
    }

    /**
     * Asked before this view's own handling; a client method that returns a result decides it.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Does not call super: the inner client set in init stays installed, and this one is only
        // stored for forwarding.
        customWebViewClient = client;
    }

    /**
     * Asked before this view's own handling; a client method that returns a result decides it.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        customWebChromeClient = client;
    }

    /**
     * Whether pages may ask for the location; the permission is then granted without a prompt.
     */
    public void setGeolocationEnabled(boolean enabled) {
        geolocationEnabled = enabled;
        // Applies the switch to WebSettings; the stored flag is what the prompt callback later
        // grants.
        getSettings().setGeolocationEnabled(enabled);
    }

    /**
     * Whether an https page may load http content.
     */
    public void setMixedContentAllowed(boolean allowed) {
        // Below API 21 the mode cannot be set, and the call does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            getSettings().setMixedContentMode(allowed
                    ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Applies to all web views of the app: cookies are shared.
     */
    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Has no effect below API 21, where this per-view cookie setting does not exist.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
        }
    }

    /**
     * Sent with every later loadUrl of this view; the same name again replaces the value.
     */
    public void addHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        if (httpHeaders.isEmpty()) {
            super.loadUrl(url);
        } else {
            // Calls WebView's own two-argument form directly, which bypasses this class's merging
            // override.
            super.loadUrl(url, httpHeaders);
        }
    }

    /**
     * The headers given here win over those from addHttpHeader.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // A fresh map on each call, so per-call headers never end up in httpHeaders: a stored
        // {A:1} with {A:2,B:3} sends {A:2,B:3}.
        Map<String, String> headers = new HashMap<>(httpHeaders);
        if (additionalHttpHeaders != null) {
            headers.putAll(additionalHttpHeaders);
        }
        super.loadUrl(url, headers);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers is process-wide, so resuming one web view also restarts the JavaScript
        // timers of any other paused one.
        resumeTimers();
    }

    /**
     * Also pauses the JavaScript timers, which are shared by all web views of the app.
     */
    @Override
    public void onPause() {
        pauseTimers();
        super.onPause();
    }

    /**
     * Takes the view out of its parent and destroys it; it must not be used afterwards.
     */
    public void onDestroy() {
        // WebView.destroy expects the view to be out of the hierarchy, so it is removed from its
        // parent first.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    /**
     * Hands the file chooser's answer to the waiting upload field; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result that arrives after the callback was answered or replaced finds null here and is
        // dropped.
        if (requestCode != REQUEST_CODE_FILE_PICKER || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        // A cancelled chooser, or any result below API 21, passes null, which tells the field that
        // no file was chosen.
        if (resultCode == Activity.RESULT_OK && Build.VERSION.SDK_INT >= 21) {
            result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
        }
        filePathCallback.onReceiveValue(result);
        // Cleared so that a later result cannot answer this field a second time.
        filePathCallback = null;
    }

    /**
     * Goes back one page in the history if there is one.
     *
     * @return true when there was nothing to go back to, so the caller may close the page
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    /**
     * Hands the file to the system DownloadManager, saved as fileName in the public Downloads
     * folder, with a notification while it runs and when it is done.
     *
     * @return false when the download could not be started (not an http/https url, no storage, or
     * the download manager is missing or disabled)
     */
    public static boolean handleDownload(Context context, String url, String fileName) {
        try {
            // Uri.parse does no validation; a url that is not http or https makes the Request
            // constructor throw IllegalArgumentException, which is caught below.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Throws IllegalStateException when external storage is unavailable; that is also
            // caught below.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // getSystemService can return null when the service is missing, so the enqueue is
            // guarded.
            if (downloadManager == null) {
                return false;
            }
            downloadManager.enqueue(request);
            return true;
        } catch (RuntimeException e) {
            Logger.t(TAG).e(e, "can not download " + url);
            return false;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // The layout editor preview has no working WebView settings, so configuration is skipped
        // there.
        if (isInEditMode()) {
            return;
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Off until setGeolocationEnabled(true), which matches the false default of the
        // geolocationEnabled field.
        settings.setGeolocationEnabled(false);

        // super is required here because this class's own setters only store an outer client.
        super.setWebViewClient(new InnerWebViewClient());
        super.setWebChromeClient(new InnerWebChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                        long contentLength) {
                // Download requests are dropped when no listener is set; the view itself never
                // starts a download.
                if (listener != null) {
                    listener.onDownloadRequested(url, userAgent, contentDisposition, mimeType, contentLength);
                }
            }
        });
    }

    private Activity getActivity() {
        // Null when no activity was given or it has been garbage collected.
        return activity == null ? null : activity.get();
    }

    private static boolean isLoadableUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A url without a scheme, such as a relative path, is left for the WebView to load.
        if (scheme == null) {
            return true;
        }
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "file":
            case "about":
            case "data":
            case "javascript":
                return true;
            default:
                return false;
        }
    }

    private class InnerWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The listener hears each page event before the outer client does, for page start,
            // finish and error alike.
            if (listener != null) {
                listener.onPageStarted(url, favicon);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.onPageFinished(url);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onPageFinished(view, url);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null) {
                listener.onPageError(errorCode, description, failingUrl);
            }
            if (customWebViewClient != null) {
                customWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When an outer client returns true, it takes the url entirely and the listener is not
            // told.
            if (customWebViewClient != null && customWebViewClient.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            // Urls with non-web schemes are always consumed by returning true, even with no
            // listener set, so the WebView never tries to load them.
            if (!isLoadableUrl(url)) {
                if (listener != null) {
                    listener.onExternalPageRequest(url);
                }
                return true;
            }
            // false lets the WebView load the url itself.
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (customWebViewClient != null) {
                customWebViewClient.onLoadResource(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // With an outer client, that client alone decides whether to proceed; otherwise the
            // default handler applies, which cancels the load.
            if (customWebViewClient != null) {
                customWebViewClient.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (customWebViewClient != null) {
                customWebViewClient.doUpdateVisitedHistory(view, url, isReload);
            }
        }
    }

    private class InnerWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (customWebChromeClient != null) {
                customWebChromeClient.onReceivedIcon(view, icon);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Without an outer chrome client, the prompt is answered from geolocationEnabled with
            // retain false, so the grant is not remembered between prompts.
            if (customWebChromeClient != null) {
                customWebChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                callback.invoke(origin, geolocationEnabled, false);
            }
        }

        /**
         * Opens a file chooser from the listener's activity; the answer comes back through
         * onActivityResult. Without an activity the field gets no file.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                         FileChooserParams fileChooserParams) {
            // An outer chrome client that returns true owns the callback and must answer it
            // itself.
            if (customWebChromeClient != null
                    && customWebChromeClient.onShowFileChooser(webView, callback, fileChooserParams)) {
                return true;
            }
            Activity host = getActivity();
            if (host == null) {
                // Returning false tells the WebView that no chooser opened; the callback is not
                // stored.
                return false;
            }
            // A chooser still open from before gets no file, so that field is not left waiting.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            try {
                // createIntent builds the chooser from the field's accept types; the result comes
                // back to the host's onActivityResult, which must pass it on to this view.
                host.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_PICKER);
                return true;
            } catch (ActivityNotFoundException e) {
                // No app can pick files, so the stored callback is dropped and false is returned.
                filePathCallback = null;
                return false;
            }
        }
    }
}
