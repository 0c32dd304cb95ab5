/*
 * doInBackground runs off the main thread. It fetches the first URL with the shared
 * HttpUtils.CLIENT and streams the body into a file. onPostExecute then runs on the main thread
 * and starts the package installer for that file. Any failure yields null, which onPostExecute
 * treats as nothing to install.
 */
package cn.privatix.jjzs.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.shoudu.utils.HttpUtils;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads an APK to external storage (jjzs/ and the URL's file name), then asks Android to
 * install it.
 */
public class UpdateTask extends AsyncTask<String, Void, File> {
    protected Context context;

    public UpdateTask(Context context) {
        this.context = context;
    }

    @Override
    protected File doInBackground(String... urls) {
        Uri uri = Uri.parse(urls[0]);
        File dir = new File(Environment.getExternalStorageDirectory(), "jjzs");
        // getLastPathSegment names the file: a URL ending in /download/jjzs.apk gives
        // jjzs/jjzs.apk. A later download with the same name overwrites it.
        File file = new File(dir, uri.getLastPathSegment());
        // try-with-resources closes the Response and its body on every path, including the early
        // return.
        try (Response response = HttpUtils.CLIENT.newCall(new Request.Builder().url(urls[0]).build()).execute()) {
            // An HTTP error status returns before the directory or the file is created.
            if (!response.isSuccessful()) {
                return null;
            }
            dir.mkdirs();
            try (BufferedSink out = Okio.buffer(Okio.sink(file))) {
                out.writeAll(response.body().source());
            }
            return file;
        } catch (Exception e) {
            Log.e("UpdateTask", "download " + urls[0], e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, for
        // example the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
