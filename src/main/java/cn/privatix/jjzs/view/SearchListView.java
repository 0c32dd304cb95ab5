/*
 * A list of search results for one keyword, paged as the user scrolls to its footer. setKeyword
 * resets offset, then loadmore or getDatas starts a SearchRunnable on a new thread. The handler
 * drops replies for any other keyword, clears the rows on a first page, appends the items and
 * shows or hides the keyword suggestions layout. That layout must be passed to setmKeywordsLayout
 * before any result arrives.
 */
package cn.privatix.jjzs.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.privatix.jjzs.R;
import cn.privatix.jjzs.adapter.NewsListViewAdapter;
import cn.privatix.jjzs.bean.NewsBean;
import cn.privatix.jjzs.handler.runnable.SearchRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class SearchListView extends ListView implements AbsListView.OnScrollListener {
	// Hidden on each result and shown again when the result list is empty.
	private LinearLayout mKeywordsLayout;
	private View footer;
	private boolean isLoading = false;
	int totalItemCount;
	int lastVisiableItem;

	private int offset = 0;
	private List<NewsBean> beans;
	private NewsListViewAdapter adapter;
	private String keyword;

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, Object> result = (Map<String, Object>) msg.obj;
			// A page for an earlier keyword, still on its way when a new search began, is dropped.
			if (!TextUtils.equals(msg.getData().getString("keyword"), keyword)) {
				return;
			}
			// A null result only ends the loading state and leaves the current rows as they are.
			if (result == null) {
				isLoading = false;
				footer.findViewById(R.id.loadingLinearLayout).setVisibility(
						View.GONE);
			} else {
				mKeywordsLayout.setVisibility(View.GONE);

				int count = 0;
				if (result != null)
					count = Integer.valueOf((String) result.get("count"));
				// offset 0 means a fresh keyword, so old rows are dropped. Example: after
				// setKeyword a page of 10 clears the list and sets offset to 10; the next page
				// appends and sets it to 20.
				if (offset == 0) {
					beans.clear();
				}
				offset = offset + count;

				beans.addAll((List<NewsBean>) result.get("items"));

				// An empty list after merging means the keyword matched nothing at all.
				if (beans.size() == 0) {
					Toast.makeText(getContext(), R.string.no_match_datas,
							Toast.LENGTH_SHORT).show();
					mKeywordsLayout.setVisibility(View.VISIBLE);
				}

				if (adapter == null) {
					adapter = new NewsListViewAdapter(getContext(), beans);
					SearchListView.this.setAdapter(adapter);
				} else {
					adapter.setBeans(beans);
					adapter.notifyDataSetChanged();
				}
				SearchListView.this.setVisibility(View.VISIBLE);
				isLoading = false;
				footer.findViewById(R.id.loadingLinearLayout).setVisibility(
						View.GONE);
			}
		}
	};

	public SearchListView(Context context) {
		super(context);
		initView(context);
	}

	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SearchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {

		footer = LayoutInflater.from(context)
				.inflate(R.layout.list_view_footer, null);
		footer.findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
		addFooterView(footer);
		SearchListView.this.setOnScrollListener(this);

		beans = new ArrayList<NewsBean>();
	}

	// Requests the page at the given offset for the current keyword; the reply carries the keyword
	// so the handler can match it.
	public void getDatas(int offset) {
		new Thread(new SearchRunnable(keyword, offset, handler)).start();

	}

	// The flag is set before the request so that idle scroll events that follow are ignored until
	// the handler clears it.
	private void loadmore() {
		isLoading = true;
		footer.findViewById(R.id.loadingLinearLayout).setVisibility(
				View.VISIBLE);
		getDatas(offset);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loads the next page only when the footer row is visible and scrolling has stopped.
		if (totalItemCount == lastVisiableItem
				&& scrollState == SCROLL_STATE_IDLE) {
			if (!isLoading) {
				loadmore();
			} else {
				Log.i("info", "******* now is loading" + keyword + ".."
						+ offset);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.lastVisiableItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	/**
	 * @return the mKeywordsLayout
	 */
	public LinearLayout getmKeywordsLayout() {
		return mKeywordsLayout;
	}

	/**
	 * @param mKeywordsLayout
	 *            the mKeywordsLayout to set
	 */
	public void setmKeywordsLayout(LinearLayout mKeywordsLayout) {
		this.mKeywordsLayout = mKeywordsLayout;
	}

	/**
	 * @return the footer
	 */
	public View getFooter() {
		return footer;
	}

	/**
	 * @param footer
	 *            the footer to set
	 */
	public void setFooter(View footer) {
		this.footer = footer;
	}

	/**
	 * @return the totalItemCount
	 */
	public int getTotalItemCount() {
		return totalItemCount;
	}

	/**
	 * @param totalItemCount
	 *            the totalItemCount to set
	 */
	public void setTotalItemCount(int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}

	/**
	 * @return the lastVisiableItem
	 */
	public int getLastVisiableItem() {
		return lastVisiableItem;
	}

	/**
	 * @param lastVisiableItem
	 *            the lastVisiableItem to set
	 */
	public void setLastVisiableItem(int lastVisiableItem) {
		this.lastVisiableItem = lastVisiableItem;
	}

	/**
	 * @return the isLoading
	 */
	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * @param isLoading
	 *            the isLoading to set
	 */
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @param offset
	 *            the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * @return the beans
	 */
	public List<NewsBean> getBeans() {
		return beans;
	}

	/**
	 * @param beans
	 *            the beans to set
	 */
	public void setBeans(List<NewsBean> beans) {
		this.beans = beans;
	}

	/**
	 * @return the handler
	 */
	@Override
	public Handler getHandler() {
		// Overrides View.getHandler, so any caller of it receives this message handler.
		return handler;
	}

	/**
	 * @param handler
	 *            the handler to set
	 */
	public void setHandler(Handler handler) {
		// Only requests started after this call post to the new handler; running ones keep the one
		// they were given.
		this.handler = handler;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		// Resetting offset first makes the next reply count as a first page, so it replaces the
		// old rows.
		offset = 0;
		this.keyword = keyword;
	}

}
