package model;

/**
 * The app's own ("house") ad, filled from remote-config values.
 */
public class AdItem {
    public String imageUrl;
    public String iconUrl;
    public String videoUrl;
    public String title;
    public String link;
}
