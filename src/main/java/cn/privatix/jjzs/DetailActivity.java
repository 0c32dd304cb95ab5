/*
 * Shows one news article with its comments, a banner ad, and favorite, share and comment actions.
 * onCreate builds the views and calls getDetails, which starts the article fetch on a background
 * thread; handler's MSG_NEWS_DETAIL case then pushes the title and body into the header WebView
 * through a javascript: URL and calls getDatas, which pages comments into the ListView under the
 * article. Background threads and network callbacks return their results as Messages, to handler
 * keyed by arg1 or to bannerHandler keyed by what. Shared state includes offset, isLoading and
 * mFirstIn for paging, mIsCollected for the favorite icon, mEditTextStr for the comment draft, and
 * the ad tracker lists that bannerHandler fills and the click and impression reporters drain.
 */
package cn.privatix.jjzs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.privatix.jjzs.adapter.CommentAdapter;
import cn.privatix.jjzs.adapter.HotAdapter;
import cn.privatix.jjzs.bean.BeantUtils;
import cn.privatix.jjzs.bean.CommentBean;
import cn.privatix.jjzs.bean.NewsBean;
import cn.privatix.jjzs.handler.runnable.CommentRunnable;
import cn.privatix.jjzs.handler.runnable.NewsDetailRunnable;
import cn.privatix.jjzs.sqlite.UserDBManager;
import cn.privatix.jjzs.view.CommentDialog;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.shoudu.utils.DeviceUtils;
import com.shoudu.utils.HttpUtils;
import com.shoudu.utils.NetworkUtils;
import com.shoudu.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as click listener for the comment counter, its icon and its frame, all of which scroll
 * the list to the comment section (see onClick).
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * handler switches on msg.arg1, not msg.what, so these codes must be put in arg1; the switch
     * also uses the literal codes 4 to 8.
     */
    private static final int MSG_NEWS_DETAIL = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;

    boolean gotoMain = true;
    private Context context;
    private LinearLayout nodata;
    private ProgressBar loadingBar;
    private TextView nodataTextView;
    private WebView webView;
    private ImageView back, mCollect;
    private ImageView shareView;
    private ImageView faverImageView;
    private ImageView viewCommentView;
    private ImageView writeCommentImageView;
    private LinearLayout webViewLayout;
    private WebView mWebView;
    /**
     * Article id taken from the launching Intent; it is sent as relationid for comments and
     * favorites and is also part of the share link.
     */
    private String newsid;
    private String catid;
    private String type;
    /**
     * Set from the NewsBean in the MSG_NEWS_DETAIL case; until then it is null, and showShare uses
     * whatever value it holds.
     */
    private String title;
    private String url;
    /**
     * Package name from the first ad of the last banner response, or null; when present it is
     * passed with every tracker request.
     */
    private String pkgname;

    /**
     * Article WebView layout, added as the first ListView header so the article and its comments
     * scroll as one list; the comment title is the second header, at position 1.
     */
    private View header;

    private CommentAdapter adapter;
    private HotAdapter hotAdapter;

    private Context mContext;
    /**
     * Comments in display order; server pages are appended, and a comment the user has just posted
     * is inserted at index 0.
     */
    private List<CommentBean> beans;
    /**
     * Model key sent with every comment and favorite request for this article.
     */
    private String relationmodel = "data";
    /**
     * Page size for comment requests; the paging position is kept in offset.
     */
    private int count = 10;

    private ListView mListView;
    private View mCommentTitle;
    private TextView mTvWriteComment, mTvCommentNo, mTvNoComment;
    /**
     * True until the two header views are added. They are added once, while the list has no
     * adapter, as older ListView versions require headers to be added before setAdapter.
     */
    private boolean mFirstIn = true;
    /**
     * Set by loadmore and cleared when a comment page is handled, so a second idle scroll at the
     * bottom doesn't start another request while one is pending.
     */
    private boolean isLoading;
    private View footer;
    private TextView mTitleTv;

    private LinearLayout bannerContainer;
    private FrameLayout mCommentReadLayout;
    private ImageView mIvCommentRead;
    private LinearLayout mCommentBannerLayout;
    /**
     * Main-thread receiver for the article, comment, send and favorite results. Each case reads
     * msg.obj as the type that its sender puts there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                // The article arrives as a NewsBean, or as null when nothing matched newsid; the
                // null case shows the no-data text and loads no comments.
                case MSG_NEWS_DETAIL:
                    NewsBean bean = (NewsBean) msg.obj;
                    loadingBar.setVisibility(View.GONE);
                    if (bean == null) {
                        Log.w("warn", "~~~~~~~~~ not bean~~~~~~~~" + newsid);
                        nodataTextView.setText(R.string.no_match_datas);
                        nodataTextView.setVisibility(View.VISIBLE);
                        return;
                    }
                    loadingBar.setVisibility(View.GONE);
                    title = bean.getTitle();
                    Date date = new Date();
                    date.setTime(Long.valueOf(bean.getInputtime()) * 1000);
                    // Every string is wrapped by toJsString before it is placed in the script, so
                    // quotes or markup in the article can't end the JavaScript string early. The
                    // list height is passed as the fourth argument.
                    url = "javascript:loadhtml(" + toJsString(bean.getTitle()) + ",'来源：网络'," + toJsString(bean.getContent()) + ",'" + mListViewHeight + "')";
                    // Asks the page's loadhot function to show related articles for the article's
                    // category from the given host.
                    String hoturl = "javascript:loadhot('http://app.homenews.example'," + toJsString(bean.getCatid()) + ")";
                    webView.loadUrl(url);
                    webView.loadUrl(hoturl);
                    // Comments are requested only after the article has arrived, so the first page
                    // starts at offset 0 once the header content exists.
                    getDatas();
                    break;
                // Result of posting a comment; the send button is disabled again whatever the
                // result is.
                case 4:
                    String send = (String) msg.obj;
                    sendUnclickable();
                    // A result of "0" counts as success. Only then is the counter bumped and a
                    // local copy of the comment shown, without reloading from the server.
                    if (send.equals("0")) {
                        // This relies on the counter text being a plain integer, which it is once
                        // case 5 has set it from the server total.
                        int no = Integer.valueOf((String) mTvCommentNo.getText());
                        mTvCommentNo.setText(String.valueOf(no + 1));
                        // The local comment uses the draft that was sent, the current time in
                        // seconds, and the logged-in user's mobile and avatar as name and
                        // thumbnail.
                        CommentBean oCommentBean = new CommentBean();
                        oCommentBean.setContent(mEditTextStr);
                        oCommentBean.setInputtime(String.valueOf(System.currentTimeMillis() / 1000));
                        oCommentBean.setUsername(MyApplication.mUserBean.getMobile());
                        oCommentBean.setThumb(MyApplication.mUserBean.getAvatar());
                        List<CommentBean> list = new ArrayList<CommentBean>();
                        list.add(oCommentBean);
                        // Wrapped in the same items map shape as a server page, and tagged with
                        // arg2 = 2 so case 5 inserts it at the top instead of appending it.
                        final Map<String, List<CommentBean>> map = new HashMap<String, List<CommentBean>>();
                        map.put("items", list);
                        final Message message = handler.obtainMessage();
                        message.arg1 = 5;
                        message.arg2 = 2;
                        message.obj = map;
                        // Posted instead of handled inline, so case 5 runs on a later pass of the
                        // message loop, after this case has returned.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendMessage(message);
                            }
                        });
                        // The draft is cleared only on success; after a failed send, the next
                        // dialog still opens with the same text.
                        mEditTextStr = null;

                    }
                    break;
                // One page of comments, as a map with items (a CommentBean list) and total (a
                // string); it is also used for the local insert built in case 4.
                case 5:
                    Map<String, Object> result = (Map<String, Object>) msg.obj;
                    // No items. When nothing has been loaded yet and the network is up, the
                    // headers are added if needed and the no-comment footer is shown; on later
                    // pages, only the loading row is hidden.
                    if (result == null || result.get("items") == null) {
                        if (offset == 0) {
                            if (NetworkUtils.isNetworkConnected(mContext)) {
                                isLoading = false;
                                footer.findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
                                if (mFirstIn) {
                                    mListView.setAdapter(null);
                                    mListView.addHeaderView(header);
                                    mListView.addHeaderView(mCommentTitle);
                                    mFirstIn = false;
                                }
                                footer.findViewById(R.id.no_comment_layout).setVisibility(View.VISIBLE);
                            }
                        } else {
                            footer.findViewById(R.id.loadingLinearLayout).setVisibility(View.INVISIBLE);
                        }
                    } else {
                        footer.findViewById(R.id.no_comment_layout).setVisibility(View.GONE);
                        List<CommentBean> _beans = (List<CommentBean>) result.get("items");
                        // This local count shadows the page-size field and holds only the number
                        // of items in this message.
                        int count = 0;
                        if (_beans != null) {
                            count = _beans.size();
                        }
                        // offset becomes the start of the next page; for example, after two full
                        // pages it is 20, and a local insert adds 1, so it becomes 21.
                        offset = offset + count;
                        if (_beans != null) {
                            // For a local insert only the first item is taken, and the counter
                            // text is left alone because case 4 has already bumped it; a server
                            // page is appended and sets the counter from total.
                            if (msg.arg2 == 2) {
                                beans.add(0, _beans.get(0));
                            } else {
                                beans.addAll(_beans);
                                mTvCommentNo.setText((String) result.get("total"));
                            }
                        }

                        if (beans.size() == 0) {
                            mTvNoComment.setVisibility(View.VISIBLE);
                        }
                        if (mFirstIn) {
                            mListView.setAdapter(null);
                            mListView.addHeaderView(header);
                            mListView.addHeaderView(mCommentTitle);
                            mFirstIn = false;
                        }
                        // The first page creates the adapter. A local insert rebuilds the adapter
                        // and selects position 1, the comment title, so the new comment shows
                        // right under it; later pages just refresh the existing adapter.
                        if (adapter == null) {
                            adapter = new CommentAdapter(beans, DetailActivity.this);
                            mListView.setAdapter(adapter);
                            if (msg.arg2 == 2) {
                                mListView.setSelection(1);
                            }
                        } else {
                            if (msg.arg2 == 2) {
                                mListView.setAdapter(null);
                                adapter = new CommentAdapter(beans, DetailActivity.this);
                                mListView.setAdapter(adapter);
                                mListView.setSelection(1);

                            } else {
                                adapter.setComments(beans);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        isLoading = false;
                        footer.findViewById(R.id.loadingLinearLayout).setVisibility(View.INVISIBLE);
                        // Requests each non-blank comment thumbnail URL once on its own thread;
                        // the local insert does the same with the user's avatar.
                        for (CommentBean commentBean : _beans) {
                            String imgtracking = commentBean.getThumb();
                            if (StringUtils.isNotNullOrBlank(imgtracking)) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            HttpUtils.get(imgtracking);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                        }
                    }
                    break;
                // Reply to add-favorite. Only a true result changes state, and only then does a
                // toast confirm it.
                case 6:
                    mIsCollected = (boolean) msg.obj;
                    if (mIsCollected) {
                        mCollect.setImageResource(R.mipmap.collect_selected);
                        Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Reply to cancel-favorite; only a true result clears mIsCollected and resets the
                // icon.
                case 7:
                    boolean oCancelCollect = (boolean) msg.obj;
                    if (oCancelCollect) {
                        mIsCollected = false;
                        mCollect.setImageResource(R.mipmap.uncollect);
                        Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Reply to check-favorite from getDetails; it sets both mIsCollected and the icon,
                // either way, without a toast.
                case 8:
                    boolean isCollected = (boolean) msg.obj;
                    mIsCollected = isCollected;
                    if (mIsCollected) {
                        mCollect.setImageResource(R.mipmap.collect_selected);
                    } else {
                        mCollect.setImageResource(R.mipmap.uncollect);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Decides whether a tap on the favorite icon adds or cancels; it changes only in cases 6, 7
     * and 8.
     */
    private boolean mIsCollected;
    /**
     * Comment draft shared by the dialog, the text watcher, the send request and case 4's local
     * copy.
     */
    private String mEditTextStr;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Number of comments already in beans, used as the start position of the next comment request.
     */
    private int offset = 0;
    private TextView cancel;
    private TextView send;
    private EditText mEtComment;
    /**
     * Attached to each dialog's EditText; it enables send and copies the text into mEditTextStr
     * only while the field has non-blank text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG", "onTextChanged--------------->");
            // When the field is empty or only whitespace, send is disabled, and mEditTextStr keeps
            // its last non-blank value.
            if (mEtComment.getText() != null && !mEtComment.getText().toString().trim().isEmpty()) {
                sendClickable();
                mEditTextStr = mEtComment.getText().toString();
            } else {
                sendUnclickable();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        // Turns off StrictMode's thread checks for the main thread, so disk or network work run on
        // it isn't reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        newsid = getIntent().getStringExtra("newsid");
        // The base context is used for toasts and network checks; context, the activity itself, is
        // passed to the user-agent lookups.
        mContext = getBaseContext();
        context = this;
        mUserDBManager = new UserDBManager(getBaseContext());
        // Views must exist before initDatas, because replies from the requests it starts are
        // handled by handler, which writes to these views.
        initViews();
        initDatas();
        initWidget();
    }


    /**
     * Builds the list with the article WebView and the comment title as headers and a footer,
     * configures both WebViews, starts the banner request and shows the loading bar.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        header = inflater.inflate(R.layout.webview_layout, null);
        mCommentReadLayout = (FrameLayout) findViewById(R.id.comment_read_layout);
        mIvCommentRead = (ImageView) findViewById(R.id.iv_comment);
        mTvCommentNo = (TextView) findViewById(R.id.tv_comment_no);
        mCommentTitle = inflater.inflate(R.layout.commen_title, null);
        footer = inflater.inflate(R.layout.list_view_footer, null);
        mTvNoComment = (TextView) footer.findViewById(R.id.no_comment);
        mTvCommentNo = (TextView) findViewById(R.id.tv_comment_no);
        mListView = (ListView) findViewById(R.id.listview);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Screen height minus fixed bar sizes in pixels; for example, 1920 - 40.5 - 44 = 1835.5,
        // which the cast truncates to 1835. The result is passed to loadhtml.
        mListViewHeight = (int) (metric.heightPixels - 40.5 - 44);
        // The footer holds both the loading row and the no-comment row that case 5 switches
        // between.
        mListView.addFooterView(footer);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when the user stops scrolling (state 0 is idle) with the last row visible;
                // for example, first 5 plus 6 visible equals a total of 11.
                if (totalItemCount == lastVisiableItem) {
                    if (scrollState == 0) {
                        if (!isLoading) {
                            loadmore();
                        } else {
                            Log.i("info", "******* now is loading" + catid + ".." + offset);
                        }
                    }
                }
            }

            // Shows the loading row, hides the empty message and requests the next page from the
            // current offset.
            private void loadmore() {
                isLoading = true;
                footer.findViewById(R.id.no_comment_layout).setVisibility(View.GONE);
                footer.findViewById(R.id.loadingLinearLayout).setVisibility(View.VISIBLE);
                getDatas();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalCount) {
                // Records the last visible position and the total row count for
                // onScrollStateChanged, because that callback doesn't receive them.
                lastVisiableItem = firstVisibleItem + visibleItemCount;
                totalItemCount = totalCount;
            }
        });
        beans = new ArrayList<>();
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mCommentBannerLayout = (LinearLayout) findViewById(R.id.comment_banner_layout);
        back = (ImageView) findViewById(R.id.detail_back_imageview);
        mTvWriteComment = (TextView) findViewById(R.id.TvWriteComment);
        mCollect = (ImageView) findViewById(R.id.collect);
        webView = (WebView) header.findViewById(R.id.webview_header);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts can call JsInteration's methods as jsinterface.getHeight and
        // jsinterface.goActivity.
        webView.addJavascriptInterface(new JsInteration(), "jsinterface");
        // Template page; the loadhtml and loadhot calls that handler sends later are functions of
        // this page.
        webView.loadUrl("file:///android_asset/detail.html");
        webViewLayout = (LinearLayout) findViewById(R.id.webViewLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webViewLayout.getLayoutParams();
        // Keeps the banner at a 32:5 ratio to the screen width; for example, a width of 1080 gives
        // 5400 / 32 = 168 px after integer division.
        layoutParams.height = DeviceUtils.getDisplay_widht(this) * 5 / 32;
        webViewLayout.setLayoutParams(layoutParams);
        mWebView = (WebView) findViewById(R.id.webViewBanner);
        // The ad request starts here, in parallel with the article request that initDatas starts
        // later.
        webAd();
        nodataTextView = (TextView) findViewById(R.id.news_nodata_textview);
        loadingBar = (ProgressBar) findViewById(R.id.news_loading_progressbar);
        shareView = (ImageView) findViewById(R.id.share_imageview);
        shareView.setVisibility(View.VISIBLE);
        shareView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        // Stays visible until the MSG_NEWS_DETAIL case or getDetails' offline branch hides it.
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        getDetails();
    }

    public void clickBack(View v) {
        finish();
    }

    /**
     * Wires the list jump, back, favorite and write-comment actions.
     */
    private void initWidget() {
        mCommentReadLayout.setOnClickListener(this);
        mTvCommentNo.setOnClickListener(this);
        mIvCommentRead.setOnClickListener(this);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to registration first; this request code has
                // no branch in onActivityResult, so the user taps again after logging in.
                if (MyApplication.mUserBean == null) {
                    startActivityForResult(new Intent(DetailActivity.this, RegisterActivity.class), 9);
                } else {
                    // The request sent is chosen by the current mIsCollected, so a tap made before
                    // the check-favorite reply arrives is treated as not collected.
                    if (!mIsCollected) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpUtils.post().url("http://app.homenews.example/member/add_favorite")
                                        .addParams("token", MyApplication.mUserBean.getToken())
                                        .addParams("relationmodel", "data")
                                        .addParams("relationid", newsid).build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {

                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                // BeantUtils.collect turns the response into a
                                                // boolean that case 6 uses; request errors are
                                                // dropped, so the icon stays unchanged.
                                                boolean result = BeantUtils.collect(response);
                                                Message message = handler.obtainMessage();
                                                message.obj = result;
                                                message.arg1 = 6;
                                                handler.sendMessage(message);
                                            }
                                        });
                            }
                        }).start();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpUtils.post().url("http://app.homenews.example/member/cancel_favorite")
                                        .addParams("token", MyApplication.mUserBean.getToken())
                                        .addParams("relationid", newsid)
                                        .addParams("relationmodel", "data")
                                        .build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        // Cancel uses the same response parser, and the result
                                        // goes to case 7.
                                        boolean result = BeantUtils.collect(response);
                                        Message message = handler.obtainMessage();
                                        message.obj = result;
                                        message.arg1 = 7;
                                        handler.sendMessage(message);
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        });
        mTvWriteComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 8 makes onActivityResult open the comment dialog once registration
                // returns RESULT_OK.
                if (MyApplication.mUserBean == null) {
                    startActivityForResult(new Intent(DetailActivity.this, RegisterActivity.class), 8);
                } else {
                    showDialog();
                }


            }
        });
    }

    /**
     * Click tracker URLs of the current banner ad, filled by bannerHandler and cleared after they
     * are reported.
     */
    private List<String> thclkurl = new ArrayList<String>();
    /**
     * Impression tracker URLs of the current banner ad, handled the same way as thclkurl.
     */
    private List<String> imgtracking = new ArrayList<String>();

    /**
     * Configures the banner WebView, sends the ad request with device and network details on a
     * background thread, and lets bannerHandler render the reply.
     */
    @SuppressLint("NewApi")
    private void webAd() {

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reports clicks from a copy of the list, so the background loop isn't affected if
                // bannerHandler refills it; the list is cleared afterwards, so later taps on the
                // same ad send no reports.
                if (thclkurl != null) {
                    final List<String> _thclk = new ArrayList<String>(thclkurl);
                    final String _pkgname = pkgname;
                    new Thread() {
                        public void run() {
                            for (int i = 0; i < _thclk.size(); i++) { //同一个广告有多个点击回调的时候
                                String _url = _thclk.get(i);
                                System.out.println("click 上报开始=" + i);

                                if (StringUtils.isNotNullOrBlank(_pkgname)) {
                                    HttpUtils.get(_url, DeviceUtils.getUserAgent(context), _pkgname);
                                } else {
                                    HttpUtils.get(_url, DeviceUtils.getUserAgent(context));
                                }
                                System.out.println("click _url=" + _url);
                            }
                            clearThclkurl();
                        }
                    }.start();
                }

                // The ad link opens in an external viewer, and returning true keeps the banner
                // WebView on the ad itself.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                return true;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {

            }
        });

        String appid = "YOUR_ADINALL_APP_ID";
        // Maps the operator name to a carrier code of 1, 2 or 3 by matching substrings, with 4 for
        // anything else.
        String operatorName = DeviceUtils.getNetworkOperatorName(DetailActivity.this);
        String carrier = "4";
        if (operatorName.contains("移动")) {
            carrier = "1";
        } else if (operatorName.contains("联通")) {
            carrier = "2";
        } else if (operatorName.contains("电信")) {
            carrier = "3";
        }

        DeviceUtils.NetworkType networkType = DeviceUtils.getNetworkType(DetailActivity.this);
        boolean isTablet = DeviceUtils.isTabletDevice(this);
        // 1 for phone and 2 for tablet, as decided by DeviceUtils.isTabletDevice.
        String devicetype = "1";//* 1：手机  2：平板
        if (isTablet) {
            devicetype = "2";
        }
        // A null network type is taken as no connection: a toast is shown and no ad request is
        // made.
        if (networkType == null) {
            Toast.makeText(getBaseContext(), getString(R.string.nonet), Toast.LENGTH_SHORT).show();
        } else {
            String appname = URLEncoder.encode(getString(R.string.app_name));
            // The query string describes the slot (640x100 banner), the app, the OS, the carrier,
            // the connection type, the screen size and the device identifiers; free-text values
            // are URL-encoded.
            url = "https://app.adinall.com/api.m"
                    + "?adid=" + appid
                    + "&adtype=1&width=640&height=100"
                    + "&pkgname=" + URLEncoder.encode(DeviceUtils.getPackageName(this)) + "&appname=" + appname
                    + "&ua=" + URLEncoder.encode(DeviceUtils.getUserAgent(this)) + "&os=0&osv=" + DeviceUtils.getOsVersion(DetailActivity.this)
                    + "&carrier=" + carrier
                    + "&conn=" + networkType.getIndex() + "&ip=" + HttpUtils.getRemoveIp()
                    + "&density=1&brand=" + DeviceUtils.getBrand(DetailActivity.this) + "&model=" + URLEncoder.encode(DeviceUtils.getModel(DetailActivity.this))
                    + "&uuid=" + DeviceUtils.getImei(DetailActivity.this) + "&anid=" + DeviceUtils.getAndroidId(DetailActivity.this) + "&mac=" + DeviceUtils.getMacAddress(DetailActivity.this)
                    + "&lon=&lat="
                    + "&pw=" + DeviceUtils.getDisplay_widht(DetailActivity.this) + "&ph=" + DeviceUtils.getDisplay_height(DetailActivity.this) + "&devicetype=" + devicetype;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    System.out.println(url);
                    // The request runs off the main thread, and the raw JSON goes to bannerHandler
                    // with what = 1.
                    String json = HttpUtils.get(url, DeviceUtils.getUserAgent(context));
                    System.out.println(json);
                    Message msg = bannerHandler.obtainMessage();
                    msg.obj = json;
                    msg.what = 1;
                    msg.sendToTarget();
                }
            }).start();
        }
    }


    /**
     * 通过json来解析广告商返回来的广告json
     */
    Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1) {
                String json = (String) msg.obj;
                try {
                    JSONObject obj = new JSONObject(json);
                    String returncode = obj.getString("returncode");
                    // A non-200 or missing return code hides the banner, and the exception skips
                    // the rest of the parsing.
                    if (returncode == null || !returncode.equals("200")) {
                        webViewLayout.setVisibility(View.GONE);
                        Log.i("adinall", "---- adinall 横幅   do nothing" + json);
                        throw new Exception("adinall is gone");
                    } else {
                        webViewLayout.setVisibility(View.VISIBLE);
                    }
                    JSONArray ja = obj.getJSONArray("ads");
                    JSONObject ads = ja.getJSONObject(0);
                    try {
                        // Only the first ad's package name is kept; if it is absent, pkgname
                        // becomes null and the trackers use the two-argument request.
                        pkgname = ads.getString("pkgname");
                        System.out.println("------------------居家助手-----------------------" + pkgname);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pkgname = null;
                    }
                    // Each ad's markup is loaded into the same WebView, so with several ads the
                    // last one stays visible, and its tracker lists replace the earlier ones.
                    for (int i1 = 0; i1 < ja.length(); i1++) {
                        JSONObject joi = ja.getJSONObject(i1);
                        String adm = joi.getString("adm");
                        adm = adm.replaceAll("\\\"", "\"");
                        mWebView.loadDataWithBaseURL(null, adm, "text/html", "utf-8", null);
                        System.out.println(adm);

                        JSONArray thclkurlArray = joi.getJSONArray("thclkurl");
                        if (thclkurlArray != null) {
                            int len = thclkurlArray.length();
                            thclkurl.clear();
                            for (int j = 0; j < len; j++) {
                                String _url = thclkurlArray.getString(j);
                                thclkurl.add(_url);
                            }
                        }

                        JSONArray imtrackArray = joi.getJSONArray("imgtracking");
                        if (imtrackArray != null) {
                            int len = imtrackArray.length();
                            imgtracking.clear();
                            for (int j = 0; j < len; j++) {
                                String _url = imtrackArray.getString(j);
                                if (StringUtils.isNotNullOrBlank(_url)) {
                                    imgtracking.add(_url);
                                }
                            }
                        }

                        if (imgtracking != null) {
                            System.out.println("------------------------2-" + imgtracking.size());
                            // Impressions are reported from a copy on a background thread, then
                            // the shared list is cleared.
                            final List<String> _track = new ArrayList<String>(imgtracking);
                            final String _pkgname = pkgname;
                            new Thread() {
                                public void run() {
                                    for (int i = 0; i < _track.size(); i++) { //同一个广告有多个show回调的时候
                                        String _url = _track.get(i);
                                        System.out.println("show 上报开始=" + i);

                                        if (StringUtils.isNotNullOrBlank(_pkgname)) {
                                            HttpUtils.get(_url, DeviceUtils.getUserAgent(context), _pkgname);
                                        } else {
                                            HttpUtils.get(_url, DeviceUtils.getUserAgent(context));
                                        }
                                        System.out.println("show _url=" + _url);
                                    }
                                    clearImgtracking();
                                }
                            }.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Opens the bottom comment dialog. It restores the saved draft, keeps the send button in step
     * with the text, and posts the comment in the background.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.comment_dialog, null);
        final Dialog dialog = new CommentDialog(this, R.style.transparentCommentWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y equal to the display height together with the full width pins the dialog to the
        // bottom edge across the whole screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Views are looked up after show(), because the dialog window has its content only from
        // then on; sendClickable and sendUnclickable use the send field set here.
        cancel = (TextView) window.findViewById(R.id.cancel);
        send = (TextView) window.findViewById(R.id.send);
        mEtComment = (EditText) window.findViewById(R.id.EtComment);

        // Reopening after a cancel or a failed send restores the previous draft, with send already
        // enabled.
        if (mEditTextStr != null && !mEditTextStr.trim().isEmpty()) {
            mEtComment.setText(mEditTextStr);
            sendClickable();
        }

        mEtComment.addTextChangedListener(textWatcher);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps the draft in mEditTextStr and only makes the comment banner visible
                // again.
                mCommentBannerLayout.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 0 posts a top-level comment rather than a reply; the content comes from
                        // mEditTextStr, not straight from the field.
                        int replyid = 0;
                        OkHttpUtils.post().url("http://app.homenews.example/comment/save_comment")
                                .addParams("token", MyApplication.mUserBean.getToken())
                                .addParams("relationmodel", "data")
                                .addParams("relationid", newsid)
                                .addParams("content", mEditTextStr)
                                .addParams("replyid", String.valueOf(replyid))
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(mContext, "评论发送失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // BeantUtils.sendSucess turns the response into the string that
                                // case 4 compares with "0"; on error only a toast is shown.
                                String result = BeantUtils.sendSucess(response);
                                Message message = handler.obtainMessage();
                                message.obj = result;
                                message.arg1 = 4;
                                handler.sendMessage(message);
                            }
                        });
                    }
                }).start();
                // The dialog closes right away, before the request has finished.
                dialog.dismiss();
            }
        });
        // A new or blank draft starts with send disabled, until the text watcher sees non-blank
        // text.
        if (mEditTextStr == null || mEditTextStr.trim().isEmpty()) {
            sendUnclickable();
        }
    }

    /**
     * Shares a preview link built from newsid, using the current title as title, text, comment and
     * site label.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        String url = "http://app.homenews.example/api/share_preview/?id=" + newsid;
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(title + url);
        oks.setUrl(url);
        oks.setComment(title + url);
        oks.setSite(getString(R.string.app_name) + url);
        oks.setSiteUrl(url);
        oks.show(this);
    }

    /**
     * Starts the article fetch and, for a logged-in user, the check-favorite request whose reply
     * goes to case 8; offline it only hides the loader and shows a toast.
     */
    private void getDetails() {
        if (NetworkUtils.isNetworkConnected(this)) {
            // NewsDetailRunnable gets handler; handler's MSG_NEWS_DETAIL case is the one that
            // takes a NewsBean.
            new Thread(new NewsDetailRunnable(newsid, handler)).start();
            if (MyApplication.mUserBean != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpUtils.post().url("http://app.homenews.example/member/check_favorite")
                                .addParams("token", MyApplication.mUserBean.getToken())
                                .addParams("relationmodel", "data")
                                .addParams("relationid", newsid)
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                boolean isCollected = BeantUtils.isCollect(response);
                                Message message = handler.obtainMessage();
                                message.obj = isCollected;
                                message.arg1 = 8;
                                handler.sendMessage(message);
                            }
                        });
                    }
                }).start();
            }
        } else {
            loadingBar.setVisibility(View.GONE);
            Toast.makeText(mContext, R.string.nonet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests count comments starting at offset on a new thread; comment pages are handled by
     * case 5. Offline it only shows a toast, and isLoading stays as it was.
     */
    public void getDatas() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, R.string.nonet, Toast.LENGTH_SHORT).show();
        } else {
            new Thread(new CommentRunnable(relationmodel, offset, count, newsid, handler)).start();
        }
    }

    @Override
    public void onClick(View v) {
        // Position 1 is the comment title header, because the article WebView header is at
        // position 0.
        if (v.equals(mCommentReadLayout) || v.equals(mTvCommentNo) || v.equals(mIvCommentRead)) {
            mListView.setSelection(1);
            mListView.invalidate();
        }
    }

    /**
     * Enabling changes both the clickability and the text color of the dialog's send view, which
     * must already have been found by showDialog.
     */
    private void sendClickable() {
        send.setClickable(true);
        send.setTextColor(getResources().getColorStateList(R.color.background));
    }

    private void sendUnclickable() {
        send.setClickable(false);
        send.setTextColor(getResources().getColorStateList(R.color.devider));
    }

    private UserDBManager mUserDBManager;
    private int mListViewHeight;
    /**
     * Written by onScroll and read by onScrollStateChanged to detect that the list end is visible.
     */
    int lastVisiableItem;
    int totalItemCount;
    private int mListViewWidth;

    /**
     * Only request code 8 is handled: the comment dialog opens after registration succeeds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8:
                if (resultCode == RESULT_OK) {
                    showDialog();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Releases the article WebView, then drops and recycles the thumbnail bitmaps of the visible
     * comment rows.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
        // Only rows currently attached are visited; recycled views that are not attached aren't
        // reached.
        int count = mListView.getChildCount();
        for(int i = 0;i<count;i++){
            View view = mListView.getChildAt(i);
            CommentAdapter.ViewHolder h = (CommentAdapter.ViewHolder) view.getTag();
            // The first visible child without a ViewHolder and a thumbnail ends the whole method,
            // so the later rows and the gc request are skipped.
            if(h==null||h.thumb==null){
                Log.i("info","------h or h.thumb is null");
                return;
            }
            // This assumes that each thumbnail drawable is a BitmapDrawable; the image is cleared
            // before the bitmap is recycled, so the view no longer draws it.
            Bitmap b = ((BitmapDrawable)h.thumb.getDrawable()).getBitmap();
            h.thumb.setImageBitmap(null);
            if(b!=null && !b.isRecycled()){
                try{
                    b.recycle();
                }catch (Exception e){
                    Log.i("debug",".........recyle is something wrong ,please see the log");
                    e.printStackTrace();
                }
            }
        }
        try {
            // System.gc only asks for a collection; the runtime may ignore it.
            System.gc();
        }catch (Exception e){
            Log.i("debug","......看看这里是不是会出问题");
            e.printStackTrace();
        }
        Log.d("DEBUG","RECYLE..........................");
    }

    private static String toJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                // Four hex digits fit any Java char, so even a quote, a backslash or a newline
                // can't end the literal.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Called by the impression reporter after it has sent every URL it copied.
     */
    private void clearImgtracking() {
        if (imgtracking != null) {
            imgtracking.clear();
        }
    }

    /**
     * Called by the click reporter after its loop, so one ad click is reported once.
     */
    private void clearThclkurl() {
        if (thclkurl != null) {
            thclkurl.clear();
        }
    }

    /**
     * Methods exposed to the article page as jsinterface; the WebView calls them on its own
     * thread, not on the main thread.
     */
    public class JsInteration {

        @JavascriptInterface
        public void getHeight(String message) {
        }

        /**
         * Opens another DetailActivity for the given article id, such as a related article the
         * page links to, on top of this one; false is always returned to the page.
         */
        @JavascriptInterface
        public boolean goActivity(String id) {
            Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
            intent.putExtra("newsid", id);
            startActivity(intent);
            return false;
        }
    }
}
