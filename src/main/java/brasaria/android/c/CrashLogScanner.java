/*
 * Background task that waits one minute, then resends every crash report left on external storage,
 * then runs the handler's crash, ANR and native-log checks. Each file's text goes to
 * sendCrashReport with the shared callback and fromFile set to true. The callback therefore
 * deletes files that send successfully and keeps failed ones for the next run. Any exception ends
 * the task, skipping the remaining files and the three checks.
 */
package brasaria.android.c;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

import brasaria.android.pay.Brasaria_Entry_Model;

class CrashLogScanner implements Runnable {
	final Brasaria_CrashHandler crashHandler;

	CrashLogScanner(Brasaria_CrashHandler handler) {
		this.crashHandler = handler;
	}

	public void run() {
		try {
			Thread.sleep(60000L);
			// An unmounted card returns here, which also skips the three checks at the end.
			if (!Environment.getExternalStorageState().equals("mounted")) {
				return;
			}
			File logDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/DCIM/data/o_our/"
					+ "carshLogFile"
					+ File.separator
					+ Brasaria_CrashHandler.getLogDirName()
					+ File.separator);
			if (!logDir.exists())
				logDir.mkdirs();
			File[] files = logDir.listFiles();
			String report;
			// resend every crash report stored on external storage
			if ((files != null) && (files.length > 0)) {
				// Files are read whole and sent one at a time, with a 100 ms pause after each
				// send.
				for (int i = 0;; i++) {
					if (i >= files.length)
						break;
					FileInputStream in = new FileInputStream(
							files[i]);
					byte[] buffer = new byte[1024];
					StringBuffer content = new StringBuffer();
					int read;
					while ((read = in.read(buffer)) != -1) {
						content.append(new String(buffer, 0, read));
						buffer = new byte[1024];
					}
					in.close();
					report = content.toString();
					this.crashHandler.sendCrashReport(report,
							this.crashHandler.getCrashCallBack(),
							true, files[i]);
					Thread.sleep(100L);
				}
			}

			Brasaria_CrashHandler.getInstance().CheackCrash(Brasaria_Entry_Model.mActivity);
			Brasaria_CrashHandler.getInstance().CheackAnr(Brasaria_Entry_Model.mActivity);
			Brasaria_CrashHandler.getInstance().CheackNativelog(Brasaria_Entry_Model.mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
