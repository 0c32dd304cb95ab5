// Plain stand-in for the Adinall ad SDK's banner, which is not rebuilt: a placeholder view that
// tells its listener it is shown.
package com.adinall;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdinallLayout extends TextView {
    public static boolean isTest;

    public AdinallLayout(Activity activity, String key) {
        super(activity);
        setText("广告 adinall " + key);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF2E7D32);
        setMinHeight(120);
    }

    public void setAdinallInterface(AdinallInterface listener) {
        listener.onDisplayAd();
    }
}
