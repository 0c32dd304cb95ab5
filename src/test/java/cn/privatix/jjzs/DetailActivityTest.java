/*
 * Robolectric tests of the news detail screen against the server that AppCase starts. open builds
 * DetailActivity for a newsid and waits until the comment list has both header views. The tests
 * then read the header WebView, the comment items, the banner and the share and favourite buttons,
 * and tap, comment or favourite as the case needs. The login test signs in through AppCase.login
 * first, so the detail screen finds a user.
 */
package cn.privatix.jjzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.privatix.jjzs.bean.CommentBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A news item's detail, its comments, banner ad, share and favourite. */
public class DetailActivityTest extends AppCase {

    /**
     * Returns only after both list headers exist, because every test below reads positions that
     * count them.
     */
    private DetailActivity open(String newsid) {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("newsid", newsid)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        until(() -> list.getHeaderViewsCount() == 2);
        return activity;
    }

    @Test
    public void showsTheNewsCommentsAndBannerAndLinksOn() {
        int shows = hits("show", "b1");
        DetailActivity activity = open("101");
        // News item 101 has two comments on the server.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_comment_no)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Position 2 is the first comment, since positions 0 and 1 are the two headers.
        assertEquals("http://app.homenews.example/img/red.png", ((CommentBean) list.getAdapter().getItem(2)).getThumb());
        WebView page = (WebView) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).findViewById(R.id.webview_header);
        // The header page loads its related list through a javascript call to loadhot, with the
        // server's host and '1' as arguments.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:loadhot('http://app.homenews.example','1')"));
        // The banner layout must become visible and the server must count exactly one show of b1.
        until(() -> activity.findViewById(R.id.webViewLayout).getVisibility() == View.VISIBLE && hits("show", "b1") == shows + 1);

        ((DetailActivity.JsInteration) shadowOf(page).getJavascriptInterface("jsinterface")).goActivity("102");
        // goActivity, called from the page's script, opens another detail screen for the given
        // newsid.
        assertEquals("102", shadowOf(activity).getNextStartedActivity().getStringExtra("newsid"));
        activity.findViewById(R.id.share_imageview).performClick();
        // Sharing goes through a chooser, so the real share intent sits inside EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("share_preview/?id=101"));

        // A newsid the server does not know ends with the no-data text shown instead of the list.
        DetailActivity missing = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("newsid", "999")).setup().get();
        until(() -> missing.findViewById(R.id.news_nodata_textview).isShown());
        assertEquals("没有找到相关内容", ((TextView) missing.findViewById(R.id.news_nodata_textview)).getText().toString());
    }

    /** A finger's tap, which, unlike performClick, a view that is not clickable ignores. */
    private static void tap(View view) {
        // Both events are at (0,0). Idling afterwards lets the click that the up event posts run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commentAndFavouriteAskForLoginFirst() {
        DetailActivity activity = open("103");
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Scrolls to the last position; the wait then needs no_comment on screen for this news
        // item.
        list.setSelection(list.getAdapter().getCount() - 1);
        until(() -> activity.findViewById(R.id.no_comment).isShown());
        // Without a logged-in user, both writing a comment and favouriting start RegisterActivity.
        activity.findViewById(R.id.TvWriteComment).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.collect).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writtenCommentStandsFirstAndFavouriteTurnsOnAndOff() throws Exception {
        // login stores the user in the database and in MyApplication, as the app itself does.
        login();
        DetailActivity activity = open("104");
        TextView count = (TextView) activity.findViewById(R.id.tv_comment_no);
        int before = Integer.parseInt(count.getText().toString());
        activity.findViewById(R.id.TvWriteComment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending an empty comment leaves the dialog open.
        tap(dialog.findViewById(R.id.send));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.EtComment)).setText("收纳真有用");
        // The second tap sends the text; the count then rises by exactly one.
        tap(dialog.findViewById(R.id.send));
        until(() -> count.getText().toString().equals(String.valueOf(before + 1)));
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The new comment comes first, at position 2 after the two headers.
        until(() -> "收纳真有用".equals(((CommentBean) list.getAdapter().getItem(2)).getContent()));
        // This also confirms the server stored the comment, not just the local list.
        assertTrue(standIn("/comment/comment_list?relationid=104").contains("收纳真有用"));

        ImageView collect = (ImageView) activity.findViewById(R.id.collect);
        collect.performClick();
        // getCreatedFromResId tells which mipmap the button currently shows, so each wait ends
        // when the icon flips.
        until(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.collect_selected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        collect.performClick();
        until(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.uncollect);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
    }
}
