/*
 * Robolectric tests of ad placements. Each test stores placements in the database through
 * placement, then drives AdUtils, LaunchActivity, GdtSlashActivity, MainActivity or DownloadTask.
 * until keeps running the main looper while the app's threads reach the server. Server-side hit
 * counters are read before an action and compared after it, because earlier tests in the same run
 * may already have added hits under the same ad id.
 */
package cn.privatix.jjzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.privatix.jjzs.ad.AdUtils;
import cn.privatix.jjzs.bean.AdBean;
import cn.privatix.jjzs.sqlite.AdDBManager;
import cn.privatix.jjzs.view.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The weighted pick, splash screens, banners, the pop-up ad and the ad's app download. */
public class AdTest extends AppCase {

    /**
     * Stores one placement. The screen test shows that the key is split at ",,,," into the
     * splash's appid and posid.
     */
    private static void placement(String union, String position, String key, int weight) {
        AdBean bean = new AdBean();
        bean.setUnion(union);
        bean.setPosition(position);
        bean.setKey(key);
        bean.setWeight(weight);
        new AdDBManager(RuntimeEnvironment.getApplication()).addSafity(bean);
    }

    @Test
    public void weightedPickNeverTakesAZeroWeightAndGivesNullWithoutWeight() {
        // With no banner placement ad_check returns null, and a placement of weight 0 still leaves
        // it null.
        assertNull(AdUtils.ad_check(RuntimeEnvironment.getApplication(), "banner"));
        placement("baidu", "banner", "a,,,,b", 0);
        assertNull(AdUtils.ad_check(RuntimeEnvironment.getApplication(), "banner"));
        placement("qq", "banner", "a,,,,b", 1);
        // Twenty picks guard against a chance result: with weights 0 and 1, every pick must be qq.
        for (int i = 0; i < 20; i++) {
            assertEquals("qq", AdUtils.ad_check(RuntimeEnvironment.getApplication(), "banner").getUnion());
        }
    }

    @Test
    public void screenOpensTheUnionsSplashWhichGoesOnToMain() {
        placement("qq", "screen", "1101,,,,8863", 1);
        // With a qq screen placement stored, the launcher finishes and starts the union's splash
        // instead of the main screen.
        LaunchActivity launcher = Robolectric.setupActivity(LaunchActivity.class);
        assertTrue(launcher.isFinishing());
        Intent splash = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GdtSlashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("1101", splash.getStringExtra("appid"));
        assertEquals("8863", splash.getStringExtra("posid"));
        // A key without the separator makes AdUtils.screen return false instead of opening a
        // splash.
        placement("qq", "screen", "no-separator", 1);
        assertFalse(AdUtils.screen(Robolectric.setupActivity(Activity.class)));

        // The splash is built from the intent the launcher started, so it gets the appid and posid
        // extras. It finishes on its own, and the main screen it starts opens on the home tab.
        GdtSlashActivity shown = Robolectric.buildActivity(GdtSlashActivity.class, splash).setup().get();
        until(shown::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(shown).getNextStartedActivity()).setup().get();
        assertTrue(main.findViewById(R.id.footer_index_textview).isSelected());
    }

    @Test
    public void bannerShowsEachUnionsAd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        for (String union : Arrays.asList("baidu", "qq", "360", "adinall")) {
            placement(union, "banner", "APP_" + union + ",,,,POS", 1);
            FrameLayout parent = new FrameLayout(activity);
            // banner adds the ad view as the parent's first child, which the next line reads.
            AdUtils.banner(activity, parent);
            TextView ad = (TextView) parent.getChildAt(0);
            assertEquals(View.VISIBLE, ad.getVisibility());
            assertTrue(ad.getText().toString().contains("APP_" + union));
            // Weight 0 takes this union out of the draw, so the next pass's banner comes from the
            // next union.
            placement(union, "banner", "", 0);
        }
    }

    @Test
    public void popUpAdShowsAndReportsItsShowAndClick() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Counts taken before the message, so the wait below looks for exactly one new show.
        int shows = hits("show", "p1t");
        int clicks = hits("click", "p1t");
        // The ad under its own id: the main screens of earlier tests show and report p1 when their
        // delayed pop-up fetch comes in.
        activity.popupAdHandler.obtainMessage(1, standIn("/api.m?adid=x&adtype=4").replace("p1", "p1t")).sendToTarget();
        until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && ((CustomDialog) ShadowDialog.getLatestDialog()).adm.contains("landing/p1t") && hits("show", "p1t") == shows + 1);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        // This imitates a tap on the landing link inside the pop-up's WebView. The activity opens
        // the link and the server then counts one click.
        shadowOf(dialog.webview).getWebViewClient().shouldOverrideUrlLoading(dialog.webview, "http://app.adinall.com/landing/p1t");
        assertEquals("http://app.adinall.com/landing/p1t", shadowOf(activity).getNextStartedActivity().getDataString());
        until(() -> hits("click", "p1t") == clicks + 1);
    }

    @Test
    public void adsAppDownloadReportsEachStepAndTheInstall() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // An array, because the lambdas passed to until can read only effectively final locals.
        int[] before = {hits("dend", "a1"), hits("istart", "a1"), hits("iend", "a1")};
        String track = "http://app.adinall.com/track?ad=a1&ev=";
        // Each list holds one tracking URL for its step: download end, install start and install
        // end.
        new DownloadTask(activity, new ArrayList<>(Arrays.asList(track + "dend")), new ArrayList<>(Arrays.asList(track + "istart")),
                new ArrayList<>(Arrays.asList(track + "iend"))).execute("http://app.adinall.com/download/com.example.tidy.apk");
        until(() -> hits("dend", "a1") == before[0] + 1 && hits("istart", "a1") == before[1] + 1);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Install end is not reported when the installer opens; it waits for the package to
        // appear.
        assertEquals(before[2], hits("iend", "a1"));

        // The broadcast names com.example.tidy, the downloaded file's name without .apk, and only
        // after it does the iend count rise.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tidy")));
        until(() -> hits("iend", "a1") == before[2] + 1);
    }
}
