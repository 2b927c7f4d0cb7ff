package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.FacilityDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.FacilityDetails;

/**
 * Learning: shows the school's learning site, the link of its Learning Management facility.
 */
public class SecureLearningActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_learning);

        TextView tv_header = findViewById(R.id.header_text);
        tv_header.setText(R.string.learning);

        FacilityDataSource facilityDataSource = new FacilityDataSource();
        facilityDataSource.open(this);
        FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(this, "Learning Management");
        facilityDataSource.close(this);

        WebView webView = findViewById(R.id.learning_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(facilityDetails.getLink());
    }

    public void BackToPrevious(View view) {
        onBackPressed();
        finish();
    }
}
