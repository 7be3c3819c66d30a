/*
 * Loads a second Application class by name through reflection, hands it this instance, forwards
 * attachBaseContext and onCreate to it, and then initializes SuperMasterSDK. Android calls
 * attachBaseContext before onCreate, so the delegate is created in attachBaseContext and is
 * already set when onCreate forwards to it. If the class cannot be loaded or instantiated,
 * mBaseApplication stays null and a crash handler is installed instead. Reflection errors are only
 * logged, so startup continues in every case.
 */
package brasaria.android.channels.Info;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.belmenia.xmaster.entity.SuperMasterConfig;
import com.belvoro.xmaster.sdk.SuperMasterApplication;
import com.belvoro.xmaster.sdk.SuperMasterSDK;

import java.lang.reflect.Method;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Application extends SuperMasterApplication {
    /**
     * Fully qualified name resolved with Class.forName; if no class of this name is on the
     * classpath, the crash-handler fallback in attachBaseContext runs.
     */
    private static final String Our_Application_Name = "brasaria.android.application.Brasaria_Application";
    /**
     * Delegate created at most once, in attachBaseContext; it stays null when loading or
     * instantiation failed, so both callbacks check it before use.
     */
    private Application mBaseApplication;

    public void onCreate() {
        super.onCreate();
        // The delegate's onCreate runs after the framework's super.onCreate and before SDK
        // initialization.
        if (mBaseApplication != null) {
            mBaseApplication.onCreate();
        }
        Log.i("msg", "Brasaria_Channels_Application is Start");
        Init(this);
        Log.i("msg", "Brasaria_Channels_Application is End");
    }

    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        Log.i("msg", "Brasaria_Channels_Application attachBaseContext");
        // init_Application creates the instance and calls its setApplication(Application) with
        // this object before anything else reaches it.
        if (mBaseApplication == null) {
            mBaseApplication = (Application) init_Application(Our_Application_Name, "setApplication",
                    new Class[]{Application.class}, new Object[]{this});
        }
        if (mBaseApplication != null) {
            // Passes this application, not the incoming context, as the argument to the delegate's
            // public attachBaseContext(Context).
            Application_invoke(mBaseApplication, Our_Application_Name, "attachBaseContext",
                    new Class[]{Context.class}, this);
        } else {
            // Only reached when no delegate could be created.
            Ourplam_attachBaseContext(context);
        }
    }

    /**
     * Configures the SDK for non-landscape mode with the accredit option on, then initializes it
     * with the given context.
     */
    public static void Init(Context context) {
        Log.i("msg", "Init");
        SuperMasterConfig config = new SuperMasterConfig();
        config.setLandscape(false);
        config.setOpenAccredit(true);
        SuperMasterSDK.getInstance().initApplication(context, config);
    }

    /**
     * Walks the running-process list and returns the name of the entry whose pid equals this
     * process's pid, or null when none matches.
     */
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                Log.i("msg", appProcess.processName);
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Obtains the shared crash handler and initializes it with the given context.
     */
    public static void Ourplam_attachBaseContext(Context context) {
        Log.i("msg", "Brasaria_Channels_Application Ourplam_attachBaseContext");
        Brasaria_CrashHandler crashHandler = Brasaria_CrashHandler.getInstance();
        crashHandler.init(context);
    }

    /**
     * Needs a public no-argument constructor because it uses newInstance. The method call goes
     * through Application_invoke, which swallows its own errors, so a created object is returned
     * even when that call failed. Null is returned only when loading or instantiation throws.
     */
    private Object init_Application(String name, String method, Class<?>[] cla, Object... object) {
        Object _ob = null;
        try {
            Class<?> _class = Class.forName(name);
            if (_class != null) {
                _ob = _class.newInstance();
                this.Application_invoke(_ob, name, method, cla, object);
            }

        } catch (InstantiationException e) {
            Logs.i("info",
                    " Brasaria_Channels_Application base InstantiationException e = " + e.getMessage());
        } catch (IllegalAccessException e) {
            Logs.i("info",
                    " Brasaria_Channels_Application base IllegalAccessException e = " + e.getMessage());
        } catch (ClassNotFoundException e) {
            Logs.i("info",
                    " Brasaria_Channels_Application base ClassNotFoundException e = " + e.getMessage());
        } catch (Exception e) {
            Logs.i("info",
                    " Brasaria_Channels_Application base Exception e = " + e.getMessage());
        }
        return _ob;
    }

    /**
     * Resolves the class by name again and looks the method up with getMethod, which finds only
     * public methods, including inherited ones. If ob is null the lookup still runs but nothing is
     * invoked. Every exception is logged and swallowed, so callers cannot detect failure.
     */
    private void Application_invoke(Object ob, String name, String method, Class<?>[] cla, Object... object) {
        try {
            Class<?> _class = Class.forName(name);
            if (_class != null) {
                Method _method = _class.getMethod(method, cla);
                Log.i("info",
                        " Brasaria_Channels_Application Application_invoke init_Application = " + ob);
                if (ob != null) {
                    _method.invoke(ob, object);
                }
            }
        } catch (IllegalAccessException e) {
            Log.i("info",
                    " Brasaria_Channels_Application Application_invoke IllegalAccessException e = " + e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.i("info",
                    " Brasaria_Channels_Application Application_invoke ClassNotFoundException e = " + e.getMessage());
        } catch (Exception e) {
            Log.i("info",
                    " Brasaria_Channels_Application Application_invoke Exception e = " + e.getMessage());
        }
    }

}
