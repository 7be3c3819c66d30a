/*
 * Runs the chain of popups that follows an SDK login and reports the login to the game along the
 * way. showLaunchNotice fetches the popup rules from /v2/sdk/dialogPopRule and, when called with
 * position 2, passes the raw rule response down a fixed order: launch bulletin, bind-phone notice,
 * real-name dialog, login success callback, login marquee, coupon popup. Each step starts the next
 * when its dialog closes, its request is cancelled or fails, or its rule turns it off. Show counts
 * live in shared preferences, so server limits hold across launches. The callback and the coupon
 * flag are static and shared by every caller, so setCallback must run before the chain reaches the
 * real-name step.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.ActiveListBean;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.CSBindMobileNoticeDialog;
import com.cs.csgamesdk.widget.CSBulletinDialog;
import com.cs.csgamesdk.widget.CSCouponDialog;
import com.cs.csgamesdk.widget.CSLoginSuccessDialog;
import com.cs.csgamesdk.widget.CertificationDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.NotificationWindowManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every field is static, so all state is shared by the single instance and by the static methods
 * that run without it.
 */
public class LoginTools {
    public final static String TAG = LoginTools.class.getSimpleName();
    /**
     * Created lazily by getInstance. No constructor is declared, so other code in the package can
     * still call new.
     */
    private static LoginTools instance;
    /**
     * Set by setCallback and read by showRealName before it reports success. It stays null until
     * setCallback runs, and then the game is not told about the login. loginFailureBackUser takes
     * its own callback parameter and does not use this field.
     */
    private static CSCallback<LoginResponse> mCallback;
    /**
     * Set to true once the coupon request succeeds. Logout and failure use it to decide whether to
     * close the shared coupon dialog. No code here sets it back to false.
     */
    private static boolean isShowCouponDialog = false;
    /**
     * Double-checked creation: the unsynchronized test skips the lock once the instance exists,
     * and the second test inside the lock stops two racing threads from each creating one.
     */
    public static LoginTools getInstance() {

        if (instance == null) {
            synchronized (LoginTools.class) {
                if (instance == null) {
                    instance = new LoginTools();
                }
            }
        }
        return instance;
    }

    /**
     * @param id_card 实名认证
     * @param bind_cellphone 换绑手机
     */
    public void showLaunchNotice(String username, String bind_cellphone,
                                 String id_card, LoginResponse loginResponse,int position) {
        // The rule request carries the game id, the user name and the shared device fields from
        // DevicesUtil. Later requests in the chain send access_token instead of username.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", LanvoLorSDK.mGameParams.getGameId());
        params.put("username", username);
        params.putAll(DevicesUtil.getpublicData(getContext()));
        // The raw body of this response is the only rule data passed along the chain. The
        // bind-phone, real-name and coupon steps each parse their own section of it again instead
        // of asking the server.
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance()
                .doPost(getContext(), "/v2/sdk/dialogPopRule", params,
                        null, false,new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String dialogPopRule_response) {
                                Log.e(TAG, "dialog_pop_rule onResponse:" + dialogPopRule_response);
                                try {
                                    JSONObject dialogPopRule_jsonObject = new JSONObject(dialogPopRule_response);
                                    // The rule response's code is compared as text here, while the
                                    // notice response below is checked with optInt. Any other code
                                    // skips the launch notice and only moves the chain on for
                                    // position 2.
                                    if ("1".equals(dialogPopRule_jsonObject.getString("code"))) {
                                        Log.e(TAG, "dialog_pop_rule onResponse data:" + dialogPopRule_jsonObject.getJSONObject("data").toString());
                                        // getJSONObject throws JSONException when data or
                                        // launchNotice is missing, so a missing section ends in
                                        // the catch block rather than in the else branch below.
                                        if (dialogPopRule_jsonObject.getJSONObject("data").getJSONObject("launchNotice") != null) {
                                            if("1".equals(dialogPopRule_jsonObject.getJSONObject("data").getJSONObject("launchNotice").optString("is_on"))){
                                                // The count is kept per user name, so every account
                                                // on the device gets its own allowance. It is final
                                                // so the nested callback can read it when it saves
                                                // showNum + 1.
                                                final int showNum = (int) SharedPreferenceUtil.getPreference(getContext(), "launchNotice_show_num"+username,0);
                                                int showTotal = dialogPopRule_jsonObject.getJSONObject("data").getJSONObject("launchNotice").getInt("show_times");
                                                // A show_times of -1 means no limit. For example,
                                                // with show_times 3 and a stored count of 2, 3 > 2
                                                // shows the notice and saves 3. On the next login 3
                                                // > 3 fails and the notice is skipped.
                                                if (showTotal == -1 || showTotal > showNum) {
                                                    HashMap<String, Object> params = new HashMap<>();
                                                    params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                                                    params.put("username", username);
                                                    params.put("type", "launch");
                                                    params.put("position", position+"");
                                                    // The notice request sends type launch and the
                                                    // caller's position as a string, so the server can
                                                    // pick content for the slot being shown.
                                                    LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance()
                                                            .doPost(getContext(), "/v2/sdk/notice", params,
                                                                    null, false,new CSMasterHttpCallBack() {

                                                                        @Override
                                                                        public void onResponse(String response) {
                                                                            try {
                                                                                JSONObject jsonObject1 = new JSONObject(response);
                                                                                Log.e("TAG", "/v2/sdk/noticeresponse: " + response);
                                                                                // The show count is increased only after the notice
                                                                                // request returns code 1. A failed or cancelled
                                                                                // request does not use up one of the allowed shows.
                                                                                if (1 == jsonObject1.optInt("code")) {
                                                                                    SharedPreferenceUtil.savePreference(getContext(), "launchNotice_show_num"+username, showNum + 1);
                                                                                    // Position 1 only shows the bulletin. Its close
                                                                                    // listener is empty, so the bind-phone, real-name
                                                                                    // and login callback steps do not follow from this
                                                                                    // call.
                                                                                    if(position == 1){
                                                                                        JSONObject notice_data = jsonObject1.getJSONObject("data");
                                                                                        int noticeType = notice_data.optInt("noticeType", 0);
                                                                                        CSBulletinDialog bulletin = new CSBulletinDialog(getContext(), notice_data.toString(), position, noticeType == 1,new LoginDialog.OnWindowCloseListener() {
                                                                                            @Override
                                                                                            public void onWindowClose() {

                                                                                            }
                                                                                        });
                                                                                        bulletin.show();
                                                                                    }else{
                                                                                        JSONObject notice_data = jsonObject1.getJSONObject("data");
                                                                                        // A data object with no keys leaves nothing to show.
                                                                                        // This call does not check position, so any position
                                                                                        // other than 1 moves on to the bind-phone step here.
                                                                                        // Position 1 skips this test and always builds the
                                                                                        // bulletin.
                                                                                        if(notice_data == null || notice_data.length() <= 0){
                                                                                            showBindMoble(dialogPopRule_response,bind_cellphone,id_card,username,loginResponse);
                                                                                            return;
                                                                                        }
                                                                                        int noticeType = notice_data.optInt("noticeType", 0);
                                                                                        // noticeType 1 is passed to the dialog as a boolean
                                                                                        // flag. The close listener is the hand-off point
                                                                                        // that keeps the chain waiting until the user
                                                                                        // dismisses the bulletin.
                                                                                        CSBulletinDialog bulletin = new CSBulletinDialog(getContext(), notice_data.toString(), position, noticeType == 1,new LoginDialog.OnWindowCloseListener() {
                                                                                            @Override
                                                                                            public void onWindowClose() {
                                                                                                // The listener runs for every position except 1, but
                                                                                                // only position 2 continues the chain. Any other
                                                                                                // position shows the bulletin and stops.
                                                                                                if (position == 2) {
                                                                                                    Log.e("TAG", "/v2/sdk/notice CSBulletinDialog  onWindowClose:  bind_cellphone：" + bind_cellphone +" id_card: "+id_card+" username: "+username);
                                                                                                    showBindMoble(dialogPopRule_response,bind_cellphone,id_card,username,loginResponse);
                                                                                                }
                                                                                            }
                                                                                        });
                                                                                        bulletin.show();
                                                                                    }
                                                                                } else {
                                                                                    // A non-1 notice code skips the bulletin without
                                                                                    // using up a show, and position 2 goes on to the
                                                                                    // bind-phone step.
                                                                                    if (position == 2) {
                                                                                        showBindMoble(dialogPopRule_response,bind_cellphone,id_card,username,loginResponse);
                                                                                    }
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                                // Parse errors and missing data in the notice
                                                                                // response take the same route as a failed code, so
                                                                                // a bad response never blocks the login callback for
                                                                                // position 2.
                                                                                if (position == 2) {
                                                                                    showBindMoble(dialogPopRule_response,bind_cellphone,id_card,username,loginResponse);
                                                                                }
                                                                            }
                                                                        }
                                                                        @Override
                                                                        public void onCancel() {
                                                                            // A cancelled notice request still lets position 2
                                                                            // finish the login flow.
                                                                            if (position == 2) {
                                                                                showBindMoble(dialogPopRule_response,bind_cellphone,id_card,username,loginResponse);
                                                                            }
                                                                        }
                                                                    });
                                                }else{
                                                    // The show allowance is used up, so the bulletin is
                                                    // skipped with no request and the chain moves on.
                                                    if(position == 2){
                                                        showBindMoble(dialogPopRule_response,bind_cellphone,id_card,username,loginResponse);
                                                    }
                                                }
                                            }else{
                                                // The launch notice is turned off by rule, is_on not
                                                // being "1". The remaining steps still run for
                                                // position 2.
                                                if(position == 2){
                                                    showBindMoble(dialogPopRule_response,bind_cellphone,id_card,username,loginResponse);
                                                }
                                            }
                                        }else{
                                            if(position == 2){
                                                showBindMoble(dialogPopRule_response,bind_cellphone,id_card,username,loginResponse);
                                            }
                                        }
                                    } else {
                                        // When the rule request itself returns a non-1 code, the
                                        // same response is still passed on. The later steps then
                                        // find that code and each falls back to its default path.
                                        if(position == 2){
                                            showBindMoble(dialogPopRule_response,bind_cellphone,id_card,username,loginResponse);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // This catch also covers a response that is not JSON or lacks
                                    // data or launchNotice. The raw text is still passed on, and
                                    // each later step parses it inside its own try block.
                                    if(position == 2){
                                        showBindMoble(dialogPopRule_response,bind_cellphone,id_card,username,loginResponse);
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                                if(position == 2){
                                    // With no rule response, an empty string is passed. new
                                    // JSONObject("") throws in showBindMoble and showRealName, so
                                    // the bind-phone and real-name dialogs are skipped, the
                                    // callback and login marquee still run, and showCouponPop("")
                                    // ends without a request.
                                    showBindMoble("",bind_cellphone,id_card,username,loginResponse);
                                }
                            }
                        });
    }
    /**
     * Second step of the chain. Every path ends by calling showRealName exactly once, either at
     * once or when the bind-phone dialog closes.
     */
    private void showBindMoble(String dialog_response,String bind_cellphone, String id_card,String username,LoginResponse loginResponse) {
        // A bind_cellphone of "1" means the phone is already bound, so the notice is skipped
        // without touching the show count.
        if ("1".equals(bind_cellphone)) {
            showRealName(dialog_response,bind_cellphone,id_card,username,loginResponse);
            return;
        }
        // A stored false for is_show_bind_mobile_notice turns the notice off on this device
        // whatever the server rule says. The default true lets the server rule decide.
        if (!(boolean)SharedPreferenceUtil.getPreference(getContext(), "is_show_bind_mobile_notice", true)) {
            showRealName(dialog_response,bind_cellphone,id_card,username,loginResponse);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(dialog_response);
            if (1 == jsonObject.optInt("code")) {
                if (jsonObject.getJSONObject("data").getJSONObject("bindPhone") != null) {
                    if("1".equals(jsonObject.getJSONObject("data").getJSONObject("bindPhone").optString("is_on"))){
                        // Unlike the launch notice count, this key has no user name in it, so all
                        // accounts on the device share one bind-phone allowance.
                        int showNum = (int) SharedPreferenceUtil.getPreference(getContext(), "bindPhone_show_num", 0);
                        int showTotal = jsonObject.getJSONObject("data").getJSONObject("bindPhone").getInt("show_times");
                        // The test is >=, so with show_times 2 the dialog shows while the stored
                        // count is 0, 1 and 2, three times in all, and is skipped from 3 onward. A
                        // show_times of -1 means no limit.
                        if (showTotal == -1 || showTotal >= showNum) {
                            // The count is saved before the dialog shows, so a dialog that is
                            // opened and then left by killing the app still counts.
                            SharedPreferenceUtil.savePreference(getContext(), "bindPhone_show_num", showNum + 1);
                            // showRealName waits for the dialog to close, so the real-name step
                            // never overlaps the bind-phone notice.
                            new CSBindMobileNoticeDialog(getContext(), new LoginDialog.OnWindowCloseListener() {
                                @Override
                                public void onWindowClose() {
                                    showRealName(dialog_response,bind_cellphone,id_card,username,loginResponse);
                                }
                            }).show();
                        }else{
                            showRealName(dialog_response,bind_cellphone,id_card,username,loginResponse);
                        }
                    }else{
                        showRealName(dialog_response,bind_cellphone,id_card,username,loginResponse);
                    }
                }else{
                    showRealName(dialog_response,bind_cellphone,id_card,username,loginResponse);
                }
            } else {
                showRealName(dialog_response,bind_cellphone,id_card,username,loginResponse);
            }
        } catch (Exception e){
            e.printStackTrace();
            showRealName(dialog_response,bind_cellphone,id_card,username,loginResponse);
        }
    }
    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    /**
     * Third step of the chain and the point where the game learns about the login. Every path sets
     * the user name, calls loginSuccessCallBackUser when a callback is set, and then starts
     * showLoginNotice.
     */
    private void showRealName(String dialog_response,String bind_cellphone, String id_card,String username,LoginResponse loginResponse) {
        // A non-empty id_card means the user has already been verified, so the rule response is
        // not read and the dialog is skipped.
        if (!TextUtils.isEmpty(id_card) ) {//已实名不处理
            if (mCallback != null) {
                // The user name is written into the response before the game sees it, and
                // loginSuccessCallBackUser also reads it back for the welcome dialog and the
                // heartbeat.
                loginResponse.setUsername(username);
                loginSuccessCallBackUser(loginResponse);
            }
            // The login marquee and coupon steps run even when no callback is set, so the popups
            // still follow a login the game was not told about.
            showLoginNotice(dialog_response);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(dialog_response);
            if(1 == jsonObject.optInt("code")){
                if(jsonObject.getJSONObject("data").getJSONObject("realname") != null){
                    if("1".equals(jsonObject.getJSONObject("data").getJSONObject("realname").optString("is_on"))){
                        // optInt gives 0 when is_force_open is missing. The value goes to the
                        // dialog unchanged, together with a false first argument.
                        int forceOpen =jsonObject.getJSONObject("data").getJSONObject("realname").optInt("is_force_open");
                        CertificationDialog certf = new CertificationDialog(getContext(), 1.0F);
                        certf.setParams(false,forceOpen);
                        // The login is reported only when the certification dialog is dismissed,
                        // so the game gets the callback after verification is done or closed, not
                        // while the dialog is open.
                        certf.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                Log.e(TAG," showRealName 关闭实名认证");
                                if(mCallback != null){
                                    loginResponse.setUsername(username);
                                    loginSuccessCallBackUser(loginResponse);
                                }
                                showLoginNotice(dialog_response);
                            }
                        });
                        certf.show();
                    }else{
                        if(mCallback != null){
                            loginResponse.setUsername(username);
                            loginSuccessCallBackUser(loginResponse);
                        }
                        showLoginNotice(dialog_response);
                    }
                }else{
                    if(mCallback != null){
                        loginResponse.setUsername(username);
                        loginSuccessCallBackUser(loginResponse);
                    }
                    showLoginNotice(dialog_response);
                }
            }else{
                if(mCallback != null){
                    loginResponse.setUsername(username);
                    loginSuccessCallBackUser(loginResponse);
                }
                showLoginNotice(dialog_response);
            }
        } catch (Exception e){
            // A missing data or realname section throws from getJSONObject and lands here. The
            // user is then treated as not needing the dialog and the login is still reported.
            if(mCallback != null){
                loginResponse.setUsername(username);
                loginSuccessCallBackUser(loginResponse);
            }
            e.printStackTrace();
            showLoginNotice(dialog_response);
        }
    }


    /**
     * Static because loginSuccessCallBackUser is static. It decides whether the floating menu
     * shows the new-activity tip, using the activity list from /v2/sdk/activity and per-user
     * counts in shared preferences.
     */
    private static void newTipsOfActivity() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        // The token comes from the jwt_token preference, with an empty string when none is stored.
        params.put("access_token", SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "jwt_token", ""));
        params.putAll(DevicesUtil.getpublicData(LanvoLorSDK.mContext));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance()
                .doPost(LanvoLorSDK.mContext, "/v2/sdk/activity", params,
                        null, false, new CSMasterHttpCallBack() {

                            @Override
                            public void onResponse(String response) {
                                Log.e(TAG, "newTipsOfActivity onResponse:" + response);
                                try {
                                    // 1. 使用 FastJSON 解析外层响应
                                    ActiveListBean activeListBean = JSON.parseObject(response, ActiveListBean.class);

                                    // 检查响应代码是否成功
                                    if (activeListBean.getCode() != 1 || activeListBean.getData() == null) {
                                        // A non-1 code or a missing data object ends the work with
                                        // no tip and no preference writes.
                                        return; // 响应失败或数据为空，直接返回
                                    }

                                    // 2. 直接访问已解析的嵌套 data 对象
                                    List<ActiveListBean.ActiveItem> activeList = activeListBean.getData().getList();

                                    if (activeList == null || activeList.isEmpty()) {
                                        return; // 没有活动，不显示任何提示
                                    }

                                    // The priority order is one pushType 2 item, then the pushType
                                    // 3 item with the largest pushNum, then the pushType 1 group.
                                    // Only the first two set this variable.
                                    ActiveListBean.ActiveItem selectedActivity = null;

                                    // --- 优先级逻辑开始 ---

                                    // 优先级第2：立即显示 (pushType=2)
                                    for (ActiveListBean.ActiveItem item : activeList) {
                                        // The first pushType 2 item in list order wins, and no
                                        // count limits it, so it shows a tip on every login while
                                        // the server lists it.
                                        if ("2".equals(item.getPushType())) {
                                            selectedActivity = item;
                                            break; // pushType=2 优先级最高，直接选择
                                        }
                                    }

                                    // 优先级第3：多次展示 (pushType=3)，并选择 push_num 最大的
                                    if (selectedActivity == null) {
                                        // Starting below zero lets a pushNum of 0 still be picked.
                                        // For pushNum values "2", "5" and "x", the unparseable "x"
                                        // is skipped and "5" wins. On a tie the earlier item
                                        // stays, because the test is strict.
                                        int maxPushNum = -1;
                                        for (ActiveListBean.ActiveItem item : activeList) {
                                            if ("3".equals(item.getPushType())) {
                                                try {
                                                    // When every pushType 3 item has an unparseable
                                                    // pushNum, nothing is picked here and the pushType 1
                                                    // path runs.
                                                    int currentPushNum = Integer.parseInt(item.getPushNum());
                                                    if (currentPushNum > maxPushNum) {
                                                        maxPushNum = currentPushNum;
                                                        selectedActivity = item;
                                                    }
                                                } catch (NumberFormatException e) {}
                                            }
                                        }
                                    }

                                    // ----------------- pushType=1 处理逻辑 -----------------
                                    if (selectedActivity == null) {
                                        // 1. 收集所有 pushType=1 的活动
                                        List<ActiveListBean.ActiveItem> allType1Activities = new ArrayList<>();
                                        // pushType 1 items are handled as one group: one unseen
                                        // item is enough to show the tip, and then the whole group
                                        // is marked as seen.
                                        for (ActiveListBean.ActiveItem item : activeList) {
                                            if ("1".equals(item.getPushType())) {
                                                allType1Activities.add(item);
                                            }
                                        }

                                        if (!allType1Activities.isEmpty()) { // 确保列表不为空

                                            // The user id is part of each key, so another account
                                            // on the same device sees the tips again.
                                            String userId = LanvoLorSDK.userId;
                                            ActiveListBean.ActiveItem activityToShow = null;

                                            // 2. 遍历列表，寻找第一个未被展示过的活动
                                            for (ActiveListBean.ActiveItem item : allType1Activities) {
                                                // 为每个活动（无论ID多少）创建唯一的键
                                                String key = "has_shown_push_type_1_" + item.getId() + "_" + userId;
                                                // The key joins the activity id with the user id, so
                                                // an item the server lists again under the same id
                                                // is not shown twice.
                                                boolean hasShown = (boolean) SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, key, false);

                                                // Only the presence of an unseen item matters. The
                                                // chosen item is used just for the log line below.
                                                if (!hasShown) { // Find the first activity in the list that hasn't been shown yet.
                                                    activityToShow = item;
                                                    break;
                                                }
                                            }

                                            // 3. 如果找到了一个未展示过的活动
                                            if (activityToShow != null) {
                                                // 准备显示的活动仍然用 activityToShow
                                                FloatMenuManager.getInstance().showNewTipsOfActivity("活动上新"); // 显示提示
                                                Log.d("newTipsOfActivity", "显示 pushType=1 的活动，ID: " + activityToShow.getId());

                                                // 4. 将“所有” pushType=1 的活动标记为已显示
                                                for (ActiveListBean.ActiveItem itemToMark : allType1Activities) {
                                                    // 遍历整个列表来标记
                                                    String keyToMark = "has_shown_push_type_1_" + itemToMark.getId() + "_" + userId;
                                                    // Marking every pushType 1 item, not just the one
                                                    // found, means a batch yields a single tip. A later
                                                    // login shows a tip again only when the server adds
                                                    // an item with a new id.
                                                    SharedPreferenceUtil.savePreference(LanvoLorSDK.mContext, keyToMark, true);
                                                }
                                                Log.d("newTipsOfActivity", "已将 " + allType1Activities.size() + " 个 pushType=1 的活动标记为已显示。");

                                            } else {
                                                // 如果列表中的所有 pushType=1 活动都已被展示过，则在此处什么都不做
                                                Log.d("newTipsOfActivity", "这批 pushType=1 的活动都已显示过，不执行操作。");
                                            }
                                        }
                                        // 如果 allType1Activities 为空，也不执行任何操作
                                    }

                                    // 如果最终没有找到任何活动
                                    if (selectedActivity == null) {
                                        // The pushType 1 path never sets selectedActivity, so it
                                        // always ends here after doing its own work.
                                        return;
                                    }

                                    // 5. 根据选定的活动进行最终处理
                                    String pushType = selectedActivity.getPushType();
                                    // The rest of the method handles only pushType 2 and 3.
                                    int activityId = selectedActivity.getId();
                                    String userId = LanvoLorSDK.userId;
                                    boolean shouldShow = false;

                                    // pushType 2 needs no count check.
                                    if ("2".equals(pushType)) {
                                        shouldShow = true;
                                    } else if ("3".equals(pushType)) {
                                        // 处理 pushType=3 的多次展示逻辑
                                        int count = (int) SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "show_new_active_tips_count_" + activityId + "_" + userId, 0);
                                        // The count read above is per activity and per user. If
                                        // pushNum does not parse, shouldShow stays false and no
                                        // tip shows.
                                        try {
                                            int pushNum = Integer.parseInt(selectedActivity.getPushNum());
                                            // With pushNum 2 the tip shows at counts 0 and 1 and
                                            // stops at 2. Only the item with the largest pushNum
                                            // is checked, so once it reaches its limit this path
                                            // shows nothing even if other pushType 3 or pushType 1
                                            // items are listed.
                                            if (pushNum > count) {
                                                shouldShow = true;
                                            }
                                        } catch (NumberFormatException e) { e.printStackTrace(); }
                                    }

                                    if (shouldShow) {
                                        FloatMenuManager.getInstance().showNewTipsOfActivity("活动上新");
                                        if ("3".equals(pushType)) {
                                            // 更新 pushType=3 的展示计数
                                            int count = (int) SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "show_new_active_tips_count_" + activityId + "_" + userId, 0);
                                            // The count is read again and increased only after the
                                            // tip has been shown, so a skipped tip never uses up
                                            // one of the allowed shows.
                                            SharedPreferenceUtil.savePreference(LanvoLorSDK.mContext, "show_new_active_tips_count_" + activityId + "_" + userId, count + 1);
                                        }
                                    }

                                } catch (Exception e) { // 捕获 FastJSON 可能抛出的 JSONException
                                    e.printStackTrace();
                                }
                            }

                            // A cancelled request shows no tip, and nothing else waits on this
                            // method.
                            @Override
                            public void onCancel() {

                            }
                        });

    }

    /**
     * Fourth step of the chain, run after the login has been reported. Every path ends by calling
     * showCouponPop with the same rule response, either at once or when the marquee view closes.
     */
    private void showLoginNotice(String dialog_response) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        params.put("show_position", "loginHint");
        // The token and user name come from stored and SDK-wide values rather than from the login
        // response passed along the chain.
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
        params.put("username", LanvoLorSDK.userName);
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance()
                .doPost(getContext(), "/v2/sdk/loginMarquee", params, null,false,new CSMasterHttpCallBack() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // Any one of message, link or id is enough to show the marquee.
                                // optString then fills the missing ones with empty strings.
                                if (data != null && (data.has("message") || data.has("link") || data.has("id"))) {
                                    String message = data.optString("message");
                                    String link = data.optString("link");
                                    String id = data.optString("id");
                                    Log.e("LoginDialog", "data != null has message  data:" + data.toString());
                                    // The coupon step waits for the marquee view's close callback,
                                    // so the two never show at the same time.
                                    new NotificationWindowManager(getContext()).show(message,link,id, new NotificationWindowManager.notificationViewCloseListener() {
                                        @Override
                                        public void onViewCloseCallBack() {
                                            Log.e("LoginDialog", "NotificationViewCloseListener onViewCloseCallBack");
                                            showCouponPop(dialog_response);
                                        }
                                    });
                                }else{
                                    // No marquee content, so the chain goes straight to the coupon
                                    // step.
                                    showCouponPop(dialog_response);
                                }
                            } else {
                                showCouponPop(dialog_response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showCouponPop(dialog_response);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled marquee request still lets the coupon step run.
                        showCouponPop(dialog_response);
                    }
                });
    }
    /**
     * Last step of the chain. It shows a coupon dialog only when the rule response has code 1 and
     * couponPop is_on is "1", and only if the coupon request then returns data with an id. Every
     * other case ends quietly.
     */
    private void showCouponPop(String dialogResponse) {
        try {
            // The empty string passed after a cancelled rule request throws here, so no coupon
            // request is made.
            JSONObject jsonObject = new JSONObject(dialogResponse);
            if(1 == jsonObject.optInt("code")){
                if(jsonObject.getJSONObject("data").getJSONObject("couponPop") != null){
                    if("1".equals(jsonObject.getJSONObject("data").getJSONObject("couponPop").optString("is_on"))){
                        Log.e(TAG, "showCouponPop data:" + jsonObject.getJSONObject("data").getJSONObject("couponPop").toString());
                        Map<String, Object> params = new HashMap<>();
                        params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
                        params.putAll(DevicesUtil.getpublicData(getContext()));
                        // A second request gets the coupon data. The rule response only says
                        // whether the popup is on.
                        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance()
                                .doPost(getContext(), "/v1/dudection/get_undrawdown_max_money", params, null, false,new CSMasterHttpCallBack() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            Log.e(TAG, "showCouponPop requestCouponData "+response);
                                            if (1 == jsonObject.optInt("code")) {
                                                JSONObject cuopon_data = jsonObject.getJSONObject("data");
                                                // Only a data object with an id gets a dialog. Other
                                                // data counts as nothing to show.
                                                if(cuopon_data.has("id")){
                                                    // The flag is set before the dialog is created, so
                                                    // logout and failure always try to close the dialog
                                                    // once this point has been reached.
                                                    isShowCouponDialog = true;
                                                    CSCouponDialog couponDialog = CSCouponDialog.getInstance(getContext(),cuopon_data);
                                                    couponDialog.show();
                                                    // setCancelable(false) blocks back-key dismissal, so
                                                    // the dialog is left only through its own controls
                                                    // or through close() from logout or failure.
                                                    couponDialog.setCancelable(false);
                                                }else{
                                                    // The flag is set here too, so a later logout or
                                                    // failure calls close() on the dialog fetched with
                                                    // null data even though no coupon was shown.
                                                    isShowCouponDialog = true;
                                                    Log.e(TAG, "showCouponPop requestCouponData data == null ");
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        Log.e(TAG, "showCouponPop onCancel");
                                    }
                                });
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Every dialog and preference in the chain uses the SDK-wide context, so it must be set before
     * showLaunchNotice runs, and loginSuccessCallBackUser needs it to be an Activity.
     */
    private Context getContext() {
        return LanvoLorSDK.mContext;
    }

    /**
     * mCallback is used without a null check, so callers check it first. LanvoLorSDK.mContext must
     * be an Activity because of the cast for the heartbeat.
     */
    public static void loginSuccessCallBackUser(LoginResponse loginResponse) {
        // The game is told about the login first. The login banner (the user name with switch
        // account), activity request, heartbeat, preload and shake listener start after that.
        mCallback.onSuccess(200, loginResponse);
        // The welcome dialog shows the user name that showRealName wrote into the response.
        new CSLoginSuccessDialog(LanvoLorSDK.mContext, loginResponse.getUsername()).show();
        newTipsOfActivity();//请求活动状态
        // The heartbeat is tied to this login's user name and token, and loginFailureBackUser
        // stops it with removeCallbacks.
        CSHeartBeat.startHeartBeat((Activity) LanvoLorSDK.mContext,loginResponse.getUsername(), loginResponse.getJwt_token());
        WebViewPreloadManager.setPreLoadUrl(LanvoLorSDK.mContext, true);
        //初始化摇一摇监听
        SensorManagerHelper sensorHelper = SensorManagerHelper.getInstance(LanvoLorSDK.mContext);
        // The helper is fetched through getInstance and gets a new listener on each successful
        // login, keeping one shake handler tied to the current login.
        sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
            @Override
            public void onShake() {
                Log.e(TAG, "shake");
                Log.e(TAG, "shake is_open_float_menu:" + SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "is_open_float_menu", true));
                Log.e(TAG, "shake is_hide_float_menu:" + SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "is_hide_float_menu", true));
                Log.e(TAG, "shake isCSFloatDialogShowing:" + !LanvoLorSDK.isCSFloatDialogShowing);
                // With the float menu stored as closed and no float dialog open, a shake switches
                // the menu. The default true means the shake does nothing until some other code
                // saves false.
                if(!(boolean)SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "is_open_float_menu", true) && !LanvoLorSDK.isCSFloatDialogShowing){
                    System.out.println("shake---switchFloatMenu");
                    FloatMenuManager.getInstance().switchFloatMenu(LanvoLorSDK.mContext);
                }
                // A stored false for is_hide_float_menu gets one extra switch. When both flags are
                // false and no float dialog is open, a single shake calls switchFloatMenu twice.
                if((!(boolean)SharedPreferenceUtil.getPreference(LanvoLorSDK.mContext, "is_hide_float_menu", true) )){
                    Log.e(TAG, "-----is_hide_float_menu-----"+(!LanvoLorSDK.isCSFloatDialogShowing));
                    // Saving true makes this branch run at most once until other code saves false
                    // again. The flag is reset even when a float dialog blocks the switch.
                    SharedPreferenceUtil.savePreference(LanvoLorSDK.mContext, "is_hide_float_menu", true);
                    if(!LanvoLorSDK.isCSFloatDialogShowing){
                        System.out.println("is_hide_float_menu-----1");
                        Log.e(TAG, "is_hide_float_menu-----1");
                        Log.e(TAG, "shake---switchFloatMenu");
                        FloatMenuManager.getInstance().switchFloatMenu(LanvoLorSDK.mContext);
                    }else{
                        System.out.println("is_hide_float_menu-----2");
                    }
                }

            }
        });
    }
    /**
     * Uses the callback passed in, not the static field, so it works even when setCallback was
     * never called. The caller must pass a callback that is not null.
     */
    public static void loginFailureBackUser(CSCallback<LoginResponse> mCallback) {
        // Closes the coupon dialog first, so it does not stay on screen over the failed login.
        if(isShowCouponDialog){
            CSCouponDialog couponDialog = CSCouponDialog.getInstance(LanvoLorSDK.mContext,null);
            couponDialog.close();
        }
        mCallback.onFailure();
        // Stops the heartbeat that loginSuccessCallBackUser started, after the game has been told.
        CSHeartBeat.removeCallbacks();
    }
    /**
     * Ends the current session from any thread. The game is told first, then the coupon dialog is
     * closed and the SDK logs out.
     */
    public static void switchAccounts() {
        // Posting to the main looper runs the listener call and the dialog close on the UI thread,
        // whatever thread calls this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "2switchAccounts currentThread :" + Thread.currentThread().getName());
                // The game listener may be missing. The coupon close and the SDK logout still run
                // without it.
                if (LanvoLorSDK.listener != null) {
                    LanvoLorSDK.listener.onLogout();
                }
                // Closes the coupon dialog so it does not stay over the login screen of the next
                // account.
                if(isShowCouponDialog){
                    CSCouponDialog couponDialog = CSCouponDialog.getInstance(LanvoLorSDK.mContext,null);
                    couponDialog.close();
                }
                // The platform session ends as the SDK's logout ends it, so the next login asks.
                LanvoLorSDK.defaultSDK().logout(LanvoLorSDK.mContext, null);
            }
        });
    }

}
