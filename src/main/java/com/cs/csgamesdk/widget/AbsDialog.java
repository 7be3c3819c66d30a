package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.ActvityKnife;
import com.cs.csgamesdk.util.annotations.Content;

/**
 * Annotation-driven dialog. In onCreate it loads the layout named by @Content, injects the
 * @ViewField fields, binds the @Click methods (ids missing from the layout are skipped), sizes the
 * window as BaseDialog does from scale/pro, then calls initViews.
 * With a theme (the (Context, int) constructor) the subclass sizes the window itself.
 */
public abstract class AbsDialog extends Dialog {

    private float mScale;
    private float mPro;
    private final boolean mScaled;

    public AbsDialog(Context context, float scale) {
        this(context, scale, 0f);
    }

    public AbsDialog(Context context, float scale, float pro) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        mScale = scale;
        mPro = pro;
        mScaled = true;
    }

    public AbsDialog(Context context, int themeResId) {
        super(context, themeResId);
        mScaled = false;
    }

    /**
     * @param scale height-to-width ratio
     * @param pro   landscape height as a multiple of the threshold dimension (0: default)
     */
    public void setScale(float scale, float pro) {
        mScale = scale;
        mPro = pro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Content content = getClass().getAnnotation(Content.class);
        if (content != null) {
            setContentView(ResourceUtil.getLayoutId(getContext(), content.value()));
        }
        ActvityKnife.inject(this);
        if (mScaled) {
            BaseDialog.sizeWindow(this, mScale, mPro, false, 0f, 0f);
        }
        initViews();
    }

    protected abstract void initViews();
}
