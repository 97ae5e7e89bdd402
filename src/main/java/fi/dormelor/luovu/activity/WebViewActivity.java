/*
 * Shows the web service's mobile pages in a WebView and signs in by putting the stored e-mail and
 * auth key in the query string; a mode extra picks the page and the title. Page scripts can call
 * takePicture on the "Mobile" object, which opens CameraActivity for a result. A successful
 * result, or a sticky DOCUMENT_ATTACHED event, hides the WebView behind the progress bar; the
 * event also loads the edit page of that expense. PageLoadClient clears errorCode when a page
 * starts and records it on an error, and onPageFinished shows the WebView only if errorCode is
 * still zero. Back navigation is decided by the URL's fragment.
 */
package fi.dormelor.luovu.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import fi.maestro.matkalaskut.R;

import app.main.EventBusActivity;
import app.event.MessageEvent;
import app.settings.AppSettings;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity
    extends EventBusActivity {

    public AppSettings session;
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Holds the last load error code; 0 means no error since the current page started loading.
     */
    public int errorCode = 0;
    public int expenseId = 0;
    public static final int defaultFlag = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 51 is the one doNewPictureCapture uses. The WebView stays hidden until the
        // next page load finishes.
        if (requestCode == 51) {
            if (resultCode == RESULT_OK) {
                expenseId = data.getIntExtra("fi.maestro.matkalaskut.expenseIdExtra", 0);
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        String url = webView.getUrl();

        // Leaving the new-expense page asks for confirmation first. Confirming goes back in the
        // WebView history, or finishes with RESULT_CANCELED when there is none, while the cancel
        // button only closes the dialog.
        if (url.endsWith("#e/new")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setPositiveButton(R.string.button_back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (webView.canGoBack())
                        webView.goBack();
                    else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            });

            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int id) {

               }
            });

            builder.setMessage(R.string.dialog_back_confirmation_message)
                .setTitle(R.string.dialog_back_confirmation_title);

            builder.create().show();
        } else if (url.contains("#") && !url.endsWith("#") && !url.endsWith("#e") && webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initDrawer();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView = (WebView) findViewById(R.id.webview);
        // Page scripts reach the bridge as Mobile, for example Mobile.takePicture(n); only methods
        // annotated with JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new JavascriptBridge(this), "Mobile");
        session = AppSettings.instance;
        // Query values are URL-encoded, so an e-mail such as a+b@example.com arrives as it is.
        String authKey = Uri.encode(session.getAuthKey()), email = Uri.encode(session.getEmail());

        webView.setWebViewClient(new PageLoadClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Enable offline web application support in WebView
        settings.setDomStorageEnabled(true);

        // Retrieve app parameters
        Intent i = getIntent();
        // Mode 0 opens the archive, 1 the expense list and 2 the new-expense form; any other value
        // loads nothing and leaves the title unchanged.
        int mode = i.getIntExtra("fi.maestro.matkalaskut.webviewmode", 0);
        String params = i.getStringExtra("fi.maestro.matkalaskut.webgetparams");
        ActionBar actionbar = getActionBar();

        if (mode == 0) {
            actionbar.setTitle(R.string.title_activity_archive);
            String url = "https://app.example/mobile/a?email=" + email + "&authKey=" + authKey;
            webView.loadUrl(url);
        } else if (mode == 1) {
            actionbar.setTitle(R.string.title_activity_expenses);
            String url = "https://app.example/mobile/a?email=" + email + "&authKey=" + authKey + "#e";
            webView.loadUrl(url);
        } else if (mode == 2) {
            actionbar.setTitle(R.string.title_activity_expenses);
            // params is appended unencoded between the query and the fragment, so it must already
            // read as a query continuation such as &x=1; a missing extra would append the text
            // null.
            String url = "https://app.example/mobile/a?email=" + email + "&authKey=" + authKey + params + "#e/new";
            webView.loadUrl(url);
        }

        logEvent();
    }

    /**
     * Logs which page of the web service was opened.
     */
    public void logEvent() {
        Log.i("WebViewActivity", "Opened web view mode " + getIntent().getIntExtra("fi.maestro.matkalaskut.webviewmode", 0));
    }

    public class JavascriptBridge {

        public JavascriptBridge(Context context) {

        }

        @JavascriptInterface
        public void takePicture(int amount) {
            // The number the page passes is forwarded as the expense id for the camera screen.
            doNewPictureCapture(amount);
        }
    }

    public class PageLoadClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link loading inside this WebView instead of handing it
            // to another app.
            return false;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clearing the code here stops an error from an earlier load from hiding the new page.
            WebViewActivity.this.errorCode = 0;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            WebViewActivity.this.progressBar.setVisibility(View.INVISIBLE);

            // On error the WebView's visibility is left as it was and a toast reports the network
            // problem.
            if (WebViewActivity.this.errorCode == 0)
                webView.setVisibility(View.VISIBLE);
             else
                Toast.makeText(WebViewActivity.this, R.string.web_view_network_error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // onPageFinished runs after this and reads the code to decide whether to show the
            // page.
            WebViewActivity.this.errorCode = errorCode;

            Map<String, String> params = new HashMap<String, String>();
            params.put("code", String.valueOf(errorCode));
            params.put("description", description);
            params.put("url", failingUrl);

        }
    }

    private void doNewPictureCapture(int expenseId) {
        Intent i = new Intent(this, CameraActivity.class);
        i.putExtra("fi.maestro.matkalaskut.expenseIdExtra", expenseId);
        // The result comes back through onActivityResult with request code 51.
        startActivityForResult(i, 51);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        switch (event.action) {
            case "fi.maestro.matkalaskut.DOCUMENT_ATTACHED":
                // The payload must be an Integer, since it is cast straight to int.
                this.expenseId = (int) event.payload;
                String authKey = Uri.encode(session.getAuthKey());
                // Loads the edit page of the attached expense; the WebView stays hidden behind the
                // progress bar until that load finishes.
                String url = "https://app.example/mobile/a?email=" + Uri.encode(session.getEmail()) + "&authKey=" + authKey + "#e/edit/" + this.expenseId;
                webView.loadUrl(url);
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
