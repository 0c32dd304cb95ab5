/*
 * Uploads the fixed local file /sdcard/jjzs/profile.jpg as the user's avatar, in a multipart form
 * together with the session token. It then posts the server's raw response string to a Handler
 * with arg1 2. formUpload returns the response directly, and MyApplication.mUserBean must be set
 * for the token.
 */
package cn.privatix.jjzs.handler.runnable;

import android.os.Handler;
import android.os.Message;

import cn.privatix.jjzs.MyApplication;

import com.shoudu.utils.HttpUploadFile;

import java.util.HashMap;
import java.util.Map;

public class UploadProfileRunnable implements Runnable {

    private Handler mHandler;

    public UploadProfileRunnable(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        String fileName = "/sdcard/jjzs/profile.jpg";


        Map<String, String> textMap = new HashMap<String, String>();
        textMap.put("token", MyApplication.mUserBean.getToken());//可以设置多个input的name，value
        Map<String, String> fileMap = new HashMap<String, String>();
        fileMap.put("imgFile", fileName);//value为本地文件的绝对路径

        String contentType = "";//contentType可以为"";或者为image/pjpeg等
        String ret = HttpUploadFile.formUpload(
                "https://api.newsapp.example/member/upload_avatar", textMap,
                fileMap, contentType);

        Message msg = mHandler.obtainMessage();
        msg.arg1 = 2;
        msg.obj = ret;
        mHandler.sendMessage(msg);
    }
}
