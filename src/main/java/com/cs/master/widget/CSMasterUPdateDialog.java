/*
 * Runs an update prompt through BaseDialog's build steps, sized to 0.8 of the screen width with no
 * height set. The caller must set the status code and file URL before the first show().
 * processLogic reads the code once, when the dialog is created, while onClick reads the URL at the
 * moment of the tap.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.master.utils.LogUtil;
import com.cs.master.utils.UpdateUtil;

/**
 * Offers the game's update (statue code UpdateUtil.UPDATE_OPTIONAL) or requires it
 * (UPDATE_FORCE: no cancel button, the dialog stays). "Update" hands the file's address to the
 * system, which downloads and installs it.
 */
public class CSMasterUPdateDialog extends BaseDialog {

    private final Activity mActivity;
    /**
     * Any value other than UpdateUtil.UPDATE_FORCE is treated as the optional case.
     */
    private int statueCode;
    private String fileUrl;
    private TextView tvContent;
    private Button btnUpdate;
    private Button btnCancel;

    public CSMasterUPdateDialog(Activity activity) {
        super(activity, 0.8f);
        this.mActivity = activity;
    }

    public void setStatueCode(int statueCode) {
        this.statueCode = statueCode;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    boolean isForce() {
        return statueCode == UpdateUtil.UPDATE_FORCE;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_master_update_dialog");
    }

    @Override
    protected void findViewById() {
        tvContent = (TextView) findViewById("tv_update_content");
        btnUpdate = (Button) findViewById("btn_update");
        btnCancel = (Button) findViewById("btn_update_cancel");
    }

    @Override
    protected void setListener() {
        btnUpdate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Force mode turns off cancelling with the back key. A touch outside never cancels, in
        // either mode.
        setCancelable(!isForce());
        setCanceledOnTouchOutside(false);
        tvContent.setText(isForce() ? "发现新版本，需要更新后才能继续游戏。" : "发现新版本，是否现在更新？");
        btnCancel.setVisibility(isForce() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == btnUpdate) {
            try {
                // Uri.parse throws on a null URL, and startActivity throws when no app handles the
                // view intent. Both cases are only logged, and the dialog logic below still runs.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl)));
            } catch (Exception e) {
                LogUtil.e("libMaster", "update: " + e);
            }
            // In force mode the dialog stays open after Update, and without a cancel button there
            // is no way back to the game from it.
            if (!isForce()) {
                dismiss();
            }
        } else if (v == btnCancel) {
            dismiss();
        }
    }
}
