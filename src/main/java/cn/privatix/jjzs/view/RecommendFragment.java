/*
 * Shows the recommended list: it inflates its layout, sets the embedded NewsListView to the
 * yearviews kind and asks it for the first page, while the search icon opens SearchActivity.
 */
package cn.privatix.jjzs.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.privatix.jjzs.R;
import cn.privatix.jjzs.SearchActivity;
import cn.privatix.jjzs.bean.NewsBean;

import com.shoudu.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends Fragment {

	/**
	 * Builds a plain fragment; the argument is not read.
	 */
	public static Fragment newInstance(Object object) {
		return new RecommendFragment();
	}

	private View mView;
	private NewsListView listView;
	private List<NewsBean> beans;
	private int offset;
	private LinearLayout newsfragment;
	private FragmentManager manager;
	private Context mContext;
	private TextView nodataTextView;
	private ImageView hotSearch;
	private boolean isLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.recommend_fragment, container, false);
		// initView must run first so the list's type is set before getDatas posts results that
		// switch on it.
		initView();
		initData();
		return mView;
	}

	private void initView() {

		this.listView = (NewsListView) mView.findViewById(R.id.newsListView);
		hotSearch = (ImageView) mView.findViewById(R.id.hot_search);
		this.listView.setType("yearviews");

		hotSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
	}

	private void initData() {
	    this.beans = new ArrayList<NewsBean>();
	    WebView wv = new WebView(getContext());
		String ua = DeviceUtils.getUserAgent(getContext());
		
		// The list fetches from its own offset, which starts at 0, and binds the rows itself when
		// the page arrives.
		this.listView.getDatas();
	}

}
