// Stand-in for the Pump download library: the callbacks of one download, called on the main looper.
package com.huxq17.download.core;

public abstract class DownloadListener {
    public void onProgress(int progress) {
    }

    public void onSuccess() {
    }

    public void onFailed() {
    }
}
