/*
 * Shows one web page in a full-screen activity with a title bar, opened through launch with a
 * title and URL passed as intent extras. onCreate reads those extras, configures the WebView and
 * wires the back button, which walks the page history before closing. Web links load in place,
 * while other schemes go to AppUtils.openIntentUri. JavaScript alerts and confirms and geolocation
 * requests become ConfirmDialog prompts, and file inputs open a system chooser. A file pick waits
 * in filePathCallback until onActivityResult answers request 10001, and onDestroy tears the
 * WebView down.
 */
package com.sf.sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.safedk.android.utils.Logger;

import java.nio.charset.StandardCharsets;

import util.ResourceUtils;

import app.login.ui.AppUtils;

import app.dialog.ConfirmDialog;

import log.SdkLog;

public class WebViewPage extends Activity {

    /**
     * Read from the launch extras in onCreate; it may be null if the activity is started without
     * them.
     */
    private String title;
    private String url;
    private WebView webView;
    /**
     * Pending answer for the page's file input. It is held from openFileChooser until
     * onActivityResult and cleared once delivered.
     */
    private ValueCallback filePathCallback;

    private void closePage() {
        finish();
    }

    /**
     * Any exception while building or starting the intent is printed and swallowed, so callers get
     * no failure signal.
     */
    public static void launch(Activity activity, String title, String url) {
        try {
            Intent intent = new Intent(activity, WebViewPage.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            safeStartActivity(activity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each dialog button resolves the JsResult. Because the chrome client returns true, the page's
     * script waits until one of them is called. Alerts pass showCancel false and confirms pass
     * true.
     */
    private void showJsDialog(Context context, String message, final JsResult result, boolean showCancel) {
        ConfirmDialog dialog = new ConfirmDialog(context, message);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                result.confirm();
            }

            @Override
            public void onCancel() {
                result.cancel();
            }
        });
        dialog.showConfirm(showCancel, true);
    }

    private void showLocationPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        String host;
        try {
            Uri uri = Uri.parse(origin);
            host = uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
            host = origin;
        }
        String template = ResourceUtils.getString(this, "R.string.sf_web_location_tips");
        String msg = String.format(template, host);
        ConfirmDialog dialog = new ConfirmDialog(this, msg);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The final false means the grant is not retained, so the site is asked again on
                // its next request.
                callback.invoke(origin, true, false);
            }

            @Override
            public void onCancel() {
                callback.invoke(origin, false, false);
            }
        });
        dialog.showConfirm(true, true);
    }

    /**
     * Returning true tells the WebView that a value will arrive later through the stored callback;
     * false means no picker could be opened.
     */
    private boolean openFileChooser(ValueCallback callback, WebChromeClient.FileChooserParams params) {
        filePathCallback = callback;
        Intent intent = params.createIntent();
        // Falls back to any openable content of any MIME type when the page's parameters yield no
        // intent.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        Intent choose = Intent.createChooser(intent, "");
        // Started only if some activity can handle the chooser. Request code 10001 must match the
        // check in onActivityResult.
        if (choose.resolveActivity(getPackageManager()) != null) {
            safeStartActivityForResult(this, choose, 10001);
            return true;
        }
        return false;
    }

    private void initTitleBar() {
        TextView titleView = ResourceUtils.findView(this, "R.id.sf_webview_title");
        titleView.setText(title);

        ImageView backBtn = ResourceUtils.findView(this, "R.id.sf_webview_back");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Back steps through the WebView's history first and closes the page only when
                // there is nothing to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closePage();
                }
            }
        });
    }

    private void initWebView() {
        webView = ResourceUtils.findView(this, "R.id.sf_webview_content");
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        // JavaScript, DOM storage and databases are enabled for interactive pages, and
        // LOAD_NO_CACHE makes every load go to the network.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode scales the page to the screen width, and zoom
        // stays under the user's control.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Any URL beginning with http keeps the default handling and loads in the WebView;
                // a tel: link, for example, falls through to the handler below.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // Non-web schemes are handed to the system instead of the WebView
                SdkLog.info("SFSDK", "WebView load url: [" + AppUtils.openIntentUri(view.getContext(), url) + "] --> " + url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Tracker.onPageFinished(this, view, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Tracker.onPageStarted(this, view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                showLocationPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                showJsDialog(view.getContext(), message, result, false);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                showJsDialog(view.getContext(), message, result, true);
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
                return WebViewPage.this.openFileChooser(filePathCallback, fileChooserParams);
            }
        });
        // Loaded only after both clients are installed, so the first page already gets their
        // handling.
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's request code is handled, and only while a callback is pending.
        if (requestCode == 10001 && filePathCallback != null) {
            // parseResult gives null when the pick is cancelled. The null is still passed on so
            // the page's file input is answered.
            Uri[] uri = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setImmersiveMode(this, true);
        setContentView(ResourceUtils.getResourceId(this, "R.layout.sf_layout_webview"));
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        // The WebView is set up before the title bar, whose back button uses it.
        initWebView();
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView stays null if onCreate stopped before initWebView. Loading is stopped and child
        // views are removed before destroy releases the WebView.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Logs a fixed message and then starts the intent. A null intent is ignored silently, so no
     * result ever comes back for that request code.
     */
    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything or reporting it.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is reported to the tracker before normal dispatch, and the return value
        // comes from the default handling.
        Tracker.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
