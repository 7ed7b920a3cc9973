/*
 * Robolectric tests of FavoriteDatabase's add and remove calls, checked by querying tbl_favorite
 * directly. They cover how an item is typed as image or live, how it is keyed by id or else by
 * link, and that a second remove reports failure.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.WallpaperItem;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDatabaseTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own
     * FavoriteDatabase object.
     */
    private final FavoriteDatabase database = new FavoriteDatabase(RuntimeEnvironment.getApplication());

    private static WallpaperItem item(String id, String videoUrl) {
        WallpaperItem item = new WallpaperItem();
        item.id = id;
        item.link = "http://127.0.0.1/img/" + id + ".png";
        item.videoUrl = videoUrl;
        return item;
    }

    /**
     * Joins the img_type of every row with this img_id, so "" means no row and "00" would mean a
     * duplicate row.
     */
    private String typesOf(String id) {
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT img_type FROM tbl_favorite where img_id=?", new String[]{id});
        StringBuilder types = new StringBuilder();
        while (cursor.moveToNext()) types.append(cursor.getString(0));
        cursor.close();
        return types.toString();
    }

    @Test
    public void imagesAndLiveItemsAreStoredUnderTheirOwnTypeAndRemovedOneByOne() {
        // A null videoUrl is stored as type "0", and a set one as type "1".
        assertTrue(database.addFavorite(item("7", null)));
        assertTrue(database.addFavorite(item("8", "http://127.0.0.1/video/l1.mp4")));
        assertEquals("0", typesOf("7"));
        assertEquals("1", typesOf("8"));

        assertTrue(database.removeFavorite(item("7", null)));
        // The row is already gone, so the second remove returns false.
        assertFalse(database.removeFavorite(item("7", null)));
        // Removing "7" left item "8" untouched.
        assertEquals("", typesOf("7"));
        assertEquals("1", typesOf("8"));
    }

    @Test
    public void itemWithoutIdIsKeyedByItsLink() {
        // With a null id, the test expects img_id to hold the item's link.
        WallpaperItem noId = item(null, null);
        noId.link = "http://127.0.0.1/img/w1.png";
        database.addFavorite(noId);
        assertEquals("0", typesOf(noId.link));
    }
}
