/*
 * Stores and lists news categories in the category table, one row per catid.
 */
package cn.privatix.jjzs.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.privatix.jjzs.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryDBManager {
    private SQLiteDatabase db;

    public CategoryDBManager(Context context) {
        db = DBHelper.open(context);
    }

    /**
     * Returns rows in rowid order, or an empty list for an empty table, never null.
     */
    public List<CategoryBean> listAll() {
        List<CategoryBean> beans = new ArrayList<CategoryBean>();
        Cursor c = db.rawQuery("SELECT catid, catname, thumb FROM category ORDER BY rowid", null);
        while (c.moveToNext()) {
            CategoryBean bean = new CategoryBean();
            bean.setCatid(c.getString(0));
            bean.setCatname(c.getString(1));
            bean.setThumb(c.getString(2));
            beans.add(bean);
        }
        c.close();
        return beans;
    }

    /** Inserts the category, or replaces the one of the same catid. */
    public void addSafe(CategoryBean bean) {
        ContentValues values = new ContentValues();
        values.put("catid", bean.getCatid());
        values.put("catname", bean.getCatname());
        values.put("thumb", bean.getThumb());
        // A repeated catid replaces the old row, which gets a new rowid and so moves to the end of
        // listAll's order.
        db.replace("category", null, values);
    }
}
