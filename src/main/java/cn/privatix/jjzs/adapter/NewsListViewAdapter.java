/*
 * Binds news beans to list rows and reuses each row's views through a ViewHolder kept as the row's
 * tag. A bean with exactly three thumbnail URLs gets the three-image layout, and any other bean
 * gets the single-image layout; beans whose source is 广告 are relabeled. When a bound bean has no
 * newsid, its impression URLs are requested on a background thread and then cleared from the bean,
 * so binding that bean again sends nothing.
 */
package cn.privatix.jjzs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.privatix.jjzs.R;
import cn.privatix.jjzs.bean.NewsBean;

import com.shoudu.utils.DeviceUtils;
import com.shoudu.utils.HttpUtils;
import com.shoudu.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * ui界面的listview的adapter类
 * */
@SuppressLint("HandlerLeak")
public class NewsListViewAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports 0; getItem and getView assume it is set.
	 */
	private List<NewsBean> beans;
	protected Context context;

	public List<NewsBean> getBeans() {
		return beans;
	}

	/**
	 * Only swaps the reference; the list is not redrawn until notifyDataSetChanged is called.
	 */
	public void setBeans(List<NewsBean> beans) {
		this.beans = beans;
	}

	public NewsListViewAdapter(Context context, List<NewsBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return null == beans ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		NewsBean bean = beans.get(position);
		// A thumbs value that isn't a JSON array is logged and leaves this list empty, so the row
		// falls back to the single-image layout.
		ArrayList<String> thumbs = new ArrayList<String>();
		if (bean.getThumbs() != null) {
			try {
				JSONArray jsonarray = new JSONArray(bean.getThumbs());
				for (int i = 0; i < jsonarray.length(); i++) {
					thumbs.add(jsonarray.getString(i));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_view_item, null);
			holder.tv_above = (TextView) convertView.findViewById(R.id.tv_above);
			holder.thumb1 = (ImageView) convertView.findViewById(R.id.list_view_thumb1);
			holder.thumb2 = (ImageView) convertView.findViewById(R.id.list_view_thumb2);
			holder.thumb3 = (ImageView) convertView.findViewById(R.id.list_view_thumb3);
			holder.detail_one_thumb = (LinearLayout) convertView.findViewById(R.id.detail_one_thumb);
			holder.list_view_title = (TextView) convertView.findViewById(R.id.list_view_title);
			holder.list_view_desc = (TextView) convertView.findViewById(R.id.list_view_desc);
			holder.tv_time_below = (TextView) convertView.findViewById(R.id.tv_time_below);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only exactly three URLs select the grid; two or four go to the else branch, which shows
		// bean.getThumb() instead.
		if (thumbs.size() == 3) {
			holder.tv_above.setVisibility(View.VISIBLE);
			holder.thumb1.setVisibility(View.VISIBLE);
			holder.thumb2.setVisibility(View.VISIBLE);
			holder.thumb3.setVisibility(View.VISIBLE);
			holder.tv_time_below.setVisibility(View.VISIBLE);
			holder.detail_one_thumb.setVisibility(View.GONE);
			holder.tv_above.setText(bean.getTitle());
			// Clearing first keeps a recycled row from showing the previous item's images until
			// HttpUtils sets the new ones.
			holder.thumb1.setImageBitmap(null);
			holder.thumb2.setImageBitmap(null);
			holder.thumb3.setImageBitmap(null);
			HttpUtils.setImageList(holder.thumb1, thumbs.get(0), "105", "85");
			HttpUtils.setImageList(holder.thumb2, thumbs.get(1), "105", "85");
			HttpUtils.setImageList(holder.thumb3, thumbs.get(2), "105", "85");
			Date date = new Date();
			date.setTime(Long.valueOf(bean.getInputtime()) * 1000);
			holder.tv_time_below.setText(context.getString(R.string.news_listview_item_copyfrom));
		} else {
			// Every visibility is set in both branches because a recycled row may come from the
			// other layout.
			holder.thumb1.setVisibility(View.VISIBLE);
			holder.thumb2.setVisibility(View.GONE);
			holder.thumb3.setVisibility(View.GONE);
			holder.tv_above.setVisibility(View.GONE);
			holder.detail_one_thumb.setVisibility(View.VISIBLE);
			holder.tv_time_below.setVisibility(View.GONE);
			holder.list_view_title.setText(bean.getTitle());
			holder.list_view_desc.setText(context.getString(R.string.news_listview_item_copyfrom));
			holder.thumb1.setImageBitmap(null);
			HttpUtils.setImageList(holder.thumb1, bean.getThumb(), "105", "85");
		}
		// Runs after either layout, so for an ad it overrides the description and reloads thumb1
		// from bean.getThumb(), even in the three-image layout.
		if (bean.getCopyfrom() != null && bean.getCopyfrom().trim().equals("广告")) {
			holder.list_view_desc.setText("来源：广告");
			HttpUtils.setImage(holder.thumb1, bean.getThumb());
		}
		holder.title = bean.getTitle();
		holder.clickurl = bean.getClickurl();

		holder.thclkurl = bean.getThclkurl();
		holder.newsid = bean.getNewsid();
		String newsid = bean.getNewsid();
		// A null or empty newsid is the only case that triggers impression reporting.
		if (newsid == null || newsid.equals("")) {
			checkCacheAd(bean);
		}
		return convertView;
	}

	// 上报广告的曝光地址，只上报一次
	private void checkCacheAd(NewsBean bean) {
		// The thread keeps this reference, so nulling the bean's field below does not stop
		// requests already started.
		List<String> imgtracking = bean.getImgtracking();
		final String _pkgname = bean.getPkgname();
		if (imgtracking == null || imgtracking.isEmpty()) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					for (String _url : imgtracking) {
						// A non-blank package name is passed along with the user agent; otherwise
						// only the user agent is passed.
						if (StringUtils.isNotNullOrBlank(_pkgname)) {
							HttpUtils.get(_url, DeviceUtils.getUserAgent(context), _pkgname);
						} else {
							HttpUtils.get(_url, DeviceUtils.getUserAgent(context));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// Clearing right after starting the thread, not when the requests finish, makes later
		// getView calls for this bean return early.
		bean.setImgtracking(null);
	}

	public class ViewHolder {
		public TextView list_view_title, list_view_desc, tv_above, tv_time_below, displaytext;
		public ImageView thumb1, thumb2, thumb3;
		public LinearLayout detail_one_thumb;
		public List<String> imgtracking;
		public String newsid;
		public String title;
		public String clickurl;
		public String pkgname;
		public List<String> thclkurl;
	}
}
