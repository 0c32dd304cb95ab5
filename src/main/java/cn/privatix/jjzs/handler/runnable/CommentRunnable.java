/*
 * Posts a paged comment-list request for one item and forwards the parsed result to a Handler.
 * offset and count go in the query string, while relationmodel and the item id are sent as form
 * parameters. The callback turns the body into a map with BeantUtils.genCommentBean and sends it
 * with arg1 5.
 */
package cn.privatix.jjzs.handler.runnable;

import android.os.Handler;
import android.os.Message;

import cn.privatix.jjzs.bean.BeantUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class CommentRunnable implements Runnable {

    private Handler handler;

    private String relationmodel;
    private int offset;
    private int count;
    private String newsid;

    public CommentRunnable(String relationmodel, int offset, int count, String newsid, Handler handler) {
        this.handler = handler;
        this.relationmodel = relationmodel;
        this.offset = offset;
        this.count = count;
        this.newsid = newsid;
    }

    @Override
    public void run() {
        // For example, offset 20 and count 10 give the query ?offset=20&count=10.
        String url = "http://api.newsapp.example/comment/comment_list/?offset=" + String.valueOf(offset) + "&count=" + String.valueOf(count);
        OkHttpUtils.post().url(url)
                .addParams("relationmodel", relationmodel)
                .addParams("relationid", newsid)
                .build().execute(new StringCallback() {
            // Failures send no message, so the handler is not told about an error.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Map map = BeantUtils.genCommentBean(response);
                Message message = handler.obtainMessage();
                message.obj = map;
                message.arg1 = 5;
                handler.sendMessage(message);
            }
        });
    }
}
