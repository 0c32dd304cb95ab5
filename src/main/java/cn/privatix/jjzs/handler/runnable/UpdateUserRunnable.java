/*
 * Refreshes the logged-in user's profile. It posts the stored token to the user-info endpoint,
 * merges the response into the current user bean with BeantUtils.updateUserInfo, and sends the
 * result to a Handler with arg1 1. MyApplication.mUserBean must be set before run, because its
 * token is read first.
 */
package cn.privatix.jjzs.handler.runnable;

import android.os.Handler;
import android.os.Message;

import cn.privatix.jjzs.MyApplication;
import cn.privatix.jjzs.bean.BeantUtils;
import cn.privatix.jjzs.bean.UserBean;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class UpdateUserRunnable implements Runnable {
    private Handler handler;

    public UpdateUserRunnable(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        OkHttpUtils.post().url("https://api.newsapp.example/member/userinfo")
                .addParams("token", MyApplication.mUserBean.getToken()).build()
                .execute(new StringCallback() {

                    // Errors send no message, so the handler cannot tell a failed refresh from a
                    // pending one.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UserBean bean = BeantUtils.updateUserInfo(response,MyApplication.mUserBean);
                        Message message = handler.obtainMessage();
                        message.obj = bean;
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                });
    }
}
