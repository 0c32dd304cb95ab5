/*
 * Loads the news category list for a Handler. It reads the local category table first and calls
 * the CMS only when that table is empty. Each parsed category is stored through CategoryDBManager
 * as it is read, so later runs are served from the database. The list is sent as msg.obj with arg1
 * 1, or obj null when nothing was found.
 */
package cn.privatix.jjzs.handler.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.privatix.jjzs.bean.CategoryBean;
import cn.privatix.jjzs.sqlite.CategoryDBManager;

import com.shoudu.cms.Content;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryRunnable implements Runnable {
    private Handler handler;
    private Context context;


    public CategoryRunnable(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;

    }

    /**
     * Nested runnable with an empty body, separate from the top-level CommentRunnable class in
     * this package.
     */
    public static class CommentRunnable implements Runnable {
        @Override
        public void run() {
        }
    }


    @Override
    public void run() {
        try {
            CategoryDBManager cm = new CategoryDBManager(context);

            List<CategoryBean> beans = cm.listAll();
            // Only an empty table triggers the network call, so a non-empty cached list is sent as
            // it is and is not refreshed here.
            if (beans.size() == 0) {
                String json = Content.list_category(null);
                beans = genData(json);
            }

            Message msg = handler.obtainMessage();
            // genData returns null for a non-zero code, and an empty list when parsing fails
            // before any item. Both are sent as obj null with arg1 left at 0 from obtainMessage.
            if (beans == null || beans.size() == 0) {
                msg.obj = null;
                handler.sendMessage(msg);
                return;
            }
            msg.arg1 = 1;
            msg.obj = beans;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Log.e("error", "*************" + e.getMessage());
        }

    }

    public List<CategoryBean> genData(String json) {

        List<CategoryBean> ls = new ArrayList<>();
        try {

            JSONObject jo = new JSONObject(json);
            // A code other than the string "0" rejects the whole response before anything is
            // stored. A parse error later in the loop keeps the items already stored and returned.
            if (!jo.getString("code").equals("0")) {
                return null;
            }
            JSONArray as = jo.getJSONArray("data");
            CategoryDBManager cm = new CategoryDBManager(context);
            for (int i = 0; i < as.length(); i++) {
                JSONObject jo2 = as.getJSONObject(i);
                CategoryBean bean = new CategoryBean();
                // the video category is not listed
                if (jo2.getString("catname").equals("视频")) {
                    continue;
                }
                bean.setCatname(jo2.getString("catname"));
                bean.setCatid(jo2.getString("catid"));
                bean.setThumb(jo2.getString("thumb"));
                cm.addSafe(bean);
                ls.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ls;
    }

}
