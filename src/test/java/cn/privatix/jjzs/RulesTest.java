/*
 * Tests the layers under the screens without an activity. The load helper seeds category 1's
 * download log with a chosen last download time, runs NewsRunnable on its own thread, and returns
 * the items of the single Map message it posts. The first test uses it to show that a recent time
 * serves rows from SQLite, while an older one goes to the server and rewrites the log. BeantUtils
 * parsers are fed a non-zero code and broken JSON, and NewsListViewAdapter rows are checked with
 * three thumbnails and with none.
 */
package cn.privatix.jjzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import cn.privatix.jjzs.adapter.NewsListViewAdapter;
import cn.privatix.jjzs.bean.BeantUtils;
import cn.privatix.jjzs.bean.NewsBean;
import cn.privatix.jjzs.handler.runnable.NewsRunnable;
import cn.privatix.jjzs.sqlite.NewsDBManager;
import cn.privatix.jjzs.sqlite.NewsDownlogDBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: cache or download, reading replies, the list rows. */
public class RulesTest extends AppCase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a category-1 row with a fixed thumb; thumbs is the JSON array of extra images, or
     * null.
     */
    private static NewsBean news(String id, String thumbs) {
        NewsBean bean = new NewsBean();
        bean.setNewsid(id);
        bean.setCatid("1");
        bean.setTitle("标题" + id);
        bean.setThumb("http://app.homenews.example/img/red.png");
        bean.setThumbs(thumbs);
        bean.setInputtime("1700000000");
        return bean;
    }

    /**
     * lastDown is stored as category 1's last download time before the runnable starts, so it
     * decides between the cache and the server.
     */
    private List<NewsBean> load(int offset, long lastDown) {
        Map<String, String> log = new HashMap<>();
        log.put("catid", "1");
        log.put("last_down_time", String.valueOf(lastDown));
        new NewsDownlogDBManager(app).addSafity(log);
        final List<Map> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add((Map) msg.obj);
            }
        };
        new Thread(new NewsRunnable("1", offset, "views", handler, app, "ua")).start();
        until(() -> got.size() > 0);
        // After the first message there is a further 300 ms wait, so a second message, if one were
        // sent, would reach the size check below.
        long end = System.currentTimeMillis() + 300;
        until(() -> System.currentTimeMillis() > end);
        assertEquals("one page, one message", 1, got.size());
        return (List<NewsBean>) got.get(0).get("items");
    }

    @Test
    public void newsComesFromSqliteWhileFreshAndIsDownloadedOtherwise() {
        // One cached row; with a download time of now, the first page is exactly that row.
        new NewsDBManager(app).addSafity(news("900", null));
        List<NewsBean> fresh = load(0, System.currentTimeMillis());
        assertEquals(Arrays.asList("900"), Arrays.asList(fresh.get(0).getNewsid()));
        assertEquals(1, fresh.size());

        // stale: only what is newer than the last download is asked for (nothing here), then the ad
        long stale = System.currentTimeMillis() - 60_000;
        // With a time a minute old, the page starts with the ad, then cached 900, and the logged
        // time no longer equals the stale one.
        List<NewsBean> refreshed = load(0, stale);
        assertEquals("广告", refreshed.get(0).getCopyfrom());
        assertEquals("900", refreshed.get(1).getNewsid());
        assertFalse(String.valueOf(stale).equals(new NewsDownlogDBManager(app).get("1").get("last_down_time")));

        // Offset 10 yields 111, which was never cached, even with a fresh time. Afterwards
        // category 1 holds three rows in SQLite, so the fetched page was stored.
        List<NewsBean> next = load(10, System.currentTimeMillis());
        assertEquals("111", next.get(0).getNewsid());
        assertEquals(3, ((List) new NewsDBManager(app).search("1", 0).get("items")).size());
    }

    @Test
    public void repliesWithAnotherCodeOrBrokenJsonGiveNothing() {
        // Both a reply with code 1 and non-JSON text make every parser return null and both
        // collect checks return false.
        for (String reply : Arrays.asList("{\"code\":\"1\",\"data\":[]}", "<html>oops")) {
            assertNull(BeantUtils.genData(reply, "views"));
            assertNull(BeantUtils.genDetilData(reply));
            assertNull(BeantUtils.genCommentBean(reply));
            assertNull(BeantUtils.genPptBean(reply));
            // updateUserInfo gets a valid bean built from a code-0 reply, so only the reply
            // decides the null.
            assertNull(BeantUtils.updateUserInfo(reply, BeantUtils.genBean("{\"code\":\"0\",\"data\":{\"token\":\"t\"}}")));
            assertFalse(BeantUtils.collect(reply) || BeantUtils.isCollect(reply));
        }
        // genBean keeps the server's code when the JSON parses and falls back to -1 when it does
        // not; sendSucess on null also gives -1.
        assertEquals("1", BeantUtils.genBean("{\"code\":\"1\"}").getCode());
        assertEquals("-1", BeantUtils.genBean("oops").getCode());
        assertEquals("-1", BeantUtils.sendSucess(null));
    }

    @Test
    public void rowsShowThreeThumbsOrOne() {
        String three = "[\"http://app.homenews.example/img/red.png\",\"http://app.homenews.example/img/green.png\",\"http://app.homenews.example/img/blue.png\"]";
        NewsListViewAdapter adapter = new NewsListViewAdapter(app, Arrays.asList(news("1", three), news("2", "[]")));
        FrameLayout parent = new FrameLayout(app);
        NewsListViewAdapter.ViewHolder row = (NewsListViewAdapter.ViewHolder) adapter.getView(0, null, parent).getTag();
        // With three thumbs, the three-image strip shows, the single-thumb image is gone, and the
        // title sits in tv_above.
        assertEquals(View.VISIBLE, row.thumb3.getVisibility());
        assertEquals(View.GONE, row.detail_one_thumb.getVisibility());
        assertEquals("标题1", row.tv_above.getText().toString());

        // With an empty array, the thumbs and tv_above are gone, the title moves to
        // list_view_title, and with no copyfrom set the source line reads the network label.
        row = (NewsListViewAdapter.ViewHolder) adapter.getView(1, null, parent).getTag();
        assertEquals(View.GONE, row.thumb2.getVisibility());
        assertEquals(View.GONE, row.tv_above.getVisibility());
        assertEquals("标题2", row.list_view_title.getText().toString());
        assertEquals("来源：网络", row.list_view_desc.getText().toString());
    }
}
