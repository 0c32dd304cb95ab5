// Stand-in for com.shoudu.utils.HttpUtils: GET requests over OkHttp (the body, or null when the
// call fails), the device's own address, and image loading through Glide.
package com.shoudu.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    public static final OkHttpClient CLIENT = new OkHttpClient();

    public static String get(String url) {
        return get(url, null, null);
    }

    public static String get(String url, String ua) {
        return get(url, ua, null);
    }

    /** pkgname, where given, goes in the X-Requested-With header, as a WebView sends it. */
    public static String get(String url, String ua, String pkgname) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (ua != null) {
                request.header("User-Agent", ua);
            }
            if (pkgname != null) {
                request.header("X-Requested-With", pkgname);
            }
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                return response.isSuccessful() ? response.body().string() : null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String getRemoveIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address
        }
        return "";
    }

    public static void setImage(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).asBitmap().into(view);
    }

    public static void setImageList(ImageView view, String url, String width, String height) {
        Glide.with(view.getContext()).load(url).asBitmap()
                .override(Integer.parseInt(width), Integer.parseInt(height)).into(view);
    }
}
