/*
 * Stores each download's name and file path in a local SQLite table and reads them back in
 * insertion order. The table is created by onCreate the first time the database is opened.
 */
package app.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.download.model.DownloadItem;

import java.util.ArrayList;

public class DownloadDatabase extends SQLiteOpenHelper {

    public DownloadDatabase(Context context) {
        // The database file is downloads.db at schema version 1, and a null factory gives the
        // default cursors.
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addDownload(String name, String path) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        // Duplicate names or paths are allowed; each call adds a new row with a fresh id.
        getWritableDatabase().insert("downloads", null, values);
    }

    // Oldest first.
    public ArrayList<DownloadItem> getDownloads() {
        ArrayList<DownloadItem> downloads = new ArrayList<>();
        // Ordering by the autoincrement id gives insertion order, so first.mp4 comes before
        // second.mp4.
        Cursor cursor = getReadableDatabase().query("downloads", new String[]{"name", "path"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            downloads.add(new DownloadItem(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return downloads;
    }
}
