/*
 * Installs itself as the process-wide default handler for uncaught exceptions. On a crash it shows
 * a toast from a separate looper thread and formats the stack trace with a timestamp. It then
 * stores the trace through SuperAppPreference and submits it at once via checkCrashInfo, which
 * clears the stored text after submitting. init must run first, since the context and SDK it saves
 * are used by every later step.
 */
package com.belmenia.xmaster.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.belmenia.xmaster.api.SuperMasterBaseSDK;
import com.belmenia.xmaster.entity.SuperMasterLogTrackInfo;
import com.belmenia.xmaster.entity.SuperMasterSDKConfigInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SuperCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Lazily created single instance.
     */
    private static SuperCrashHandler handler = null;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context context;

    private SuperMasterSDKConfigInfo configInfo;
    private SuperMasterBaseSDK mSDK;

    public static SuperCrashHandler getInstance() {
        if (handler == null) {
            handler = new SuperCrashHandler();
        }
        return handler;
    }

    public void init(Context context, SuperMasterSDKConfigInfo configInfo, SuperMasterBaseSDK mSDK) {
        this.context = context;
        this.configInfo = configInfo;
        this.mSDK = mSDK;
        // The previous handler is saved before being replaced, so uncaughtException can pass the
        // crash on afterwards.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // handleException returns true for any non-null throwable. In that case the process first
        // waits 2 s, giving the toast time to show. The previous handler is then invoked, or, if
        // there is none, the process exits with status 1.
        boolean handled = handleException(ex);
        if (handled) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            System.exit(1);
        }
    }

    /**
     * Produces the seconds since the epoch, nine @ signs, then the printed trace of ex followed by
     * the trace of each cause in turn.
     */
    private String getCrashInfo(Throwable ex) {
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);

        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = info.toString();
        String time = System.currentTimeMillis() / 1000 + "";
        StringBuffer sb = new StringBuffer();
        sb.append(time);
        sb.append("@@@@@@@@@");
        sb.append(result);
        return sb.toString();
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) return false;

        // Toast needs a Looper, so a new thread prepares its own and loops, letting the toast
        // appear during the crashing thread's 2 s wait.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                Toast.makeText(context, "出现未知异常", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }

        }.start();

        String trackInfo = this.getCrashInfo(ex);
        LogUtil.e("未知异常:" + trackInfo);
        // Stored first because checkCrashInfo reads the text back from preferences rather than
        // taking it as an argument.
        SuperAppPreference.getInstance(context).setCrashInfo(trackInfo);
        checkCrashInfo(context, mSDK);
        return true;
    }


    /**
     * 检测未知异常日志并上传
     */
    public void checkCrashInfo(Context mContext, SuperMasterBaseSDK mSDK) {
        // Public, so it can also submit a crash stored earlier; an empty stored value means there
        // is nothing to send.
        LogUtil.i("开始检测本地未知异常");
        String crashInfo = SuperAppPreference.getInstance(mContext).getCrashInfo();
        if (TextUtils.isEmpty(crashInfo)) {
            LogUtil.i("crashInfo为空");
        } else {
            LogUtil.e("提交未知异常");
            // Submitted under the unknownCrash label, then cleared so the same trace is not sent
            // again.
            SuperMasterLogTrackInfo.getInstance(mContext, mSDK, "unknownCrash", crashInfo, null).commit();
            SuperAppPreference.getInstance(mContext).setCrashInfo("");
        }
    }
}
