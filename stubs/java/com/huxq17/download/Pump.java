// Stand-in for the Pump download library: entry point that queues downloads.
package com.huxq17.download;

import com.huxq17.download.config.DownloadConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Pump {
    private static ExecutorService executor;

    public static DownloadRequest newRequest(String url, String filePath) {
        return new DownloadRequest(url, filePath);
    }

    static synchronized void submit(DownloadRequest request) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(DownloadConfig.maxRunningTaskNum);
        }
        executor.execute(request);
    }
}
