package com.cs.master.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.master.utils.ResourceUtil;
import com.cs.master.widget.agreementView.CommonUtil;

/**
 * Base of the channel layer's dialogs. onCreate sets the layout and binds the views through the
 * subclass (loadLayout, findViewById, setListener, processLogic, in that order), then sizes the
 * window: widthScale and heightScale are shares of the screen's width and height (0 leaves the
 * size to the layout). Layouts, views and styles are looked up by name in the host package.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    private float mWidthScale;
    private float mHeightScale;

    public BaseDialog(Context context, float widthScale) {
        super(context);
        this.mWidthScale = widthScale;
    }

    public BaseDialog(Context context, float widthScale, float heightScale, String styleName) {
        super(context, ResourceUtil.getStyleId(context, styleName));
        this.mWidthScale = widthScale;
        this.mHeightScale = heightScale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        loadLayout();
        findViewById();
        setListener();
        processLogic();

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (mWidthScale > 0) {
                params.width = (int) (CommonUtil.getWidthMetrics(getContext()) * mWidthScale);
            }
            if (mHeightScale > 0) {
                params.height = (int) (CommonUtil.getHeightMetrics(getContext()) * mHeightScale);
            }
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Sets the layout of the given name.
     */
    public void setContentView(String layoutName) {
        super.setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }

    /**
     * The view of the given id name.
     */
    public View findViewById(String idName) {
        return super.findViewById(ResourceUtil.getId(getContext(), idName));
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}
