package cn.privatix.jjzs.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * When each category's first page was last downloaded, in milliseconds as a String.
 */
public class NewsDownlogDBManager {
    private SQLiteDatabase db;

    public NewsDownlogDBManager(Context context) {
        db = DBHelper.open(context);
    }

    /** @return "catid" and "last_down_time", or null when the category was never downloaded */
    public Map get(String catid) {
        Cursor c = db.rawQuery("SELECT last_down_time FROM news_downlog WHERE catid = ?", new String[]{catid});
        Map<String, String> map = null;
        if (c.moveToFirst()) {
            map = new HashMap<String, String>();
            map.put("catid", catid);
            map.put("last_down_time", c.getString(0));
        }
        c.close();
        return map;
    }

    public void addSafity(Map map) {
        ContentValues values = new ContentValues();
        values.put("catid", (String) map.get("catid"));
        values.put("last_down_time", (String) map.get("last_down_time"));
        db.replace("news_downlog", null, values);
    }
}
