/*
 * Keeps the logged-in user as row id 1 of the table user. addSafity always writes id 1 through
 * replace, so each new login overwrites the previous one. getOne reads that row back, or returns
 * null when no user has been stored.
 */
package cn.privatix.jjzs.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.privatix.jjzs.bean.UserBean;

/**
 * Keeps the one logged-in user.
 */
public class UserDBManager {
    private SQLiteDatabase db;

    public UserDBManager(Context context) {
        db = DBHelper.open(context);
    }

    public UserBean getOne() {
        Cursor c = db.rawQuery("SELECT token, mobile, avatar FROM user WHERE id = 1", null);
        UserBean bean = null;
        if (c.moveToFirst()) {
            bean = new UserBean();
            // The table has no code column, so every user read back carries "0".
            bean.setCode("0");
            bean.setToken(c.getString(0));
            bean.setMobile(c.getString(1));
            bean.setAvatar(c.getString(2));
        }
        c.close();
        return bean;
    }

    public void addSafity(UserBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("token", bean.getToken());
        values.put("mobile", bean.getMobile());
        values.put("avatar", bean.getAvatar());
        db.replace("user", null, values);
    }
}
