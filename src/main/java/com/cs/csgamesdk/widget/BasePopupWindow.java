/*
 * Base popup that inflates its content by layout name and finds views by id name through
 * ResourceUtil, with subclass hooks run from the constructor.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Drop-down popup of the given width. The constructor builds it: loadViewLayout, findViewById,
 * setListener, processLogic, in that order, so a subclass can use its views right after super().
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context mContext;

    public BasePopupWindow(Context context, int width) {
        super(context);
        mContext = context;
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Colour 0 gives a fully transparent background.
        setBackgroundDrawable(new ColorDrawable(0));
        // These hooks run inside super(), before subclass field initializers; values set in field
        // declarations are not yet visible and may overwrite what the hooks assigned.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    public void setContentView(String layoutName) {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layoutName), null);
        setContentView(view);
    }

    public View findViewById(String idName) {
        // Needs setContentView to have run in loadViewLayout first; otherwise getContentView is
        // null.
        return getContentView().findViewById(ResourceUtil.getId(mContext, idName));
    }

    /**
     * Empty default, so only subclasses that register this as a listener need to override it.
     */
    @Override
    public void onClick(View v) {
    }

    public abstract void loadViewLayout();

    public abstract void findViewById();

    public abstract void setListener();

    public abstract void processLogic();
}
