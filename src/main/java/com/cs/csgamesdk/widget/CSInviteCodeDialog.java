/*
 * Lets the player enter an invite code and bind it through the SDK server. setListener wires a
 * close icon that dismisses the dialog and a submit button that checks the field, posts the code
 * with the game id and shared device parameters, and shows the result as a toast. The dialog
 * closes only on a successful bind or through the close icon, and a server error leaves it open
 * for another try.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;

import java.util.HashMap;
import java.util.Map;

public class CSInviteCodeDialog extends BaseDialog {
    private Context mContext;
    private ImageView cs_imageview_close;
    private Button btn_change_pass_submit;
    private EditText et_change_pass_oldpass;

    public CSInviteCodeDialog(Context context, boolean matchParent) {
        super(context, matchParent);
        mContext = context;
    }

    public CSInviteCodeDialog(Context context) {
        super(context, 0.75f);
        mContext = context;
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
        btn_change_pass_submit = (Button) findViewById("btn_change_pass_submit");
        et_change_pass_oldpass = (EditText) findViewById("et_change_pass_oldpass");

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_change_pass_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code=et_change_pass_oldpass.getText().toString();
                // An empty field stops here with a prompt, so no request is sent.
                if(TextUtils.isEmpty(code)){
                    CommonUtil.showToast(mContext,"请填写邀请码");
                    return;
                }
                Map<String, Object> paraMap = new HashMap<>();
                paraMap.put("game_id", "" + LanvoLorSDK.mGameParams.getGameId());
                paraMap.put("code", code);
                // putAll runs last, so any key in the shared device data named game_id or code
                // would replace the value set above.
                paraMap.putAll(DevicesUtil.getpublicData(getContext()));
                LanvoLorSDKMasterAsyTask.newInstance().doPost(getContext(), "api.php?m=redBag&c=user&a=bindCode", paraMap, null, false, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        // A body that fails to parse, or a response with no status, lands in one
                        // of the catch blocks and only prints a stack trace, with no message shown
                        // to the player.
                        try {
                            Response objResponse = JSON.parseObject(result, Response.class);
                            // Status "0" means success: the reward toast is shown and the dialog
                            // closes; any other status shows the server's message and keeps the
                            // dialog open.
                            if (objResponse.getStatus().equals("0")) {
                                CommonUtil.showToast(mContext,"礼包已发，请到点击红包-分享-新人有礼中领取");
                                dismiss();
                            } else {
                                Toast.makeText(getContext(), objResponse.getMsg(), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }
    @Override
    protected void loadLayout() {
        setContentView("cs_invite_code_dialog");
    }

    @Override
    public void onClick(View view) {

    }
}
