package com.solravex.common.ui;

import android.app.Activity;

public class SetupHelper {

    /**
     * Shared set-up of a library screen. The screens set their own views, title and window flags,
     * so nothing is left to do here.
     */
    public static void init(Activity activity) {
    }
}
