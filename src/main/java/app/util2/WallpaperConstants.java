/*
 * Holds app-wide constants: five server endpoints for the wallpaper API and two lists of colour
 * palettes. Both lists are built once when the class loads, by double-brace initialisers that turn
 * each hex string into an opaque ARGB int with Color.parseColor. The lists are index-aligned:
 * entry i of the short list is a leading part of entry i of the full list, so a palette picked by
 * index matches in either form.
 */
package app.util2;

import android.graphics.Color;

import java.util.ArrayList;

import model.ColorGradient;

public class WallpaperConstants {
    /**
     * All five endpoints share one host and API path prefix and differ only in the script name, so
     * a host or API version change means editing each constant.
     */
    public static final String checkUserUrl = "https://wallpapers.example/AnimeWallpapers/BlackWally/APIs/v1/check_user.php";
    public static final String randomWallpapersUrl = "https://wallpapers.example/AnimeWallpapers/BlackWally/APIs/v1/get_random_wallpapers_IC.php";
    public static final String liveWallpapersUrl = "https://wallpapers.example/AnimeWallpapers/BlackWally/APIs/v1/get_live_wallpapers.php";
    public static final String randomColorWallpapersUrl = "https://wallpapers.example/AnimeWallpapers/BlackWally/APIs/v1/get_random_wallpapers_color.php";
    public static final String doubleWallpapersUrl = "https://wallpapers.example/AnimeWallpapers/BlackWally/APIs/v1/get_double_wallpapers.php";

    /**
     * Twenty palettes of five stops each; every palette begins and ends on the same colour, so
     * repeated end to end the colours join without a jump.
     */
    public static final ArrayList<ColorGradient> gradientPalettes = new ArrayList<ColorGradient>() {
        {
            // The instance initialiser runs once when the class is first used; a malformed hex
            // string here would throw from Color.parseColor and fail that class initialisation.
            clear();
            // The first two palettes pass through four distinct stops before closing back on their
            // first colour.
            add(new ColorGradient(new int[]{Color.parseColor("#FF0000"), Color.parseColor("#00FF5B"), Color.parseColor("#0014FF"), Color.parseColor("#FF005B"), Color.parseColor("#FF0000")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FCC92D"), Color.parseColor("#E24482"), Color.parseColor("#49C0FB"), Color.parseColor("#8944FB"), Color.parseColor("#FCC92D")}));
            // From here most palettes alternate two colours as A, B, A, B, A, giving two full
            // cycles of the pair across the five stops.
            add(new ColorGradient(new int[]{Color.parseColor("#FF2CDF"), Color.parseColor("#0014FF"), Color.parseColor("#FF2CDF"), Color.parseColor("#0014FF"), Color.parseColor("#FF2CDF")}));
            add(new ColorGradient(new int[]{Color.parseColor("#00FF5B"), Color.parseColor("#0014FF"), Color.parseColor("#00FF5B"), Color.parseColor("#0014FF"), Color.parseColor("#00FF5B")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FFE53B"), Color.parseColor("#00FFFF"), Color.parseColor("#FFE53B"), Color.parseColor("#00FFFF"), Color.parseColor("#FFE53B")}));
            add(new ColorGradient(new int[]{Color.parseColor("#00E1FD"), Color.parseColor("#FC007A"), Color.parseColor("#00E1FD"), Color.parseColor("#FC007A"), Color.parseColor("#00E1FD")}));
            add(new ColorGradient(new int[]{Color.parseColor("#00E5FF"), Color.parseColor("#1200FF"), Color.parseColor("#00E5FF"), Color.parseColor("#1200FF"), Color.parseColor("#00E5FF")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FFE53B"), Color.parseColor("#FF005B"), Color.parseColor("#FFE53B"), Color.parseColor("#FF005B"), Color.parseColor("#FFE53B")}));
            // These two instead mirror three colours as A, B, C, B, A, with the odd one at the
            // middle stop.
            add(new ColorGradient(new int[]{Color.parseColor("#00F0B4"), Color.parseColor("#139EC8"), Color.parseColor("#FF00E5"), Color.parseColor("#139EC8"), Color.parseColor("#00F0B4")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FF585E"), Color.parseColor("#CA4AF5"), Color.parseColor("#FE51A0"), Color.parseColor("#CA4AF5"), Color.parseColor("#FF585E")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FF5A58"), Color.parseColor("#D0F736"), Color.parseColor("#FF5A58"), Color.parseColor("#D0F736"), Color.parseColor("#FF5A58")}));
            add(new ColorGradient(new int[]{Color.parseColor("#0132F9"), Color.parseColor("#FF6600"), Color.parseColor("#0132F9"), Color.parseColor("#FF6600"), Color.parseColor("#0132F9")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FFB8E4"), Color.parseColor("#004E86"), Color.parseColor("#FFB8E4"), Color.parseColor("#004E86"), Color.parseColor("#FFB8E4")}));
            add(new ColorGradient(new int[]{Color.parseColor("#343399"), Color.parseColor("#FF00CC"), Color.parseColor("#343399"), Color.parseColor("#FF00CC"), Color.parseColor("#343399")}));
            add(new ColorGradient(new int[]{Color.parseColor("#DE6161"), Color.parseColor("#2657EB"), Color.parseColor("#DE6161"), Color.parseColor("#2657EB"), Color.parseColor("#DE6161")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FFD89B"), Color.parseColor("#19547B"), Color.parseColor("#FFD89B"), Color.parseColor("#19547B"), Color.parseColor("#FFD89B")}));
            add(new ColorGradient(new int[]{Color.parseColor("#A80077"), Color.parseColor("#66FF00"), Color.parseColor("#A80077"), Color.parseColor("#66FF00"), Color.parseColor("#A80077")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FF4B1F"), Color.parseColor("#1FDDFF"), Color.parseColor("#FF4B1F"), Color.parseColor("#1FDDFF"), Color.parseColor("#FF4B1F")}));
            add(new ColorGradient(new int[]{Color.parseColor("#F19081"), Color.parseColor("#B31F96"), Color.parseColor("#F19081"), Color.parseColor("#B31F96"), Color.parseColor("#F19081")}));
            add(new ColorGradient(new int[]{Color.parseColor("#4DA0B0"), Color.parseColor("#D39D38"), Color.parseColor("#4DA0B0"), Color.parseColor("#D39D38"), Color.parseColor("#4DA0B0")}));
        }
    };

    /**
     * Compact counterpart of gradientPalettes, with the same twenty entries in the same order;
     * each is a prefix of the matching full palette, with the alternating ones cut to their two
     * colours and the mirrored ones to their three.
     */
    public static final ArrayList<ColorGradient> shortGradientPalettes = new ArrayList<ColorGradient>() {
        {
            clear();
            // Entries 0 and 1 are copied whole, closing colour included, so they match the full
            // list exactly.
            add(new ColorGradient(new int[]{Color.parseColor("#FF0000"), Color.parseColor("#00FF5B"), Color.parseColor("#0014FF"), Color.parseColor("#FF005B"), Color.parseColor("#FF0000")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FCC92D"), Color.parseColor("#E24482"), Color.parseColor("#49C0FB"), Color.parseColor("#8944FB"), Color.parseColor("#FCC92D")}));
            // Worked example: full entry 2 is A, B, A, B, A; keeping only its first two stops
            // leaves A, B, a two-stop gradient.
            add(new ColorGradient(new int[]{Color.parseColor("#FF2CDF"), Color.parseColor("#0014FF")}));
            add(new ColorGradient(new int[]{Color.parseColor("#00FF5B"), Color.parseColor("#0014FF")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FFE53B"), Color.parseColor("#00FFFF")}));
            add(new ColorGradient(new int[]{Color.parseColor("#00E1FD"), Color.parseColor("#FC007A")}));
            add(new ColorGradient(new int[]{Color.parseColor("#00E5FF"), Color.parseColor("#1200FF")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FFE53B"), Color.parseColor("#FF005B")}));
            // These two keep three stops because their middle colour differs from both ends.
            add(new ColorGradient(new int[]{Color.parseColor("#00F0B4"), Color.parseColor("#139EC8"), Color.parseColor("#FF00E5")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FF585E"), Color.parseColor("#CA4AF5"), Color.parseColor("#FE51A0")}));
            // Back to the two-stop form for the remaining alternating palettes.
            add(new ColorGradient(new int[]{Color.parseColor("#FF5A58"), Color.parseColor("#D0F736")}));
            add(new ColorGradient(new int[]{Color.parseColor("#0132F9"), Color.parseColor("#FF6600")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FFB8E4"), Color.parseColor("#004E86")}));
            add(new ColorGradient(new int[]{Color.parseColor("#343399"), Color.parseColor("#FF00CC")}));
            add(new ColorGradient(new int[]{Color.parseColor("#DE6161"), Color.parseColor("#2657EB")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FFD89B"), Color.parseColor("#19547B")}));
            add(new ColorGradient(new int[]{Color.parseColor("#A80077"), Color.parseColor("#66FF00")}));
            add(new ColorGradient(new int[]{Color.parseColor("#FF4B1F"), Color.parseColor("#1FDDFF")}));
            add(new ColorGradient(new int[]{Color.parseColor("#F19081"), Color.parseColor("#B31F96")}));
            // Last of twenty; adding a palette to one list without the other breaks the index
            // alignment between them.
            add(new ColorGradient(new int[]{Color.parseColor("#4DA0B0"), Color.parseColor("#D39D38")}));
        }
    };
}
