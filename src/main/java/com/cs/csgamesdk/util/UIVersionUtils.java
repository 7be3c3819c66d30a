/*
 * Sets the background drawable and pixel size of a float-menu icon for three placements: the left
 * and right edge icons at 22.5 by 45 dp, and the main icon at 45 by 45 dp. In each method the
 * red-bag flag in the SDK's game params picks between a red-bag drawable and a plain one, looked
 * up by name through ResourceUtil. All three change the view's existing layout params in place, so
 * the view must already have them.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cs.csgamesdk.sdk.LanvoLorSDK;

public class UIVersionUtils {

    public static void setLeftFloatIcon(ImageView floatIcon, Context mContext) {
        // LanvoLorSDK.mGameParams is read without a null check, so the game params must be loaded
        // before any of these methods run.
        if (LanvoLorSDK.mGameParams.isSdk_red_bag_open()){
            floatIcon.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_left_red_bag_new")));
        }else {
            floatIcon.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_left_new")));
        }
        ViewGroup.LayoutParams layoutParams = floatIcon.getLayoutParams();
        // The edge icon is half as wide as the main icon: 22.5 dp by 45 dp, converted to pixels
        // for the current screen density.
        int innerWidth = CommonUtil.dip2px(mContext,22.5f);
        int innerHeight = CommonUtil.dip2px(mContext,45f);
        layoutParams.width = innerWidth;
        layoutParams.height = innerHeight;
        // Setting the params object again is what asks the view to lay itself out at the new size;
        // changing its fields alone does not.
        floatIcon.setLayoutParams(layoutParams);
    }

    public static void setRightFloatIcon(ImageView floatIcon, Context mContext) {
        if (LanvoLorSDK.mGameParams.isSdk_red_bag_open()){
            floatIcon.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_right_red_bag_new")));
        }else {
            floatIcon.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_right_new")));
        }
        ViewGroup.LayoutParams layoutParams = floatIcon.getLayoutParams();
        int innerWidth = CommonUtil.dip2px(mContext,22.5f);
        int innerHeight = CommonUtil.dip2px(mContext,45f);
        layoutParams.width = innerWidth;
        layoutParams.height = innerHeight;
        floatIcon.setLayoutParams(layoutParams);
    }

    public static void setFloatIcon(ImageView floatIcon, Context mContext) {
        if (LanvoLorSDK.mGameParams.isSdk_red_bag_open()){
            floatIcon.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main_red_bag_new")));
        }else {
            floatIcon.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main_new")));
        }
        ViewGroup.LayoutParams layoutParams = floatIcon.getLayoutParams();
        int innerWidth = CommonUtil.dip2px(mContext,45f);
        int innerHeight = CommonUtil.dip2px(mContext,45f);
        layoutParams.width = innerWidth;
        layoutParams.height = innerHeight;
        floatIcon.setLayoutParams(layoutParams);
    }

}
