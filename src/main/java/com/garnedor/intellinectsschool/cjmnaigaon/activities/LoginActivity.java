/*
 * The screen's buttons call the public methods, each with the tapped View. LoginProcess checks the
 * two fields, shows a progress dialog the user cannot cancel, and waits for Network's reply to
 * pick the next screen. RequestPassword spends one of the shared request tries and, on success,
 * starts the resend countdown. Only the status_timer preference carries the countdown across
 * restarts: a successful request sets it and the timer's end clears it.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.DataCallback;
import com.garnedor.intellinectsschool.cjmnaigaon.Network;
import com.garnedor.intellinectsschool.cjmnaigaon.R;

/**
 * Logs in with the username and password sent by SMS, then opens the terms (first time) or the
 * child list, as DirectLoginActivity does. After a registration or a password request the
 * password can be asked again once a countdown has run, at most
 * Constants.NEW_SECURE_LOGIN_REQUEST_LIMITER times.
 */
public class LoginActivity extends AppCompatActivity {

    // Time before the password may be asked again
    private static final long RESEND_WAIT = 60000;

    EditText et_username, et_password;
    TextView tv_timer, tv_resend;
    ProgressDialog progress;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // This is the same preferences file the splash and bus tracking screens read, so the keys
        // used here must keep matching theirs.
        sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
        et_username = findViewById(R.id.login_username);
        et_password = findViewById(R.id.login_password);
        tv_timer = findViewById(R.id.login_timer);
        tv_resend = findViewById(R.id.login_resend);

        // Only a stored number can ask for the password again
        if (sharedPreferences.getString("key_of_mobile_number", null) == null) {
            tv_resend.setVisibility(View.GONE);
        }
        // Registration and the forgot password screen start the countdown (TIMER "start",
        // status_timer); status_timer keeps it running across restarts until it has run out
        if ("start".equals(getIntent().getStringExtra("TIMER")) || sharedPreferences.getBoolean("status_timer", false)) {
            // Only the flag is stored, not the time left, so a restart begins a fresh full wait.
            startTimer();
        }
    }

    private void startTimer() {
        // The resend link stays disabled for the whole wait, and only onFinish enables it again.
        tv_resend.setEnabled(false);
        tv_timer.setVisibility(View.VISIBLE);
        new CountDownTimer(RESEND_WAIT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the milliseconds left into whole seconds for the
                // login_wait string; for example, 59400 gives 59.
                tv_timer.setText(getString(R.string.login_wait, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tv_timer.setVisibility(View.GONE);
                tv_resend.setEnabled(true);
                // Once this flag is cleared, a later start of the screen restarts the countdown
                // only if the intent asks for it.
                sharedPreferences.edit().putBoolean("status_timer", false).apply();
            }
        }.start();
    }

    public void LoginProcess(View view) {
        // The username is trimmed but the password is taken exactly as typed, so spaces in the
        // password count.
        String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString();
        if (username.equals("") || password.equals("")) {
            showAlert("Please enter the username and password sent to you via SMS.");
            return;
        }

        // The dialog cannot be cancelled and is dismissed only in the reply callback, so the user
        // waits for the login to come back before acting again.
        progress = new ProgressDialog(this);
        progress.setTitle(R.string.app_name);
        progress.setMessage("Logging in...");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();

        // This is called before every login attempt that gets past the empty-field check, whatever
        // the login's outcome.
        Network.sendTokenPostLogin();
        Network.login(this, username, password, new DataCallback() {
            @Override
            public void onSuccess(String response) {
                progress.dismiss();
                // Network hands a refused or failed login on as "Error: ..."
                if (response.startsWith("Error")) {
                    showAlert("Login failed, please check your username and password.");
                } else if (sharedPreferences.getBoolean("terms_accepted", false)) {
                    startActivity(new Intent(LoginActivity.this, SelectChildActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(LoginActivity.this, TermsAndConditionsActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Asks the portal to send the password again to the stored number.
     */
    public void RequestPassword(View view) {
        // The counter is static, so it counts requests across the whole process and starts at 5
        // again after the process restarts. Starting at 5, the sixth tap in one run gets this
        // alert.
        if (Constants.NEW_SECURE_LOGIN_REQUEST_LIMITER <= 0) {
            showAlert("The password has been requested too many times, please contact the school admin.");
            return;
        }
        // The counter is lowered before the request is sent, so a failed request still uses up a
        // try.
        Constants.NEW_SECURE_LOGIN_REQUEST_LIMITER--;

        progress = new ProgressDialog(this);
        progress.setMessage("Please wait...");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();

        // onCreate hides the resend link when no number is stored, and that link is the way this
        // request is reached.
        Network.registration(this, sharedPreferences.getString("key_of_mobile_number", null), new DataCallback() {
            @Override
            public void onSuccess(String response) {
                progress.dismiss();
                // Here any reply that contains "Error" counts as a failure, whereas LoginProcess
                // only checks for a reply starting with it.
                if (response.contains("Error")) {
                    showAlert("Could not send the password at this moment, please try again later.");
                } else {
                    Toast.makeText(getApplicationContext(), "Password will be sent to you via SMS.", Toast.LENGTH_SHORT).show();
                    // The flag is set before the countdown starts, so the countdown runs again if
                    // the screen is recreated during the wait.
                    sharedPreferences.edit().putBoolean("status_timer", true).apply();
                    startTimer();
                }
            }
        });
    }

    public void LaunchForgotPasswordActivity(View view) {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
        // Finishing removes the login from the back stack, so back on the forgot password screen
        // does not return here.
        finish();
    }

    private void showAlert(String message) {
        // The Ok button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setIcon(R.drawable.ic_alert_box)
                .setPositiveButton("Ok", null)
                .show();
    }
}
