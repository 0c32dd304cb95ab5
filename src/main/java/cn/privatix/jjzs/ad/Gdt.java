/*
 * Shows a BANNER-sized GDT banner in the parent and starts loading it. The listener only logs,
 * except that a failed load is retried.
 */
package cn.privatix.jjzs.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

public class Gdt {
	public static void banner(String appid, String adid, Context context,
			ViewGroup parent) {
		// The context is cast, so callers must pass an Activity.
		BannerView bv = new BannerView((Activity) context, ADSize.BANNER, appid, adid);
		bv.setRefresh(30);// 设置广告轮播时间
		bv.setADListener(new AbstractBannerADListener() {
			@Override
			public void onNoAD(int errorCode) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				bv.loadAD();
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "onADReceiv");
			}

			@Override
			public void onADClicked() {
				super.onADClicked();
				Log.i("AD_DEMO", "onADClicked");
			}

			@Override
			public void onADCloseOverlay() {
				super.onADCloseOverlay();
				Log.i("AD_DEMO", "onADCloseOverlay");
			}

			@Override
			public void onADClosed() {
				super.onADClosed();
				Log.i("AD_DEMO", "onADClosed");
			}

			@Override
			public void onADExposure() {
				super.onADExposure();
				Log.i("AD_DEMO", "onADExposure");
			}

			@Override
			public void onADLeftApplication() {
				super.onADLeftApplication();
				Log.i("AD_DEMO", "onADLeftApplication");
			}

			@Override
			public void onADOpenOverlay() {
				Log.i("AD_DEMO", "onADOpenOverlay");
				super.onADOpenOverlay();
			}
		});
		// The view is added before the first loadAD; the parent is not cleared, so repeated calls
		// stack banners.
		parent.addView(bv);
		bv.loadAD();
	}
}
