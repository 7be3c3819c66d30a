/*
 * Downloads one file in parallel byte ranges and can resume it. MultiThreadDownload starts an
 * outer thread that splits the length into Constant.THREAD_NUMBER ranges and starts one
 * MultiThread per range. It then polls them once a second and reports the running byte total
 * through callback.onSuccess as a decimal string. On completion it saves the file path, clears the
 * per-range bookmarks kept in SharedPreferences, and calls onSuccess once more with the path. The
 * static fields hold the single active download, and closeThread stops it.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;

import com.cs.csgamesdk.sdk.LanvoLorSDK;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

public class DownUtils {
    private  static Thread thread;
    private  static long length;
    private  static MultiThread[] threads;

  /**
   * len is the expected size in bytes and sets how the ranges are split. The file is written to a
   * "csFile" folder under the app's external files directory.
   */
  public static void MultiThreadDownload(final Activity activity, final String path, final long len, final DownCallback callback) {
      thread = new Thread() {
          @Override
          public void run() {
              try {
                  DownUtils.length = len;
                  // The name defaults to "update.apk" unless the path contains a slash, e.g.
                  // ".../game.apk" becomes "game.apk".
                  String apkname = "update.apk";
                  int index = path.lastIndexOf("/");
                  if (index != -1) {
                      apkname = path.substring(index + 1);
                  }
                  //文件的保存路径和名称
                  File newFile = new File(LanvoLorSDK.mContext.getExternalFilesDir(null), "csFile");
                  if (!newFile.exists()) {
                      newFile.mkdirs();
                  }
                  File file = new File(newFile, apkname);
                  if(!file.exists()){
                      // Creating a fresh file also sets the "isFrist" preference to false.
                      SharedPreferenceUtil.savePreference(activity, "isFrist", false);
                      file.createNewFile();
                  }
                  Logger.e("tag","file:"+file.getAbsolutePath());
                  long sum = 0;
                  MultiThread[] threads = DownUtils.threads = new MultiThread[Constant.THREAD_NUMBER];
                  for (int i = 0; i < threads.length; i++) {
                      long downloadLength = (long) SharedPreferenceUtil.getPreference(activity, "thread" + i, Long.valueOf("0"));
                      // Treats a stored bookmark as an absolute offset inside range i and
                      // subtracts that range's start. With length 900 and three ranges, a saved
                      // "thread1" of 450 adds 450 - 300 = 150 bytes, and a zero bookmark adds
                      // nothing.
                      sum += (downloadLength != 0 ? (downloadLength - (length / threads.length) * i) : downloadLength);//现在累计多少了

                  }
                  // If the bookmarks already cover the length, no range threads start and control
                  // goes straight to finishing.
                  if (sum < length) {
                       for (int i = 0; i < threads.length; i++) {
                           long startPosition = (long) SharedPreferenceUtil.getPreference(activity, "thread" + i, Long.valueOf("0"));
                           MultiThread thread;
                           // Integer division leaves a remainder, so the last range runs up to
                           // length itself. With length 1000, the ranges start at 0, 333 and 666.
                           if (i == threads.length - 1) {//最后线程
                               // A zero bookmark means no progress was saved, so the range starts
                               // at its computed beginning. Otherwise it resumes from the
                               // bookmark.
                               if (startPosition == 0) {//原始状态
                                   thread = new MultiThread(activity, i, (length / threads.length) * i, length, path, file.getAbsolutePath());
                               } else {//书签跳转
                                   thread = new MultiThread(activity, i, startPosition, length, path, file.getAbsolutePath());
                               }
                           } else {//其他线程
                               if (startPosition == 0) {
                                   thread = new MultiThread(activity, i, (length / threads.length) * i, (length / threads.length) * (i + 1) - 1, path, file.getAbsolutePath());
                               } else {
                                   thread = new MultiThread(activity, i, startPosition, (length / threads.length) * (i + 1) - 1, path, file.getAbsolutePath());
                               }
                           }
                           thread.start();
                           threads[i] = thread;
                       }
                      boolean isFinish = true;
                      // Polls once a second. The loop ends when total reaches length, when every
                      // segment has stopped short of it, or when the outer thread is interrupted.
                      while (isFinish && !DownUtils.thread.isInterrupted()) {
                          long total = 0;
                          boolean alive = false;
                          for (int i = 0; i < threads.length; i++) {
                              MultiThread segment = threads[i];
                              if (segment != null) {
                                  alive |= segment.isAlive();
                                  total += segment.getSum();
                              }

                          }
                          // 加上之前已下载的部分
                          total = sum + total;
                          // Reports the bytes done so far. The same callback later receives the
                          // file path, so receivers have to tell a number from a path.
                          callback.onSuccess(total + "");
                          if (total >= length) {
                              isFinish = false;
                          } else if (!alive) {
                              // Every range has stopped short of the length. The run ends without
                              // saving the path or clearing bookmarks, so a later call resumes
                              // from them.
                              return;
                          }
                          Thread.sleep(1000);
                      }
                  }
                  // Skipped after closeThread, which leaves the bookmarks in place for a resume.
                  if (!DownUtils.thread.isInterrupted()) {
                      SharedPreferenceUtil.savePreference(activity, "updataFile", file.getAbsolutePath());
                      for (int i = 0; i < threads.length; i++) {
                          // Bookmarks are reset to zero so the next download starts from the
                          // beginning.
                          SharedPreferenceUtil.savePreference(activity, "thread" + i, Long.valueOf("0"));
                      }

                      callback.onSuccess(file.getAbsolutePath());
                  }
              } catch (MalformedURLException e) {
                  e.printStackTrace();
              } catch (IOException e) {
                  e.printStackTrace();
              } catch (InterruptedException e) {
                  e.printStackTrace();
              }
          }
      };
      thread.start();
  }


  /**
   * Sets each worker's flag to false and interrupts it, then interrupts the outer polling thread.
   * Does nothing if no download has started or one was already closed.
   */
  public static void closeThread() {
      if (threads != null && threads.length > 0) {
          for (int i = 0; i < threads.length; i++) {
              if (threads[i] == null) continue;
              threads[i].setFlag(false);
              threads[i].interrupt();
              threads[i] = null;
          }
          thread.interrupt();
          threads = null;
      }
  }

}
