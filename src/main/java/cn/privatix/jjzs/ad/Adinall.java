/*
 * Builds an Adinall banner from the app id, with test mode off and no-op event callbacks, and
 * makes it the parent's only child. The context is cast, so it must be an Activity.
 */
package cn.privatix.jjzs.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.adinall.AdinallInterface;
import com.adinall.AdinallLayout;

public class Adinall {
	public static void banner(String appid, String adid, Context context,
			ViewGroup parent) {
		String sdkKey = appid;
		AdinallLayout.isTest = false;
		AdinallLayout ad = new AdinallLayout((Activity) context, sdkKey);
		if (ad != null) {
			ad.setAdinallInterface(new AdinallInterface() {
				/**
				 * 广告显示事件
				 */
				public void onDisplayAd() {
				}

				/**
				 * 广告被用户关闭事件
				 */
				public void onClosedAd() {
				}

				/**
				 * 广告被点击事件
				 */
				public void onClickAd() {
				}
			});

			parent.removeAllViews();
			parent.addView(ad);

		}
	}
}
