package com.cs.csgamesdk.ui;

import android.content.Context;

/**
 * WebView dialog of the float menu's web pages and messages: the same dialog as
 * CSVIPPrettyKeFuWebview, whose title rules and JS bridge it keeps.
 */
public class CSFloatWebview extends CSVIPPrettyKeFuWebview {

    public CSFloatWebview(Context context, String url, String title, String params) {
        super(context, url, title, params);
    }
}
