/*
 * Registers a mobile number with the school server and moves the user on to login. RegisterProcess
 * checks connectivity and the entered text, shows a blocking spinner, and hands the number to
 * Network.registration. The reply decides the outcome: a failure dialog, a toast for each known
 * server message, or, for any other reply, parsing it as JSON and saving the school id and number
 * to shared preferences. That last path then opens LoginActivity with the number and a timer flag.
 * LaunchLoginActivity skips registration and passes on whatever number the success path stored.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.DataCallback;
import com.garnedor.intellinectsschool.cjmnaigaon.Network;
import com.garnedor.intellinectsschool.cjmnaigaon.R;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Set only in the success branch of the reply handler, so until a registration succeeds it is
     * null and LaunchLoginActivity passes null as PH_NO.
     */
    String ph_no;
    TextView et_phone_number;
    /**
     * A new dialog is made on every submit; the reply callback dismisses it before handling the
     * response.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        et_phone_number = findViewById(R.id.register_ph_no);
        // Places the icon at the start (left) edge of the field.
        et_phone_number.setCompoundDrawablesWithIntrinsicBounds(Constants.MOBILE_ICON, null, null, null);
    }

    /**
     * Runs its checks in a fixed order: connectivity first, then empty input, then length; only
     * input that passes all three reaches the server.
     */
    public void RegisterProcess(View view) {

        if (Network.isInternetAvailable(this)) {

            // Empty text is caught before the length test so the user gets the "please enter"
            // message rather than "invalid".
            if (et_phone_number.getText().toString().equals("")) {

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle("Example Academy Portal");
                builder.setMessage("Please enter mobile number registered with the school.");
                builder.setIcon(R.drawable.ic_alert_box);
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();

            } else if (et_phone_number.getText().toString().length() < 10) {

                // Reached for 1 to 9 characters, e.g. "98765" has length 5; any text of ten or
                // more characters goes on to the request as typed.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle("Example Academy Portal");
                builder.setMessage("Invalid mobile number, please check the entered number.");
                builder.setIcon(R.drawable.ic_alert_box);
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();

            } else {

                progress = new ProgressDialog(this);
                progress.setMessage("Please wait...");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setProgress(0);
                // Non-cancelable so the spinner cannot be dismissed while the request is pending.
                progress.setCancelable(false);
                progress.show();

                // The raw field text is sent; the outcome arrives only through onSuccess below.
                Network.registration(this, et_phone_number.getText().toString(), new DataCallback() {
                    @Override
                    public void onSuccess(@NotNull String response) {
                        // Dismissed first so every branch that follows starts with the spinner
                        // gone.
                        progress.dismiss();

                        // A substring test run before the exact matches, so any reply containing
                        // "Error" anywhere gets this generic dialog and never reaches the switch.
                        if (response.contains("Error")) {

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(RegisterActivity.this);
                            builder.setTitle("Example Academy Portal");
                            builder.setMessage("Could not register at this moment, please try again later.");
                            builder.setIcon(R.drawable.ic_alert_box);
                            builder.setCancelable(false);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            android.support.v7.app.AlertDialog dialog = builder.create();
                            dialog.show();

                        } else {

                            // String switch uses exact, case-sensitive equality; any reply not
                            // listed here, including one differing only in case, falls to default
                            // and is treated as success.
                            switch (response) {

                                case "Please check action parameter":
                                    Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                    break;

                                case "Mobile number is not register please contact school admin":
                                    Toast.makeText(getApplicationContext(), "Mobile number is not registered, please contact school admin.", Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                    break;

                                case "UserMaxDeviceRegistered":
                                    Toast.makeText(getApplicationContext(), "Two devices are already registered with this number", Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                    break;

                                // Both server codes lead to the same "already registered" toast.
                                case "UserIsAlreadyRegisterOrDeviceRegisteredWithAnotherNumber":
                                case "UserIsAlreadyRegister":
                                    Toast.makeText(getApplicationContext(), "You are already register,\nPlease click on forgot password.", Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                    break;

                                case "DeviceRegisteredWithAnotherNumber":
                                    Toast.makeText(getApplicationContext(), "This device is already registered with a number", Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                    break;

                                default:
                                    // The toast is shown before the reply is parsed, so it appears
                                    // even when the JSON below fails.
                                    Toast.makeText(getApplicationContext(), "Password will be sent to you via SMS.", Toast.LENGTH_SHORT).show();

                                    try{
                                        // If the reply is not JSON or lacks schoolID, the
                                        // exception is printed, nothing is saved, ph_no keeps its
                                        // earlier value, and LoginActivity still opens below.
                                        JSONObject object=new JSONObject(response);

                                        String school_id = object.getString("schoolID");
                                        // The same preference file is read by the other
                                        // activities.
                                        SharedPreferences sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("key_of_school_id", school_id);
                                        Log.e("SCHOOL ID",school_id);

                                        // Read from the field at reply time, so it is whatever the
                                        // field holds when the response arrives.
                                        ph_no = et_phone_number.getText().toString();
                                        editor.putString("key_of_mobile_number", ph_no);
                                        editor.putBoolean("status_timer", true);
                                        // The school id, number and timer flag are written
                                        // together in one batch without blocking the UI thread.
                                        editor.apply();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // PH_NO and TIMER=start are passed to LoginActivity; finish
                                    // removes this screen so Back does not return to it.
                                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                    intent.putExtra("PH_NO", ph_no);
                                    intent.putExtra("TIMER", "start");
                                    startActivity(intent);
                                    finish();
                                    break;
                            }

                        }
                    }

                });

            }

        } else {

            // Offline path: the dialog's only button clears the task and restarts at HomeActivity.
            new AlertDialog.Builder(RegisterActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage("No internet access detected, please connect to wifi, or enable mobile data and try again.")

                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            RegisterActivity.this.startActivity(intent);
                            RegisterActivity.this.finish();
                        }
                    })
                    .setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_alert_box, null))
                    .setCancelable(false)
                    .show();

        }

    }

    /**
     * Opens login without the TIMER extra, passing ph_no, which is null unless a registration
     * succeeded earlier in this instance.
     */
    public void LaunchLoginActivity(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("PH_NO", ph_no);
        startActivity(intent);
        finish();
    }
}
