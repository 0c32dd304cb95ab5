/*
 * Fetches one news item's detail from the CMS by id, parses it into a NewsBean and posts it to a
 * Handler with arg1 1. If the fetch or the parse throws, the error is logged and no message is
 * sent.
 */
package cn.privatix.jjzs.handler.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.privatix.jjzs.MyApplication;
import cn.privatix.jjzs.bean.BeantUtils;
import cn.privatix.jjzs.bean.NewsBean;

import com.shoudu.cms.Content;

import java.util.HashMap;
import java.util.Map;

public class NewsDetailRunnable implements Runnable {

    private String newsid;
    private Handler handler;

    public NewsDetailRunnable(String newsid, Handler handler) {
        this.newsid = newsid;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            String json = Content.get_data(newsid);
            NewsBean newsBean = BeantUtils.genDetilData(json);

            if (MyApplication.mUserBean != null) {
                Map<String, String> params = new HashMap<>();
                params.put("token", MyApplication.mUserBean.getToken());
                params.put("dataid", newsid);
            }


            // The parsed bean is sent as returned, with no null check, and arg1 1 marks success to
            // the receiver.
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            msg.obj = newsBean;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Log.e("error", "**********" + e.getMessage());
        }

    }
}
