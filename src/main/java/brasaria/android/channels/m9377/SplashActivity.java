package brasaria.android.channels.m9377;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belvoro.xmaster.sdk.SuperMasterSplashActivity;

public class SplashActivity extends SuperMasterSplashActivity {
    private Class<?> gameIntent = null;
    private String mGameClass;

    @Override
    public void onSplashBefore(Context context, Bundle bundle) {

    }

    /**
     * Starts the activity named in the "brasaria_class_name" meta-data. If that entry is absent or
     * the class cannot be loaded, the process exits instead.
     */
    @Override
    public void onSplashFinish() {
        try {
            mGameClass = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("brasaria_class_name");
            if (mGameClass != null) {
                gameIntent = Class.forName(mGameClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gameIntent != null) {
            startActivity(new Intent(this, gameIntent));
        } else {
            System.exit(0);
        }
        finish();
    }
}
