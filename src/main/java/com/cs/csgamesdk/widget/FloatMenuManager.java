/*
 * Shows and hides one floating ball view for a logged-in user, first asking the server's menu
 * endpoint whether any menu entry needs a red point. showFloatMenu checks a stored preference and
 * login state, then posts the request. Its response and cancel callbacks set the shared
 * LanvoLorSDK.showRedPoint flag before constructing the ball view. mPendingMenuRequest marks the
 * request in flight, and hideFloatMenu clears it together with the view, so a late callback is
 * ignored. The coupon and tip methods forward to the view only while one exists, and
 * switchFloatMenu toggles between showing and hiding.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.bean.CSMenuBean;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.CSFloatBallView;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatMenuManager {

    private static final String TAG = FloatMenuManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static FloatMenuManager mFloatMenuManager =null;

    /**
     * Non-null only after a callback has built the ball view; null lets showFloatMenu start a new
     * request.
     */
    private CSFloatBallView mfloatBallView;

    private FloatMenu mFloatMenu;

    /**
     * Identity token of the request in flight; each callback compares it with its own token, so
     * clearing or replacing it makes an older callback return without building a view.
     */
    private Object mPendingMenuRequest;

    private boolean register = false;

    private FloatMenuManager(){
    }

    public static FloatMenuManager getInstance(){
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (mFloatMenuManager == null) {
            synchronized (FloatMenuManager.class) {
                if (mFloatMenuManager == null) {
                    mFloatMenuManager = new FloatMenuManager();
                }
            }
        }
        return mFloatMenuManager;
    }


    public void showFloatMenu(final Context context){

            // A missing preference counts as true; only a stored false makes the method return
            // before any request is sent.
            boolean isHideFloatMenu = (boolean)SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext,"is_hide_float_menu",true);

            Log.e(TAG,"----------showFloatMenu isHideFloatMenu:" + isHideFloatMenu);

            if (!isHideFloatMenu){
                return;
            }

        Logger.e(TAG,"---showFloatMenu-----------");
        if (LanvoLorSDK.isLogined) {
            // Together these checks block both a second view and a second concurrent request, so a
            // call made while a request is pending does nothing.
            if (mfloatBallView == null && mPendingMenuRequest == null) {

                Map<String,Object> params1 = new HashMap<String,Object>();
                    params1.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                    params1.put("username", LanvoLorSDK.userName);
                    params1.put("access_token", SharedPreferenceUtil.getPreference(context, "jwt_token", ""));
                    params1.putAll(DevicesUtil.getpublicData(context));

                    final Object menuRequest = new Object();
                    // The fresh Object is used only for its identity, which lets each callback
                    // tell whether it is still the current request.
                    mPendingMenuRequest = menuRequest;

                    LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(context,"/v2/sdk/menu",params1,null, false, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {

                            // If hideFloatMenu ran in the meantime, the token no longer matches
                            // and the response is dropped.
                            if (mPendingMenuRequest != menuRequest) {
                                return;
                            }
                            mPendingMenuRequest = null;

                            try{
                            // An empty response builds no view and leaves both fields null, so a
                            // later call can start a fresh request.
                            if (!TextUtils.isEmpty(response)) {

                                CSMenuBean data = JSON.parseObject(response, CSMenuBean.class);

                                if (data.getCode() == 1) {
                                    Log.e(TAG, " code :" + data.getCode() + " , msg：" + data.getMsg());

                                    List<CSMenuBean.FloatMenuData> menuList = data.getData();

                                    // The first entry whose showRedPoint is "1" sets the flag,
                                    // builds the view and returns; for entries "0", "1", "1" the
                                    // loop stops at the second. A null list throws inside the try
                                    // and reaches the generic catch below.
                                    for (CSMenuBean.FloatMenuData menu : menuList) {
                                        Log.e(TAG, " 遍历 getShowRedPoint:" + menu.getShowRedPoint() + " , getName：" + menu.getName());
                                        if ("1".equals(menu.getShowRedPoint())) {
                                            LanvoLorSDK.showRedPoint = true;
                                            mfloatBallView = new CSFloatBallView(context);
                                            return;
                                        }
                                    }

                                    //都没红点
                                    LanvoLorSDK.showRedPoint = false;
                                    mfloatBallView = new CSFloatBallView(context);

                                } else {
                                    //没红点
                                    LanvoLorSDK.showRedPoint = false;
                                    // Any code other than 1 still shows the ball, only without a
                                    // red point.
                                    mfloatBallView = new CSFloatBallView(context);
                                }

                            }
                        }catch (JSONException e){
                            // Parse failures fall back to a ball without a red point, just like
                            // the generic catch below.
                            e.printStackTrace();
                            LanvoLorSDK.showRedPoint = false;
                            mfloatBallView = new CSFloatBallView(context);
                        }
                            catch (Exception e){
                            LanvoLorSDK.showRedPoint = false;
                            mfloatBallView = new CSFloatBallView(context);
                                e.printStackTrace();
                        }
                        }

                        @Override
                        public void onCancel() {
                            // A cancelled request is treated like a reply with no red point, so
                            // the ball still appears.
                            if (mPendingMenuRequest != menuRequest) {
                                return;
                            }
                            mPendingMenuRequest = null;
                            //没红点
                            LanvoLorSDK.showRedPoint = false;
                            mfloatBallView = new CSFloatBallView(context);
                        }
                    });

            }
        }

    }

    public void hideFloatMenu(){

        Log.e(TAG,"----------hideFloatMenu:" + LanvoLorSDK.isLogined);

        if (LanvoLorSDK.isLogined) {
            Log.e(TAG,"----------hideFloatMenu:" + LanvoLorSDK.isLogined + " , mfloatBallView ==" + (mfloatBallView != null ? "!==null" : "null"));
            // Clearing the token before the view check means hiding during a request also stops
            // the ball from appearing once the reply arrives.
            mPendingMenuRequest = null;
            if (mfloatBallView != null) {
                // Resets the shared dialog flag together with the view, so no stale showing state
                // survives the hide.
                LanvoLorSDK.isCSFloatDialogShowing = false;
                mfloatBallView.hideFloatView();
                mfloatBallView = null;
            }
        }
    }


    /**
     * Passes the coupon message on to the float ball, if one is shown.
     */
    public void ShowFloatViewCouponMsg(){

        Log.e(TAG,"----------ShowFloatViewCouponMsg:" + LanvoLorSDK.isLogined );

        if (LanvoLorSDK.isLogined) {

            Log.e(TAG,"----------ShowFloatViewCouponMsg:" + LanvoLorSDK.isLogined  +" , mfloatBallView ==" + (mfloatBallView != null?"!==null":"null"));
            if (mfloatBallView != null){
                mfloatBallView.ShowFloatViewCouponMsg();
            }
        }

    }

    /**
     * Passes the activity tip on to the float ball, if one is shown.
     */
    public void showNewTipsOfActivity(String tagMsg){

        Log.e(TAG,"----------showNewTipsOfActivity:" + LanvoLorSDK.isLogined );

        if (LanvoLorSDK.isLogined) {
            Log.e(TAG,"----------showNewTipsOfActivity:" + LanvoLorSDK.isLogined + " , mfloatBallView ==" + (mfloatBallView != null?"!==null":"null"));
            if (mfloatBallView != null) {
                mfloatBallView.newTipsOfActivity(tagMsg);
            }
        }
    }

    /**
     * A pending request counts as hidden, so toggling during it calls showFloatMenu, which returns
     * at once because a request is pending.
     */
    public void switchFloatMenu(Context context){
        if (LanvoLorSDK.isLogined) {
            if (mfloatBallView == null) {
                showFloatMenu(context);
            } else {
                hideFloatMenu();
            }
        }
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

}
