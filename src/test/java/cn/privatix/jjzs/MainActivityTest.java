/*
 * Robolectric tests of the main screen. They cover the start through the launcher, tab switching,
 * the home tab's categories and carousel, a home fragment removed before its data arrives, and the
 * update offer from a stored channel record. Waits use until, which runs the main looper while
 * background fetches reach the server. Data the app stores during a start, the channel record and
 * the screen placements, is read back through ChannelDBManager and AdDBManager.
 */
package cn.privatix.jjzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.privatix.jjzs.bean.ChannelBean;
import cn.privatix.jjzs.sqlite.AdDBManager;
import cn.privatix.jjzs.sqlite.ChannelDBManager;
import cn.privatix.jjzs.view.HomeFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start with its tabs, the home tab, and the update check. */
public class MainActivityTest extends AppCase {

    @Test
    public void startsOnHomeStoresChannelAndSwitchesTabs() {
        // launch goes through LaunchActivity, which starts the main screen when no splash
        // placement is stored.
        MainActivity activity = launch();
        assertTrue(activity.findViewById(R.id.footer_index_textview).isSelected());
        final ChannelDBManager channels = new ChannelDBManager(activity);
        // The first start fetches the channel record and the screen placements and stores both.
        until(() -> channels.getOne() != null && !new AdDBManager(activity).findByPos("screen").isEmpty());
        assertEquals("http://app.homenews.example/download/jjzs.apk", channels.getOne().getDownloadUrl());

        activity.findViewById(R.id.footer_hot_linearlayout).performClick();
        assertTrue(activity.findViewById(R.id.footer_hot_textview).isSelected());
        assertFalse(activity.findViewById(R.id.footer_index_textview).isSelected());
        // Each footer tab shows its fragment under a fixed tag, which the waits look up.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("RecommendFragment").isVisible());
        activity.findViewById(R.id.footer_user_linearlayout).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("UseInfoFragment").isVisible());

        // The first back press only shows the toast; the activity keeps running.
        activity.onBackPressed();
        assertEquals("再按一次退出程序 ", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void homeShowsCategoriesAndCarouselAndOpensThem() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final TextView fourth = (TextView) activity.findViewById(R.id.tv_4);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Categories and the carousel load in the background, so both are awaited before reading
        // them.
        until(() -> fourth.getText().length() > 0 && pager.getAdapter() != null);
        assertEquals("家居", ((TextView) activity.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("旅游", fourth.getText().toString());
        // The carousel has four pages, and the wait below needs it to stand on page 1.
        assertEquals(4, pager.getAdapter().getCount());
        until(() -> pager.getCurrentItem() == 1);

        activity.findViewById(R.id.img_2).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), list.getComponent().getClassName());
        // The second category's picture opens NewsListActivity with its catid and its title.
        assertEquals("2", list.getStringExtra("catid"));
        assertEquals("美食", list.getStringExtra("title"));

        activity.findViewById(R.id.home_search_edittext).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeLeftBeforeItsCategoriesArriveStaysQuiet() {
        // The fragment is added to a plain host and removed at once. Two seconds of idling then
        // let any late reply reach a fragment that is gone; the test passes if nothing throws.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment home = HomeFragment.newInstance(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        long end = System.currentTimeMillis() + 2000;
        until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void newerVersionOffersTheDownloadAndInstall() {
        // The channel is stored before the activity starts, so its update check sees versionCode 2
        // and this download URL.
        ChannelBean bean = new ChannelBean();
        bean.setVersionCode(2);
        bean.setInputtime(System.currentTimeMillis());
        bean.setDownloadUrl("http://app.homenews.example/download/jjzs.apk");
        bean.setAdview("[]");
        new ChannelDBManager(RuntimeEnvironment.getApplication()).addSafity(bean);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Accepting the dialog starts the download; the wait then needs the installer intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A file with content shows that the downloaded body was written to disk before the
        // installer opened.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
