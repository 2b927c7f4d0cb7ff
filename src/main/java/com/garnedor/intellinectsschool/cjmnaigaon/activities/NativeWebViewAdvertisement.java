/*
 * Shows a static content screen built from Intent extras: an icon resource id, a page title, a
 * header line, and body text rendered as HTML in a WebView, with BackToPrevious closing it.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;

public class NativeWebViewAdvertisement extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_web_view_advertisement);

        Bundle extras = getIntent().getExtras();


        String textToDisplay = extras.getString("static_text_to_display");
        int imageResourceId = extras.getInt("native_web_view_image_icon");
        ImageView imageIcon = findViewById(R.id.native_web_view_icon);

        // A missing text extra becomes empty, so the replaceAll below has a string to work on.
        if(textToDisplay == null)
            textToDisplay = "";
        TextView textView = findViewById(R.id.header_text);
        TextView txtHeading = findViewById(R.id.txtTitle);


        imageIcon.setImageResource(imageResourceId);

        txtHeading.setText(extras.getString("static_page_header"));

        textView.setText(extras.getString("static_quiz_header"));
        WebView textDesc = findViewById(R.id.txtDescription);

        // Newlines become break tags because HTML rendering ignores plain line breaks; for example
        // "a\nb" displays on two lines.
        textDesc.loadDataWithBaseURL("",textToDisplay.replaceAll("\n","</br>"), "text/html", "UTF-8", "");
    }

    public void BackToPrevious(View view) {
        onBackPressed();
        finish();
    }
}
