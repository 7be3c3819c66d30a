/*
 * Shows a permission-explanation text in a dialog. findViewById fills both a portrait and a
 * landscape text view with the same text. In landscape it shows a divider and the landscape text
 * view, hides the portrait one, and on one device brand narrows the layout to 130 dp. The
 * constructors only store the context, text and optional callback.
 */
package com.cs.master.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.master.utils.DesityUtil;
import com.cs.master.utils.ResourceUtil;
import com.cs.master.widget.agreementView.CommonUtil;

public class CSMasterPermissionKuaiShouDialog extends BaseDialog{
    private ApplyPermissionCallBack callBack;
    private Button btn_refuse,btn_agree;
    private TextView tvClose;
    private Context mContext;
    private String apply_explain;
    private TextView tv_content,tv_landscape_content;
    private View cs_prm_line;
    private LinearLayout ll_layout;

    public CSMasterPermissionKuaiShouDialog(Context context, String yd_permission_apply_explain) {
        super(context,0.9f,0.8f,"PopupDialogStyle");
        this.mContext = context;
        this.apply_explain = yd_permission_apply_explain;
    }

    public CSMasterPermissionKuaiShouDialog(Context context, ApplyPermissionCallBack callBack, String yd_permission_apply_explain) {
        super(context,0.9f,0.8f,"PopupDialogStyle" );
        this.callBack = callBack;
        this.mContext = context;
        this.apply_explain = yd_permission_apply_explain;
    }

    @Override
    protected void findViewById() {
        ll_layout = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "ll_layout"));
        cs_prm_line = findViewById(ResourceUtil.getId(mContext, "cs_prm_line"));
        tv_content = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_content"));
        tv_landscape_content = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_landscape_content"));
        // Lets the portrait text scroll when it is longer than its view.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        Log.e("TAG", "apply_explain:"+apply_explain );
        tv_content.setText(apply_explain);
        tv_landscape_content.setText(apply_explain);
        // Any value other than 2 (Configuration.ORIENTATION_LANDSCAPE) takes the portrait branch,
        // which hides the divider and leaves the portrait text view visible.
        if (CommonUtil.getScreenDirection(getContext()) != 2) {
            cs_prm_line.setVisibility(View.GONE);
        } else {
            cs_prm_line.setVisibility(View.VISIBLE);
            // The existing LayoutParams object is changed in place; only the brand-matched case
            // changes its width, using dp converted to pixels.
            ViewGroup.LayoutParams layoutParams = ll_layout.getLayoutParams();
            if (isXiaoMi()) {
                layoutParams.width = DesityUtil.dp2px(getContext(), 130.0f);
            }
            tv_content.setVisibility(View.GONE);
            tv_landscape_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * && binds tighter than ||, so this is true when either the non-empty Build.BRAND or the
     * non-empty Build.MANUFACTURER equals the literal exactly, case included.
     */
    boolean isXiaoMi() {
        boolean isXiaoMi = !TextUtils.isEmpty(Build.BRAND) && Build.BRAND.equals("Xiaomi") || !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.equals("Xiaomi");
        return isXiaoMi;
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext,"cs_permission_kuaishou_dialog"));
    }

    public interface ApplyPermissionCallBack{
        void applyCallBack(boolean isAgree);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Plain pass-through to dismiss().
     */
    public void dimiss(){
        dismiss();
    }

}
