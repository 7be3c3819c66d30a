/*
 * Fetches one url over HTTP into a file in saveDir: a first request reads the size, the file is
 * sized to match, then each RangeThread fills its own byte range while download polls them. The
 * threads share the byte counter, the exit flag and the last failure; download reads these to
 * report progress and, once every thread has ended, to rethrow a failure.
 */
package com.cs.csgamesdk.download;

import android.content.Context;

import com.cs.csgamesdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads one url into saveDir (file named after the url's last path part), splitting the file
 * into byte ranges fetched by several threads and reporting progress until done or exit().
 */
public class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static final int TIME_OUT = 30000;

    private final Context context;
    private final String downloadUrl;
    private final File saveDir;
    private final int threadNum;
    /**
     * Bytes written by all range threads together; atomic because each thread adds to it
     * concurrently.
     */
    private final AtomicInteger downloadSize = new AtomicInteger();
    /**
     * Volatile so the range threads see exit() between reads.
     */
    private volatile boolean exit;
    /**
     * Set by any range that fails; with several failures the last write wins, and download
     * rethrows only that one.
     */
    private volatile Exception failure;

    public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.saveDir = saveDir;
        // A count below 1 becomes 1, so the block division below never divides by zero.
        this.threadNum = Math.max(1, threadNum);
    }

    /** Stops the download; the threads end after their current block. */
    public void exit() {
        exit = true;
    }

    /**
     * Runs the download on the calling thread's watch, calling listener (may be null) about every
     * half second and once at the end. Throws when the size cannot be had or a range fails.
     */
    public void download(DownloadProgressListener listener) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setRequestMethod("GET");
        int fileSize = conn.getContentLength();
        int code = conn.getResponseCode();
        conn.disconnect();
        // getContentLength gives -1 when the server sends no length, so an unknown size fails here
        // just as a non-200 answer does.
        if (code != HttpURLConnection.HTTP_OK || fileSize <= 0) {
            throw new IOException("cannot download " + downloadUrl + " (HTTP " + code + ", size " + fileSize + ")");
        }
        File saveFile = new File(saveDir, getFileName());
        RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
        // The file gets its full length up front so each thread can seek to its own start and
        // write on its own.
        raf.setLength(fileSize);
        raf.close();

        // Ceiling division so the ranges cover every byte: size 10 with 3 threads gives block 4
        // and ranges 0-3, 4-7, 8-9, the last one cut short by the min.
        int block = (fileSize + threadNum - 1) / threadNum;
        Thread[] threads = new Thread[threadNum];
        for (int i = 0; i < threadNum; i++) {
            int start = i * block;
            int end = Math.min(fileSize, start + block) - 1;
            threads[i] = new RangeThread(saveFile, start, end);
            threads[i].start();
        }
        boolean running = true;
        // Polls every half second until no thread is alive; the listener call after the last check
        // reports the final count.
        while (running) {
            Thread.sleep(500);
            running = false;
            for (Thread thread : threads) {
                running |= thread.isAlive();
            }
            if (listener != null) {
                listener.onDownloadSize(fileSize, downloadSize.get());
            }
        }
        // exit() leaves failure unset, so a stopped download returns normally here.
        if (failure != null) {
            throw failure;
        }
        Logger.e(TAG, "download end: " + saveFile.getAbsolutePath() + " " + downloadSize.get() + "/" + fileSize);
    }

    private String getFileName() {
        String path = downloadUrl;
        int query = path.indexOf('?');
        if (query != -1) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.length() == 0 ? "download.tmp" : name;
    }

    /** Fetches bytes start..end (inclusive) into the same region of the file. */
    private class RangeThread extends Thread {
        private final File file;
        private final int start;
        private final int end;

        RangeThread(File file, int start, int end) {
            this.file = file;
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream in = null;
            RandomAccessFile raf = null;
            try {
                conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                int code = conn.getResponseCode();
                // 206 is the normal answer; a plain 200 carries the whole file, which fits only
                // when a single thread asks for the range starting at byte 0.
                if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && start == 0 && threadNum == 1)) {
                    throw new IOException("range " + start + "-" + end + " answered HTTP " + code);
                }
                in = conn.getInputStream();
                raf = new RandomAccessFile(file, "rw");
                raf.seek(start);
                byte[] buffer = new byte[8192];
                // Reads are capped at the bytes left, so a server sending more than the range
                // cannot write into the next thread's region.
                int remaining = end - start + 1;
                int len;
                while (!exit && remaining > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
                    raf.write(buffer, 0, len);
                    remaining -= len;
                    downloadSize.addAndGet(len);
                }
                // A stream that ends early counts as an error unless exit() stopped the loop.
                if (!exit && remaining > 0) {
                    throw new IOException("range " + start + "-" + end + " ended with " + remaining + " bytes missing");
                }
            } catch (Exception e) {
                failure = e;
                Logger.e(TAG, "range " + start + "-" + end + " failed: " + e);
            } finally {
                try {
                    if (raf != null) raf.close();
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
                if (conn != null) conn.disconnect();
            }
        }
    }
}
