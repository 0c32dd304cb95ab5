// Stand-in for com.shoudu.utils.BaseTools: the window's size in pixels.
package com.shoudu.utils;

import android.app.Activity;

public class BaseTools {
    public static int getWindowsWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowshHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
