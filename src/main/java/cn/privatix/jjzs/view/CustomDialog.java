/*
 * Shows an HTML ad string in a WebView inside a dialog. Callers set adm, and optionally the
 * thclkurl report list, before the dialog is first created, because onCreate loads adm only once.
 * When the page tries to navigate, each URL in thclkurl is requested on a background thread, with
 * pkgname as an extra argument when it is not blank. The navigated URL is then handed to the
 * system as a VIEW intent instead of being loaded in the WebView.
 */
package cn.privatix.jjzs.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.privatix.jjzs.R;

import com.shoudu.utils.DeviceUtils;
import com.shoudu.utils.HttpUtils;
import com.shoudu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示广告HTML的弹窗
 */
public class CustomDialog extends Dialog {
    /**
     * HTML markup passed to loadDataWithBaseURL in onCreate; setting it after the dialog is
     * created has no effect on the page shown.
     */
    public  String adm;//代码
    private String pkgname;
    public WebView webview;
    /**
     * Click-report URLs; every entry is requested again on each navigation attempt inside the
     * page.
     */
    public List<String> thclkurl=new ArrayList<String>();
    Context mContext;
    public CustomDialog(Context context) {
        super(context);
        mContext=context;
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.adinall_alertdialog, null);
        webview=(WebView) view.findViewById(R.id.pop_webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings
                .setLoadWithOverviewMode(true);
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        // Cached content is used when present, and the network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
               webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

            }
        });
        webview.setWebViewClient(new WebViewClient() {


            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(thclkurl!=null){
                    // Captures the current list reference and package name so the worker thread
                    // uses the values present at click time.
                    final List<String> _thclk=thclkurl;
                    final String _pkgname=pkgname;
                    new Thread(){
                        public void run() {
                            for (int i = 0; i < _thclk.size(); i++) {
                                final String _url = _thclk.get(i);
                                System.out.println("click 上报开始=" + i);
                                // Both branches use the device user agent; only the non-blank
                                // package name decides which HttpUtils.get overload is called.
                                if (StringUtils.isNotNullOrBlank(_pkgname)) {
                                    HttpUtils.get(_url, DeviceUtils.getUserAgent(mContext), _pkgname);
                                } else {
                                    HttpUtils.get(_url, DeviceUtils.getUserAgent(mContext));
                                }
                            }

                        }
                    }.start();
                }
                // Every navigation, including the first link tap, leaves the dialog: whatever
                // activity handles the URL opens it, and returning true stops the WebView from
                // loading it itself.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
                return true;
            }

        });

        // With a null base URL, the WebView uses about:blank as the page origin for the ad markup.
        webview.loadDataWithBaseURL(null, adm, "text/html", "utf-8",null);
         setContentView(view);
    }

}
