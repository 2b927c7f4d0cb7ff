/*
 * Turns an alert JSON object into a system notification. showAlert reads the device id ("deid")
 * and stop id ("stop") and passes the whole object to the AlertManager shared through VTLib. It
 * then builds a notification from the title and detail that the manager exposes. Tapping the
 * notification opens VehicleTrackerActivity with the device id as ZOOMTO. Any exception along the
 * way is printed and the alert is dropped, so the caller never sees a failure.
 */
package com.solravex.vtlib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import org.json.JSONObject;

public class AlertNotifier
{
    /**
     * Used for the intent, resources, the package name and the notification service, so it must
     * stay usable for as long as alerts can arrive.
     */
    private Context context;

    public AlertNotifier(Context cnx)
    {
        context = cnx;
    }

    /**
     * Nothing is shown when "stop" is missing or shorter than two characters. When "deid" is
     * missing, strDeviceID stays null, the condition below throws, and the catch at the end ends
     * the call without a notification.
     */
    public void showAlert(final JSONObject alert)
    {
        try
        {

            String strDeviceID = null;
            String strStopID = null;

            if (alert.has("deid"))
                strDeviceID = alert.getString("deid");
            if (alert.has("stop"))
                strStopID = alert.getString("stop");


            if ( strStopID != null && strStopID.length() > 0  && strStopID.length() >= 2 && strDeviceID.length() != 0 )
            {
                // tapping the notification opens the tracker zoomed to this device

                Intent notificationIntent = new Intent(context, VehicleTrackerActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing VehicleTrackerActivity in the task is
                // reused and the activities above it are closed, so the ZOOMTO extra reaches that
                // instance.
                notificationIntent.putExtra("ZOOMTO", strDeviceID);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ONE_SHOT lets this pending intent be sent only once. The request code is
                // the device's, so each device's notification keeps its own ZOOMTO.
                PendingIntent intent = PendingIntent.getActivity(context, strDeviceID.hashCode(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);

                AlertManager alertManager = VTLib.getAlertManager();
                // The title and detail are read only after parseAlert has been given this alert,
                // so this call must stay ahead of the getters.
                alertManager.parseAlert(alert);


                String longTitle = alertManager.getAlertText();
                String longText = alertManager.getAlertDetail();


                // Only the title is checked: a null title posts nothing, and a null detail still
                // posts.
                if (longTitle != null)
                {

                    // The raw resource two_times_bus_horn in this app's package; the same Uri
                    // feeds both the builder and the Android 8+ channel.
                    Uri alertSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/two_times_bus_horn");

                    NotificationCompat.Builder builder;

                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.alert_notification_icon);

                    // The vibrate pattern alternates wait and buzz in milliseconds: 1000 wait,
                    // 1000 buzz, 1000 wait, 1000 buzz, 1000 wait. The LED blinks green, 3000 ms on
                    // and 3000 ms off. On Android 8 and later the channel's settings govern these
                    // instead.
                    builder = new NotificationCompat.Builder(context, "bus_alerts")
                            .setContentTitle(longTitle)
                            .setContentText(longText)
                            .setLargeIcon(icon)
                            .setSmallIcon(R.drawable.alert_icon)
                            .setContentIntent(intent)
                            .setAutoCancel(true)
                            .setVibrate(new long[]
                                    {1000, 1000, 1000, 1000, 1000})
                            .setLights(Color.GREEN, 3000, 3000);

                    // if alarm is active, sound will be played
                    if (alertManager.isActive() )
                        builder.setSound(alertSound);

                    // setColor is applied only above API 20 (KITKAT_WATCH), that is, from Lollipop
                    // on.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
                    {
                        builder.setColor(Color.rgb(3, 85, 0));

                    }

                    NotificationManager manager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // From Android 8 a notification shows only on a channel, and plays the channel's sound
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        // Creating a channel whose id already exists does not change its sound or
                        // importance, so the first settings made on a device stay in force.
                        NotificationChannel channel = new NotificationChannel("bus_alerts", "Bus alerts", NotificationManager.IMPORTANCE_HIGH);
                        channel.setSound(alertSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                        manager.createNotificationChannel(channel);
                    }
                    // The id is the device id's hash plus 3000, so a new alert for the same device
                    // replaces its previous notification. Different devices get separate ones
                    // unless their hashes collide.
                    manager.notify(strDeviceID.hashCode() + 3000, builder.build());
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


}
