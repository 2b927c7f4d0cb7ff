/*
 * Loads a single page into a WebView with JavaScript turned on, under a header that always shows
 * the app name. Any screen opens it by passing the address as the "URL" extra, as
 * SecureLearningActivity does.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;

/**
 * Shows the web page named by the "URL" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * The annotation only silences the lint warning about turning on JavaScript below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        TextView tv_header = findViewById(R.id.header_text);
        tv_header.setText(R.string.app_name);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    /**
     * This is called from the layout's back control and leaves the screen instead of stepping back
     * through the page history, since nothing here moves the WebView back. The finish that follows
     * closes the screen whatever the back handling did.
     */
    public void BackToPrevious(View view) {
        onBackPressed();
        finish();
    }
}
