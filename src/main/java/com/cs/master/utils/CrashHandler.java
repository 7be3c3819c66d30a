/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it shows a short
 * toast, stores the stack trace with a seconds timestamp in AppPreference and submits it as an
 * unknownCrash log track. It then passes the exception to the previously installed handler, or
 * exits with status 1 when there is none. init must run first, because context and mSDK come only
 * from it, while checkCrashInfo can be called on its own to send and clear any stored report.
 */
package com.cs.master.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.entity.CSMasterLogTrackInfo;
import com.cs.master.entity.CSMasterSDKConfigInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 全局未捕获异常处理
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    private CSMasterSDKConfigInfo configInfo;

    private static CrashHandler handler;
    private Thread.UncaughtExceptionHandler mDefaultHandler;// 当程序异常时候默认的处理程序

    private CSMasterBaseSDK mSDK;

    /**
     * Lazily creates the one shared instance, which handles nothing until init installs it.
     */
    public static CrashHandler getInstance() {
        if (handler == null) {
            handler = new CrashHandler();
        }
        return handler;
    }

    public void init(Context context, CSMasterSDKConfigInfo configInfo, CSMasterBaseSDK mSDK) {
        this.context = context;
        this.configInfo = configInfo;
        this.mSDK = mSDK;
        // Keeps the previous handler, which runs after handleException.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (handleException(ex)) {
            try {
                // Gives the toast thread about 2 s to show before the crash goes on.
                Thread.sleep(2000);
            } catch (InterruptedException e) {}
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the process ends directly with exit code 1.
            System.exit(1);
        }
    }

    /**
     * 拼接异常时间与堆栈信息
     * @param ex
     * @return 时间@@@@@@@@@堆栈信息
     */
    private String getCrashInfo(Throwable ex) {
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        printWriter.close();
        String result = info.toString();

        // The time is in seconds since the epoch and is joined to the trace by nine @ signs, so
        // 1000 and a trace T give "1000@@@@@@@@@T".
        String errorTime = String.valueOf(System.currentTimeMillis() / 1000);
        StringBuffer request = new StringBuffer();
        request.append(errorTime);
        request.append("@@@@@@@@@");
        request.append(result);
        return request.toString();
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        //使用Toast来显示异常信息
        new Thread() {
            @Override
            public void run() {
                super.run();
                // A plain thread has no Looper. prepare() lets Toast run here and loop() keeps
                // this thread alive to show it while the crashing thread sleeps.
                Looper.prepare();
                Toast.makeText(context, "出现未知异常", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        //收集异常信息
        String crashMsg = getCrashInfo(ex);
        LogUtil.e("未知异常:"+crashMsg);
        //将异常信息保存到本地
        AppPreference.getInstance(context).setCrashInfo(crashMsg);

        //提交缓存的异常信息
        checkCrashInfo(context,mSDK);
        return true;
    }


    /**
     * 请求服务器记录错误日志
     *
     * @param context 上下文
     * @param mSDK 当前SDK
     */
    public void checkCrashInfo(final Context context, CSMasterBaseSDK mSDK) {
        LogUtil.i("开始检测本地未知异常");
        String crashMsg = AppPreference.getInstance(context).getCrashInfo();
        if(TextUtils.isEmpty(crashMsg)){
            LogUtil.i("crashInfo为空");
            return;
        }

        LogUtil.e("提交未知异常");

        CSMasterLogTrackInfo.getInstance(context,mSDK, "unknownCrash",crashMsg,null).commit();
        // The report is cleared right after commit() returns, so a later call does not submit the
        // same report again.
        AppPreference.getInstance(context).setCrashInfo("");
    }
}
