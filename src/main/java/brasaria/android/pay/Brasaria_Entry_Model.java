package brasaria.android.pay;

import android.app.Activity;

import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.UserInfo;

/**
 * The framework's state: the game activity, the current order, the reported role and the user
 * the login check returned.
 */
public class Brasaria_Entry_Model {
    public static Activity mActivity;
    private static Brasaria_Entry_Model mModel;

    public ChargeInfo mChargeInfo;
    public GameInfo mGameInfo;
    public UserInfo userInfo;

    public static synchronized Brasaria_Entry_Model getInstance() {
        if (mModel == null) {
            mModel = new Brasaria_Entry_Model();
        }
        return mModel;
    }
}
