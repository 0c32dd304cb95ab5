/*
 * Drives the news screens in Robolectric and checks what the lists show and which activity each
 * tap starts. The category test follows one NewsListActivity through its first page, an ad
 * impression and click, a load refused with no network, the second page, and a tap on a news row.
 * The hot tab, comments and NewsFragment tests each check one screen's first page. The last test
 * runs NewsDetailTask on its own, and NewsDetailRunnable and ImageRunnable on threads of their
 * own. Ad events are checked by reading hits before and after each event and expecting it to rise
 * by one.
 */
package cn.privatix.jjzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.privatix.jjzs.adapter.NewsListViewAdapter;
import cn.privatix.jjzs.bean.CommentBean;
import cn.privatix.jjzs.bean.NewsBean;
import cn.privatix.jjzs.handler.runnable.ImageRunnable;
import cn.privatix.jjzs.handler.runnable.NewsDetailRunnable;
import cn.privatix.jjzs.task.NewsDetailTask;
import cn.privatix.jjzs.view.NewsFragment;
import cn.privatix.jjzs.view.NewsListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The category list, the hot tab, the comments screen, NewsFragment, the loaders. */
public class NewsTest extends AppCase {

    @Test
    public void categoryListPagesWithAFeedAdAndOpensItems() {
        // The catid extra picks category 1 and the title extra becomes the header text that is
        // asserted below.
        Intent start = new Intent().putExtra("catid", "1").putExtra("title", "家居");
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, start).setup().get();
        NewsListView list = (NewsListView) activity.findViewById(R.id.newsListView);
        // The first page is expected to hold ten news rows and two more entries, one being the
        // feed ad at position 5. The same total of 12 is passed to onScroll further down.
        until(() -> list.getAdapter().getCount() == 10 + 1 + 1);
        assertEquals("家居", ((TextView) activity.findViewById(R.id.header_title_tv)).getText().toString());
        NewsBean ad = (NewsBean) list.getItemAtPosition(5);
        assertEquals("广告", ad.getCopyfrom());

        // The show count is read before the ad row is built, so the wait below expects exactly one
        // more impression from that getView call.
        int shows = hits("show", "f1");
        // The ad row uses the same ViewHolder as news rows, and its source line carries the ad
        // label.
        NewsListViewAdapter.ViewHolder adRow = (NewsListViewAdapter.ViewHolder) list.getAdapter().getView(5, null, list).getTag();
        assertEquals("来源：广告", adRow.list_view_desc.getText().toString());
        until(() -> hits("show", "f1") == shows + 1);
        int clicks = hits("click", "f1");
        // Tapping the ad starts an activity for its landing page by data URI rather than opening
        // DetailActivity, and is expected to log one click.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        assertEquals("http://app.adinall.com/landing/f1", shadowOf(activity).getNextStartedActivity().getDataString());
        until(() -> hits("click", "f1") == clicks + 1);

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, onScroll(2, 10, 12) puts the last visible entry at index 11, the
        // end of the 12. The idle state then gives the no-network toast instead of a load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.onScroll(list, 2, 10, 12);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once the network is restored, the same idle state at the bottom loads the next page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds three news rows, giving 11 + 3 + 1 = 15 entries, with the last one,
        // 112, at index 13.
        until(() -> list.getAdapter().getCount() == 11 + 3 + 1);
        assertEquals("112", ((NewsBean) list.getItemAtPosition(13)).getNewsid());
        assertEquals(12, list.getOffset());

        // Position 0 is a news row, so the tap opens DetailActivity with that row's newsid.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("newsid"));
    }

    @Test
    public void hotTabListsTheMostViewedAndOpensDetailAndSearch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.footer_hot_linearlayout).performClick();
        // The fragment's view exists only after the tab's fragment transaction has run, so the
        // list is looked up after this wait.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("RecommendFragment").getView() != null);
        NewsListView list = (NewsListView) activity.getSupportFragmentManager()
                .findFragmentByTag("RecommendFragment").getView().findViewById(R.id.newsListView);
        // Ten rows and one more entry; unlike the category list, no feed ad is expected here.
        until(() -> list.getAdapter().getCount() == 10 + 1);
        // The expected first id is the three characters after the first newsid key in the reply
        // that standIn returns for the hot list at offset 0. This assumes three-digit ids.
        String first = standIn("/cms/list_hot?offset=0").split("\"newsid\":\"")[1].substring(0, 3);
        assertEquals(first, ((NewsBean) list.getItemAtPosition(0)).getNewsid());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(first, shadowOf(activity).getNextStartedActivity().getStringExtra("newsid"));
        activity.getSupportFragmentManager().findFragmentByTag("RecommendFragment").getView()
                .findViewById(R.id.hot_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentsScreenListsTheComments() {
        // The title extra "t" is not what the header shows; the assertion below expects the fixed
        // hot-comments title.
        Intent start = new Intent().putExtra("newsid", "101").putExtra("title", "t");
        NewsCommentActivity activity = Robolectric.buildActivity(NewsCommentActivity.class, start).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.news_detail_comment_listview);
        until(() -> list.getAdapter() != null);
        // Two comments for news 101, with the first one's content checked.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("很实用，已收藏。", ((CommentBean) list.getAdapter().getItem(0)).getContent());
        assertEquals("热门评论", ((TextView) activity.findViewById(R.id.header_title_tv)).getText().toString());
    }

    @Test
    public void newsFragmentListsItsCategory() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // newInstance gets null, and the category is set with setCatid before commitNow, so the
        // fragment is created already knowing category 3.
        NewsFragment fragment = NewsFragment.newInstance(null);
        fragment.setCatid("3");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        NewsListView list = (NewsListView) fragment.getView().findViewById(R.id.newsListView);
        // Four rows of category 3 plus two more entries.
        until(() -> list.getAdapter().getCount() == 4 + 1 + 1);
        assertEquals("3", ((NewsBean) list.getItemAtPosition(0)).getCatid());
    }

    @Test
    public void loadersBringTheDetailAndTheImage() throws Exception {
        // NewsDetailTask is built with two nulls; get() blocks until its result for news 113 is
        // ready.
        assertEquals("2", new NewsDetailTask(null, null).execute("113").get().getCatid());

        final Object[] got = new Object[2];
        // Both runnables post to one main-looper handler. A Bitmap goes to slot 1 and any other
        // object to slot 0, so the order in which the messages arrive does not matter.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[msg.obj instanceof Bitmap ? 1 : 0] = msg.obj;
            }
        };
        // Each runnable gets its own thread, so the two loads can overlap.
        new Thread(new NewsDetailRunnable("113", handler)).start();
        new Thread(new ImageRunnable("http://app.homenews.example/img/red.png", false, handler)).start();
        until(() -> got[0] != null && got[1] != null);
        assertTrue(((NewsBean) got[0]).getContent().contains("早餐"));
        // The image served for that address is expected to decode 64 pixels wide.
        assertEquals(64, ((Bitmap) got[1]).getWidth());
    }
}
