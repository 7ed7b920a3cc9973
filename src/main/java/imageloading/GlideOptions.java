package imageloading;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * The cross-fade every image list uses.
 */
public class GlideOptions {
    public static DrawableTransitionOptions defaultOptions() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
