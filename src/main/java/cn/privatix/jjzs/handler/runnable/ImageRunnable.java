/*
 * Downloads an image from a URL on the running thread and hands the decoded Bitmap to a Handler.
 * The stream is decoded as RGB_565, which takes two bytes per pixel instead of four for ARGB_8888.
 * Failures are logged and the message is still sent, so the receiver must cope with a null bitmap.
 */
package cn.privatix.jjzs.handler.runnable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageRunnable implements Runnable {
    private Handler handler;
    private String thumb;
    private boolean sourcethunmb;


    public ImageRunnable(String thumb, boolean sourcethunmb, Handler handler) {
        this.handler = handler;
        this.thumb = thumb;
        this.sourcethunmb = sourcethunmb;
    }


    @Override
    public void run() {
        Bitmap bitmap = null;

        try {
            // request
            URL url = new URL(thumb);
            URLConnection urlConnection = url.openConnection();
            InputStream inputStream = urlConnection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            if (sourcethunmb) {
            }
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            bufferedInputStream.close();
            inputStream.close();


        } catch (Exception e) {
            Log.e("", "*****************" + e.getMessage());
        } finally {
            // Runs on success and on failure alike, before the message is built.
            System.gc();
        }
        // The message goes out even after an exception, carrying whatever bitmap was decoded,
        // possibly null.
        Message msg = handler.obtainMessage();
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }
}
