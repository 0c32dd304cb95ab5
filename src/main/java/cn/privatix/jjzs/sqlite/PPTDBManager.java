/*
 * Stores the carousel entries in the table ppt and lists them back in the order they were added.
 * add uses a plain insert, so refreshing the set needs deleteAll first, or the old entries stay
 * beside the new ones.
 */
package cn.privatix.jjzs.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.privatix.jjzs.bean.PptBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel's pictures, kept for a start without network.
 */
public class PPTDBManager {
    private SQLiteDatabase db;

    public PPTDBManager(Context context) {
        db = DBHelper.open(context);
    }

    public void add(PptBean bean) {
        ContentValues values = new ContentValues();
        values.put("newsid", bean.getNewsid());
        values.put("title", bean.getTitle());
        values.put("thumb", bean.getThumb());
        db.insert("ppt", null, values);
    }

    public void deleteAll() {
        db.delete("ppt", null, null);
    }

    public List<PptBean> listAll() {
        List<PptBean> beans = new ArrayList<PptBean>();
        // rowid grows with each insert among the rows present, so entries come back in the order
        // add stored them.
        Cursor c = db.rawQuery("SELECT newsid, title, thumb FROM ppt ORDER BY rowid", null);
        while (c.moveToNext()) {
            PptBean bean = new PptBean();
            bean.setNewsid(c.getString(0));
            bean.setTitle(c.getString(1));
            bean.setThumb(c.getString(2));
            beans.add(bean);
        }
        c.close();
        return beans;
    }
}
