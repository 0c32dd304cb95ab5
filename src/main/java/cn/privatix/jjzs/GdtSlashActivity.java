package cn.privatix.jjzs;

import android.view.View;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

/**
 * GDT's splash ad, for the extras "appid" and "posid".
 */
public class GdtSlashActivity extends AdniallSlashActivity {
    @Override
    protected View adView() {
        BannerView ad = new BannerView(this, ADSize.BANNER, getIntent().getStringExtra("appid"),
                getIntent().getStringExtra("posid"));
        ad.loadAD();
        return ad;
    }
}
