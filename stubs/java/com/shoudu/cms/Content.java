// Stand-in for the com.shoudu.cms client library (not served by any registry): the content
// server's calls, made over HTTP to app.homenews.example. Each returns the reply body, or null
// when the call fails.
package com.shoudu.cms;

import com.shoudu.utils.HttpUtils;

import java.net.URLEncoder;
import java.util.Map;

public class Content {
    static final String BASE = "http://app.homenews.example/cms/";

    static String call(String path, Map<String, String> params) {
        StringBuilder url = new StringBuilder(BASE).append(path).append('?');
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    url.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue())).append('&');
                }
            }
        }
        return HttpUtils.get(url.toString());
    }

    public static String get_data(String newsid) {
        return call("get_data", java.util.Collections.singletonMap("id", newsid));
    }

    public static String list_category(Map<String, String> params) {
        return call("category", params);
    }

    public static String list_data(Map<String, String> params) {
        return call("list_data", params);
    }

    public static String list_hot(Map<String, String> params) {
        return call("list_hot", params);
    }

    public static String list_position(Map<String, String> params) {
        return call("list_position", params);
    }
}
