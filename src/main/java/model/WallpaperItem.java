package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a list: a wallpaper, a category, or an ad or banner row inserted by the app.
 */
public class WallpaperItem implements Serializable {
    public String id;
    public String name;
    public String title;
    public String category;
    @SerializedName("thumb_img")
    public String url;
    @SerializedName("full_img")
    public String link;
    public String videoUrl;
    public boolean selected;
    public boolean hideFavorite;
    public boolean isDownloaded;
    public boolean isBanner;
    public boolean isTopBanner;
    public boolean isAd;
    public int adType;
    public transient Object adView;
    public transient Object nativeAd;

    public boolean isLive() {
        return videoUrl != null && !videoUrl.isEmpty();
    }
}
