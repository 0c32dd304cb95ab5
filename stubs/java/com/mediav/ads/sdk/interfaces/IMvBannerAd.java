// Plain stand-in for the Mediav (360) ad SDK's banner handle.
package com.mediav.ads.sdk.interfaces;

import android.app.Activity;

public interface IMvBannerAd {
    void showAds(Activity activity);
}
