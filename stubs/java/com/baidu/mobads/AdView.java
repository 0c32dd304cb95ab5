// Plain stand-in for the Baidu ad SDK's banner, which is not rebuilt: a placeholder view that
// tells its listener it is ready and shown.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends TextView {
    private static String appSid;

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public AdView(Context context, String adid) {
        super(context);
        setText("广告 baidu " + appSid + " " + adid);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF1565C0);
        setMinHeight(120);
    }

    public void setListener(AdViewListener listener) {
        listener.onAdReady(this);
        listener.onAdShow(new JSONObject());
    }
}
