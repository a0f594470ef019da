/*
 * Holds a byte count tied to one HttpDownloader, updated through setBytes.
 */
package com.netease.nimlib.v2.download;

class ProgressTracker {
    long bytes;
    HttpDownloader downloader;

    ProgressTracker(HttpDownloader downloader) {
        this.downloader = downloader;
    }

    void setBytes(long bytes) {
        this.bytes = bytes;
    }

}
