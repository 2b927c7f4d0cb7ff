/*
 * Collects a mobile number, checks it on the device, and sends it to the server through
 * Network.registration. The reply string then decides between an alert, a toast, or moving on to
 * LoginActivity. With no connectivity, an alert sends the user back to HomeActivity instead. A
 * reply that matches no known status is read as JSON: its schoolID, the typed number and a timer
 * flag go into private SharedPreferences, and LoginActivity opens with the number and a TIMER
 * extra. The ph_no field is assigned only on that success path, and LaunchLoginActivity passes
 * whatever value it last held.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.app.ProgressDialog;
import android.content.Context;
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

public class ForgotPasswordActivity extends AppCompatActivity {

    TextView et_phone_number;
    /**
     * Spinner shown while the registration request is pending; a new one is created on each submit
     * and dismissed at the start of the callback.
     */
    ProgressDialog progress;
    /**
     * Number stored on the success path and passed to LoginActivity as the PH_NO extra.
     */
    String ph_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        et_phone_number = findViewById(R.id.forgot_ph_no);
        // Places the shared mobile icon at the left edge of the field.
        et_phone_number.setCompoundDrawablesWithIntrinsicBounds(Constants.MOBILE_ICON,null,null,null);
    }

    /**
     * Takes a View so it can act as a click handler; it checks connectivity first, then that the
     * field is non-empty, then its length, and only then makes a network call.
     */
    public void RegisterProcess(View view) {

        if(Network.isInternetAvailable(this)) {
            if (et_phone_number.getText().toString().equals("")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Riverbend School Portal");
                alert.setMessage("Please enter mobile number registered with the school.");
                alert.setIcon(R.drawable.ic_alert_box);
                alert.setCancelable(false);
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.show();
            } else if (et_phone_number.getText().toString().length() < 10) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Riverbend School Portal");
                alert.setMessage("Invalid mobile number, please check the entered number.");
                alert.setIcon(R.drawable.ic_alert_box);
                alert.setCancelable(false);
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.show();

            } else {
                // Non-cancelable so the user cannot resubmit or back out while the request is in
                // flight.
                progress = new ProgressDialog(this);
                progress.setMessage("Please wait...");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setProgress(0);
                progress.setCancelable(false);
                progress.show();
                // The raw field text is sent as typed, without trimming.
                Network.registration(this, et_phone_number.getText().toString(), new DataCallback() {
                    @Override
                    public void onSuccess(@NotNull String response) {

                        progress.dismiss();
                        // Any reply containing the substring Error counts as failure before the
                        // exact-match switch runs, so such a reply never reaches the JSON parse
                        // below.
                        if(response.contains("Error")){

                            AlertDialog.Builder alert = new AlertDialog.Builder(ForgotPasswordActivity.this);
                            alert.setTitle("Riverbend School Portal");
                            alert.setMessage("Could not register at this moment, please try again later.");
                            alert.setIcon(R.drawable.ic_alert_box);
                            alert.setCancelable(false);
                            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = alert.create();
                            dialog.show();

                        }else {
                            // Each known status string is matched exactly; these cases show a
                            // short toast and leave the user on this screen.
                            switch (response) {
                                case "UserIsAlreadyRegister":
                                    Toast.makeText(getApplicationContext(), "You are already register,\nPlease click on forgot password.", Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                    break;
                                case "UserMaxDeviceRegistered":
                                    Toast.makeText(getApplicationContext(), "Two devices are already registered with this number", Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                    break;
                                case "DeviceRegisteredWithAnotherNumber":
                                    Toast.makeText(getApplicationContext(), "This device is already registered with a number", Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                    break;
                                case "Mobile number is not register please contact school admin":
                                    Toast.makeText(getApplicationContext(), "Mobile number is not registered, please contact school admin.", Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                    break;
                                case "UserIsAlreadyRegisterOrDeviceRegisteredWithAnotherNumber":
                                    Toast.makeText(getApplicationContext(), "You are already register,\nPlease click on forgot password.", Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                    break;
                                case "Please check action parameter":
                                    Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                    break;
                                // Any other reply is taken as success; the toast appears before
                                // parsing, so it shows even if the parse below fails.
                                default:
                                    Toast.makeText(getApplicationContext(), "Password will be sent to you via SMS.", Toast.LENGTH_SHORT).show();
                                    // If the reply is not JSON or lacks schoolID, the exception
                                    // skips every preference write below, including the number and
                                    // the timer flag.
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String school_id = jsonObject.getString("schoolID");
                                        // This preferences file name must match the one
                                        // NewsActivity reads, or the two screens see different
                                        // stores.
                                        SharedPreferences sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("key_of_school_id", school_id);
                                        Log.e("SCHOOL ID", school_id);
                                        // ph_no is assigned only here; if parsing threw above, the
                                        // PH_NO extra below carries its earlier value.
                                        ph_no = et_phone_number.getText().toString();
                                        editor.putString("key_of_mobile_number", ph_no);
                                        // Set together with the TIMER=start extra given to
                                        // LoginActivity below.
                                        editor.putBoolean("status_timer", true);
                                        editor.apply();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs whether or not parsing succeeded; finish removes this
                                    // screen so back does not return to it.
                                    Intent resultIntent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                                    resultIntent.putExtra("PH_NO", ph_no);
                                    resultIntent.putExtra("TIMER", "start");
                                    startActivity(resultIntent);
                                    finish();
                                    break;
                            }
                        }

                    }
                });
            }
        }else {

            // Offline path: the single button returns to HomeActivity, and CLEAR_TOP with
            // CLEAR_TASK empties the task so back cannot return here.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage("No internet access detected, please connect to wifi, or enable mobile data and try again.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            Intent intent = new Intent(ForgotPasswordActivity.this,HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_alert_box,null))
                    .setCancelable(false)
                    .show();

        }
    }

    /**
     * Opens login directly; PH_NO holds a number only if a successful registration already ran in
     * this instance.
     */
    public void LaunchLoginActivity(View view) {
        Intent loginIntent = new Intent(this,LoginActivity.class);
        loginIntent.putExtra("PH_NO",ph_no);
        startActivity(loginIntent);
        finish();
    }
}
