/*
 * Runs after each attempt to send a crash report. On success it deletes the file the report was
 * loaded from. On failure of a report that was not loaded from a file, it writes the text to a
 * .log file in the same external-storage directory that CrashLogScanner reads and resends. A
 * failed resend of a file-loaded report does nothing, so that file stays for the next scan.
 */
package brasaria.android.c;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

class CrashFileWriter implements Brasaria_CrashHandler.CrashCallBack {
	final Brasaria_CrashHandler crashHandler;

	CrashFileWriter(Brasaria_CrashHandler handler) {
		this.crashHandler = handler;
	}

	public void CallBack(boolean success, String crashText,
			boolean fromFile, File crashFile) {
		if (success) {
			if ((fromFile) && (crashFile != null))
				crashFile.delete();
		} else if ((!fromFile) && (crashText != null))
			// keep the unsent report on external storage for a later retry
			try {
				long timestamp = System.currentTimeMillis();
				// The handler's formatted date plus epoch milliseconds, e.g.
				// crash-<date>-1700000000000.log, keeps two failures with the same formatted date
				// in separate files.
				String fileName = "crash-"
						+ this.crashHandler.getFileDateFormat()
								.format(new Date()) + "-" + timestamp + ".log";
				// Without mounted external storage the report is dropped and nothing is logged.
				if (!Environment.getExternalStorageState().equals("mounted")) {
					return;
				}
				String dirPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/DCIM/data/o_our/"
						+ "carshLogFile"
						+ File.separator
						+ Brasaria_CrashHandler.getLogDirName()
						+ File.separator;
				File dir = new File(dirPath);
				if (!dir.exists())
					dir.mkdirs();
				FileOutputStream out = new FileOutputStream(
						dirPath + fileName);
				try {
					out.write(crashText.getBytes());
				} finally {
					out.close();
				}
				Log.i("CrashHandler", "CrashFilePath = " + dirPath + fileName);
			} catch (Exception e) {
				Log.e("CrashHandler", "an error occured while writing file...",
						e);
			}
	}
}
