// Plain stand-in for the GDT ad SDK's banner, which is not rebuilt: a placeholder view; loadAD()
// tells the listener an ad arrived and was shown (never onNoAD, so callers that load again on it
// do not loop).
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appid, String posid) {
        super(activity);
        setText("广告 qq " + appid + " " + posid);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF6A1B9A);
        setMinHeight(120);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) {
            listener.onADReceiv();
            listener.onADExposure();
        }
    }
}
