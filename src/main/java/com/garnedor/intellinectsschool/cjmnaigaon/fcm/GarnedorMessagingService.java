package com.garnedor.intellinectsschool.cjmnaigaon.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureHMCDetailsActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solravex.vtlib.VTLib;

import org.json.JSONObject;

/**
 * Receives the app's pushes: a bus alert goes to the bus-tracking library, a school alert (Message,
 * Homework or Circular) becomes a notification that opens its details, and a new token goes to the
 * bus-tracking backend.
 */
public class GarnedorMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        JSONObject data = new JSONObject(remoteMessage.getData());
        // A bus alert names its vehicle ("deid"), a school alert its type ("alert")
        if (data.has(VTLib.VEHICLE_ID)) {
            VTLib.showNotification(this, data);
            return;
        }
        int id = data.toString().hashCode();
        Intent intent = new Intent(this, SecureHMCDetailsActivity.class);
        intent.putExtra("result", data.toString());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("school", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(this, "school")
                .setContentTitle(data.optString("alert"))
                .setContentText(data.optString("content"))
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    @Override
    public void onNewToken(String token) {
        VTLib.submitToken(token);
    }
}
