package model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list answer of the server: its wallpapers and, for the main list, the categories.
 */
public class WallpaperResponse {
    @SerializedName("list")
    private ArrayList<WallpaperItem> items;
    private ArrayList<WallpaperItem> categories;

    public ArrayList<WallpaperItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<WallpaperItem> items) {
        this.items = items;
    }

    public ArrayList<WallpaperItem> getCategories() {
        return categories;
    }
}
