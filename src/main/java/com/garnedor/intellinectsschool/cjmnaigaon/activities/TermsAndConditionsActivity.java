/*
 * Shows the app's terms and privacy page in a WebView and records the user's acceptance. While
 * pages load, a spinner that cannot be cancelled is shown; the two WebViewClient callbacks manage
 * it through the shared progress field. A click on the check box does several things in order. It
 * logs a Firebase Analytics event, opens SelectChildActivity and finishes this activity. It then
 * stores flags marking the terms as accepted and the user as logged in.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.cjmnaigaon.R;

public class TermsAndConditionsActivity extends AppCompatActivity {
    WebView webView ;
    FirebaseAnalytics analytics;
    CheckBox checkBox;
    LinearLayout layout;
    Bundle bundle;
    /**
     * Holds the one spinner the WebViewClient callbacks share; onPageStarted replaces it on every
     * page start.
     */
    ProgressDialog progress;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        analytics = FirebaseAnalytics.getInstance(TermsAndConditionsActivity.this);
        webView = findViewById(R.id.terms_wv);
        checkBox = findViewById(R.id.terms_check_box);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://school.example/terms-of-app-use-privacy-policy/");
        webView.setWebViewClient( new WebViewClient() {

            // Each page start replaces the spinner with a new one that cannot be cancelled, so only
            // onPageFinished removes it; a redirect's second start closes the first.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progress != null) progress.dismiss();
                progress = new ProgressDialog(TermsAndConditionsActivity.this);
                progress.setMessage("Please wait...");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setProgress(0);
                progress.setCancelable(false);
                progress.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the latest dialog is closed here; any earlier one was already dismissed
                // when the next page started.
                progress.dismiss();
            }
        });

        // Every click is taken as acceptance; the box's checked state is not read.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "TermsAccepted");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TermsAccepted");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "TermsAccepted");
                analytics.logEvent("TermsAccepted", bundle);
                // Collection is enabled and session timing is set only after the event is logged.
                // The minimum session is 2000 ms and the session timeout is 300000 ms, which is
                // five minutes.
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000);
                analytics.setSessionTimeoutDuration(300000);

                Intent intent = new Intent(TermsAndConditionsActivity.this, SelectChildActivity.class);
                startActivity(intent);
                // finish() does not end this method, so the preference writes below still run;
                // apply() saves them in the background.
                finish();
                SharedPreferences sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("terms_accepted", true);
                editor.putBoolean("key_logged_in", true);
                editor.apply();
            }
        });
    }
}
