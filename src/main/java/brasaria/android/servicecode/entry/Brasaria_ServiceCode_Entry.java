package brasaria.android.servicecode.entry;

import android.app.Activity;

import brasaria.android.c.Brasaria_CrashInfo;
import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * The service code a player quotes to support: the logged-in user's id, or before login the
 * device's id.
 */
public class Brasaria_ServiceCode_Entry {
    private static Brasaria_ServiceCode_Entry mEntry;
    private final Activity mActivity;

    private Brasaria_ServiceCode_Entry(Activity activity) {
        mActivity = activity;
    }

    public static synchronized Brasaria_ServiceCode_Entry getInstance(Activity activity) {
        if (mEntry == null) {
            mEntry = new Brasaria_ServiceCode_Entry(activity);
        }
        return mEntry;
    }

    /** prefix goes before the code */
    public String Brasaria_getServiceCode(String prefix) {
        Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
        if (model.userInfo != null) {
            return prefix + model.userInfo.getUserReturnJson().optString("user_id");
        }
        return prefix + Brasaria_CrashInfo.getInstance(mActivity).getDeviceUdid();
    }
}
