package cn.privatix.jjzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.privatix.jjzs.ad.AdUtils;

/**
 * The launcher: AdUtils.screen opens the splash ad of a stored "screen" placement and finishes
 * this activity; with none, the main screen opens at once.
 */
public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AdUtils.screen(this)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
