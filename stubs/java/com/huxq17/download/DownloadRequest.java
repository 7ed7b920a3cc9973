// Stand-in for the Pump download library: one download of a URL into a file, reported on the main looper.
package com.huxq17.download;

import android.os.Handler;
import android.os.Looper;

import com.huxq17.download.config.DownloadConfig;
import com.huxq17.download.core.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest implements Runnable {
    final String url, filePath;
    private DownloadListener listener;
    private boolean forceReDownload;
    private int retryCount, retryDelay;
    private final Handler main = new Handler(Looper.getMainLooper());

    DownloadRequest(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public DownloadRequest listener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadRequest forceReDownload(boolean force) {
        forceReDownload = force;
        return this;
    }

    // The file is fetched over one connection, whatever the thread count.
    public DownloadRequest threadNum(int threadNum) {
        return this;
    }

    public DownloadRequest setRetry(int retryCount, int delayMillis) {
        this.retryCount = retryCount;
        this.retryDelay = delayMillis;
        return this;
    }

    public void submit() {
        Pump.submit(this);
    }

    @Override
    public void run() {
        File file = new File(filePath);
        boolean ok = !forceReDownload && file.exists();
        for (int i = 0; !ok && i <= retryCount; i++) {
            try {
                if (i > 0) {
                    Thread.sleep(retryDelay);
                }
                download(file);
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            }
        }
        boolean success = ok;
        main.post(() -> {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailed();
            }
        });
    }

    private void download(File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            long total = connection.getContentLengthLong();
            File dir = file.getAbsoluteFile().getParentFile();
            dir.mkdirs();
            if (dir.getUsableSpace() < DownloadConfig.minUsableStorageSpace + Math.max(total, 0)) {
                throw new IOException("Not enough storage space");
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int last = -1, n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : -1;
                    if (progress > last) {
                        last = progress;
                        main.post(() -> listener.onProgress(progress));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
