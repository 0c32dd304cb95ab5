package cn.privatix.jjzs.handler.runnable;

import android.os.Handler;
import android.os.Message;

import cn.privatix.jjzs.bean.BeantUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * Asks the server for one page of the news whose title or tags hold the keyword, and sends the
 * map of BeantUtils.genData, or null when the search failed, with the keyword in its data.
 */
public class SearchRunnable implements Runnable {
    private String keyword;
    private int offset;
    private Handler handler;

    public SearchRunnable(String keyword, int offset, Handler handler) {
        this.keyword = keyword;
        this.offset = offset;
        this.handler = handler;
    }

    @Override
    public void run() {
        OkHttpUtils.get().url("http://app.backend.example/content/search")
                .addParams("keyword", keyword)
                .addParams("offset", String.valueOf(offset))
                .addParams("count", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                send(null);
            }

            @Override
            public void onResponse(String response, int id) {
                send(BeantUtils.genData(response, "search"));
            }
        });
    }

    private void send(Map<String, Object> result) {
        Message msg = handler.obtainMessage(0, result);
        msg.getData().putString("keyword", keyword);
        handler.sendMessage(msg);
    }
}
