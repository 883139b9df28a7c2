/*
 * Shows the page named by the intent's url extra in a WebView inside the app, and finishes when
 * the toolbar's up arrow is pressed.
 */
package net.jalvinor.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.jalvinor.app.R;

/** A web page in the app, its address in the extra url and its toolbar title in the extra title. */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This comes after setSupportActionBar, so the title goes to the toolbar.
        setTitle(getIntent().getStringExtra("title"));

        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps links the page opens inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
