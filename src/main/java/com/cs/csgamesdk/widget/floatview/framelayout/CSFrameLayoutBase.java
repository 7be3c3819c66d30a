/*
 * Base for SDK panels built as FrameLayouts whose content and widgets are found by resource name
 * rather than by generated id. Every constructor runs init, which calls the subclass hooks in a
 * fixed order: loadLayout, then findViewById, then setListener. An optional FrameLayoutManager,
 * given to a constructor or the setter, is what close() asks to remove the current frame.
 */
package com.cs.csgamesdk.widget.floatview.framelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cs.csgamesdk.util.ResourceUtil;

public abstract class CSFrameLayoutBase extends FrameLayout {

    protected Context mContext;
    /**
     * May stay null: the single-argument and attribute-set constructors leave it unset, and
     * close() then does nothing.
     */
    protected FrameLayoutManager frameLayoutManager;

    public static final String TAG = CSFrameLayoutBase.class.getSimpleName();



    public CSFrameLayoutBase(Context context) {
        super(context);
        mContext = context;
        // init runs inside this constructor, before any subclass constructor body or field
        // initializer, so the hooks cannot rely on subclass fields assigned there.
        init(context);
        Log.d(TAG, "CSFrameLayoutBase constructor called.");
        Log.d(TAG, "frameLayoutManager is " + (frameLayoutManager == null ? "null" : "not null"));
    }

    public CSFrameLayoutBase(Context context, FrameLayoutManager frameLayoutManager) {
        super(context);
        mContext = context;
        // Assigned before init so the subclass hooks can already see the manager.
        this.frameLayoutManager = frameLayoutManager;
        init(context);
        Log.d(TAG, "CSFrameLayoutBase constructor called.");
        Log.d(TAG, "frameLayoutManager is " + (frameLayoutManager == null ? "null" : "not null"));
    }

    public void setFrameLayoutManager(FrameLayoutManager frameLayoutManager) {
        this.frameLayoutManager = frameLayoutManager;
        Log.d(TAG, "setFrameLayoutManager called, frameLayoutManager is now " + (frameLayoutManager == null ? "null" : "not null"));
    }

    public FrameLayoutManager getFrameLayoutManager() {
        Log.d(TAG, "getFrameLayoutManager called, frameLayoutManager is now " + (frameLayoutManager == null ? "null" : "not null"));
        return frameLayoutManager;
    }

    public CSFrameLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public CSFrameLayoutBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    /**
     * 从布局文件中加载view
     * 由子类具体定义
     */
    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    /****************************分割线****************************/

    private void init(Context context) {
        initView(context);
    }

    /**
     * Order matters: loadLayout must inflate the views before findViewById looks them up, and they
     * must be found before setListener attaches listeners to them.
     */
    private void initView(Context context) {
        loadLayout();
        findViewById();
        setListener();
    }

    public View findViewById(String resID) {
        // Resolves the id by resource name within the app's own package; getIdentifier returns 0
        // when no id has that name.
        int id = getResources().getIdentifier(resID, "id", mContext.getPackageName());
        return super.findViewById(id);
    }
    public void setContentView(String layoutResID) {
        int layoutId = ResourceUtil.getLayoutId(getContext(), layoutResID);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated views become children of this frame instead of a
        // detached tree.
        inflater.inflate(layoutId, this, true);
    }

    protected void close() {
        // Without a manager this is a no-op and the frame stays on screen.
        if (this.frameLayoutManager != null) {
            this.frameLayoutManager.closeCurrentFrameLayout();
        }
    }
}
