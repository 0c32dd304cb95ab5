// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry here serves: get() and post()
// builders over OkHttp. GET parameters go in the query, POST ones as a form. execute() makes the
// call on the calling thread, parses the reply there, and hands the result or the error to the
// callback on the main thread, as the library does.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.shoudu.utils.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder post() {
        return new Builder(true);
    }

    public static class Builder {
        private final boolean post;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestCall build() {
            Request.Builder request = new Request.Builder();
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
                request.url(url).post(form.build());
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    query.addQueryParameter(e.getKey(), e.getValue());
                }
                request.url(query.build());
            }
            return new RequestCall(request.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Unlike okhttputils, whose execute enqueues the call on OkHttp's dispatcher threads and
         * returns at once, this stub makes the call and parses the reply on the calling thread,
         * which blocks until both finish; only onResponse and onError are posted to the main
         * thread.
         */
        public <T> void execute(final Callback<T> callback) {
            final Call call = HttpUtils.CLIENT.newCall(request);
            Handler main = new Handler(Looper.getMainLooper());
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                final T result = callback.parseNetworkResponse(response, 0);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result, 0);
                    }
                });
            } catch (final Exception e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }
        }
    }
}
