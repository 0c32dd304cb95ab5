package cn.privatix.jjzs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.privatix.jjzs.ad.AdUtils;

import java.util.ArrayList;

/**
 * When an app that an ad downloaded is installed, reports the ad's install-end URLs, which
 * DownloadTask kept in MainApplication.map under the app's package name.
 */
public class ApkInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            String pkgname = intent.getData().getSchemeSpecificPart();
            AdUtils.endInstallPost((ArrayList<String>) MainApplication.map.remove(pkgname));
        }
    }
}
