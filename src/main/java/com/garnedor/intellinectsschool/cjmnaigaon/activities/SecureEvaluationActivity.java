/*
 * Shows a screen whose header reads "Evaluation", with a back handler that runs the back behaviour
 * and then finishes the activity.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;

public class SecureEvaluationActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_secure_evaluation);

    TextView tV_header = findViewById(R.id.header_text);

    tV_header.setText("Evaluation");


  }

  /**
   * The View parameter gives this the signature that android:onClick handlers need.
   */
  public void BackToPrevious(View view) {
    onBackPressed();
    finish();
  }
}
