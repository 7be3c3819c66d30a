/*
 * Application class whose creation step only runs the inherited CS application's onCreate.
 */
package com.belvoro.xmaster.sdk;

import com.lib.csmaster.sdk.CSMasterApplication;

public class SuperMasterApplication extends CSMasterApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
