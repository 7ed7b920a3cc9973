/*
 * Streams url into the file at the screen's videoPath on a background thread and reports percent
 * progress to the screen. Back on the main thread it either plays the file, or counts a retry and
 * calls startDownload again.
 */
package base;

import android.os.AsyncTask;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.ActivityVideoDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the video into the screen's videoPath with a percentage, then plays it; a failed
 * download counts a retry and starts again.
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
    public final ActivityVideoDetail activity;
    public final String url;

    public DownloadTask(ActivityVideoDetail activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File file = new File(activity.videoPath);
        try {
            URLConnection connection = new URL(url).openConnection();
            // getContentLength gives -1 when the size is unknown, and then no progress is
            // published.
            int length = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long total = 0;
                for (int n; !isCancelled() && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    total += n;
                    // total is a long, so total * 100 cannot overflow; for example 4096 of 16384
                    // bytes gives 25.
                    if (length > 0) publishProgress((int) (total * 100 / length));
                }
            }
            return true;
        } catch (Exception e) {
            // On any exception the partial file is deleted before false is returned.
            file.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        ActivityVideoDetail.updateProgressMessage(activity, values[0] + "%");
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // Nothing is touched once the screen is finishing.
        if (activity.isFinishing()) return;
        activity.dismissProgressDialog();
        if (done) {
            activity.playVideo();
        } else {
            activity.retryCount++;
            activity.startDownload();
        }
    }
}
