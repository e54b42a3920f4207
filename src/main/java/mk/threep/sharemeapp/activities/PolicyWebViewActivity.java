package mk.threep.sharemeapp.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mk.threep.sharemeapp.util.Utils;

/**
 * Shows a page of the app's site: the int extra "param" is 0 for the terms of service, 1 for the
 * privacy policy and 2 for the blog.
 */
public class PolicyWebViewActivity extends FragmentActivity {

    private static final String[] PAGES = {"/terms", "/privacy", "/blog"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(Utils.API_URL + PAGES[getIntent().getIntExtra("param", 0)]);
    }
}
