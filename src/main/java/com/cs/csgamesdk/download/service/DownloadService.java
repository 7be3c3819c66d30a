/*
 * Runs URL downloads as a bound Android service: a client binds, gets the service through
 * DownloadBinder, then calls download() with a progress listener and a start listener. download()
 * stores the listener and hands a DownloadTask to ThreadPoolManager, and the task creates one
 * FileDownloader per url on a pool thread. Two maps keyed by url are shared between callers and
 * pool threads: mFileDownloadMap holds running downloaders and is locked for check-then-put and
 * removal, while mDownloadSizeCallbackMap holds listeners that are looked up on every progress
 * report.
 */
package com.cs.csgamesdk.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.cs.csgamesdk.download.DownloadProgressListener;
import com.cs.csgamesdk.download.FileDownloader;
import com.cs.csgamesdk.util.CommonUtil;

import java.io.File;
import java.util.HashMap;

public class DownloadService extends Service {
	public static final String TAG = "DownloadService";
	// 以下载的url为key
	private HashMap<String, FileDownloader> mFileDownloadMap = new HashMap<String, FileDownloader>();
	/**
	 * Read again on each progress report rather than captured once, so listeners put or removed
	 * through the public setters take effect on a download already running.
	 */
	private HashMap<String, DownloadProgressListener> mDownloadSizeCallbackMap = new HashMap<String, DownloadProgressListener>();
	public DownloadService() {
	}

	/**
	 * 返回当前DownloadService的Binder（绑定使用），
	 * 获取该Binder可以更好的控制DownloadService。
	 */
	public class DownloadBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder();
	}

	public void download(String url, DownloadProgressListener listener,
			OnStartDownLoadListener startDownLoadListener) {
		// This check is not locked, so two calls made before the first task runs both pass it.
		// Both store their listener, with the second one replacing the first, and both submit a
		// task. The second task then stops at the locked containsKey check in run().
		FileDownloader fileDownloader = mFileDownloadMap.get(url);
		if (fileDownloader == null) {
			mDownloadSizeCallbackMap.put(url, listener);
			DownloadTask task = new DownloadTask(url, startDownLoadListener);
			ThreadPoolManager.getInstance().execute(task);
		}
	}

	/**
	 * 停止下载
	 * @param url
	 */
	public void stopDownload(String url) {
		synchronized (mFileDownloadMap) {
			FileDownloader fileDownloader = mFileDownloadMap.get(url);
			if (fileDownloader != null) {
				// exit() is called before the entry is removed, and both steps happen under the
				// same lock that DownloadTask uses to insert.
				fileDownloader.exit();
				mFileDownloadMap.remove(url);
			}
		}
	}

	/**
	 * 启动单独下载，可以获取下载进度
	 * 
	 */
	private class DownloadTask implements Runnable{
		private String url;
		private OnStartDownLoadListener startListener;

		public DownloadTask(String url, OnStartDownLoadListener listener) {
			this.url = url;
			this.startListener = listener;
		}

		@Override
		public void run() {
			// If the directory cannot be created, the task ends without a callback. No map entry
			// is made, so a later download() can try again.
			File saveDir = CommonUtil.createDir("CSSDK2.0");
			if (saveDir != null) {
				FileDownloader fileDownloader = mFileDownloadMap.get(url);
				if (fileDownloader == null) {// 还是没有，创建新的
					fileDownloader = new FileDownloader(getApplicationContext(), url, saveDir, 3);

					// The downloader is built outside the lock, and the lock is held only for the
					// recheck and put. Losing the race returns early, so the start listener is not
					// called for a duplicate task.
					synchronized (mFileDownloadMap) {
						if (mFileDownloadMap.containsKey(url)) {
							return;
						}
						mFileDownloadMap.put(url, fileDownloader);
					}

					if(startListener != null){
						startListener.onStartDownload();
					}
					try {
						// 单独获取下载进度
						fileDownloader.download(new DownloadProgressListener() {
							@Override
							public void onDownloadSize(int fileSize, int downloadSize) {
								// The url captured from the task selects the current listener. A
								// null result, after removeDownloadProgressListener, silently
								// drops the update.
								DownloadProgressListener callback = mDownloadSizeCallbackMap.get(url);
								if (callback != null) {
									callback.onDownloadSize(fileSize, downloadSize);
								}
							}
						});
					} catch (Exception e) {
						// Errors are printed and the downloader is removed from the map, so a
						// later download() for this url can start again.
						e.printStackTrace();
						synchronized (mFileDownloadMap) {
							// The entry is removed only if it is still this instance. An entry put
							// after stopDownload by a newer task is left alone.
							if (mFileDownloadMap.get(url) == fileDownloader) {
								mFileDownloadMap.remove(url);
							}
						}
					}
				}
			}
		}
	}

	// 可以在外部显示下载进度
	public void setDownloadProgressListener(String url, DownloadProgressListener listener) {
		// This is put-if-absent: it will not replace a listener already stored for the url, for
		// example one stored by download(). To swap listeners, call removeDownloadProgressListener
		// first.
		if(mDownloadSizeCallbackMap != null && !mDownloadSizeCallbackMap.containsKey(url)){
			mDownloadSizeCallbackMap.put(url, listener);
		}
	}
	
	public void removeDownloadProgressListener(String url){
		if(mDownloadSizeCallbackMap != null){
			mDownloadSizeCallbackMap.remove(url);
		}
	}

	/**
	 * 正式开始下载的回调接口
	 * 
	 */
	public interface OnStartDownLoadListener{
		void onStartDownload();	
	}
	
}
