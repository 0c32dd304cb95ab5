/*
 * Opens the app's SQLite file and creates its tables on first use. open keeps one helper per
 * application context, and each DBManager constructor calls it, so every manager gets the same
 * database object.
 */
package cn.privatix.jjzs.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database, which every DBManager opens.
 */
class DBHelper extends SQLiteOpenHelper {
    private static DBHelper instance;
    private final Context context;

    private DBHelper(Context context) {
        // Version 1: onCreate runs only when the file is new, and onUpgrade runs only if this
        // number is raised.
        super(context, "jjzs.db", null, 1);
        this.context = context;
    }

    /** One helper for the application, so that all threads share its connection. */
    static synchronized SQLiteDatabase open(Context context) {
        // The application context outlives any activity, so holding it in a static field keeps no
        // activity alive.
        Context app = context.getApplicationContext();
        // Compared by reference; a different application context gets a new helper.
        if (instance == null || instance.context != app) {
            instance = new DBHelper(app);
        }
        // SQLiteOpenHelper opens the database on the first call and returns that same open
        // database afterwards.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Primary keys are what let the managers' replace calls overwrite: ad by union and
        // position, category by catid, channel by id.
        db.execSQL("CREATE TABLE ad (adunion TEXT, position TEXT, adkey TEXT, weight INTEGER, PRIMARY KEY (adunion, position))");
        db.execSQL("CREATE TABLE category (catid TEXT PRIMARY KEY, catname TEXT, thumb TEXT)");
        db.execSQL("CREATE TABLE channel (id INTEGER PRIMARY KEY, download_url TEXT, inputtime INTEGER, adview TEXT, version_code INTEGER)");
        db.execSQL("CREATE TABLE news (newsid TEXT PRIMARY KEY, catid TEXT, title TEXT, thumb TEXT, thumbs TEXT, inputtime TEXT, copyfrom TEXT)");
        db.execSQL("CREATE TABLE news_downlog (catid TEXT PRIMARY KEY, last_down_time TEXT)");
        db.execSQL("CREATE TABLE ppt (newsid TEXT, title TEXT, thumb TEXT)");
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, token TEXT, mobile TEXT, avatar TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
