/*
 * Clears Glide's disk cache for the given context, ignoring any Exception or Error; Glide requires
 * this call off the main thread.
 */
package app.util2;

import android.content.Context;

public class CacheClearTask implements Runnable {

    public final Context context;

    public CacheClearTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            com.bumptech.glide.Glide.get(context).clearDiskCache();
        } catch (Exception | Error ignored) {
        }
    }
}
