/*
 * Loads one page of news for a category, combining a local cache with the CMS and adding one ad
 * item to the list. run decides whether to download from the network state, the page offset, the
 * list type and the last download time recorded per category in NewsDownlogDBManager. "views"
 * lists are also read from NewsDBManager and merged with fresh items, while "yearviews" lists come
 * from the hot-list call alone. Fresh items are saved, the category's download time is refreshed
 * and an ad is inserted. The result map goes to the Handler with arg1 2 for the first page and 1
 * for later pages; nothing is sent when offline.
 */
package cn.privatix.jjzs.handler.runnable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.privatix.jjzs.R;
import cn.privatix.jjzs.bean.BeantUtils;
import cn.privatix.jjzs.bean.NewsBean;
import cn.privatix.jjzs.sqlite.NewsDBManager;
import cn.privatix.jjzs.sqlite.NewsDownlogDBManager;

import com.shoudu.cms.Content;
import com.shoudu.utils.DeviceUtils;
import com.shoudu.utils.HttpUtils;
import com.shoudu.utils.NetworkUtils;
import com.shoudu.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewsRunnable implements Runnable {
    /**
     * Click-tracking URLs from the latest ad response, cleared and refilled each time getAd reads
     * an ad.
     */
    private List<String> thclkurl = new ArrayList<>();
    /**
     * Impression-tracking URLs from the latest ad response, with blank entries dropped.
     */
    private List<String> imgtracking = new ArrayList<>();
    /**
     * Package name from the ad, or null when the ad response lacks that key.
     */
    private String pkgname;
    private String catid = "";
    /**
     * Page offset; 0 is the first page, the only page checked against the last download time and
     * the only one that updates it.
     */
    private Integer offset = 0;
    /**
     * List type: "views" uses the cache plus list_data, "yearviews" uses list_hot, and other
     * values end with a null result.
     */
    private String type;
    private Context context;
    private Handler handler;
    /**
     * User agent sent to the ad service; the first constructor reads it from the device and the
     * second takes it from the caller.
     */
    private String ua;

    public NewsRunnable(String catid, Integer offset, String type, Handler handler, Context context) {
        this.catid = catid;
        this.ua = DeviceUtils.getUserAgent(context);
        this.offset = offset;
        this.type = type;
        this.context = context;
        this.handler = handler;
    }


    public NewsRunnable(String catid, Integer offset, String type, Handler handler, Context context, String ua) {
        this.catid = catid;
        this.ua = ua;
        this.offset = offset;
        this.type = type;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // Minimum age in milliseconds, here 10 seconds, before the first page of a "views"
            // category is downloaded again.
            long distance = 10000;
            // catid is put into the request map before the empty-value normalisation below, so the
            // request carries the raw value.
            Map<String, String> map = new HashMap<String, String>();
            map.put("offset", String.valueOf(offset));
            map.put("catid", catid);
            long time = new Date().getTime();

            NewsDownlogDBManager nm = new NewsDownlogDBManager(context);

            // A missing or empty category id becomes "0" for the download log and the cache
            // lookups.
            if (catid == null || catid.equals("")) {
                catid = "0";
            }
            Map newsDownlog = null;
            boolean needDown = false;
            // The download log is read only for the first page of a "views" list; in every other
            // case newsDownlog stays null.
            if (offset == 0 && type == "views") {
                newsDownlog = nm.get(catid);
            }
            Map result = null;
            String json = null;
            Long lastdowntime = 0L;
            // When online, the first page of "views" downloads if there is no log entry or the
            // last download is older than distance, the first page of other types always
            // downloads, and later pages download only for non-"views" types. Example:
            // last_down_time 1,000,000 and time 1,015,000 give a gap of 15,000, which is above
            // 10,000, so it downloads.
            if (NetworkUtils.isNetworkConnected(context)) {

                if (offset == 0) {
                    if (type == "views") {
                        // 获取catid 上次下载的时间

                        if (newsDownlog == null) {
                            needDown = true;
                        } else {
                            // The log keeps the time as a string of epoch milliseconds, as written
                            // by normalSave.
                            lastdowntime = Long.valueOf((String) newsDownlog.get("last_down_time"));

                            if (time - lastdowntime > distance) {
                                needDown = true;
                            }
                        }

                    } else {
                        needDown = true;
                    }
                } else {
                    if (type != "views") {
                        needDown = true;
                    }
                }
            }
            // 判断数据库是否有
            if (type == "views") {
                // A cache miss forces a download even when the time check said no. A cache hit on
                // a later page cancels the download, so later pages come from the database
                // whenever it has them.
                NewsDBManager nb = new NewsDBManager(context);
                result = nb.search(catid, offset);
                if (result == null || result.get("items") == null) {
                    needDown = true;
                } else {
                    // count is the number of cached items on this page and is overwritten when
                    // fresh items are merged.
                    result.put("count", ((ArrayList) result.get("items")).size());
                    if (offset != 0) {
                        needDown = false;
                    }
                }
            }
            if (NetworkUtils.isNetworkConnected(context)) {
                Map netResult = null;
                // 有网络，下载新的内容
                Message msg = handler.obtainMessage();
                // When no download is needed, the cached result, possibly null, is sent unchanged.
                if (needDown) {
                    if (type == "views") {
                        // Sends the last download time in seconds as inputtime, so 1,015,000 ms
                        // becomes 1015. lastdowntime is nonzero only when a log entry was read.
                        if (offset == 0 && lastdowntime != 0) {
                            map.put("inputtime", String.valueOf(lastdowntime / 1000));
                        }
                        json = Content.list_data(map);
                    } else if (type == "yearviews") {
                        map.put("type", type);
                        json = Content.list_hot(map);
                    }
                    // json stays null when the type is neither list type, and then no result is
                    // built from the network.
                    if (json != null) {
                        netResult = BeantUtils.genData(json, type);
                    }

                    if (netResult != null && netResult.get("items") != null) {

                        if (type == "views") {

                            List<NewsBean> items = null;
                            if (result != null && result.get("items") != null) {
                                items = (List<NewsBean>) (result.get("items"));
                            }
                            // Fresh items come first and the cached page follows them in the same
                            // list.
                            List<NewsBean> netItems = (List<NewsBean>) netResult.get("items");

                            // Only network items are written to the database, before the cached
                            // items are appended to them.
                            saveToDb(netItems);
                            // Records this download time for the category; normalSave does nothing
                            // for later pages.
                            normalSave(time, nm, newsDownlog, msg);

                            if (items != null) {
                                netItems.addAll(items);
                            }

                            result.put("items", netItems);
                            // count is set before getAd runs, so when an ad is inserted it is one
                            // less than the number of items.
                            result.put("count", netItems.size());
                            if (type != "yearviews") {
                                getAd(result);
                            }
                        } else {
                            result = netResult;
                            // The hot-list response holds its total as a string, which is
                            // converted to an Integer here.
                            result.put("count", Integer.valueOf((String) netResult.get("count")));
                        }
                    }

                }
                msg.obj = result;
                // arg1 tells the receiver whether this is the first page (2) or a further page
                // (1).
                if (offset == 0) {
                    msg.arg1 = 2;
                } else {
                    msg.arg1 = 1;
                }
                handler.sendMessage(msg);

            }
        } catch (Exception e) {
            // Any exception, including one from the database or the parser, ends run without
            // sending a message.
            Log.e("error", "**********" + e.getMessage());
        }
    }

    /**
     * Requests one native ad with device, network and screen details and inserts it as a NewsBean
     * into the items list in result. Every failure, a returncode other than 200 included, is
     * caught here and leaves the list without an ad, so the news page is still delivered.
     */
    private void getAd(Map result) {
        try {
            String adid = "YOUR_ADINALL_AD_ID";
            if (adid != null) {
                String operator = DeviceUtils.getNetworkOperatorName(context);
                // The carrier code defaults to 4 and becomes 1, 2 or 3 when the operator name
                // contains one of three operator names.
                String carrier = "4";
                String connection = "0";
                if (operator.contains("移动"))
                    carrier = "1";
                else if (operator.contains("联通"))
                    carrier = "2";
                else if (operator.contains("电信"))
                    carrier = "3";
                DeviceUtils.NetworkType nw = DeviceUtils.getNetworkType(context);
                // The connection type is sent as the numeric index of the device network type.
                connection = nw.getIndex() + "";
                boolean isTablet = DeviceUtils.isTabletDevice(context);
                // The device type is 1 for phones and 2 for tablets.
                String devicetype = "1";
                if (isTablet) {
                    devicetype = "2";

                }
                // Requested ad size in pixels.
                int width = 640;
                int height = 320;

                // The single-argument URLEncoder.encode uses the platform default charset.
                final String appname = URLEncoder.encode(context.getString(R.string.app_name));

                // lon and lat are sent empty. ua, the app name and the model are URL-encoded, and
                // the other values are appended as returned.
                String url = "https://app.adinall.com/api.m" + "?adid=" + adid + "&adtype=7" + "&width=" + width + "&height=" + height
                        + "&pkgname=" + DeviceUtils.getPackageName(context) + "&appname=" + appname + "&ua=" + URLEncoder.encode(ua) + "&os=0"
                        + "&osv=" + DeviceUtils.getOsVersion(context) + "&carrier=" + carrier + "&conn=" + connection + "&ip=" + HttpUtils.getRemoveIp()
                        + "&density=1" + "&brand=" + DeviceUtils.getBrand(context) + "&model=" + URLEncoder.encode(DeviceUtils.getModel(context)) + "&uuid=" + DeviceUtils.getImei(context)
                        + "&anid=" + DeviceUtils.getAndroidId(context) + "&mac=" + DeviceUtils.getMacAddress(context) + "&lon=" + "&lat=" + "&pw=" + DeviceUtils.getDisplay_widht(context)
                        + "&ph=" + DeviceUtils.getDisplay_height(context)
                        + "&devicetype=" + devicetype;

                System.out.println(url);
                // The request uses the device user agent rather than the ua field.
                String adjson = HttpUtils.get(url, DeviceUtils.getUserAgent(context));
                JSONObject obj = new JSONObject(adjson);
                Log.d("adjson", adjson);

                String returncode = obj.getString("returncode");
                // Only returncode "200" yields an ad; any other code is logged and thrown to the
                // outer catch.
                if (returncode != null && returncode.equals("200")) {

                    JSONArray ja = obj.getJSONArray("ads");

                    // Only the first ad in the array is used.
                    JSONObject ads = ja.getJSONObject(0);
                    String imgurl = ads.getString("imgurl");


                    // pkgname is optional: a missing key leaves it null instead of dropping the
                    // ad.
                    try {
                        pkgname = ads.getString("pkgname");
                        System.out.println("------------------快乐时尚网-----------------------" + pkgname);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pkgname = null;
                    }
                    String clickurl = ads.getString("clickurl");
                    JSONArray thclkurlArray = ads.getJSONArray("thclkurl");
                    if (thclkurlArray != null) {
                        int len = thclkurlArray.length();
                        thclkurl.clear();
                        for (int j = 0; j < len; j++) {
                            String _url = thclkurlArray.getString(j);
                            thclkurl.add(_url);
                        }
                    }
                    JSONArray imtrackArray = ads.getJSONArray("imgtracking");
                    if (imtrackArray != null) {
                        int len = imtrackArray.length();
                        imgtracking.clear();
                        for (int j = 0; j < len; j++) {
                            String _url = imtrackArray.getString(j);
                            if (StringUtils.isNotNullOrBlank(_url)) {
                                imgtracking.add(_url);
                            }
                        }
                        // The ad bean is built only inside this branch, after both tracking lists
                        // have been refilled.
                        String displaytitle = ads.getString("displaytitle");
                        NewsBean bean = new NewsBean();
                        bean.setThumb(imgurl);
                        bean.setTitle(displaytitle);
                        bean.setDisplaytext(ads.getString("displaytext"));
                        // The source field is set to a fixed label that marks the item as an ad.
                        bean.setCopyfrom("广告");
                        bean.setClickurl(clickurl);
                        bean.setThclkurl(thclkurl);
                        bean.setPkgname(pkgname);
                        bean.setImgtracking(imgtracking);

                        // the ad goes into the middle of the list
                        List<NewsBean> beans = (List<NewsBean>) result.get("items");
                        // With 7 items the ad goes to index 3 and becomes the fourth of 8; an
                        // empty or missing list gets no ad.
                        if (beans != null && beans.size() > 0) {
                            int lastIndex = beans.size() / 2;
                            beans.add(lastIndex, bean);
                        }
                        result.put("items", beans);
                    }

                } else {
                    Log.i("adinall", "---- adinall 信息流 do nothing" + adjson);
                    throw new Exception("adinall is gone");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes catid and the current time in epoch milliseconds to the download log, reusing the
     * existing row map when there is one; only the first page writes.
     */
    private void normalSave(long time, NewsDownlogDBManager nm, Map newsDownlog, Message msg) {
        if (offset == 0) {
            if (newsDownlog == null) {
                newsDownlog = new HashMap<String, String>();
            }
            newsDownlog.put("catid", catid);
            newsDownlog.put("last_down_time", String.valueOf(time));
            nm.addSafity(newsDownlog);
            return;
        }
    }

    /**
     * Stores each bean in turn through NewsDBManager.addSafity, using a new manager for each call.
     */
    public void saveToDb(List<NewsBean> beans) {
        NewsDBManager nb = new NewsDBManager(context);
        for (NewsBean bean1 : beans) {
            nb.addSafity(bean1);
        }
    }

}
