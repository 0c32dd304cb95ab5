/*
 * Picks one ad per slot by a weighted random draw over the ads stored for a position, then shows
 * it. screen and banner both call ad_check and branch on the chosen bean's union name. They split
 * its key on ",,,," into two parts and pass them to a splash activity or to a per-network banner
 * helper. endInstallPost requests a list of URLs off the calling thread.
 */
package cn.privatix.jjzs.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import cn.privatix.jjzs.AdniallSlashActivity;
import cn.privatix.jjzs.BaiduSlashActivity;
import cn.privatix.jjzs.GdtSlashActivity;
import cn.privatix.jjzs.bean.AdBean;
import cn.privatix.jjzs.sqlite.AdDBManager;

import com.shoudu.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdUtils {
	/**
	 * Returns null when the position has no rows or the weights sum to zero; otherwise it stores
	 * each bean's running total with setSumWeight for the second loop to compare against.
	 */
	public static AdBean ad_check(Context context, String position) {
		AdDBManager am = new AdDBManager(context);
		List<AdBean> beans = am.findByPos(position);
		if (beans == null || beans.size() == 0) {
			return null;
		}
		int i;
		Integer weight = 0;
		for (i = 0; i < (beans.size()); i++) {
			AdBean bean = beans.get(i);
			Integer w = bean.getWeight();
			weight += w;
			bean.setSumWeight(weight);
			Log.i("info", "-----" + bean.getUnion() + "----" + bean.getSumWeight());
		}
		if (weight == 0)
			return null;
		Random r = new Random();
		// The sign is dropped and the roll reduced modulo the total: with weights 2, 3, 5, a raw
		// value of -17 becomes 17 % 10 = 7, which the sums 2, 5, 10 map to the third ad.
		i = r.nextInt();
		if (i < 0)
			i = -i;
		i = i % weight;
		Log.i("info", "-------" + i + "--");
		AdBean chosed = null;
		for (AdBean bean : beans) {
			weight = bean.getSumWeight();
			Log.i("info", "-----" + bean.getUnion() + "----" + bean.getSumWeight() + "---" + weight + "----" + i);
			// The first ad whose running total passes the roll is chosen. With sums 2, 5, 10, a
			// roll of 4 picks the second ad, and an ad of weight 0 is never chosen.
			if (weight > i) {
				chosed = bean;
				break;
			}
		}
		return chosed;
	}

	/**
	 * Returns true only after starting a splash activity and finishing the caller; no ad, an
	 * unknown union, a null key or a key that doesn't split into exactly two parts returns false
	 * and leaves the activity running.
	 */
	public static boolean screen(Activity context) {
		boolean tiaozhuan = false;
		AdBean adBean = ad_check(context, "screen");
		if (adBean == null) {
			return false;
		}
		if (adBean.getUnion().equals("qq")) {
			String key = adBean.getKey();
			if (key != null) {
				// For example "1101,,,,7020" gives 1101 and 7020; a key with a trailing separator
				// yields one part, since split drops trailing empty strings, and is rejected.
				String[] keys = key.split(",,,,");
				if (keys.length != 2)
					return false;
				Intent intent = new Intent(context, GdtSlashActivity.class);
				intent.putExtra("appid", keys[0]);
				intent.putExtra("posid", keys[1]);
				context.startActivity(intent);
				context.finish();
				tiaozhuan = true;
			}
		} else if (adBean.getUnion().equals("baidu")) {
			String key = adBean.getKey();
			if (key != null) {
				String[] keys = key.split(",,,,");
				if (keys.length != 2)
					return false;
				// Only the second key part is passed here, and only the first one for adinall
				// below.
				Intent intent = new Intent(context, BaiduSlashActivity.class);
				intent.putExtra("posid", keys[1]);
				context.startActivity(intent);
				context.finish();
				tiaozhuan = true;
			}
		} else if (adBean.getUnion().equals("adinall")) {
			String key = adBean.getKey();
			if (key != null) {
				String[] keys = key.split(",,,,");
				if (keys.length != 2)
					return false;
				Intent intent = new Intent(context, AdniallSlashActivity.class);
				intent.putExtra("appid", keys[0]);
				context.startActivity(intent);
				context.finish();
				tiaozhuan = true;
			}
		}
		return tiaozhuan;
	}

	/**
	 * Does nothing for no ad, an unknown union or a malformed key; both parts are trimmed, so
	 * spaces around the separator are allowed.
	 */
	public static void banner(Context context, ViewGroup parent) {
		AdBean bean = ad_check(context, "banner");
		if (bean == null) {
			return;
		}
		if (bean.getUnion().equals("baidu")) {
			String key = bean.getKey();
			if (key != null) {
				String[] keys = key.split(",,,,");
				if (keys.length != 2)
					return;
				BaiduAd.banner(keys[0].trim(), keys[1].trim(), context, parent);
			}
		} else if (bean.getUnion().equals("qq")) {
			String key = bean.getKey();
			if (key != null) {
				String[] keys = key.split(",,,,");
				if (keys.length != 2)
					return;
				Gdt.banner(keys[0].trim(), keys[1].trim(), context, parent);
			}
		} else if (bean.getUnion().equals("360")) {
			String key = bean.getKey();
			if (key != null) {
				String[] keys = key.split(",,,,");
				if (keys.length != 2)
					return;
				Jx360Ad.banner(keys[0].trim(), keys[1].trim(), context, parent);
			}
		} else if (bean.getUnion().equals("adinall")) {
			String key = bean.getKey();
			if (key != null) {
				String[] keys = key.split(",,,,");
				if (keys.length != 2)
					return;
				Adinall.banner(keys[0].trim(), keys[1].trim(), context, parent);
			}
		}
	}

	/**
	 * Returns at once; the GETs run in order on a new thread, and no result or error reaches the
	 * caller.
	 */
	public static void endInstallPost(final ArrayList<String> stringArrayList) {
		if (stringArrayList == null || stringArrayList.size() <= 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				for (String _url : stringArrayList) {
					HttpUtils.get(_url);
				}
			}

		}.start();
	}
}
