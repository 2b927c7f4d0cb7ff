package com.garnedor.intellinectsschool.cjmnaigaon.fcm;

import android.app.Application;
import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.DrawablePainter;
import com.solravex.vtlib.VTLib;

/**
 * The application: keeps the application context for the classes that have none, and creates
 * what every screen needs before the first one opens.
 */
public class GarnedorApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: Network, DeviceID and SMSReceiver read it when they are loaded
        context = getApplicationContext();
        Constants.REQUEST_QUEUE = Volley.newRequestQueue(context);
        new DrawablePainter(context).paintDrawables();
        VTLib.init(this);
    }

    public static Context getAppContext() {
        return context;
    }
}
