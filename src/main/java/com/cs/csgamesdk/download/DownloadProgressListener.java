package com.cs.csgamesdk.download;

/**
 * Progress of a FileDownloader: the file's size and the bytes downloaded so far.
 */
public interface DownloadProgressListener {

    void onDownloadSize(int fileSize, int downloadSize);
}
