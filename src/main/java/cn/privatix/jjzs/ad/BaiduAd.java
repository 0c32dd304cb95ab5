/*
 * Shows a Baidu banner by registering the app id with the SDK, creating a view for the ad id with
 * a listener that only logs, and adding that view to the parent pinned to the bottom.
 */
package cn.privatix.jjzs.ad;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

public class BaiduAd {
	public static void banner(String appid, String adid, Context context, ViewGroup parent) {
		Log.i("info", "----baidu");
		// 设置开发者信息
		AdView.setAppSid(context, appid);
		// 根据参数生成横幅广告
		AdView adView = new AdView(context, adid);
		adView.setListener(new AdViewListener() {
			public void onAdClick(JSONObject info) {
			}

			public void onAdFailed(String reason) {
				Log.w("", "---------------onAdFailed " + reason);
			}

			public void onAdReady(AdView adView) {
				Log.w("", "---------------onAdReady " + adView);
			}

			public void onAdShow(JSONObject info) {
				Log.w("", "---------------onAdShow " + info.toString());
			}

			public void onAdSwitch() {
				Log.w("", "---------------onAdSwitch");
			}
		});
		// These params only take effect when parent is a RelativeLayout.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 把广告条放到布局的底部
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// 将广告条加入布局
		parent.addView(adView, rllp);
	}
}
