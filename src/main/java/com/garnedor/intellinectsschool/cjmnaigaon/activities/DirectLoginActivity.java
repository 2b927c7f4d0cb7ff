/*
 * Signs the user in with the "username" and "password" extras of the launching intent while a
 * spinner blocks the screen. On a successful login it opens the child-selection screen if the
 * terms flag in shared preferences is set, otherwise the terms screen. In both cases it finishes
 * itself, so back does not return here.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.garnedor.intellinectsschool.cjmnaigaon.DataCallback;
import com.garnedor.intellinectsschool.cjmnaigaon.Network;
import com.garnedor.intellinectsschool.cjmnaigaon.R;

public class DirectLoginActivity extends AppCompatActivity {
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_login);

        Bundle bundle = getIntent().getExtras();

        String username = bundle.getString("username");
        String password = bundle.getString("password");

        progress = new ProgressDialog(this);
        progress.setTitle(R.string.app_name);
        progress.setMessage("Logging in...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setProgress(0);
        // The dialog cannot be dismissed by the user; only the success callback closes it.
        progress.setCancelable(false);
        progress.show();

        Network.sendTokenPostLogin();
        Network.login(this, username, password, new DataCallback() {
            @Override
            public void onSuccess(@NonNull String response) {
                progress.dismiss();

                if (termsAccepted()) {
                    Intent intent = new Intent(DirectLoginActivity.this, SelectChildActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(DirectLoginActivity.this, TermsAndConditionsActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    /**
     * Defaults to false, so a user with no stored flag is sent to the terms screen.
     */
    private boolean termsAccepted() {
        SharedPreferences pref = getSharedPreferences(
                "Convent of Jesus & Mary HS App", MODE_PRIVATE);

        return pref.getBoolean("terms_accepted", false);
    }
}
