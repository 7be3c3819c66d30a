/*
 * Looks up resource ids by name and type in the app's own package through getIdentifier, with one
 * wrapper per type.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * 按名称取资源 id (getIdentifier)。未找到时返回 0。
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Names are resolved in the context's own package. An unknown name gives 0, e.g.
        // getLayoutId(ctx, "nope") returns 0, so callers should check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String idName) {
        return getIdentifier(context, idName, "id");
    }

    public static int getLayoutId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, "layout");
    }

    public static int getDrawableId(Context context, String drawableName) {
        return getIdentifier(context, drawableName, "drawable");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * 动画资源 (overridePendingTransition 用)
     */
    public static int getValuesId(Context context, String name) {
        // Looks up the anim type, so the name must be an animation resource.
        return getIdentifier(context, name, "anim");
    }
}
