package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A channel adapter, loaded by the name in Brasaria_Channels_Info (public no-argument
 * constructor). Brasaria_Entry calls it; it reports results through Brasaria_Statics.
 */
public abstract class Brasaria_Base_Charging {

    public abstract void Init();

    public abstract boolean Login();

    public abstract boolean Pay();

    /** True when the channel shows its own quit UI. */
    public abstract boolean Exit();

    public abstract void Destroyed();

    /** Reads what the channel needs from the framework's order answer. */
    public abstract boolean Analysis_ChargrInfo(JSONObject jsonObj);

    public abstract void CloseFloatFrame();

    public abstract void ShowFloatFrame();

    public abstract void SwitchAccount();

    public abstract void logout();

    public abstract boolean Action_Pause();

    public abstract void onNewIntent(Intent intent);

    public abstract void Goto_UserCenter();

    public abstract String Channel_Spreads(String... data);

    public abstract String Channel_Spreads(HashMap<String, Object> hashMap, Object... object);

    /** serialNumber 1: role created, 2: entered the game */
    public abstract void sendRoleInfo(int serialNumber, String serverId, String roleName, String roleId);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract String GetEnableInterface();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);
}
