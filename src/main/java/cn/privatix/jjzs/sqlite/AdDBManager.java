/*
 * Stores and reads ad placements in the ad table. Its primary key (adunion, position) allows one
 * row per union and position, and findByPos returns a position's rows in rowid order.
 */
package cn.privatix.jjzs.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.privatix.jjzs.bean.AdBean;

import java.util.ArrayList;
import java.util.List;

public class AdDBManager {
    private SQLiteDatabase db;

    public AdDBManager(Context context) {
        db = DBHelper.open(context);
    }

    /** Inserts the placement, or replaces the one of the same union and position. */
    public void addSafity(AdBean bean) {
        ContentValues values = new ContentValues();
        values.put("adunion", bean.getUnion());
        values.put("position", bean.getPosition());
        values.put("adkey", bean.getKey());
        values.put("weight", bean.getWeight());
        // With the primary key, a repeated union and position replaces the old row, which takes a
        // new rowid and so moves to the end of findByPos's order.
        db.replace("ad", null, values);
    }

    public List<AdBean> findByPos(String position) {
        List<AdBean> beans = new ArrayList<AdBean>();
        // Ordered by rowid, i.e. insertion order; a position with no rows gives an empty list,
        // never null.
        Cursor c = db.rawQuery("SELECT adunion, adkey, weight FROM ad WHERE position = ? ORDER BY rowid", new String[]{position});
        while (c.moveToNext()) {
            AdBean bean = new AdBean();
            bean.setUnion(c.getString(0));
            bean.setPosition(position);
            bean.setKey(c.getString(1));
            // A NULL weight column reads as 0.
            bean.setWeight(c.getInt(2));
            beans.add(bean);
        }
        c.close();
        return beans;
    }
}
