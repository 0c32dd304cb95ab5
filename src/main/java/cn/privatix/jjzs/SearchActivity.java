/*
 * Shows up to six hot search tags and lets the user either load results for a tag into a
 * SearchListView or send typed text to a web search. The tags are fetched on a worker thread,
 * cached as raw JSON in the private keyword preferences, and passed through handler to
 * showKeyWords. At start the cached copy is shown first, so tags appear before the request
 * returns. Tapping the field's right icon or pressing Enter runs doSearch.
 */
package cn.privatix.jjzs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.privatix.jjzs.adapter.NewsListViewAdapter;
import cn.privatix.jjzs.view.SearchListView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	private LinearLayout mKeywordsLayout;
	private ImageView searchBack;
	private SearchListView listView;
	private EditText searchEditText;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6;
	private Handler handler;
	private List<String> keywords = new ArrayList<String>();
	private List<TextView> mTvKeyWords = new ArrayList<TextView>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_news);
		initView();
		initDatas();
	}



	private void initDatas() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks for the first six tags (offset 0, count 6), one for each tag view. A
                // failure is ignored, so whatever the cache showed stays on screen.
                OkHttpUtils.get().addParams("offset", "0").addParams("count", "6")
                        .url("http://app.backend.example/content/hot_tag").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Stores the response unparsed so that initView can show it on the next
                        // start. commit() writes synchronously.
                        SharedPreferences sharedPreferences = getSharedPreferences("keyword",MODE_PRIVATE);
                        SharedPreferences.Editor editor= sharedPreferences.edit();
                        editor.putString("keywords",response);
                        editor.commit();
                        Message msg=handler.obtainMessage();
						msg.arg1=1;
						msg.obj = response;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();

		// Renders the response passed in obj, and a message without obj does nothing. arg1 is set
		// by the sender but not read here.
		handler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String search=(String)msg.obj;
                if (search != null){
                    showKeyWords(search);
                }
			}};
	}

	/**
	 * 显示最新关键字
	 * @param search 关键字信息
	 */
	private void showKeyWords(String search) {
		try {
			// Expects data.items to be an array of objects, each with a tag string. A missing key
			// or bad JSON jumps to the catch before any view text is set.
			JSONObject result= new JSONObject(search);
			JSONArray items=result.getJSONObject("data").getJSONArray("items");
			keywords.clear();
			for (int i = 0; i < items.length(); i++) {
				keywords.add(((JSONObject)items.get(i)).getString("tag"));
			}
			// Item i goes to the view at index i. With fewer than six items, the remaining views
			// keep their old text. With more, mTvKeyWords.get(6) throws, and the catch ends the
			// loop after six views are set.
			for (int i = 0; i < items.length(); i++) {
				mTvKeyWords.get(i).setText(keywords.get(i));
				final int j=i;
				// The keyword is read from the list at click time. The list's keyword is set, then
				// results are loaded from offset 0.
				mTvKeyWords.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listView.setKeyword(keywords.get(j));
						listView.getDatas(0);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化ui
	 */
	private void initView() {
		hideKeyboard(this);
		searchBack = (ImageView) findViewById(R.id.search_back);
		searchEditText = (EditText) findViewById(R.id.search_edittext);
		listView = (SearchListView) findViewById(R.id.searchListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row's tag is the adapter's ViewHolder, and its newsid and title are passed
				// to DetailActivity.
				NewsListViewAdapter.ViewHolder holder=(NewsListViewAdapter.ViewHolder)view.getTag();
                Intent intent=new Intent(SearchActivity.this,DetailActivity.class);
                intent.putExtra("newsid",holder.newsid);
                intent.putExtra("title",holder.title);
                startActivity(intent);
			}
		});
		mKeywordsLayout = (LinearLayout)findViewById(R.id.keywords_layout);
		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);
		tv3 = (TextView) findViewById(R.id.tv_3);
		tv4 = (TextView) findViewById(R.id.tv_4);
		tv5 = (TextView) findViewById(R.id.tv_5);
		tv6 = (TextView) findViewById(R.id.tv_6);
		// This order decides which item index each view shows.
		mTvKeyWords.addAll(Arrays.asList(tv1, tv2, tv3, tv4, tv5, tv6));
		listView.setmKeywordsLayout(mKeywordsLayout);
		// The results stay hidden until a tag is picked, so the tag panel is what shows first.
		listView.setVisibility(View.INVISIBLE);
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//点击右侧图标时开始搜索
				if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX()
						>= (searchEditText.getRight() - searchEditText.getCompoundDrawables()[2]
						.getBounds().width()-30)) {
					// Index 2 of getCompoundDrawables is the right-hand drawable. A release whose
					// raw X is within its width, plus 30 px, of the field's right edge starts the
					// search and consumes the event; other touches pass on to normal editing.
					Log.i("info", "-----search start");
					v.clearFocus();
					hideKeyboard(SearchActivity.this);
					doSearch();
					return true;
				}
				return false;
			}
		});
		// Shows the cached tags at once. When nothing is cached yet, the empty default skips
		// parsing.
		String s =getSharedPreferences("keyword",MODE_PRIVATE).getString("keywords","");
		if(!s.equals("")){
			showKeyWords(s);
		}
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 触发回车键且进行按下操作
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// Only the key-down of Enter searches, so the key-up that follows does not
					// start a second search.
					searchEditText.setCursorVisible(true);
					hideKeyboard(SearchActivity.this);
					v.clearFocus();
					doSearch();
					return true;
				}
				return false;
			}
		});
	}

    public void onSearchClick(View v) {
		// Works in two steps: with results showing, it goes back to the tag panel; otherwise it
		// closes the screen.
		if(listView.getVisibility() == View.VISIBLE)
		{
			listView.setVisibility(View.INVISIBLE);
			mKeywordsLayout.setVisibility(View.VISIBLE);
		}
		else
        	finish();
    }

	/**
	 * 跳转到搜索页面
	 */
    private void doSearch() {
		String keyword=searchEditText.getText().toString();
		if(keyword!=null && !keyword.equals("")){
			try {
				// Encodes the query as UTF-8 for the URL, so "a b" becomes "a+b".
				keyword= URLEncoder.encode(keyword, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Opens the query in whatever app handles the web URL, and this activity stays on the
			// back stack.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://m.so.com/s?q=" + keyword + "&src=home&srcg=YOUR_SRCG_ID&")));
		}else{
			// Empty input removes the results from the layout (GONE) and brings back the tag
			// panel.
			listView.setVisibility(View.GONE);
			mKeywordsLayout.setVisibility(View.VISIBLE);
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
		}
	}
}
