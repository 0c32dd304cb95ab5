/*
 * Home screen fragment with a search field, a looping image carousel with a position indicator,
 * and four image and caption slots for categories. onCreateView inflates the layout, binds the
 * views, then starts two background runnables that post to the shared handler. The handler reads
 * msg.arg1 to tell category data (1) from recommendation data (2). Categories fill the slots by
 * index, and each image opens NewsListActivity for its category. The carousel is set up only when
 * exactly four recommendations arrive, and it pauses auto-looping while a finger is down.
 */
package cn.privatix.jjzs.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.privatix.jjzs.NewsListActivity;
import cn.privatix.jjzs.R;
import cn.privatix.jjzs.SearchActivity;
import cn.privatix.jjzs.adapter.PicAdapter;
import cn.privatix.jjzs.bean.CategoryBean;
import cn.privatix.jjzs.bean.PptBean;
import cn.privatix.jjzs.handler.runnable.CategoryRunnable;
import cn.privatix.jjzs.handler.runnable.PositionRunnable;

import com.bumptech.glide.Glide;
import com.hejunlin.superindicatorlibray.CircleIndicator;
import com.hejunlin.superindicatorlibray.LoopViewPager;
import com.shoudu.utils.BaseTools;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HomeFragment extends Fragment {
	private EditText mSearch;
	private List<ImageView> imageViewList;
	private List<TextView> textViewList;
	private LoopViewPager mLooperViewPager;// 自定义的循环轮播图片
	private CircleIndicator mCircleIndicator;// 显示轮播图片的位置
	private GridView mGridView;
	private View mView;
	private ImageView img1, img2, img3, img4;
	private TextView tv1, tv2, tv3, tv4;
	/**
	 * Set to 28% of screen height in initViews; for example, a 1920-pixel screen gives (int) 537.6
	 * = 537.
	 */
	private int mItemHeight = 0;
	// 屏幕宽，高
	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * The argument is ignored; each call returns a fresh instance.
	 */
	public static Fragment newInstance(Object object) {
		return new HomeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.home_fragment, container, false);
		// initViews must run first: initDatas copies the bound image and text fields into lists,
		// which would otherwise hold nulls.
		initViews();
		initDatas();
		return mView;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mSearch = (EditText) mView.findViewById(R.id.home_search_edittext);
		// The field works as a search button: the cursor is hidden, placeholder text is shown, and
		// a tap opens the search screen.
		mSearch.setCursorVisible(false);
		mSearch.setText("   搜索");
		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		mLooperViewPager = (LoopViewPager) mView.findViewById(R.id.viewpager);
		mCircleIndicator = (CircleIndicator) mView.findViewById(R.id.indicator);
		img1 = (ImageView) mView.findViewById(R.id.img_1);
		img2 = (ImageView) mView.findViewById(R.id.img_2);
		img3 = (ImageView) mView.findViewById(R.id.img_3);
		img4 = (ImageView) mView.findViewById(R.id.img_4);
		tv1 = (TextView) mView.findViewById(R.id.tv_1);
		tv2 = (TextView) mView.findViewById(R.id.tv_2);
		tv3 = (TextView) mView.findViewById(R.id.tv_3);
		tv4 = (TextView) mView.findViewById(R.id.tv_4);
		mScreenWidth = BaseTools.getWindowsWidth(getActivity());
		mScreenHeight = BaseTools.getWindowshHeight(getActivity());
		mItemHeight = (int) (mScreenHeight * 0.28);
	}

	public void hideKeyboard(Activity activity) {
		// 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		imageViewList = new ArrayList<ImageView>();
		textViewList = new ArrayList<TextView>();
		imageViewList.add(img1);
		imageViewList.add(img2);
		imageViewList.add(img3);
		imageViewList.add(img4);
		textViewList.add(tv1);
		textViewList.add(tv2);
		textViewList.add(tv3);
		textViewList.add(tv4);
		// Both loaders run at the same time on separate threads, so their replies can arrive in
		// either order; each reply fills a separate part of the screen.
		new Thread(new CategoryRunnable(handler, getActivity())).start();
		new Thread(new PositionRunnable(handler, getActivity())).start();
	}

	/**
	 * 接收栏目与推荐位数据的Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that comes after the fragment has left its activity has nothing to fill.
			if (getActivity() == null) {
				return;
			}
			List<CategoryBean> result;
			// arg1 selects the payload kind; obj carries the matching list.
			switch (msg.arg1) {
			// 栏目数据
			case 1:
				result = (List<CategoryBean>) msg.obj;
				// Slots are filled by position, so the category list must hold at most four
				// entries; with fewer, the remaining slots keep their layout defaults.
				for (int i = 0; i < result.size(); i++) {
					textViewList.get(i).setText(result.get(i).getCatname());
					textViewList.get(i).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					// Each thumbnail is loaded with 10-pixel rounded corners on every side, no
					// margin, and a 1000 ms fade-in.
					Glide.with(getActivity())
							.load(result.get(i).getThumb())
							.bitmapTransform(
									new RoundedCornersTransformation(
									getActivity(), 10, 0,
									RoundedCornersTransformation.CornerType.ALL))
							.crossFade(1000).into(imageViewList.get(i));
					// Each image captures its own category id and name, which become the catid and
					// title extras.
					setOnClickListener(imageViewList.get(i), result.get(i)
							.getCatid(), result.get(i).getCatname());
				}
				break;
			// 推荐位数据
			case 2:
				List<PptBean> recResult = (List<PptBean>) msg.obj;
				// A null list, or any size other than four, leaves the carousel without an
				// adapter.
				if (recResult != null && recResult.size() == 4) {
					PicAdapter adapter = new PicAdapter(getActivity(),
							recResult);
					mLooperViewPager.setAdapter(adapter);
					mLooperViewPager
							.setOnDispatchTouchEventListener(mDispatchOnTouchListener);
					mLooperViewPager.setLooperPic(true);
					mCircleIndicator.setGravity(Gravity.RIGHT
							| Gravity.CENTER_VERTICAL);
					mCircleIndicator.setViewPager(mLooperViewPager);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Stops auto-advance on finger down and restarts it on up or cancel, so pages don't switch
	 * while the user is dragging.
	 */
	private LoopViewPager.OnDispatchTouchEventListener mDispatchOnTouchListener = new LoopViewPager.OnDispatchTouchEventListener() {
		@Override
		public void onDispatchKeyEvent(MotionEvent mEvent) {
			if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
				mLooperViewPager.setLooperPic(false);
			} else if (mEvent.getAction() == MotionEvent.ACTION_UP
					|| mEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				mLooperViewPager.setLooperPic(true);
			}
		}
	};

	/**
	 * Binds one image to open the news list for a category, using the id and name captured when
	 * the category reply was handled.
	 */
	private void setOnClickListener(ImageView img, final String catid,
			final String title) {
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), NewsListActivity.class);
				i.putExtra("catid", catid);
				i.putExtra("title", title);
				startActivity(i);
			}
		});
	}

}
