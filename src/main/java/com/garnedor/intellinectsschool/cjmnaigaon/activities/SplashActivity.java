package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.garnedor.intellinectsschool.cjmnaigaon.R;

/**
 * The launcher. Shows the splash and asks for the phone state (the device id that registration
 * sends) and for receiving the password SMS. Then, whatever the answer, it opens the home screen
 * for a logged-in user, the login for a registered number, and the registration for anyone else.
 */
public class SplashActivity extends AppCompatActivity {

    private static final int SPLASH_TIME = 2000;
    private static final int PERMISSIONS_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECEIVE_SMS}, PERMISSIONS_REQUEST);
            }
        }, SPLASH_TIME);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SharedPreferences sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
        Intent intent;
        if (sharedPreferences.getBoolean("key_logged_in", false)) {
            intent = new Intent(SplashActivity.this, HomeActivity.class);
        } else if (sharedPreferences.getString("key_of_mobile_number", null) != null) {
            intent = new Intent(SplashActivity.this, LoginActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, RegisterActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
