/*
 * Shows a NewsListView for the category id passed as "catid", using the type "views" and the
 * passed title; clickBack closes the screen.
 */
package cn.privatix.jjzs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.privatix.jjzs.view.NewsListView;

public class NewsListActivity extends BaseActivity{
	private NewsListView listView;
	private TextView mTitleTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		
		initViews();
		initDatas();
	}
	
	private void initViews(){
		listView = (NewsListView)findViewById(R.id.newsListView);
		mTitleTv = (TextView) findViewById(R.id.header_title_tv);
	}

	/**
	 * Both setters run before getDatas, so the load uses this category and type.
	 */
	private void initDatas() {
		Intent i = getIntent();
		mTitleTv.setText(i.getStringExtra("title"));
		
		listView.setCatid(i.getStringExtra("catid"));
		listView.setType("views");
		listView.getDatas();
	}

	public void clickBack(View v)
	{
		finish();
	}
}
