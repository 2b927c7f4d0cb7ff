/*
 * Shows a simple alert with a title, message, icon and one neutral OK button that runs okAction; a
 * null activity shows nothing.
 */
package com.solravex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public abstract class DialogHelper {
  public static void showAlertDialog(Activity activity, String title, String message, int iconId, DialogInterface.OnClickListener okAction) {
    if (activity != null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setIcon(iconId);
      builder.setNeutralButton("OK", okAction);
      builder.create().show();
    }
  }
}
