/*
 * Shows a short message as a floating strip at the top of the screen through WindowManager and
 * removes it after a timeout. The show overload that takes a listener builds the click link by
 * appending game_id, username and access_token, then calls the other overload with a fixed 5
 * seconds. Tapping the strip posts a read report for the message id and opens the link in a
 * CSFloatWebview. When the time is up, the view is removed and the stored close listener is
 * called.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.CSFloatWebview;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class NotificationWindowManager {

    private Context mContext;
    /**
     * Shared by every strip shown: each timer calls whichever listener the latest listener-taking
     * show call stored.
     */
    private notificationViewCloseListener closeListener;

    public interface notificationViewCloseListener{
        void onViewCloseCallBack();
    }

    public NotificationWindowManager(Context context){
        this.mContext = context;
    }

    /**
     *
     * @param msg 显示的消息
     * @param url 点击跳转链接(可为null)
     * @param id 消息id(点击后已读上报)
     */
    public void show(String msg,String url,String id,notificationViewCloseListener listener){
        this.closeListener = listener;
        // A null or empty link is passed on unchanged. Otherwise /msg becomes
        // /msg?game_id=G&username=U&access_token=T, and /msg?x=1 gains
        // &game_id=G&username=U&access_token=T.
        if(!TextUtils.isEmpty(url)){
            StringBuilder strb = new StringBuilder(url);
            if(!url.contains("?")){
                strb.append("?").append("game_id=");
            }else{
                strb.append("&").append("game_id=");
            }
            strb.append(LanvoLorSDK.mGameParams.getGameId());
            strb.append("&");
            strb.append("username=");
            strb.append(LanvoLorSDK.userName);
            strb.append("&");
            strb.append("access_token=");
            strb.append(SharedPreferenceUtil.getPreference(mContext, "jwt_token", ""));
            url = strb.toString();
        }
        show(msg,url,5,id);
    }

    /**
     *
     * @param msg 显示的消息
     * @param url 点击跳转链接(可为null)
     * @param notifyShowTime 显示时长
     */
    public void show(String msg,String url,int notifyShowTime,String id){
        final View contentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_toast_msg_notification"), null);
        TextView tv = (TextView) contentView.findViewById(ResourceUtil.getId(mContext, "tv_cs_msg_notify"));
        tv.setText(msg);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                // The reply to the read report is ignored, and the detail page opens at once
                // whatever the outcome.
                params.put("id", id);
                params.put("type", "sdk_login_hint");
                params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                params.put("username", LanvoLorSDK.userName);
                LanvoLorSDKMasterAsyTask.newInstance().doPost(mContext, "api/sdk/v1/msg_read.php", params, null, false, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String responseStr) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                CSFloatWebview csFloatWebview = new CSFloatWebview(mContext, url,"消息详情","");
                csFloatWebview.show();
            }
        });
        // Held in a one-slot array so the delayed runnable can clear the reference from inside the
        // anonymous class.
        final WindowManager[] windowManager = {(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)};
        // 方式1 用Window Manager 的方式
        if (windowManager[0] != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // The strip is not focusable and not touch-modal, so input outside it still reaches
            // the windows below.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.TOP;
            layoutParams.y = 100;
            layoutParams.height = 140;
            // The width is nine tenths of the screen width in pixels; for example, 1080 gives 972.
            // The height is a fixed 140 px, placed 100 px from the top.
            int margin = mContext.getResources().getDisplayMetrics().widthPixels * 9 / 10;
            layoutParams.width = margin;
            windowManager[0].addView(contentView, layoutParams);
            // new Handler() binds to the calling thread's Looper, so show must be called from a
            // thread that has one. The delay is notifyShowTime seconds converted to milliseconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (windowManager[0] != null) {
                        windowManager[0].removeViewImmediate(contentView);
                        windowManager[0]=null;
                    }
                    if (closeListener != null){
                        closeListener.onViewCloseCallBack();
                    }
                }
            }, notifyShowTime*1000);
        }
    }

}
