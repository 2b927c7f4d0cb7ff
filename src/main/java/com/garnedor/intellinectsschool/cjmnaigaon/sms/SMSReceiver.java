/*
 * Turns an incoming text that carries login credentials into an automatic sign-in. On each SMS
 * broadcast, onReceive logs an analytics event and rebuilds the full message from its parts. It
 * acts only after the last part is read: if the sender matches the expected pattern and the mobile
 * number in the text equals the one stored in shared preferences, it shows the username and
 * password in a toast and starts DirectLoginActivity with both as extras. Any parse or cast
 * failure is caught and logged, so a malformed text ends the broadcast without a login.
 */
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
    /**
     * Reused for both analytics events, but reassigned to a fresh Bundle before each one, so no
     * keys carry over from the first event to the second.
     */
    Bundle bundleFirebase;

    /**
     * Obtained from the application context when the receiver is constructed, so it does not
     * depend on the context passed to onReceive.
     */
    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(GarnedorApp.getAppContext());

    /**
     * Holds the most recently parsed part; once the loop reaches the last part, that part's sender
     * address is the one checked.
     */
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
        // 5 * 60 * 1000 = 300000 ms, a five-minute session timeout; the minimum session length is
        // 2000 ms.
        analytics.setSessionTimeoutDuration(5 * 60 * 1000);

        Bundle bundle = intent.getExtras();
        // A broadcast without extras has no PDUs to read, so nothing further happens, though the
        // analytics event above has already been logged.
        if (bundle == null) {
            return;
        }

        try {
            Object pdus[] = (Object[]) bundle.get("pdus");
            assert pdus != null;
            // A long text comes as several parts of one message: their bodies are read as one
            StringBuilder body = new StringBuilder();
            for (Object aPdu : pdus) {
                // From API 23 each PDU is decoded with the "format" extra (3GPP or 3GPP2) that the
                // broadcast supplies; older releases use the single-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    String format = bundle.getString("format");
                    currentSMS = SmsMessage.createFromPdu((byte[]) aPdu, format);
                } else {// < api 23
                    currentSMS = SmsMessage.createFromPdu((byte[]) aPdu);
                }
                body.append(currentSMS.getDisplayMessageBody());
                // Compares by reference against the final array element, so the sender check and
                // parsing run only once, after every part's text is in body.
                if (aPdu != pdus[pdus.length - 1]) continue;

                String phNo = currentSMS.getOriginatingAddress();
                Log.e("phno", phNo);
                // Only the school's sender id (behind the operator's two-letter prefix) is trusted
                if (phNo.matches("[A-Z]{2}-CJMNAI")) {
                    String message = body.toString();
                    // Whitespace is stripped so the fixed offsets below work no matter how the
                    // fields are spaced or broken across lines.
                    message = message.replaceAll("\\s+", "");

                    // Expected body (whitespace removed): username<user>password<pass>mobile<number>
                    String usernameStrbeforeTrim = message.substring(message.indexOf("username"));

                    // 8 is the length of "username", so "usernameabcpasswordxyzmobile9876543210"
                    // yields "abc". If a keyword is missing, indexOf returns -1 and substring
                    // throws, and the catch below logs it.
                    String username = usernameStrbeforeTrim.substring(8, usernameStrbeforeTrim.indexOf("password"));
                    Log.e("USERNAME", username);

                    String passwordStrbeforeTrim = usernameStrbeforeTrim.substring(usernameStrbeforeTrim.indexOf("password"));
                    // 8 is the length of "password", so "passwordxyzmobile9876543210" yields
                    // "xyz".
                    String password = passwordStrbeforeTrim.substring(8, passwordStrbeforeTrim.indexOf("mobile"));
                    // and only the credentials for the number this device registered
                    String mobile = passwordStrbeforeTrim.substring(passwordStrbeforeTrim.indexOf("mobile") + 6);
                    // Returns from onReceive entirely, including when no number has been stored,
                    // because null never equals a string. For example, "9876543210" must match the
                    // stored value exactly.
                    if (!mobile.equals(context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE).getString("key_of_mobile_number", null))) {
                        return;
                    }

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
                    // NEW_TASK is required because a receiver's context is not an activity. The
                    // target is named by a string, so renaming that activity means changing this
                    // string too.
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
