/*
 * Settings screen showing a header and a terms row with a cog icon, whose click handler opens the
 * terms screen with an extra naming the settings screen as the caller.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.R;

public class SecureSettingsActivity extends AppCompatActivity {

    TextView tv_settings;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_settings);
        TextView tv_header = findViewById(R.id.header_text);
        tv_settings = findViewById(R.id.tnc);
        // Puts the icon on the left of the terms text using its own bounds; the other three
        // positions are left empty.
        tv_settings.setCompoundDrawablesWithIntrinsicBounds(Constants.COG_ICON, null, null, null);
        tv_header.setText(R.string.settings);
    }

    public void LaunchTerms(View view) {
        Intent intent = new Intent(this, TermsAndConditionsActivity.class);
        // The value is the string "True", not a boolean extra.
        intent.putExtra("Settings", "True");
        startActivity(intent);
    }

    /**
     * Only runs the normal back action; no finish() call follows.
     */
    public void BackToPrevious(View view) {
        onBackPressed();
    }
}
