/*
 * Downloads one byte range of a remote file into a shared local file, so several instances with
 * different ranges can fill one file in parallel. run requests bytes start to end with an HTTP
 * Range header, writes each chunk at its matching file offset through RandomAccessFile, and after
 * every chunk records start plus the bytes written so far under "thread"+id through
 * SharedPreferenceUtil. setFlag(false) or interrupt() ends the loop after the current chunk.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MultiThread extends Thread {
    private long start;
    private long end;
    private int threadId;
    /**
     * Bytes this thread has written, not counting start; exposed through getSum.
     */
    private long sum = 0;
    private String urlPath;
    private String filePath;
    /**
     * volatile so a setFlag call from another thread is seen by the download loop.
     */
    private volatile boolean flag = true;
    private Activity activity;

    public MultiThread(Activity activity, int id, long start, long end, String urlpath, String path) {
        this.start = start;
        this.end = end;
        urlPath = urlpath;
        filePath = path;
        this.threadId = id;
        this.activity = activity;
    }

    public long getSum() {
        return sum;
    }

    public void run() {
        InputStream is = null;
        RandomAccessFile rd = null;
        try {
            URL url = new URL(urlPath);
            URLConnection conn = url.openConnection();
            conn.setAllowUserInteraction(true);
            // HTTP byte ranges include both ends, so start=0 and end=99 ask for 100 bytes.
            conn.setRequestProperty("Range", "bytes=" + start + "-" +
                    end);// 设置start-end断点
            is = conn.getInputStream();
            byte[] bt = new byte[1024 * 100];// 缓冲空间100k
            File file = new File(filePath);
            rd = new RandomAccessFile(file, "rw");// 随机存储下载
            // Seeking to start puts this range's bytes at their own position, leaving ranges
            // written by other threads untouched.
            rd.seek(start);//跳至从指定位置开始写数据
            int len;
            len = is.read(bt);
            // 循环写入数据 ，如果是唯一的一条线程这start=0，end=fileSize（下载的文件大小）
            while (flag && len != -1&&!this.isInterrupted()) {// 标志控制线程中断
                sum = sum + len;// sum累计下载的文件大小，sum+start是实际下载完成的文件大小
                rd.write(bt, 0, len);
                // 把下载好的文件大小保存到文件中。
                SharedPreferenceUtil.savePreference(activity, "thread" + threadId, sum + start);
                len = is.read(bt);

            }
            rd.close();
            is.close();
        } catch (MalformedURLException e) {
            Logger.e("err", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e("err", e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (rd != null) {
                    rd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
