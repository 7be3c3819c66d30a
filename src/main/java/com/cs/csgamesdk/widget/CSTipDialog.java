/*
 * Shows a non-cancellable play-limit notice that can hold two pages of HTML text. Depending on
 * isPlay and type, it offers either a single bottom button or a left/right pair. The constructor
 * inflates the layout and looks up its views, so setMessage can be called right after
 * construction. setMessage puts the first page in place, chooses which buttons show and wires
 * them. The buttons can move to the second page, close the dialog, log the player out or end the
 * process.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

public class CSTipDialog extends Dialog {
    private Context context;
    private TextView left;
    private TextView right;
    private TextView bottom;
    private TextView text;
    private RelativeLayout rl;
    /**
     * True once the second page is on screen; setMessage resets it to false.
     */
    boolean showMsg2 = false;
    private String msg,msg2;
    /**
     * Read when setMessage picks the buttons and again on each bottom tap; type 3 starts with the
     * bottom button and switches to the pair on the second page, and type 2 with isPlay false
     * makes the bottom button end the process.
     */
    private int type;
    /**
     * When false, the right button ends the process instead of paging.
     */
    private boolean isPlay;

    public CSTipDialog(Context context) {
        super(context);
    }

    public CSTipDialog(Context context, int theme, boolean isPlay) {
        super(context, theme);
        this.context = context;
        this.isPlay = isPlay;
        this.type=type;
        setContentView(ResourceUtil.getLayoutId(context, "cs_addiction_tip"));
        setCancelable(false);
        rl = (RelativeLayout) findViewById(ResourceUtil.getId(context, "rl_btn"));
        text = (TextView) findViewById(ResourceUtil.getId(context, "limit_text"));
        left = (TextView) findViewById(ResourceUtil.getId(context, "left"));
        right = (TextView) findViewById(ResourceUtil.getId(context, "right"));
        bottom = (TextView) findViewById(ResourceUtil.getId(context, "bottom"));
        // Long notices scroll inside the text view.
        text.setMovementMethod(new ScrollingMovementMethod());
    }
    /**
     * Call this before setMessage, because the button layout is chosen there; a later change only
     * affects how a bottom tap behaves.
     */
    public void setType(int type){
        this.type=type;
    }
    public void setMessage(final  String msg, final String msg2) {
        this.msg=msg;
        this.msg2=msg2;
        // The text is parsed as HTML, so tags in msg format the notice.
        text.setText(Html.fromHtml(msg));
        showMsg2 = false;
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closes the notice first, then clears the login state through logout.
                dismiss();
                logout(context);
            }

        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With isPlay true and a second page "B", the first tap shows B and the next tap
                // closes the dialog; if msg2 is null, taps do nothing.
                if(!isPlay){
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                    }else{
                        if(!showMsg2){
                            if(msg2!=null){
                                showMsg2=true;
                                text.scrollTo(0, 0);//防止下一个滚动条文本显示不全
                                text.setText(Html.fromHtml(msg2));
                            }

                        }else {
                            dismiss();
                        }
                }
            }});
            bottom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if(!isPlay&&type==2){
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }else {
                        // An empty or null msg2 closes the dialog at once; otherwise the first tap
                        // shows the second page and a later tap closes it, and for type 3 the
                        // second page swaps the bottom button for the left/right pair.
                        if (TextUtils.isEmpty(msg2) || showMsg2) {
                            dismiss();
                        } else {
                            if(!TextUtils.isEmpty(msg2)) {
                                showMsg2 = true;
                                text.scrollTo(0, 0);//防止下一个滚动条文本显示不全
                                text.setText(Html.fromHtml(msg2));
                                if(type==3){
                                    rl.setVisibility(View.VISIBLE);
                                    bottom.setVisibility(View.GONE);
                                }

                            }
                        }
                    }


                }});
        // Without play permission, type 3 starts with the bottom button and every other type with
        // the pair; with permission only the bottom button shows.
        if(!isPlay) {
            if(type==3){
                rl.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);
            }else {
                rl.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.GONE);
            }

        }else {
            rl.setVisibility(View.GONE);
            bottom.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sets isPlay before delegating, because the delegate reads the field to choose the buttons
     * and the right and bottom listeners read it on every tap.
     */
    public void setMessage(final  String msg, final String msg2,boolean isPlay) {
        this.msg=msg;
        this.msg2=msg2;
        this.isPlay=isPlay;
        setMessage(msg,msg2);

    }

    /**
     * Resets the SDK to a logged-out state and tells both the game listener and broadcast
     * receivers that the player has left.
     */
    private void logout(Context context) {
        FloatMenuManager.getInstance().hideFloatMenu();
            // The listener is optional; without one the rest of the logout still runs.
            if (LanvoLorSDK.listener != null) {
                LanvoLorSDK.listener.onLogout();
            }

        SharedPreferenceUtil.savePreference(context, "login_type", "password");
        LanvoLorSDK.defaultSDK().gameOnline(context, false);
        LanvoLorSDK.isLogined = false;
        if (LanvoLorSDK.mainThreadCheckHandler != null) {
            // Removes the pending time check so it does not fire again after logout.
            LanvoLorSDK.mainThreadCheckHandler.removeCallbacks(LanvoLorSDK.checkTimeRunnable); // 取消
        }
        Intent logout = new Intent("com.cs.csgamesdk.logout");
        context.sendBroadcast(logout);
        SharedPreferenceUtil.savePreference(context, "cs__server_id", "");
    }




}
