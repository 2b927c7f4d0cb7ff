/*
 * Screen that only shows the quiz layout, with no data loading or click handling.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garnedor.intellinectsschool.cjmnaigaon.R;

public class SecureQuizActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_quiz);
    }
}
