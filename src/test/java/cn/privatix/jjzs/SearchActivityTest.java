/*
 * Drives SearchActivity. Hot tags fill tv_1 to tv_6 once loaded, a tag tap shows a SearchListView
 * of matching news, a result opens its detail, and onSearchClick first steps back from results to
 * tags and then finishes. It also checks that a tag tapped while a next page loads leaves only
 * that tag's results, and that Enter in the text field either warns on empty text or opens a web
 * search.
 */
package cn.privatix.jjzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import cn.privatix.jjzs.bean.NewsBean;
import cn.privatix.jjzs.view.SearchListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Search by a hot tag, a result's detail, the web search, the empty warning and back. */
public class SearchActivityTest extends AppCase {

    @Test
    public void hotTagListsItsNewsAndBackHidesThem() {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        TextView first = (TextView) activity.findViewById(R.id.tv_1);
        // The wait is on tv_6, the last tag, so all six are filled before any is read.
        until(() -> ((TextView) activity.findViewById(R.id.tv_6)).getText().length() > 0);
        assertEquals("收纳", first.getText().toString());
        assertEquals("烘焙", ((TextView) activity.findViewById(R.id.tv_6)).getText().toString());

        ((TextView) activity.findViewById(R.id.tv_2)).performClick();
        SearchListView list = (SearchListView) activity.findViewById(R.id.searchListView);
        until(() -> list.getVisibility() == View.VISIBLE);
        // One matching result plus one extra entry.
        assertEquals(1 + 1, list.getAdapter().getCount());
        NewsBean found = (NewsBean) list.getItemAtPosition(0);
        assertTrue(found.getTitle().contains("早餐"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(found.getNewsid(), shadowOf(activity).getNextStartedActivity().getStringExtra("newsid"));

        // The first call, with results shown, hides them as INVISIBLE rather than GONE and brings
        // the tags back; the second call, with the tags shown, finishes.
        activity.onSearchClick(null);
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.keywords_layout).getVisibility());
        activity.onSearchClick(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewTagWhileMoreIsLoadingShowsOnlyItsOwnNews() throws Exception {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        TextView home = (TextView) activity.findViewById(R.id.tv_5);
        until(() -> home.getText().toString().equals("家居"));
        home.performClick();
        SearchListView list = (SearchListView) activity.findViewById(R.id.searchListView);
        until(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(10 + 1, list.getAdapter().getCount());
        // onScroll(5, 6, 11) puts the last visible index at 10, the last of the 11 entries, so the
        // idle state asks for the next page of the first tag.
        list.onScroll(list, 5, 6, 11);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The sleeps let the first tag's next page start before tv_2 is tapped, and tv_2's search
        // start before waiting on isLoading. The list must then hold only tv_2's result, with no
        // late page from the first tag.
        Thread.sleep(500);
        ((TextView) activity.findViewById(R.id.tv_2)).performClick();
        Thread.sleep(500);
        until(() -> !list.isLoading());
        assertEquals(1 + 1, list.getAdapter().getCount());
        assertTrue(((NewsBean) list.getItemAtPosition(0)).getTitle().contains("早餐"));
    }

    @Test
    public void typedTextSearchesTheWebAndEmptyTextWarns() {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        EditText text = (EditText) activity.findViewById(R.id.search_edittext);
        // Enter with an empty field toasts the warning.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        text.setText("收纳 技巧");
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The typed text arrives in the q parameter, UTF-8 percent-encoded with the space as a
        // plus sign, followed by further parameters.
        assertTrue(web.getDataString().startsWith("https://m.so.com/s?q=%E6%94%B6%E7%BA%B3+%E6%8A%80%E5%B7%A7&"));
    }
}
