/*
 * Runtime permission helper. From Android 6 (API above LOLLIPOP_MR1) it checks and requests
 * through the activity. On older versions every permission counts as granted and
 * requestPermissions does nothing. Results arrive in the activity's onRequestPermissionsResult
 * with the given request code.
 */
package com.solravex.vtlib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper
{

    Activity activity;

    public PermissionHelper(Activity act)
    {
        activity = act;
    }


    public void requestPermissions(String[] permissions, int reqCode)
    {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            activity.requestPermissions(permissions, reqCode);
        }
    }

    public boolean hasPermission(String p)
    {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            return activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
        }
        else
           return true;
    }

}
