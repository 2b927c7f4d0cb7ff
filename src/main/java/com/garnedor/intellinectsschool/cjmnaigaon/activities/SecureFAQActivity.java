/*
 * Inflates the FAQ layout as the whole screen, with no state, data loading or input handling in
 * this code.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garnedor.intellinectsschool.cjmnaigaon.R;

public class SecureFAQActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_faq);
    }
}
