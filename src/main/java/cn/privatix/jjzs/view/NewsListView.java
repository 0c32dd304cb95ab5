/*
 * A paged list of news items that loads more rows when the user scrolls to its footer. A scroll to
 * the end sets the loading flag, shows the footer spinner and starts a NewsRunnable on a new
 * thread. The runnable's result comes back as a Message to the handler, which merges the items
 * into the shared beans list, advances offset and binds one of two adapters chosen by type. Row
 * clicks also switch on type: ordinary items open DetailActivity, while rows without a news id are
 * handled as ads.
 */
package cn.privatix.jjzs.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.privatix.jjzs.DetailActivity;
import cn.privatix.jjzs.DownloadTask;
import cn.privatix.jjzs.R;
import cn.privatix.jjzs.adapter.FullScreenAdapter;
import cn.privatix.jjzs.adapter.HotAdapter;
import cn.privatix.jjzs.adapter.NewsListViewAdapter;
import cn.privatix.jjzs.bean.ClickResponseJSONBean;
import cn.privatix.jjzs.bean.NewsBean;
import cn.privatix.jjzs.handler.runnable.NewsRunnable;

import com.google.gson.Gson;
import com.shoudu.utils.DeviceUtils;
import com.shoudu.utils.HttpUtils;
import com.shoudu.utils.NetworkUtils;
import com.shoudu.utils.StringUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

@SuppressLint({ "HandlerLeak", "InflateParams", "NewApi" })
public class NewsListView extends ListView implements AbsListView.OnScrollListener {

	// Category and list kind sent with each request; type also picks the adapter and the click
	// handling, so it must be set before data arrives or a row is clicked, since a switch on a
	// null String throws NullPointerException.
	private String catid;
	private String type;

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	// Number of items fetched so far, sent as the start of the next request and advanced by the
	// handler as each page arrives.
	private int offset = 0;
	private NewsListViewAdapter adapter;

	// Single list shared by both adapters and by the click handler, which indexes it by row
	// position.
	private List<NewsBean> beans;
	private FullScreenAdapter hotAdapter;
	// Set while a request is in flight so that further scroll events do not start a second one.
	private boolean isLoading = false;

	private TextView nodataTextView;
	private ProgressBar loadingBar;

	// Bound to the thread that builds the view, normally the main thread, so handleMessage may
	// touch views; msg.obj holds a map with items and an Integer count, and arg1 of 2 marks a
	// reload.
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, Object> result = (Map<String, Object>) msg.obj;

			if (result != null && result.get("items") != null) {
				List<NewsBean> _beans = (List<NewsBean>) result.get("items");
				int count = 0;
				if (_beans != null) {
					count = (Integer) result.get("count");
				}
				// Pages append by default, and a reload replaces the sum. Example: offset 20 and a
				// page of 10 give 30, but with arg1 of 2 the result is 10 and the old rows are
				// cleared first.
				offset = offset + count;
				if (msg.arg1 == 2) {
					offset = count;
					beans.clear();
				}

				if (_beans != null)
					beans.addAll(_beans);

				if (beans.size() == 0) {
				}
				// Each adapter is created and attached once; later pages hand it the same list and
				// notify it. Other type values leave the rows unbound.
				switch (type) {
				case "views":
					if (adapter == null) {
						adapter = new NewsListViewAdapter(getContext(), beans);
						NewsListView.this.setAdapter(adapter);
					} else {
						adapter.setBeans(beans);
						adapter.notifyDataSetChanged();
					}
					break;
				case "yearviews":
					if (hotAdapter == null) {
						hotAdapter = new FullScreenAdapter(getContext(), beans);
						NewsListView.this.setAdapter(hotAdapter);
					} else {
						hotAdapter.setBeans(beans);
						hotAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
				isLoading = false;
				footer.findViewById(R.id.loadingLinearLayout).setVisibility(
						View.INVISIBLE);

			} else {
				// No items: only a first-page failure while offline shows the empty-state view;
				// otherwise the loading state ends so a later scroll can retry.
				if (offset == 0 && !NetworkUtils.isNetworkConnected(getContext())) {
					nodataTextView.setVisibility(View.VISIBLE);
				}else{					
					isLoading = false;
					footer.findViewById(R.id.loadingLinearLayout).setVisibility(
							View.INVISIBLE);
				}
			}

		}
	};

	public abstract class ClickCallback extends
			Callback<ClickResponseJSONBean> {

		/**
		 * Reads the whole response body as a string and maps it onto ClickResponseJSONBean with
		 * Gson; subclasses still supply the success and error callbacks.
		 */
		@Override
		public ClickResponseJSONBean parseNetworkResponse(Response response,
				int id) throws IOException {
			String string = response.body().string();
			return new Gson().fromJson(string, ClickResponseJSONBean.class);
		}

	}

	public NewsListView(Context context) {
		super(context);
		initView(context);
	}

	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NewsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private View footer;

	@SuppressLint("InflateParams")
	private void initView(Context context) {

		// The footer is the last row, so seeing it is what the scroll listener treats as the end
		// of the list; its spinner starts hidden.
		footer = LayoutInflater.from(context).inflate(R.layout.list_view_footer,
				null);
		footer.findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
		addFooterView(footer);
		NewsListView.this.setOnScrollListener(this);

		beans = new ArrayList<NewsBean>();

		NewsListView.this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			    
			   
				// Each case casts the row's view tag to the holder class it names, so the bound
				// adapter must tag rows with that type.
				Intent intent = new Intent(getContext(), DetailActivity.class);
				
				switch (type) {
				case "yearviews":
					HotAdapter.ViewHolder hotvh = (HotAdapter.ViewHolder) view.getTag();
					String newsid = hotvh.newsid;
					intent.putExtra("newsid", hotvh.newsid);
					intent.putExtra("title", hotvh.title);

					break;
				case "views":
					final NewsListViewAdapter.ViewHolder vh = (NewsListViewAdapter.ViewHolder) view
							.getTag();
					newsid = vh.newsid;
					// A null or empty newsid marks an ad row instead of an article.
					if (newsid == null
							|| newsid.equals("")) {
						// Ad item: report its click-tracking URLs in the background, then open its link
						final List<String> thclkurls = new ArrayList<String>(
								vh.thclkurl);
						if (StringUtils.isNotNullOrBlank(vh.pkgname)) {
							final String _pkgname = vh.pkgname;
							new Thread() {
								@Override
								public void run() {
									for (String _url : thclkurls) {
										HttpUtils.get(_url,
												DeviceUtils.getUserAgent(context),
												_pkgname);
									}

								}
							}.start();
						} else {
							new Thread() {
								@Override
								public void run() {
									for (String _url : thclkurls) {
										HttpUtils.get(
												_url,
												DeviceUtils.getUserAgent(context));
									}
								}
							}.start();
						}
						vh.thclkurl.clear();
						// Row position equals bean index because the list has no header views.
						NewsBean bean = beans.get(position);
						if (bean != null) {
							bean.getThclkurl().clear();
						}

						Uri uri = Uri.parse(vh.clickurl);
						Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent1);
						// Returns so DetailActivity is not opened for an ad row.
						return ;
					}else{
						intent.putExtra("newsid", vh.newsid);
						intent.putExtra("title", vh.title);
					}
					break;
				default:
					break;
				}

				NewsListView.this.getContext().startActivity(intent);
			}
		});
	}

	// Requests the page starting at offset on a new thread, and the result arrives through the
	// handler. Without a network connection it shows a toast and ends the loading state, so that a
	// later scroll to the end can try again.
	public void getDatas() {
		WebView wv = new WebView(getContext());
		String ua = DeviceUtils.getUserAgent(getContext());

		if (!NetworkUtils.isNetworkConnected(getContext())) {
			Toast.makeText(getContext(), R.string.nonet, Toast.LENGTH_SHORT)
					.show();
			isLoading = false;
			footer.findViewById(R.id.loadingLinearLayout).setVisibility(
					View.INVISIBLE);
		} else {
			// offset is read now and only advances when the handler receives the page.
			new Thread(new NewsRunnable(catid, offset, type, handler, getContext(), ua))
					.start();
		}

	}

	// The flag is set before the request starts, so an idle scroll event that comes before the
	// result is ignored.
	private void loadmore(boolean isLocal) {
		isLoading = true;
		footer.findViewById(R.id.loadingLinearLayout).setVisibility(
				View.VISIBLE);
		getDatas();
	}

	private void downloadApk(String url, Context context,
			ArrayList<String> dEndArrayList, ArrayList<String> iStartArrayList,
			ArrayList<String> iEndArrayList) {

		DownloadTask downloadTask = new DownloadTask(context, dEndArrayList,
				iStartArrayList, iEndArrayList);
		downloadTask.execute(url);
	}

	int totalItemCount;
	int lastVisiableItem;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// lastVisiableItem equals totalItemCount only when the footer row is on screen. Example:
		// first 15 and 6 visible against 21 total gives 21 == 21, so stopping there loads the next
		// page.
		if (totalItemCount == lastVisiableItem
				&& scrollState == SCROLL_STATE_IDLE) {
			if (!isLoading) {
				loadmore(true);
			} else {
				Log.i("info", "******* now is loading" + catid + ".." + offset);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only records positions; the load decision waits until scrolling goes idle.
		this.lastVisiableItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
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

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	public TextView getNodataTextView() {
		return nodataTextView;
	}

	public void setNodataTextView(TextView nodataTextView) {
		this.nodataTextView = nodataTextView;
	}

	public ProgressBar getLoadingBar() {
		return loadingBar;
	}

	public void setLoadingBar(ProgressBar loadingBar) {
		this.loadingBar = loadingBar;
	}

}
