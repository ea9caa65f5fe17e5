/*
 * Shows a page from the app's web base in a WebView, chosen by the "whoUrl" intent extra. onCreate
 * sets up the action bar with a custom title view and picks the title for "str", "vid" or any
 * other key. It then configures the WebView with JavaScript on and page dialogs suppressed, and
 * loads base + key + "/" when online, or shows a message otherwise. The WebViewClient tracks
 * pageError from page start to page finish and keeps mailto, tel, sms, whatsapp and map links out
 * of the WebView. Back steps through web history before closing, and the lifecycle methods are
 * forwarded to the WebView.
 */
package biblia.jfa.gratis.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.R;

public class WebPageActivity extends BaseActivity {
    private WebView webView;
    /**
     * The "whoUrl" key, used both to pick the title and as the path segment loaded under the base
     * URL.
     */
    private String url;
    private TextView statusText;
    /**
     * Cleared when each page starts, set by a load error, and read when the page finishes.
     */
    private boolean pageError;

    @Override
    public void onBackPressed() {
        // Walks back through the WebView history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proezas_compass);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.jcaldeusEstranh);
        // Hidden until onPageStarted shows it for a load.
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        webView = (WebView) findViewById(R.id.rapareForcado);
        appHelper.applyWindowStyle(context, getWindow());

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            View customNav = inflater.inflate(R.layout.amazias_ordeno, null);
            statusText = (TextView) customNav.findViewById(R.id.yfressurReclin);
            actionBar.setCustomView(customNav);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        RespeiIncorru.counter = 0;
        Intent recIntent = getIntent();
        Bundle extras = recIntent.getExtras();
        if (extras != null) {
            url = extras.getString("whoUrl");
            if (url != null) {
                int title;
                // For example, "vid" shows linstrumDesarr, "str" shows npscfdOculta, and any other
                // key shows zlnutiJyak.
                switch (url) {
                    case "str":
                        title = R.string.npscfdOculta;
                        break;
                    case "vid":
                        title = R.string.linstrumDesarr;
                        break;
                    default:
                        title = R.string.zlnutiJyak;
                        break;
                }
                if (analytics != null) analytics.logScreenView(WebPageActivity.this, url);
                statusText.setText(this.getResources().getString(title));
            }
        }

        // From KitKat on, the WebView renders in a hardware layer, and in a software layer before
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings webSettings = webView.getSettings();

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            // Cancelling the result and returning true means no dialog appears, and the page's
            // script sees a dismissed alert; confirm returns false and prompt returns null.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }

        });
        webSettings.setJavaScriptEnabled(true);
        // Together with single-window support below, this stops pages from opening popup windows.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // After a failed load, the WebView is hidden when the page finishes, so no error
                // page is shown.
                if (WebPageActivity.this.pageError) {
                    WebPageActivity.this.webView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebPageActivity.this.pageError = false;
                WebPageActivity.this.webView.requestFocus();
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebPageActivity.this.pageError = true;
            }

            // Returning true keeps the WebView from loading the URL itself, and false lets it load
            // normally. Each scheme check is separate, and the result is true if any of them
            // matched.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                if (MailTo.isMailTo(url)) {
                    MailTo mailTo = MailTo.parse(url);
                    // A missing recipient, subject or body becomes an empty string in the send
                    // intent.
                    String mailTo_to = "";
                    if (mailTo.getTo() != null)
                        mailTo_to = mailTo.getTo();
                    String mailTo_subject = "";
                    if (mailTo.getSubject() != null)
                        mailTo_subject = mailTo.getSubject();
                    String mailTo_body = "";
                    if (mailTo.getBody() != null)
                        mailTo_body = mailTo.getBody();
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo_to});
                    i.putExtra(Intent.EXTRA_SUBJECT, mailTo_subject);
                    i.putExtra(Intent.EXTRA_TEXT, mailTo_body);
                    // The message/rfc822 type steers the chooser toward email apps.
                    i.setType("message/rfc822");
                    try {
                        WebPageActivity.this.startActivity(Intent.createChooser(i, "Send email using:"));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    result = true;
                }

                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        WebPageActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    result = true;
                }

                if (url.startsWith("sms:") || url.startsWith("smsto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        WebPageActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    result = true;
                }
                // Whatsapp links are consumed without opening anything.
                if (url.startsWith("whatsapp:")) {
                    result = true;
                }
                if (url.startsWith("map:")) {
                    // Drops the four-character "map:" prefix, so "map:Paris" yields q = "Paris" as
                    // the maps query.
                    String q = url.substring(4);
                    url = "http://maps.google.com/maps?q="+q;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        WebPageActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    result = true;
                }
                return result;
            }
        });

        // Loads only when online and a key was given; for example, "str" loads base + "str/".
        if (appHelper.isOnline(context) && url != null) {
            webView.loadUrl(context.getResources().getString(R.string.qdesampaEspal) + url + "/");
        } else {
            appHelper.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.btfxqdTornar)), "LONG", 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Releases the WebView's resources once the activity is destroyed.
            webView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up button closes the activity; the item is still passed on to super.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed only while the device reports being online.
        if (appHelper.isOnline(context)) {
            if (webView != null)
                webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appHelper.isOnline(context)) {
            if (webView != null)
                webView.onResume();
        }
    }
}
