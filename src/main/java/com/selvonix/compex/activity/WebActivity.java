/*
 * Shows one web page, whose address comes from the launching intent, inside an AdvancedWebView,
 * with a toolbar whose title follows the page title and a progress bar for the current load.
 * onCreate binds the views, configures the web view and its clients in initView, then loads the
 * address. web_url is shared by the load call, by the page clients that decide when the progress
 * bar shows, and by the URL override, which rewrites it on each in-app navigation. Lifecycle
 * callbacks forward pause, resume, activity results and teardown to the web view, and Back walks
 * the page history before closing.
 */
package com.selvonix.compex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.litesuits.android.log.Log;
import com.selvonix.compex.R;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.view.AdvancedWebView;

import java.io.File;

/**
 * Implements the AdvancedWebView listener callbacks, of which only download requests do work here,
 * and the toolbar menu click listener used for refresh.
 */
public class WebActivity extends BaseActivity implements AdvancedWebView.Listener, Toolbar.OnMenuItemClickListener {

    /**
     * Address to load; starts as the "web_url" extra and is overwritten with each URL that
     * shouldOverrideUrlLoading loads, so the progress bar checks track the latest navigation.
     */
    private String web_url;
    private String web_title;

    private ActionBar actionBar;

    @BindView(R.id.wb_web)
    AdvancedWebView wbWeb;
    @BindView(R.id.web_progress_bar)
    ProgressBar webProgressBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView barTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Binding must come before setSupportActionBar and initView, which use the injected
        // toolbar, title view and web view.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(this);

        // initView reads the intent extras into web_url and web_title, so it has to run before
        // loadUrl below.
        initView();

        wbWeb.loadUrl(web_url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.web_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        wbWeb.onResume();
    }

    @Override
    protected void onPause()
    {
        // The web view is paused before the base class, mirroring onResume, where it resumes only
        // after super.onResume.
        wbWeb.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Swapping in an empty document and clearing history before destroy unloads the current
        // page first; the field is then nulled so nothing later can reach the destroyed view.
        wbWeb.loadDataWithBaseURL(null,"","text/html","UTF-8",null);
        wbWeb.clearHistory();
        wbWeb.destroy();
        wbWeb = null;
        super.onDestroy();
    }

    private void initView() {
        web_url = getIntent().getStringExtra("web_url");
        web_title = getIntent().getStringExtra("web_title");

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The action bar's own title is hidden, so the visible title is the toolbar's
            // TextView; both are kept in step here and in onReceivedTitle.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle(web_title);
            barTitle.setText(web_title);
        }

        WebSettings webSettings = wbWeb.getSettings();
        // JavaScript may open new windows; those requests arrive at onCreateWindow below, which is
        // called only when multiple windows are supported.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowContentAccess(true);


        webSettings.setNeedInitialFocus(true);
        webSettings.setGeolocationEnabled(true);

        webSettings.setDisplayZoomControls(false);
        webSettings.setTextZoom(100);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        //设置最小字体8
        webSettings.setDefaultFontSize(16);
        webSettings.setMinimumFontSize(8);

        webSettings.supportMultipleWindows();

        //缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        File file = new File(getFilesDir(), "webviewCacahe");
        if (!file.exists()) {
            file.mkdir();
        }

        wbWeb.setGeolocationEnabled(true);
        // Registers this activity for the AdvancedWebView callbacks implemented at the end of the
        // class.
        wbWeb.setListener(this, this);
        wbWeb.setMixedContentAllowed(true);
        wbWeb.requestFocusFromTouch();

        wbWeb.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Only a start event whose URL equals web_url shows the bar; a start event for any
                // other URL leaves the bar as it is.
                if(web_url.equals(url)) {
                    webProgressBar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(web_url.equals(url)) {
                    webProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Logs every resource request URL, then lets the default handling fetch it.
                Log.i(request.getUrl().toString());
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // web_url takes the new address before the checks, so the onPageStarted and
                // onPageFinished comparisons match the page about to load.
                web_url = url;
                // A null URL returns false, leaving the load to the web view itself.
                if (url == null) return false;
                try {
                    // The two arrays are matched by index: a URL starting with urls[i] is named to
                    // the user as apps[i] in the confirmation message.
                    String[] urls = new String[]{"weixin://", "alipays://", "mailto:","tel:","dianping://","tbopen://","openapp.jdmobile://","tmast://"};
                    String[] apps = new String[]{"微信", "支付宝", "邮件", "打电话","大众点评","淘宝","京东","天猫"};
                    for (int i = 0; i < urls.length; i++) {
                        if (url.startsWith(urls[i])) {
                            String message = getString(R.string.tip_is_open_intent_app, apps[i]);
                            // The dialog does not block, so the method returns true at once and
                            // the external app is started only if the user confirms; when no app
                            // can handle the intent, the stack trace is printed and nothing else
                            // happens.
                            KTools.showDialog(WebActivity.this, message, (dialog, which) -> {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {//没有能打开的应用
                                    e.printStackTrace();
                                }
                            });
                                return true;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while matching cancels the navigation, since returning true
                    // tells the web view the URL was handled.
                    return true;
                }
                // Any other URL is loaded in this same view, and returning true stops the default
                // load so the URL is not requested twice.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Hides the bar on any resource error, whatever URL failed.
                webProgressBar.setVisibility(View.INVISIBLE);
            }
        });

        wbWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Anything above 88 percent counts as finished, hiding the bar before
                // onPageFinished arrives; for example, a progress of 89 hides it and 88 does not.
                if (newProgress > 88) {
                    //页面加载完成
                    webProgressBar.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles replace the intent's web_title once the page reports one.
                actionBar.setTitle(title);
                barTitle.setText(title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
                builder.setTitle("Alert");
                builder.setMessage(message);
                // The page's alert call waits until result.confirm runs, and the dialog cannot be
                // cancelled, so OK is the only way back to the page.
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm());
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // A new AdvancedWebView is handed back through the WebViewTransport in resultMsg;
                // sending the message lets the parent view finish opening the window, and true
                // reports that the window was created.
                WebView webView = new AdvancedWebView(WebActivity.this);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(webView);
                resultMsg.sendToTarget();
                return true;
            }
        });

        // Downloads started by the page are handed to whatever app can view the URL through an
        // ACTION_VIEW intent with NEW_TASK added; an ActivityNotFoundException is not caught here.
        wbWeb.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Log.i("url= " + url + ",userAgent= " + userAgent + ",contentDisposition= " + contentDisposition + ",mimetype= " + mimetype + ",contentLength= " + contentLength);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is passed on to the web view after the base class has seen it.
        wbWeb.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the web view's own history first and closes the activity only when
        // there is no earlier page.
        if (wbWeb.canGoBack()) {
            wbWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        // The boolean from handleDownload decides which of the two log lines is written; nothing
        // is shown to the user either way.
        if (AdvancedWebView.handleDownload(this, url, suggestedFilename)) {
            Log.i("下载完成");
        } else {
            Log.i("下载失败");
        }
    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
           wbWeb.reload();
        }
        // Returns true for every item, so clicks are consumed even when the item is not refresh.
        return true;
    }
}
