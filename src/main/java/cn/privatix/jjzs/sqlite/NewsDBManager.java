/*
 * Caches news items in the SQLite table news and reads them back one page of a category at a time.
 * addSafity writes a single row through replace, and search selects up to PAGE rows of one
 * category from a row offset and turns each row into a NewsBean. Both methods share the database
 * handle that DBHelper.open gives the constructor.
 */
package cn.privatix.jjzs.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.privatix.jjzs.bean.NewsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsDBManager {
    /**
     * Rows per page, so callers move offset in steps of 10; for example, offset 20 returns the
     * third page.
     */
    private static final int PAGE = 10;
    private SQLiteDatabase db;

    public NewsDBManager(Context context) {
        db = DBHelper.open(context);
    }

    /** Inserts the news item, or replaces the one of the same newsid. */
    public void addSafity(NewsBean bean) {
        ContentValues values = new ContentValues();
        values.put("newsid", bean.getNewsid());
        values.put("catid", bean.getCatid());
        values.put("title", bean.getTitle());
        values.put("thumb", bean.getThumb());
        values.put("thumbs", bean.getThumbs());
        values.put("inputtime", bean.getInputtime());
        values.put("copyfrom", bean.getCopyfrom());
        // SQLite's replace deletes any row that conflicts on a unique key before it inserts, so
        // storing the same item twice leaves one row holding the newer values.
        db.replace("news", null, values);
    }

    /**
     * @return a map that holds "items", the cached page of the category from offset, newest first,
     * only when that page is cached
     */
    public Map search(String catid, int offset) {
        Map<String, Object> map = new HashMap<String, Object>();
        // inputtime is cast to INTEGER so the order is numeric: compared as text, "900" would rank
        // above "1000". newsid breaks ties, so equal times keep the same order from one page to
        // the next.
        Cursor c = db.rawQuery("SELECT newsid, catid, title, thumb, thumbs, inputtime, copyfrom FROM news WHERE catid = ?"
                + " ORDER BY CAST(inputtime AS INTEGER) DESC, newsid DESC LIMIT ? OFFSET ?",
                new String[]{catid, String.valueOf(PAGE), String.valueOf(offset)});
        ArrayList<NewsBean> items = new ArrayList<NewsBean>();
        while (c.moveToNext()) {
            NewsBean bean = new NewsBean();
            bean.setNewsid(c.getString(0));
            bean.setCatid(c.getString(1));
            bean.setTitle(c.getString(2));
            bean.setThumb(c.getString(3));
            bean.setThumbs(c.getString(4));
            bean.setInputtime(c.getString(5));
            bean.setCopyfrom(c.getString(6));
            items.add(bean);
        }
        c.close();
        // An empty page leaves the map without the key, so callers test for "items" rather than
        // for an empty list.
        if (!items.isEmpty()) {
            map.put("items", items);
        }
        return map;
    }
}
