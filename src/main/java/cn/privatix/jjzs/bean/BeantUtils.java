/*
 * Turns server replies into beans and maps. Most parsers go through data(), which checks "code"
 * and returns the "data" value. The expected JSON type is cast from that value, so a wrong type, a
 * missing required field or bad JSON falls into each parser's catch. There the parser returns null
 * or false, or, in genBean and sendSucess, a "-1" code.
 */
package cn.privatix.jjzs.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server's replies, {"code":"0","data":...}. A reply with another code, or one that is
 * not JSON, gives null (false, or the code "-1") and never throws.
 */
public class BeantUtils {

    /**
     * Returns the "data" value as sent, a JSONObject or JSONArray, or null for a code other than
     * "0". Bad JSON or a missing code or data throws to the caller's catch.
     */
    private static Object data(String json) throws Exception {
        JSONObject jo = new JSONObject(json);
        if (!jo.getString("code").equals("0")) {
            return null;
        }
        return jo.get("data");
    }

    /**
     * Missing newsid, catid or title become empty strings. A missing thumb, content or copyfrom
     * becomes null. A missing inputtime becomes "0" so later numeric parsing works. thumbs is kept
     * in its string form only when present.
     */
    private static NewsBean genNewsBean(JSONObject jo) {
        NewsBean bean = new NewsBean();
        bean.setNewsid(jo.optString("newsid"));
        bean.setCatid(jo.optString("catid"));
        bean.setTitle(jo.optString("title"));
        bean.setThumb(jo.optString("thumb", null));
        bean.setThumbs(jo.has("thumbs") ? jo.optString("thumbs") : null);
        bean.setInputtime(jo.optString("inputtime", "0"));
        bean.setContent(jo.optString("content", null));
        bean.setCopyfrom(jo.optString("copyfrom", null));
        return bean;
    }

    /**
     * @return "items", the news of this page, and "count", their number as a String
     */
    public static Map<String, Object> genData(String json, String type) {
        // type only labels the log line written on failure.
        try {
            JSONArray ja = (JSONArray) data(json);
            if (ja == null) {
                return null;
            }
            List<NewsBean> items = new ArrayList<NewsBean>();
            for (int i = 0; i < ja.length(); i++) {
                items.add(genNewsBean(ja.getJSONObject(i)));
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("items", items);
            // The page's item count as text, e.g. 10 parsed items give "10".
            map.put("count", String.valueOf(items.size()));
            return map;
        } catch (Exception e) {
            Log.w("BeantUtils", "genData " + type + ": " + e);
            return null;
        }
    }

    public static NewsBean genDetilData(String json) {
        try {
            // A data array instead of an object fails the cast and returns null.
            JSONObject jo = (JSONObject) data(json);
            return jo == null ? null : genNewsBean(jo);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return "items", the comments of this page, and "total", the news item's count as a String
     */
    public static Map<String, Object> genCommentBean(String json) {
        try {
            JSONObject jo = (JSONObject) data(json);
            if (jo == null) {
                return null;
            }
            // "items" is required; without it the whole reply yields null.
            JSONArray ja = jo.getJSONArray("items");
            List<CommentBean> items = new ArrayList<CommentBean>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject item = ja.getJSONObject(i);
                CommentBean bean = new CommentBean();
                bean.setUsername(item.optString("username"));
                bean.setContent(item.optString("content"));
                bean.setInputtime(item.optString("inputtime", "0"));
                bean.setThumb(item.optString("thumb", null));
                items.add(bean);
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("items", items);
            // getString also accepts a number and returns its text.
            map.put("total", jo.getString("total"));
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<PptBean> genPptBean(String json) {
        try {
            // Every item needs newsid, title and thumb; one missing field makes the whole list
            // null, not a shorter list.
            JSONArray ja = (JSONArray) data(json);
            if (ja == null) {
                return null;
            }
            List<PptBean> beans = new ArrayList<PptBean>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                PptBean bean = new PptBean();
                bean.setNewsid(jo.getString("newsid"));
                bean.setTitle(jo.getString("title"));
                bean.setThumb(jo.getString("thumb"));
                beans.add(bean);
            }
            return beans;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param adview the ad placements, a JSON array of {union, position, key, weight}
     */
    public static List<AdBean> genAdBeans(String adview) {
        try {
            // adview is the bare array stored in ChannelBean, with no code wrapper, so data() is
            // not used.
            JSONArray ja = new JSONArray(adview);
            List<AdBean> beans = new ArrayList<AdBean>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                AdBean bean = new AdBean();
                bean.setUnion(jo.getString("union"));
                bean.setPosition(jo.getString("position"));
                bean.setKey(jo.getString("key"));
                // getInt also accepts a numeric string such as "5".
                bean.setWeight(jo.getInt("weight"));
                beans.add(bean);
            }
            return beans;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the logged-in user; its code is the reply's ("-1" for a reply that is not JSON)
     */
    public static UserBean genBean(String json) {
        UserBean bean = new UserBean();
        // The code is set before parsing, so a reply with another code comes back with that code
        // and a null token, mobile and avatar.
        bean.setCode(sendSucess(json));
        try {
            if (bean.getCode().equals("0")) {
                JSONObject jo = new JSONObject(json).getJSONObject("data");
                bean.setToken(jo.getString("token"));
                fillUser(jo, bean);
            }
        } catch (Exception e) {
            // A success reply lacking data or token is reported as "-1" as well.
            bean.setCode("-1");
        }
        return bean;
    }

    private static void fillUser(JSONObject jo, UserBean bean) {
        // Each field's current value is the fallback, so a reply without "mobile" keeps the mobile
        // the user already had.
        bean.setMobile(jo.optString("mobile", bean.getMobile()));
        bean.setAvatar(jo.optString("avatar", bean.getAvatar()));
    }

    /**
     * @return the user with the fields that the reply brings, or null when it brings none
     */
    public static UserBean updateUserInfo(String json, UserBean user) {
        try {
            JSONObject jo = (JSONObject) data(json);
            // A null user gives null even when the reply itself succeeded.
            if (jo == null || user == null) {
                return null;
            }
            fillUser(jo, user);
            return user;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the reply's code, or "-1" for a reply that is not JSON
     */
    public static String sendSucess(String json) {
        try {
            // Any reply with a code counts, whatever its data; only unparsable JSON or a missing
            // code gives "-1".
            return new JSONObject(json).getString("code");
        } catch (Exception e) {
            return "-1";
        }
    }

    public static boolean collect(String json) {
        return sendSucess(json).equals("0");
    }

    public static boolean isCollect(String json) {
        try {
            JSONObject jo = (JSONObject) data(json);
            // "favorite" must be present; without it, or on any other failure, the answer is
            // false.
            return jo != null && jo.getBoolean("favorite");
        } catch (Exception e) {
            return false;
        }
    }
}
