package cn.privatix.jjzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.adinall.AdinallLayout;

/**
 * The splash ad of one union (here Adinall, with the extra "appid"), shown for three seconds
 * before the main screen opens.
 */
public class AdniallSlashActivity extends Activity {
    static final long SHOW_TIME = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(adView());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AdniallSlashActivity.this, MainActivity.class));
                finish();
            }
        }, SHOW_TIME);
    }

    protected View adView() {
        return new AdinallLayout(this, getIntent().getStringExtra("appid"));
    }
}
