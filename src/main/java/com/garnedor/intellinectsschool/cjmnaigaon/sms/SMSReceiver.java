package com.garnedor.intellinectsschool.cjmnaigaon.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.cjmnaigaon.fcm.GarnedorApp;

public class SMSReceiver extends BroadcastReceiver {
    Bundle bundleFirebase;

    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(GarnedorApp.getAppContext());

    SmsMessage currentSMS = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        bundleFirebase = new Bundle();
        bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "OTPReceived");
        bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "OTPReceived");
        bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "OTPReceived");
        analytics.logEvent("OTPReceived", bundleFirebase);
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setMinimumSessionDuration(2000);
        analytics.setSessionTimeoutDuration(5 * 60 * 1000);

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        try {
            Object pdus[] = (Object[]) bundle.get("pdus");
            assert pdus != null;
            for (Object aPdu : pdus) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    String format = bundle.getString("format");
                    currentSMS = SmsMessage.createFromPdu((byte[]) aPdu, format);
                } else {// < api 23
                    currentSMS = SmsMessage.createFromPdu((byte[]) aPdu);
                }

                String phNo = currentSMS.getDisplayOriginatingAddress();
                Log.e("phno", phNo);
                if (phNo.contains("CJMNAI")) {
                    String message = currentSMS.getDisplayMessageBody();
                    message = message.replaceAll("\\s+", "");

                    // Expected body (whitespace removed): username<user>password<pass>mobile<number>
                    String usernameStrbeforeTrim = message.substring(message.indexOf("username"));

                    String username = usernameStrbeforeTrim.substring(8, usernameStrbeforeTrim.indexOf("password"));
                    Log.e("USERNAME", username);

                    String passwordStrbeforeTrim = usernameStrbeforeTrim.substring(usernameStrbeforeTrim.indexOf("password"));
                    String password = passwordStrbeforeTrim.substring(8, passwordStrbeforeTrim.indexOf("mobile"));

                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(context, "Username: " + username + " Password: " + password, duration);
                    toast.show();

                    Intent intentLogin = new Intent();
                    bundleFirebase = new Bundle();
                    bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "DirectLoginActivity");
                    bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "DirectLoginActivity");
                    bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "DirectLoginActivity");
                    analytics.logEvent("DirectLoginActivity", bundleFirebase);
                    analytics.setAnalyticsCollectionEnabled(true);
                    analytics.setMinimumSessionDuration(2000);
                    analytics.setSessionTimeoutDuration(5 * 60 * 1000);//5mins

                    intentLogin.setClassName(context, context.getPackageName() + ".activities.DirectLoginActivity");
                    intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentLogin.putExtra("username", username);
                    intentLogin.putExtra("password", password);
                    context.startActivity(intentLogin);

                }

            }

        } catch (Exception e) {
            Log.e("SmsReceiver", "Exception smsReceiver" + e);
        }

    }

}
