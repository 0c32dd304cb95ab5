package cn.privatix.jjzs;

import android.view.View;

import com.baidu.mobads.AdView;

/**
 * Baidu's splash ad, for the extra "posid".
 */
public class BaiduSlashActivity extends AdniallSlashActivity {
    @Override
    protected View adView() {
        return new AdView(this, getIntent().getStringExtra("posid"));
    }
}
