/*
 * Creates a 360 banner for the parent through Mvad.showBanner, keyed by the app id, then calls
 * showAds; the context is cast to Activity.
 */
package cn.privatix.jjzs.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.mediav.ads.sdk.adcore.Mvad;
import com.mediav.ads.sdk.interfaces.IMvBannerAd;

public class Jx360Ad {
	public static void banner(String appid, String adid, Context context,
			ViewGroup parent) {
		String sdkKey = appid;
		Activity act = (Activity) context;
		IMvBannerAd bannerad = Mvad.showBanner(parent, act, sdkKey, false);
		bannerad.showAds(act);
	}
}
