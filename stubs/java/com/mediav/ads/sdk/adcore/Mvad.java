// Plain stand-in for the Mediav (360) ad SDK, which is not rebuilt: showBanner puts a hidden
// placeholder view into the parent, and showAds shows it.
package com.mediav.ads.sdk.adcore;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mediav.ads.sdk.interfaces.IMvBannerAd;

public class Mvad {
    public static IMvBannerAd showBanner(ViewGroup parent, Activity activity, String key, boolean test) {
        final TextView banner = new TextView(activity);
        banner.setText("广告 360 " + key);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0xFFC62828);
        banner.setMinHeight(120);
        banner.setVisibility(View.GONE);
        parent.addView(banner);
        return new IMvBannerAd() {
            @Override
            public void showAds(Activity activity) {
                banner.setVisibility(View.VISIBLE);
            }
        };
    }
}
