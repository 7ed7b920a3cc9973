// Stand-in for the Pump download library: the global settings that its builder applies.
package com.huxq17.download.config;

public class DownloadConfig {
    public static int maxRunningTaskNum = 3;
    public static long minUsableStorageSpace = 4 * 1024L;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int maxRunning = maxRunningTaskNum;
        private long minSpace = minUsableStorageSpace;

        public Builder setMaxRunningTaskNum(int num) {
            maxRunning = num;
            return this;
        }

        public Builder setMinUsableStorageSpace(long bytes) {
            minSpace = bytes;
            return this;
        }

        public void build() {
            maxRunningTaskNum = maxRunning;
            minUsableStorageSpace = minSpace;
        }
    }
}
