/*
 * Fragment showing the news list for one category. Set catid and title through the setters first.
 * onCreateView then inflates the layout, and initViews passes the list view the catid, the "views"
 * type, the no-data label and the progress bar before telling it to fetch. onDestroy walks the
 * list rows currently attached, clears the three thumbnails of each row and recycles their
 * bitmaps, then requests garbage collection.
 */
package cn.privatix.jjzs.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.privatix.jjzs.MainActivity;
import cn.privatix.jjzs.R;
import cn.privatix.jjzs.adapter.NewsListViewAdapter;
import cn.privatix.jjzs.bean.NewsBean;

import java.util.List;

public class NewsFragment extends LazyFragment {
	private TextView nodataTextView;// 数据为空时的提示
	private ProgressBar loadingBar;// 正在加载时的标记
	private List<NewsBean> beans;
	private String catid;
	private String title;
	
	private NewsListView listView; // 新闻数据列表
	private MainActivity context;
	private View mView;
	private boolean isPrepared;
	private View footer;
	private View header;
	private ViewPager viewpager;
	private ImageView imageView;

	/**
	 * The argument is ignored; set catid and title on the returned instance before its view is
	 * created, because initViews reads catid.
	 */
	public static NewsFragment newInstance(MainActivity context) {
		return new NewsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.news_fragment, container, false);
		footer = inflater.inflate(R.layout.list_view_footer, null);
		header = inflater.inflate(R.layout.recommend_booths, null);
		initViews();
		return mView;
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


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only child views currently attached to the list are visited, meaning the rows on screen,
		// not every adapter item.
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {  // 逐个回收列表项中的图片
			View view = listView.getChildAt(i);
			NewsListViewAdapter.ViewHolder h = (NewsListViewAdapter.ViewHolder)view.getTag();
			// A missing holder or missing first thumbnail returns from onDestroy at once, so later
			// rows and the gc request below are skipped.
			if (h == null || h.thumb1==null) {
				Log.i("info", "------h or h.thumb is null");
				return;
			}
			// 先取出待回收的图片，再清空ImageView
			Bitmap b1 = ((BitmapDrawable) h.thumb1.getDrawable()).getBitmap();
			h.thumb1.setImageBitmap(null);
			// A bitmap that is already recycled is skipped, so a bitmap seen twice is recycled
			// only once.
			if (b1 != null && !b1.isRecycled()) {
				try {
					b1.recycle();
				} catch (Exception e) {
					Log.i("debug", ".........recyle is something wrong ,please see the log");
					e.printStackTrace();
				}
			}
			// The second and third thumbnails follow the same order: both bitmaps are taken out
			// before either view is cleared.
			Bitmap b2 = ((BitmapDrawable) h.thumb2.getDrawable()).getBitmap();
			Bitmap b3 = ((BitmapDrawable) h.thumb3.getDrawable()).getBitmap();
			h.thumb2.setImageBitmap(null);
			h.thumb3.setImageBitmap(null);
			if (b2 != null && !b2.isRecycled()) {
				try {
					b2.recycle();
				} catch (Exception e) {
					Log.i("debug", ".........recyle is something wrong ,please see the log");
					e.printStackTrace();
				}
			}
			if (b3 != null && !b3.isRecycled()) {
				try {
					b3.recycle();
				} catch (Exception e) {
					Log.i("debug", ".........recyle is something wrong ,please see the log");
					e.printStackTrace();
				}
			}
		}
		try{
			// System.gc only requests a collection; the VM may ignore it.
			System.gc(); //回收所有可以回收的
		}catch (Exception e){
			Log.i("debug", "......看看这里是不是会出问题");
			e.printStackTrace();
		}
		Log.d("DEBUG", "RECYLE..........................");
	}

	/**
	 * @return the catid
	 */
	public String getCatid() {
		return catid;
	}

	/**
	 * @param catid
	 *            the catid to set
	 */
	public void setCatid(String catid) {
		this.catid = catid;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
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
	 * Returns the MainActivity passed to setContext, not the host the fragment is attached to; it
	 * is null until setContext is called.
	 */
	@Override
	public MainActivity getContext() {
		return context;
	}

	public void setContext(MainActivity context) {
		this.context = context;
	}


	/**
	 * 初始化控件
	 */
	private void initViews() {
		nodataTextView = (TextView) mView.findViewById(R.id.news_nodata_textview);
		loadingBar = (ProgressBar) mView.findViewById(R.id.news_loading_progressbar);
		listView = (NewsListView) mView.findViewById(R.id.newsListView);
		// catid is read here at view creation, so a later setCatid call does not reach the list
		// view.
		listView.setCatid(catid);
		listView.setType("views");
		listView.setNodataTextView(nodataTextView);
		listView.setLoadingBar(loadingBar);
		// Called after the type, label and progress bar are set, so all three are in place when
		// the fetch starts.
		listView.getDatas();   //按catid获取新闻数据
		Log.i("info", "------" + catid + "....." + title);
		
	}

}
