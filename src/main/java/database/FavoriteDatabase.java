/*
 * Keeps favourite wallpapers and a history of set wallpapers in a local SQLite file, storing each
 * item as Gson JSON. addFavorite, removeFavorite, getFavoriteLinks and saveWallpaper each take the
 * shared static lock, so their reads and writes run one at a time across threads. Add and remove
 * derive the img_id and img_type pair from the item in the same way, so a removal finds the row
 * its add wrote, while getFavoriteLinks reads rows back by parsing that JSON.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.google.gson.Gson;

import java.util.ArrayList;

import model.WallpaperItem;

/**
 * Favourites (tbl_favorite: img_id, img_type 1 = live or 0 = image, img_data = the item as JSON)
 * and the history of wallpapers set (tbl_history).
 */
public class FavoriteDatabase extends SQLiteOpenHelper {
    /**
     * Static, so every FavoriteDatabase instance locks on the same monitor.
     */
    public static final Object lock = new Object();

    public FavoriteDatabase(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_favorite (img_id TEXT, img_type TEXT, img_data TEXT)");
        db.execSQL("CREATE TABLE tbl_history (img_data TEXT, set_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String imgId(WallpaperItem item) {
        // Items without an id are keyed by their full image link instead.
        return TextUtils.isEmpty(item.id) ? item.link : item.id;
    }

    private static String imgType(WallpaperItem item) {
        // Example: an item with a video stores WALLPAPER_TYPE_HOME as text; an item with a null or
        // empty videoUrl stores "0".
        return item.isLive() ? "" + WellaFenApplication.WALLPAPER_TYPE_HOME : "0";
    }

    public boolean addFavorite(WallpaperItem item) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("img_id", imgId(item));
            values.put("img_type", imgType(item));
            values.put("img_data", new Gson().toJson(item));
            // insert returns -1 on failure, so false means no row was written; the table has no
            // unique key, so adding the same item twice stores two rows.
            return getWritableDatabase().insert("tbl_favorite", null, values) != -1;
        }
    }

    public boolean removeFavorite(WallpaperItem item) {
        synchronized (lock) {
            // Deletes every row matching both id and type, so duplicates go together; true if at
            // least one row was removed.
            return getWritableDatabase().delete("tbl_favorite", "img_id=? and img_type=?",
                    new String[]{imgId(item), imgType(item)}) > 0;
        }
    }

    public ArrayList<String> getFavoriteLinks() {
        ArrayList<String> links = new ArrayList<>();
        Gson gson = new Gson();
        synchronized (lock) {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT img_data FROM tbl_favorite", null);
            while (cursor.moveToNext()) {
                // Rebuilds each stored item from its JSON only to read its full image link.
                links.add(gson.fromJson(cursor.getString(0), WallpaperItem.class).link);
            }
            cursor.close();
        }
        return links;
    }

    public void saveWallpaper(Object wallpaper) {
        // A null wallpaper writes nothing.
        if (wallpaper == null) return;
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("img_data", new Gson().toJson(wallpaper));
            values.put("set_time", System.currentTimeMillis());
            getWritableDatabase().insert("tbl_history", null, values);
        }
    }
}
