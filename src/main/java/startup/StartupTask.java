/*
 * Blocks its thread for the whole download. The target name comes from the video URL, so an
 * existing file skips the network, and the download goes through a .part file that is renamed only
 * after a complete copy.
 */
package startup;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.util2.AppUtils;
import model.AdItem;

/**
 * Background start-up work: downloads the house ad's video into the custom ad folder once, then
 * tells waiting ad cards with the local broadcast VIDEO_DOWNLOADED_COMPLETE.
 */
public class StartupTask implements Runnable {
    @Override
    public void run() {
        AdItem ad = WellaFenApplication.loadAdData();
        // No ad data or no video URL means there is nothing to fetch.
        if (ad == null || TextUtils.isEmpty(ad.videoUrl)) return;
        File file = new File(AppUtils.getCustomAdVideosPath(), AppUtils.getFileNameFromUrl(ad.videoUrl));
        if (file.exists()) return;
        // Writing under another name keeps a cut-off download from passing the exists check on the
        // next run.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(ad.videoUrl).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            // Removes the partial file so the next start retries from scratch.
            part.delete();
            return;
        }
        // Listeners hear of the video only if the rename succeeded.
        if (part.renameTo(file)) {
            LocalBroadcastManager.getInstance(WellaFenApplication.instance).sendBroadcast(new Intent("VIDEO_DOWNLOADED_COMPLETE"));
        }
    }
}
