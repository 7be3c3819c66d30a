/*
 * Each getter fixes the resource type and passes the name on. A name that is not found gives 0,
 * which callers must check before inflating or setting it.
 */
package com.cs.master.utils;

import android.content.Context;

/**
 * Looks resources up by name in the host package.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Looks in the running app's package, so the resources must exist there under exactly
        // these names.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
