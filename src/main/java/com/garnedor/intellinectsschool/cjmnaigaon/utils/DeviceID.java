/*
 * Gives a per-device identifier string: the telephony device ID when the platform returns one,
 * otherwise the Settings.Secure ANDROID_ID.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garnedor.intellinectsschool.cjmnaigaon.fcm.GarnedorApp;

public class DeviceID {
    /**
     * Fetched once when the class loads, so GarnedorApp's context must be available before the
     * first use of this class.
     */
    private static TelephonyManager telephonyManager = (TelephonyManager) GarnedorApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String deviceUniqueIdentifier = null;
        // getDeviceId is called twice, once for the null test and once for the value.
        if (null != telephonyManager.getDeviceId()) {
            deviceUniqueIdentifier = telephonyManager.getDeviceId();
        } else {
            deviceUniqueIdentifier = Settings.Secure.getString(
                    GarnedorApp.getAppContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceUniqueIdentifier;
    }
}
