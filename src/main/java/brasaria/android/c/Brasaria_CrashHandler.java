package brasaria.android.c;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Server;
import brasaria.tools.android.logs.Logs;

/**
 * Captures uncaught exceptions and sends each report to the framework's server with the device
 * headers of Brasaria_CrashInfo. CrashFileWriter keeps a report that could not be sent;
 * CrashLogScanner resends the kept reports a minute after start and then reports the crashes,
 * ANRs and native crashes the system recorded for earlier runs.
 */
public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface CrashCallBack {
        void CallBack(boolean success, String crashText, boolean fromFile, File crashFile);
    }

    private static Brasaria_CrashHandler mInstance;
    /** The crash log folder's name under carshLogFile: the app's package name */
    private static String mLogDirName = "";

    public String mServiceId = "";
    public String mChannelId = "";
    public String mDeviceGroupId = "";
    public String mLocaleId = "";

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private final DateFormat mFileDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
    private CrashCallBack mCrashCallBack;
    private boolean mScanStarted;

    public static synchronized Brasaria_CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new Brasaria_CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        mLogDirName = context.getPackageName();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        mCrashCallBack = new CrashFileWriter(this);
        // One scan a process, however often init runs.
        if (!mScanStarted) {
            mScanStarted = true;
            Thread scanner = new Thread(new CrashLogScanner(this));
            scanner.setDaemon(true);
            scanner.start();
        }
    }

    /**
     * Sends the report (waiting up to 10 s, off this thread), then hands the exception to the
     * handler that was installed before.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        final String report = buildReport(thread, ex);
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                sendCrashReport(report, mCrashCallBack, false, null);
            }
        });
        sender.start();
        try {
            sender.join(10000L);
        } catch (InterruptedException e) {
            Logs.e("CrashHandler", "uncaughtException e = " + e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private String buildReport(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        return "time=" + new Date() + "\nthread=" + thread.getName() + "\nmodel=" + Build.MODEL
                + "\nandroid=" + Build.VERSION.RELEASE + "\n" + trace;
    }

    DateFormat getFileDateFormat() {
        return mFileDateFormat;
    }

    static String getLogDirName() {
        return mLogDirName;
    }

    CrashCallBack getCrashCallBack() {
        return mCrashCallBack;
    }

    /**
     * Uploads one report; the callback learns whether the server took it (code 0).
     */
    void sendCrashReport(String report, CrashCallBack callBack, boolean fromFile, File file) {
        boolean success;
        try {
            JSONObject answer = Brasaria_Server.post(Brasaria_Server.CRASH_UPLOAD, report, "text/plain; charset=utf-8",
                    Brasaria_CrashInfo.getInstance(mContext).getHeader());
            success = Brasaria_Server.code(answer) == 0;
        } catch (Exception e) {
            Logs.e("CrashHandler", "crash report not sent, e = " + e);
            success = false;
        }
        Logs.i("CrashHandler", "crash report sent = " + success);
        if (callBack != null) {
            callBack.CallBack(success, report, fromFile, file);
        }
    }

    public void CheackCrash(Context context) {
        checkExitReasons(context, ApplicationExitInfo.REASON_CRASH, "crash");
    }

    public void CheackAnr(Context context) {
        checkExitReasons(context, ApplicationExitInfo.REASON_ANR, "anr");
    }

    public void CheackNativelog(Context context) {
        checkExitReasons(context, ApplicationExitInfo.REASON_CRASH_NATIVE, "native");
    }

    /**
     * Sends each exit of the given reason that the system recorded (Android 11 and later) after
     * the newest one sent before, with its trace where the system keeps one.
     */
    private void checkExitReasons(Context context, int reason, String kind) {
        if (context == null || Build.VERSION.SDK_INT < 30) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("brasaria_crash", Context.MODE_PRIVATE);
        long lastSent = prefs.getLong(kind, 0L);
        long newest = lastSent;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ApplicationExitInfo> exits = am.getHistoricalProcessExitReasons(context.getPackageName(), 0, 0);
        for (ApplicationExitInfo exit : exits) {
            if (exit.getReason() != reason || exit.getTimestamp() <= lastSent) {
                continue;
            }
            String report = "kind=" + kind + "\ntime=" + new Date(exit.getTimestamp()) + "\nprocess="
                    + exit.getProcessName() + "\ndescription=" + exit.getDescription() + "\n" + readTrace(exit);
            sendCrashReport(report, mCrashCallBack, false, null);
            newest = Math.max(newest, exit.getTimestamp());
        }
        prefs.edit().putLong(kind, newest).apply();
    }

    private static String readTrace(ApplicationExitInfo exit) {
        try {
            InputStream in = exit.getTraceInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
