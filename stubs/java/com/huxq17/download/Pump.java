// Stand-in for the Pump download library: entry point that queues downloads and deletes them by id.
package com.huxq17.download;

import com.huxq17.download.config.DownloadConfig;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Pump {
    static final Map<String, DownloadRequest> tasks = new ConcurrentHashMap<>();
    private static ExecutorService executor;

    public static DownloadRequest newRequest(String url, String filePath) {
        return new DownloadRequest(url, filePath);
    }

    public static void deleteById(String id) {
        DownloadRequest request = tasks.remove(id);
        if (request != null) {
            request.cancelled = true;
            new File(request.filePath).delete();
        }
    }

    static synchronized void submit(DownloadRequest request) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(DownloadConfig.maxRunningTaskNum);
        }
        tasks.put(request.id, request);
        executor.execute(request);
    }
}
