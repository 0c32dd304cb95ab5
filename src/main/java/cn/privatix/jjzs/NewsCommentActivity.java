/*
 * Shows up to ten comments for the news item whose "newsid" arrives in the intent. initDatas calls
 * CommentRunnable synchronously on a worker thread, and the runnable reports back through handler.
 * The handler either shows the list through CommentAdapter or, when nothing came back, swaps the
 * spinner for the empty message.
 */
package cn.privatix.jjzs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.privatix.jjzs.adapter.CommentAdapter;
import cn.privatix.jjzs.bean.CommentBean;
import cn.privatix.jjzs.handler.runnable.CommentRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsCommentActivity extends BaseActivity {
	private ListView listView;
	private CommentAdapter adapter;
	private LinearLayout commentMsgLayout;
	private ProgressBar commentMsgProgressBar;
	private TextView commentMsgTextView;
	private List<CommentBean> comments;
	private ImageView back;
	private String newsid,title;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_comment);
		// initView must come first, because initDatas writes to titleTextView and handler uses the
		// bound views.
		initView();
		initDatas();
	}

	private void initDatas() {

		Intent intent = getIntent();
		newsid = intent.getStringExtra("newsid");
		title = intent.getStringExtra("title");
		titleTextView.setText(getString(R.string.hot_comments));

		// CommentRunnable.run is called directly, so it executes on this worker thread rather than
		// starting another one; it delivers its result by messaging handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap();;
				params.put("dataid", newsid);
				new CommentRunnable("data", 0, 10, newsid, handler).run();

			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be a Map that holds the comment list under "items", and a null map
			// throws here. An empty or absent list keeps the message area visible, hides the
			// spinner and shows the empty message.
			Map result=(Map)msg.obj;

			comments = (List)result.get("items");
			if(comments==null||comments.size()==0)
			{
				commentMsgProgressBar.setVisibility(View.GONE);
				commentMsgTextView.setVisibility(View.VISIBLE);
			}else{
				commentMsgLayout.setVisibility(View.GONE);
				adapter = new CommentAdapter(comments,NewsCommentActivity.this);
				listView.setAdapter(adapter);
			}
		}
		
	};
	
	private void initView() {
		listView = (ListView)findViewById(R.id.news_detail_comment_listview);
		commentMsgLayout=(LinearLayout)findViewById(R.id.comment_msg_layout);
		commentMsgProgressBar=(ProgressBar)findViewById(R.id.comment_msg_progress);
		commentMsgTextView=(TextView)findViewById(R.id.comment_msg_tv);
		back=(ImageView) findViewById(R.id.detail_back_imageview);
		titleTextView=(TextView) findViewById(R.id.header_title_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsCommentActivity.this.finish();
			}
		});
	}

}
