/*
 * Reads and writes the channel table, which holds at most one row. addSafity always writes id 1,
 * and getOne reads only id 1, so every save overwrites the previous record.
 */
package cn.privatix.jjzs.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.privatix.jjzs.bean.ChannelBean;

/**
 * Keeps the one channel record: the newest version, its download address and the ad placements.
 */
public class ChannelDBManager {
    private SQLiteDatabase db;

    public ChannelDBManager(Context context) {
        db = DBHelper.open(context);
    }

    /**
     * Null until a record has been saved.
     */
    public ChannelBean getOne() {
        Cursor c = db.rawQuery("SELECT download_url, inputtime, adview, version_code FROM channel WHERE id = 1", null);
        ChannelBean bean = null;
        if (c.moveToFirst()) {
            bean = new ChannelBean();
            bean.setDownloadUrl(c.getString(0));
            bean.setInputtime(c.getLong(1));
            bean.setAdview(c.getString(2));
            bean.setVersionCode(c.getInt(3));
        }
        c.close();
        return bean;
    }

    public void addSafity(ChannelBean bean) {
        ContentValues values = new ContentValues();
        // The fixed id is what makes replace overwrite the single record instead of adding rows.
        values.put("id", 1);
        values.put("download_url", bean.getDownloadUrl());
        values.put("inputtime", bean.getInputtime());
        values.put("adview", bean.getAdview());
        values.put("version_code", bean.getVersionCode());
        db.replace("channel", null, values);
    }
}
