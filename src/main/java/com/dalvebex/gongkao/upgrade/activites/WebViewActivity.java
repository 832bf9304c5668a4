/*
 * Hosts a WebView that initViews sets up for zoom, JavaScript, DOM storage, database and app
 * cache, using UTF-8 as the default text encoding. A WebViewClient stops any load that hits a
 * certificate error. Its other callbacks, and those of the WebChromeClient, just run the default
 * behavior. The webView field is filled by the matching view binder and must be set before
 * initViews touches it.
 */
package com.dalvebex.gongkao.upgrade.activites;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.upgrade.base.BaseHTActivity;
import com.dalvebex.gongkao.upgrade.common.helper.ToastUtil;

/**
 * DESCRIPTION: --WebView页面展示
 */
public class WebViewActivity extends BaseHTActivity {

    @Bind(R.id.webView)
    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_webview;
    }

    @Override
    public void initViews() {
        webView.getSettings().setBuiltInZoomControls(true);//显示放大缩小
        webView.getSettings().setJavaScriptEnabled(true); //可与js交互
        // LOAD_DEFAULT uses cached resources while they are still valid, and otherwise goes to the
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setDomStorageEnabled(true); //开启DOM
        webView.getSettings().setDatabaseEnabled(true); //打开本地缓存的提供JS调用
        webView.getSettings().setAppCacheEnabled(true);

        webView.requestFocus();
        webView.getSettings().getAllowFileAccess();
        // Both clients are field initializers declared below, and Java runs them at construction,
        // so they are already set when initViews runs.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式

    }

    /**
     * Only the SSL callback changes behavior; onPageFinished just calls the default.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        //证书校验失败时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel rather than proceed, so a page whose certificate fails validation is never
            // shown.
            handler.cancel();

            SslCertificate certificate = error.getCertificate();
        }
    };

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }
}
