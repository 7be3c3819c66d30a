/*
 * Builds the floating user-center dialog: a header with account name, phone and real-name badge, a
 * header-bottom entry, a middle strip of up to three shortcuts, a grid of menu items, and two
 * preference switches. processLogic starts three independent network requests whose callbacks fill
 * the view fields resolved in findViewById. /user/info fills the header and the username field.
 * /v2/sdk/menu splits server menu items by position into the middle strip, the header-bottom entry
 * and the grid. /kefu/getConfig stores service links and flags in shared preferences and keeps
 * kefuInfoData for later clicks. Every menu click goes through the same funType dispatch into
 * native dialogs, in-app web views or the system browser.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.entity.FloatMenu;
import com.cs.csgamesdk.entity.KefuInfoData;
import com.cs.csgamesdk.http.response.KefuInfoResponse;
import com.cs.csgamesdk.http.response.MenuResponse;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.view.badgeview.Badge;
import com.cs.csgamesdk.ui.view.badgeview.QBadgeView;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSFloatDialog extends BaseFloatDialog {

    private String TAG = CSFloatDialog.class.getSimpleName();
    private TextView cs_float_dialog_username;
    private TextView cs_float_dialog_mobile;
    private ImageView cs_imageview_user_settting;
    private GridView gridview_float_dialog;
    private ImageView cs_imageview_realname;
    private CheckBox checkbox_cs_float_menu_switch;
    private CheckBox checkbox_cs_auto_login_switch;
    /**
     * Filled only by a successful /user/info reply and appended to web-view URLs in
     * OpenSDKWebView, so a menu click before that reply builds the URL with whatever this field
     * holds then.
     */
    private String username;
    /**
     * Stays null until /kefu/getConfig answers with code 1; qqJoinGroup checks for null and for a
     * missing group entry before using it.
     */
    private KefuInfoData kefuInfoData;
    /**
     * Context passed to the constructor, used for preferences, Glide loads and for creating the
     * dialogs and web views opened from menu clicks.
     */
    private Context mContext;
    private ImageView cs_circle_imageview;
    private static boolean isShowing = false;
    private LinearLayout cs_style_view_l1;
    private ImageView cs_style_setting_iv1;
    private TextView cs_style_setting_title;
    private ImageView cs_head_portrait_redPoint;

    /**
     * Container of the middle strip; its three slots are named with index suffixes 0 to 2, and
     * initLeftMenuView looks them up by building those names.
     */
    private View middleView;
    private ImageView cs_style_view_iv0;
    private ImageView cs_style_view_iv1;
    private ImageView cs_style_view_iv2;
    private LinearLayout cs_style_view_0;
    private TextView cs_style_view_tv0;
    private LinearLayout cs_style_view_1;
    private TextView cs_style_view_tv1;
    private LinearLayout cs_style_view_2;
    private TextView cs_style_view_tv2;


    public CSFloatDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Compares calendar year and day-of-year of the stamp with the current clock. For example, a
     * stamp from earlier today has the same year and day index, so the result is true, while Dec
     * 31 of last year against Jan 1 fails the year check and returns false without comparing days.
     */
    private static boolean isToday(Long timeStamp) {
        Calendar todayCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        if (calendar.get(Calendar.YEAR) == (todayCalendar.get(Calendar.YEAR))) {
            // Only reached when the years match, so a zero difference means the same calendar day
            // in the default time zone.
            int diffDay = todayCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            return diffDay == 0;
        }
        return false;
    }

    /**
     * Resolves views by resource name through the base class. Every later method dereferences
     * these fields, so this has to run before processLogic and setListener.
     */
    @Override
    protected void findViewById() {
        cs_float_dialog_username = (TextView) findViewById("cs_float_dialog_username");
        cs_float_dialog_mobile = (TextView) findViewById("cs_float_dialog_mobile");
        cs_imageview_user_settting = (ImageView) findViewById("cs_imageview_user_settting");
        cs_circle_imageview = (ImageView) findViewById("cs_circle_imageview");
        gridview_float_dialog = (GridView) findViewById("gridview_float_dialog");
        cs_imageview_realname = (ImageView) findViewById("cs_imageview_realname");
        checkbox_cs_float_menu_switch = (CheckBox) findViewById("checkbox_cs_float_menu_switch");
        checkbox_cs_auto_login_switch = (CheckBox) findViewById("checkbox_cs_auto_login_switch");
        cs_style_view_l1 = (LinearLayout) findViewById("cs_style_view_l1");
        cs_style_setting_iv1 = (ImageView) findViewById("cs_style_setting_iv1");
        cs_style_setting_title = (TextView) findViewById("cs_style_setting_title");
        cs_head_portrait_redPoint = (ImageView) findViewById("cs_head_portrait_redPoint");

        // The strip's child views are searched inside middleView rather than the whole dialog, so
        // the names only need to be unique within that container.
        middleView = findViewById("cs_layout_middle");
        cs_style_view_1 = middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_1"));
        cs_style_view_2 = middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_2"));
        cs_style_view_0 = middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_0"));

        cs_style_view_iv1 = middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_iv1"));
        cs_style_view_iv2 = middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_iv2"));
        cs_style_view_iv0 = middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_iv0"));
        cs_style_view_tv1 = middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_tv1"));
        cs_style_view_tv2 = middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_tv2"));
        cs_style_view_tv0 = middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_tv0"));
    }

    @Override
    protected void processLogic() {
        Log.e(TAG,"-------processLogic-----");

        // Installs a fallback click handler for the head entry so it works before the menu reply
        // arrives; initHeadBottomView(List) later replaces it or hides the entry.
        initHeadBottomView();
        // Both switches default to checked when the preference has never been written.
        checkbox_cs_float_menu_switch.setChecked((Boolean) SharedPreferenceUtil.getPreference(mContext, "is_open_float_menu", true));
        checkbox_cs_auto_login_switch.setChecked((Boolean) SharedPreferenceUtil.getPreference(mContext, "is_auto_login", true));

        //获得个人信息
        Map<String, Object> params = new HashMap<>();
        // The stored token defaults to an empty string when no login has saved one yet.
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doGet(getContext(), "/user/info", params, "正在取得个人信息...", false, new CSMasterHttpCallBack() {
            @Override
            public void onCancel() {
                //取消网络请求
                if (LanvoLorSDK.mContext != null) {
                    if (LanvoLorSDK.mContext instanceof Activity) {
                        NetWorkUtil.checkNetworkTip((Activity) LanvoLorSDK.mContext);
                    }
                }
            }

            @Override
            public void onResponse(String responseString) {
                try {
                    UserInfoResponse response = JSON.parseObject(responseString, UserInfoResponse.class);
                    // A body that parses to null is ignored, leaving the header texts as laid out.
                    if (response == null) {
                        return;
                    }
                    // Only code 1 updates the header; any other code leaves it unchanged without a
                    // message.
                    if (1 == response.getCode()) {
                        //修改用户的名字
                        username = response.getData().getUsername();
                        cs_float_dialog_username.setText("账号:" + response.getData().getUsername());

                        // Any value other than 1 counts as unbound. When bound but the phone
                        // string is empty, the mobile text is left untouched.
                        if (1 != response.getData().getIs_bind_mobile()) {
                            cs_float_dialog_mobile.setText("手机:未绑定");
                        } else {
                            String phone_number = response.getData().getPhone();
                            if (!TextUtils.isEmpty(phone_number)) {
                                cs_float_dialog_mobile.setText("手机:" + phone_number);
                                Logger.e("手机号码", phone_number);
                            }
                        }
                        // A non-empty ID card field selects the certified icon; empty or null
                        // selects the not-certified one.
                        if (!TextUtils.isEmpty(response.getData().getId_card())) {
                            cs_imageview_realname.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_certified"));
                        } else {
                            cs_imageview_realname.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_not_certified"));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception here, including a null data object, is handled as an invalid
                    // session: the dialog closes, the account is switched and the user is asked to
                    // log in again.
                    dismiss();
                    LoginTools.switchAccounts();
                    CommonUtil.showMessage(getContext(), "请重新登录！");
                }
            }

        });

        // Menu request. Its reply decides which items appear in the strip, the header-bottom entry
        // and the grid.
        Map<String, Object> params1 = new HashMap<>();
        // LanvoLorSDK.mGameParams is dereferenced directly, so it must be set before this dialog is
        // shown.
        params1.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        params1.put("username", LanvoLorSDK.userName);
        // The SDK version is sent as this fixed literal in every request of this class.
        params1.put("sdk_version", "3.0.0");
        params1.put("access_token", SharedPreferenceUtil.getPreference(mContext, "jwt_token", ""));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(mContext, "/v2/sdk/menu", params1, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String responseString) {
                try {
                    MenuResponse response = JSON.parseObject(responseString, MenuResponse.class);
                    // A null parsed response throws here and lands in the generic catch below, so
                    // nothing is built.
                    if (1 == response.getCode()) {
                        List<FloatMenu> floatMenuList = response.getData();
                        // data feeds the grid, leftList the middle strip and headBtmList the
                        // header-bottom entry; the badge maps are filled later while grid cells
                        // bind.
                        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                        List<Map<String, String>> leftList = new ArrayList<Map<String, String>>();
                        List<Map<String, String>> headBtmList = new ArrayList<Map<String, String>>();
                        final Map<String, Badge> badgeMap = new HashMap<>();
                        final Map<String, Badge> badgeMapLeft = new HashMap<>();
                        Map<String, String> item = null;
                        // Each server item goes to at most one of the three lists, keeping the
                        // server's order within each list.
                        for (FloatMenu floatMenu : floatMenuList) {
                            //先添加菜单
                            if (TextUtils.isEmpty(floatMenu.getImeiWhiteList())) {
                                item = new HashMap<String, String>();
                                // Icon URL and red-point flag are packed into one comma-joined
                                // string, for example icon "a.png" with flag 1 gives "a.png,1".
                                // Image loading and badges later split it on the comma, taking
                                // element 0 as URL and element 1 as flag.
                                item.put("ItemImage", floatMenu.getIcon() + "," + floatMenu.getShowRedPoint());
                                item.put("name", floatMenu.getName());
                                item.put("showRedPoint", floatMenu.getShowRedPoint() + "");
                                item.put("notifyId", floatMenu.getNotifyId());
                                item.put("menuId", floatMenu.getId() + "");
                                item.put("funType", floatMenu.getFunType());
                                item.put("funMethodOrUrl", floatMenu.getFunMethodOrUrl());
                                item.put("funParams", floatMenu.getFunParams());
                                // Position "top" goes to the middle strip and "head_bottom" to the
                                // header entry; any other position goes to the grid.
                                if (floatMenu.getPosition().equals("top")) {
                                    //左侧view显示
                                    leftList.add(item);
                                } else if (floatMenu.getPosition().equals("head_bottom")) {
                                    //头部底部
                                    headBtmList.add(item);
                                } else {
                                    // Grid items whose newsdk_hide is "1" are dropped; the strip
                                    // and header lists have no such filter.
                                    if (!floatMenu.getNewsdk_hide().equals("1")) {
                                        //数据加入
                                        data.add(item);
                                    }
                                }
                                // Items with an empty whitelist are shown to every device, so the
                                // device-id checks below are skipped.
                                continue;
                            }
                            // An item with a whitelist is considered only when at least one of the
                            // two device identifiers is available; with neither, the item is
                            // dropped.
                            if (!TextUtils.isEmpty(DeviceManager.getInstance().getImei(mContext)) ||
                                    !TextUtils.isEmpty(OaIdUtils.getOAID())) {
                                //Imei or oaId 不为空
                                String imei = DeviceManager.getInstance().getImei(mContext);
                                String oaId = OaIdUtils.getOAID();

                                //过滤
                                if (!TextUtils.isEmpty(imei) && floatMenu.getImeiWhiteList().contains(imei) ||
                                        !TextUtils.isEmpty(oaId) && floatMenu.getImeiWhiteList().contains(oaId)) {
                                    // The whitelist is matched with String.contains, so the item
                                    // is kept when either non-empty identifier occurs anywhere
                                    // inside the whitelist string.
                                    item = new HashMap<String, String>();
                                    item.put("ItemImage", floatMenu.getIcon() + "," + floatMenu.getShowRedPoint());
                                    item.put("name", floatMenu.getName());
                                    item.put("showRedPoint", floatMenu.getShowRedPoint() + "");
                                    item.put("notifyId", floatMenu.getNotifyId());
                                    item.put("menuId", floatMenu.getId() + "");
                                    item.put("funType", floatMenu.getFunType());
                                    item.put("funMethodOrUrl", floatMenu.getFunMethodOrUrl());
                                    item.put("funParams", floatMenu.getFunParams());
                                    if (floatMenu.getPosition().equals("top")) {
                                        //左侧view显示
                                        leftList.add(item);
                                    } else if (floatMenu.getPosition().equals("head_bottom")) {
                                        //头部底部
                                        headBtmList.add(item);
                                    } else {
                                        //普通
                                        if (!floatMenu.getNewsdk_hide().equals("1")) {
                                            //数据加入
                                            data.add(item);
                                        }

                                    }
                                }
                            }
                        }
                        // The strip and header are built from their lists before the grid adapter
                        // is attached; an empty list hides the matching area.
                        initLeftMenuView(leftList,badgeMapLeft);
                        initHeadBottomView(headBtmList);
                        // Binds key ItemImage to the cell's image view and key name to its text
                        // view in the cs_adapter_menu layout.
                        SimpleAdapter simpleAdapter = new SimpleAdapter(mContext,
                                data, ResourceUtil.getLayoutId(getContext(), "cs_adapter_menu"),
                                new String[]{"ItemImage", "name"},
                                new int[]{ResourceUtil.getId(mContext, "cs_head_portrait_item_image"),
                                        ResourceUtil.getId(mContext, "cs_menu_name")});

                        // Handles only image views and returns false for the text view, so
                        // SimpleAdapter applies its default text binding to the name.
                        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                            public boolean setViewValue(View view, Object data, String textRepresentation) {
                                if (view instanceof ImageView) {
                                    final ImageView iv = (ImageView) view;

                                    // Splits the packed "icon,flag" value: element 0 is loaded
                                    // with Glide, element 1 decides whether the badge gets number
                                    // -1.
                                    String imgUrl = data.toString().split(",")[0];
                                    Glide.with(mContext).load(imgUrl).into(iv);

                                    String showReDPoint = data.toString().split(",")[1];
                                    if ("1".equals(showReDPoint)) {
                                        // Badges are stored under the full packed string, so two
                                        // items with the same icon and flag share one key and the
                                        // last bound badge replaces the earlier one.
                                        badgeMap.put(data.toString(), new QBadgeView(getContext())
                                                .bindTarget(iv)
                                                .setBadgeNumber(-1));
                                    } else {
                                        // Items without the flag still get a badge bound to the
                                        // image, so every bound cell has an entry in badgeMap.
                                        badgeMap.put(data.toString(), new QBadgeView(getContext())
                                                .bindTarget(iv));
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                        // The click listener reads from the same data list, so a click position
                        // maps directly to the item's map.
                        gridview_float_dialog.setAdapter(simpleAdapter);
                        //添加事件Click事件
                        gridview_float_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                // Only flagged items send the read notice; the click action below
                                // runs either way without waiting for the reply.
                                if ("1".equals(data.get(position).get("showRedPoint"))) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                                    params.put("sdk_version", "3.0.0");
                                    params.put("username", LanvoLorSDK.userName);
                                    params.put("menu_id", data.get(position).get("menuId"));
                                    params.put("notify_id", data.get(position).get("notifyId"));
                                    params.put("sdk_version", "3.0.0");
                                    params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "jwt_token", ""));

                                    LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(mContext, "/v2/sdk/redPointRead", params, null, false, new CSMasterHttpCallBack() {
                                        @Override
                                        public void onResponse(String responseString) {
                                            // Hides the badge found under the item's packed
                                            // ItemImage key. The item map keeps its flag "1", so a
                                            // later click on it sends the notice again.
                                            if (badgeMap.containsKey(data.get(position).get("ItemImage"))) {
                                                if (badgeMap.get(data.get(position).get("ItemImage")) != null) {
                                                    badgeMap.get(data.get(position).get("ItemImage")).hide(false);
                                                }
                                            }

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });

                                }


                                // Dispatch on funType; an unknown or null type does nothing.
                                if ("nativeFun".equals(data.get(position).get("funType"))) {
                                    String funMethodOrUrl = data.get(position).get("funMethodOrUrl");

                                    ToNativeFunView(funMethodOrUrl);
                                } else if ("vipkefu".equals(data.get(position).get("funType"))) {
                                    String funMethodOrUrl = data.get(position).get("funMethodOrUrl");
                                } else if ("webviewFun".equals(data.get(position).get("funType"))) {
                                    String funMethodOrUrl = data.get(position).get("funMethodOrUrl");
                                    String funParams = data.get(position).get("funParams");
                                    String title = data.get(position).get("name");

                                    OpenSDKWebView(funMethodOrUrl,funParams,title);
                                } else if ("browserFun".equals(data.get(position).get("funType"))) {
                                    String funMethodOrUrl = data.get(position).get("funMethodOrUrl");
                                    // A missing or empty target only shows a toast, so Uri.parse
                                    // never receives null.
                                    if(funMethodOrUrl == null || funMethodOrUrl.equals("")){
                                        Toast.makeText(getContext(), "参数不全", Toast.LENGTH_SHORT).show();
                                    }else {
                                        openSystemBrowser(funMethodOrUrl);
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors and any other exception are only printed, leaving the grid
                    // without an adapter and the strip and header as initialised.
                    e.printStackTrace();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });

        //获得客服相关配置
        Map<String, Object> params2 = new HashMap<>();
        // Unlike the other two requests, this one sends no access token or username.
        params2.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        params2.put("sdk_version", "3.0.0");
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/kefu/getConfig", params2, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String responseString) {

                try {
                    KefuInfoResponse response = JSON.parseObject(responseString, KefuInfoResponse.class);
                    // Each config section below is saved only when present, so a missing section
                    // keeps whatever value the preferences already hold.
                    if (1 == response.getCode()) {
                        kefuInfoData = response.getData();
                        if (kefuInfoData.getAgreement() != null) {
                            SharedPreferenceUtil.savePreference(getContext(), "register_agreement_url", kefuInfoData.getAgreement().getContent());
                        }
                        if (kefuInfoData.getPrivacy_agreement() != null) {
                            SharedPreferenceUtil.savePreference(getContext(), "privacy_agreement_url", kefuInfoData.getPrivacy_agreement().getContent());
                        }
                        if (kefuInfoData.getAccountCancellation() != null) {
                            SharedPreferenceUtil.savePreference(getContext(), "account_cancellation_url", kefuInfoData.getAccountCancellation().getContent());
                        }
                        if (kefuInfoData.getWechatPublic() != null) {
                            SharedPreferenceUtil.savePreference(getContext(), "wechat_public_image_url", kefuInfoData.getWechatPublic().getImage());
                        }
                        if (kefuInfoData.getHotLine() != null) {
                            SharedPreferenceUtil.savePreference(getContext(), "hotLine_phone_number", kefuInfoData.getHotLine().getContent());
                        }
                        if (kefuInfoData.getQqGroup() != null) {
                            // The group key is stored only when non-empty; qqJoinGroup repeats the
                            // same check before using it.
                            if (!TextUtils.isEmpty(kefuInfoData.getQqGroup().getContent())) {
                                String key = kefuInfoData.getQqGroup().getContent();
                                SharedPreferenceUtil.savePreference(LanvoLorSDK.mContext, "cs_qq_group_key", key);
                            }
                        }
                        //自定义协议
                        if (response.getData().getProtocolSelect() != null) {
                            // The protocol flags are stored as booleans that are true only when
                            // the content is exactly "1".
                            SpConfig.storeProtocolState(LanvoLorSDK.mContext, response.getData().getProtocolSelect().getContent().equals("1"));
                        }

                        if (response.getData().getProtocolPop() != null) {
                            SpConfig.storeProtocolPop(LanvoLorSDK.mContext, response.getData().getProtocolPop().getContent().equals("1"));
                        }

                        if (response.getData().getControl_capr() != null) {
                            // This flag is stored as true only when the content is exactly the
                            // string "true".
                            SharedPreferenceUtil.savePreference(LanvoLorSDK.mContext, "control_capr", response.getData().getControl_capr().getContent().equals("true"));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Appends game, user, token and zone parameters to the target and opens it in one of two
     * in-app web views chosen by funParams. An empty or null target is passed on unchanged.
     */
    private void  OpenSDKWebView(String funMethodOrUrl,String funParams,String title){
        String newFunMethodOrUrl = funMethodOrUrl;
        // funParams "vipkefu" selects the VIP service web view; every other value, null included,
        // takes the general branch.
        if(funParams != null && funParams.equals("vipkefu")){
            if (!TextUtils.isEmpty(funMethodOrUrl)) {
                StringBuilder strb = new StringBuilder(funMethodOrUrl);
                // The separator depends on an existing query. For example "page" with game id 7
                // becomes "page?game_id=7&gid=7&username=..." while "page?a=1" becomes
                // "page?a=1&game_id=7&gid=7...".
                if (!funMethodOrUrl.contains("?")) {
                    strb.append("?game_id=");
                } else {
                    strb.append("&game_id=");
                }
                // The same game id is sent twice, as game_id and gid.
                strb.append(LanvoLorSDK.mGameParams.getGameId());
                strb.append("&gid=");
                strb.append(LanvoLorSDK.mGameParams.getGameId());
                strb.append("&username=");
                strb.append(username);
                strb.append("&access_token=");
                strb.append(SharedPreferenceUtil.getPreference(mContext, "jwt_token", ""));
                strb.append("&sid=");
                strb.append(SharedPreferenceUtil.getPreference(mContext, "cs_zone_id", ""));
                newFunMethodOrUrl = strb.toString();
            }
            // This branch shows its web view without closing the current dialog.
            CSVIPPrettyKeFuWebview csFloatWebview = new CSVIPPrettyKeFuWebview(mContext, newFunMethodOrUrl,title,funParams);
            csFloatWebview.show();
        }else {

            // Same URL building as the VIP branch, repeated here for the general web view.
            if (!TextUtils.isEmpty(funMethodOrUrl)) {
                StringBuilder strb = new StringBuilder(funMethodOrUrl);
                if (!funMethodOrUrl.contains("?")) {
                    strb.append("?game_id=");
                } else {
                    strb.append("&game_id=");
                }
                strb.append(LanvoLorSDK.mGameParams.getGameId());
                strb.append("&gid=");
                strb.append(LanvoLorSDK.mGameParams.getGameId());
                strb.append("&username=");
                strb.append(username);
                strb.append("&access_token=");
                strb.append(SharedPreferenceUtil.getPreference(mContext, "jwt_token", ""));
                strb.append("&sid=");
                strb.append(SharedPreferenceUtil.getPreference(mContext, "cs_zone_id", ""));
                newFunMethodOrUrl = strb.toString();
            }

            // For "packet" items the final URL and title are saved, so they can be read back from
            // preferences after this dialog is gone.
            if ("packet".equals(funParams)) {
                SharedPreferenceUtil.savePreference(mContext, "red_bag_url", newFunMethodOrUrl);
                SharedPreferenceUtil.savePreference(mContext, "red_bag_name", title);
            }
            // The float dialog stays open while this web view is shown.
            CSFloatWebview csFloatWebview = new CSFloatWebview(mContext, newFunMethodOrUrl,title,funParams);
            csFloatWebview.show();
        }
    }


    /**
     * 原生Fun调整
     *
     * @param funMethodOrUrl
     */
    private void ToNativeFunView(String funMethodOrUrl) {
        // Maps a native function name to a screen. Most branches dismiss this dialog first;
        // qq_group and info_feedback leave it open. Unrecognised names do nothing.
        if ("account_security".equals(funMethodOrUrl)) {
            dismiss();
            CSAccountSecurity csAccountSecurity = new CSAccountSecurity(mContext);
            csAccountSecurity.show();
        } else if ("vip_kefu".equals(funMethodOrUrl)) {
            dismiss();
            CSVIPKefuDialog csvipKefuDialog = new CSVIPKefuDialog(mContext);
            csvipKefuDialog.show();
        } else if ("qq_group".equals(funMethodOrUrl)) {
            // Depends on kefuInfoData from the config request, so it only shows a message if that
            // reply has not arrived.
            qqJoinGroup();
        } else if ("wechat_public".equals(funMethodOrUrl)) {
            dismiss();
            CSWechatPublicDialog csWechatPublicDialog = new CSWechatPublicDialog(mContext);
            csWechatPublicDialog.show();
        } else if ("kefu".equals(funMethodOrUrl)) {
            dismiss();
            CSKefuDialog csKefuDialog = new CSKefuDialog(mContext);
            csKefuDialog.show();
        } else if ("realname".equals(funMethodOrUrl)) {
            dismiss();
            CSRealNameDialog csRealNameDialog = new CSRealNameDialog(mContext);
            csRealNameDialog.show();
        } else if ("account_switch".equals(funMethodOrUrl)) {
            dismiss();
            LoginTools.switchAccounts();
        } else if ("info_feedback".equals(funMethodOrUrl)) {
            // Starts an Activity from the stored context rather than showing a dialog.
            Intent intent = new Intent(mContext, CSFeedbackActivity.class);
            mContext.startActivity(intent);
        } else if ("gift_list".equals(funMethodOrUrl)) {
            dismiss();
            CSGiftListDialog csGiftListDialog = new CSGiftListDialog(mContext);
            csGiftListDialog.show();
        }else if ("share".equals(funMethodOrUrl)) {
            // "share" and "svip" both open the same share dialog with source "from_float".
            dismiss();
            CSShareDialog csShareDialog = new CSShareDialog(getContext(), "", "from_float");
            csShareDialog.show();
        }else if ("svip".equals(funMethodOrUrl)) {
            dismiss();
            CSShareDialog csShareDialog = new CSShareDialog(getContext(), "", "from_float");
            csShareDialog.show();
        }
    }


    private void openSystemBrowser(String funMethodOrUrl){
        // Opens the URL with ACTION_VIEW, so whichever installed app handles the scheme receives
        // it.
        Uri uri = Uri.parse(funMethodOrUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }
    /**
     * Fallback head setup used before the menu reply: hides the red point and makes the entry open
     * account security.
     */
    private void initHeadBottomView() {
        cs_head_portrait_redPoint.setVisibility(View.GONE);

        cs_style_view_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CSAccountSecurity csAccountSecurity = new CSAccountSecurity(mContext);
                csAccountSecurity.show();
                //修改是否第一次点击用户中心
                SharedPreferenceUtil.savePreference(getContext(), "cs_frist_time_open_setting", false);
                cs_head_portrait_redPoint.setVisibility(View.GONE);
            }
        });

    }

    private void initHeadBottomView(List<Map<String, String>> headList) {
        // With no header-bottom item the whole entry is hidden, which also hides the fallback
        // click handler.
        if (headList.size() == 0) {
            cs_style_view_l1.setVisibility(View.GONE);
            return;
        }
        // Only the first header-bottom item is used; any further items in the list are ignored.
        final Map<String, String> map = headList.get(0);
        // Element 0 of the packed ItemImage string is the icon URL.
        Glide.with(mContext).load(map.get("ItemImage").split(",")[0]).into(cs_style_setting_iv1);
        cs_style_setting_title.setText(map.get("name"));
        if ("1".equals(map.get("showRedPoint"))) {
            cs_head_portrait_redPoint.setVisibility(View.VISIBLE);
        } else {
            cs_head_portrait_redPoint.setVisibility(View.GONE);
        }

        // Replaces the fallback listener set by the no-argument initHeadBottomView, since a view
        // holds one click listener.
        cs_style_view_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the read notice only while the flag is "1"; the reply clears both the dot
                // and the flag, so later clicks skip the request.
                if ("1".equals(map.get("showRedPoint"))) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                    params.put("username", LanvoLorSDK.userName);
                    params.put("menu_id", map.get("menuId"));
                    params.put("notify_id", map.get("notifyId"));
                    params.put("sdk_version", "3.0.0");
                    params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "jwt_token", ""));

                    LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(mContext, "/v2/sdk/redPointRead", params, null, false, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String responseString) {
                            cs_head_portrait_redPoint.setVisibility(View.GONE);
                            map.put("showRedPoint", "0");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }
                // Runs right after the request is queued, so the dialog closes and account
                // security opens whether or not the notice succeeds.
                dismiss();
                CSAccountSecurity csAccountSecurity = new CSAccountSecurity(mContext);
                csAccountSecurity.show();
            }
        });
    }

    /**
     * Fills up to three middle-strip slots from leftList, binding icon, name, red dot and the
     * shared funType dispatch. The badge map parameter is not written here.
     */
    private void initLeftMenuView(List<Map<String, String>> leftList, final Map<String, Badge> badgeMapLeft) {
        if (leftList.size() == 0) {
            // An empty list hides the whole strip, including the fixed slots.
            middleView.setVisibility(View.GONE);
        } else {

            // All three slots start hidden so slots without an item stay hidden; for two items,
            // slot 2 remains gone.
            cs_style_view_0.setVisibility(View.GONE);
            cs_style_view_1.setVisibility(View.GONE);
            cs_style_view_2.setVisibility(View.GONE);

            // 最多显示前三个
            for (int i = 0;i<leftList.size() && i <= 2 ; i++) {

                // The loop stops at index 2 or the list end, so a list of five uses items 0, 1 and
                // 2 only.
                final Map<String, String> map = leftList.get(i);
                // Final copies let the click and reply callbacks capture this item and its slot
                // index.
                final int index = i;
                // Slots are found by name with the index appended, so the layout must define
                // cs_style_view_0 to _2 and the matching iv, tv and rd views.
                LinearLayout view1 = middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_"+i));
                view1.setVisibility(View.VISIBLE);
                Logger.e("LeftMenuView",i+" ItemImage:"+map.get("ItemImage").split(",")[0]+" name:"+map.get("name")+" funMethodOrUrl:"+map.get("funMethodOrUrl")+" funParams:"+map.get("funParams"));
                Glide.with(mContext).load(map.get("ItemImage").split(",")[0]).into((ImageView) middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_iv"+i)));
                ((TextView) middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_tv"+i))).setText(map.get("name"));

                // The red dot is a separate image view per slot, not a badge, and is switched by
                // the item's flag.
                if ("1".equals(map.get("showRedPoint"))) {
                    ((ImageView) middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_rd"+i))).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_rd"+i))).setVisibility(View.GONE);
                }

                middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_"+i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Like the header entry, the reply hides this slot's dot and resets the
                        // flag so the notice is sent once.
                        if ("1".equals(map.get("showRedPoint"))) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                            params.put("username", LanvoLorSDK.userName);
                            params.put("menu_id", map.get("menuId"));
                            params.put("notify_id", map.get("notifyId"));
                            params.put("sdk_version", "3.0.0");
                            params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "jwt_token", ""));

                            LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(mContext, "/v2/sdk/redPointRead", params, null, false, new CSMasterHttpCallBack() {
                                @Override
                                public void onResponse(String responseString) {
                                    ((ImageView) middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_rd"+index))).setVisibility(View.GONE);
                                    map.put("showRedPoint", "0");
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                        }


                        // Same dispatch as the grid except that "vipkefu" has no branch here, so
                        // such items do nothing on click.
                        if ("nativeFun".equals(map.get("funType"))) {
                            String funMethodOrUrl = map.get("funMethodOrUrl");

                            ToNativeFunView(funMethodOrUrl);
                        } else if ("webviewFun".equals(map.get("funType"))) {
                            String funMethodOrUrl = map.get("funMethodOrUrl");
                            String funParams = map.get("funParams");
                            String title = map.get("name");

                            OpenSDKWebView(funMethodOrUrl,funParams,title);
                        } else if ("browserFun".equals(map.get("funType"))) {
                            String funMethodOrUrl = map.get("funMethodOrUrl");
                            if(funMethodOrUrl == null || funMethodOrUrl.equals("")){
                                Toast.makeText(getContext(), "参数不全", Toast.LENGTH_SHORT).show();
                            }else {
                                openSystemBrowser(funMethodOrUrl);
                            }
                        }
                    }
                });

                String showReDPoint = map.get("ItemImage").split(",")[1];

            }
        }

    }

    /**
     * Opens a group-join deep link in the messaging app, using the group key from the config
     * reply.
     */
    private void qqJoinGroup() {
        // Missing config or a missing group entry shows the same "no group yet" message as an
        // empty key below.
        if (kefuInfoData == null || kefuInfoData.getQqGroup() == null) {
            CommonUtil.showMessage(getContext(), "游戏暂未创建QQ群");
            return;
        }

        if (TextUtils.isEmpty(kefuInfoData.getQqGroup().getContent())) {
            CommonUtil.showMessage(getContext(), "游戏暂未创建QQ群");
            return;
        }


        String key = kefuInfoData.getQqGroup().getContent();
        // The key is stored again on each click, as the config callback also does.
        SharedPreferenceUtil.savePreference(LanvoLorSDK.mContext, "cs_qq_group_key", key);
        Intent intent = new Intent();
        // The key is appended to an already percent-encoded query, so it has to be usable in a URL
        // as received.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // NEW_TASK is added because the start uses getContext(), which may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app handles the link, startActivity throws; the catch shows a message
            // instead of crashing.
            getContext().startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            CommonUtil.showMessage(getContext(), "未安装手机QQ或安装的版本不支持");
            Logger.e("JoinQQGroup", "msg:" + e + " :" + " 没有安装QQ类似软件");
        }
    }

    @Override
    protected void setListener() {
        cs_imageview_user_settting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() rather than dismiss(), so any cancel listener set on the dialog runs as
                // well.
                cancel();
            }
        });

        checkbox_cs_float_menu_switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //保存悬浮菜单开关状态
                SharedPreferenceUtil.savePreference(mContext, "is_open_float_menu", checkbox_cs_float_menu_switch.isChecked());

                // The new state is saved before the check, so turning the menu off is stored even
                // when no prompt follows.
                if (!checkbox_cs_float_menu_switch.isChecked()) {

                    // While the prompt preference is true, every uncheck closes this dialog and
                    // shows the close prompt.
                    boolean is_show_close_float_mentu_prompt = (Boolean) SharedPreferenceUtil.getPreference(mContext, "is_show_close_float_menu_prompt", true);
                    if (is_show_close_float_mentu_prompt) {
                        CSFloatDialog.this.dismiss();
                        CSCloseFloatMenuDialog csCloasFloatMenuDialog = new CSCloseFloatMenuDialog(getContext());
                        csCloasFloatMenuDialog.show();
                    } else {
                        // When no prompt time was saved, the default is the current time, so
                        // isToday returns true and no prompt is shown.
                        long last_close_float_menu_prompt_time = (Long) SharedPreferenceUtil.getPreference(mContext, "close_float_mentu_prompt_time", System.currentTimeMillis());
                        // The prompt appears again only once the saved time falls on a different
                        // calendar day.
                        if (!isToday(last_close_float_menu_prompt_time)) {
                            CSFloatDialog.this.dismiss();
                            CSCloseFloatMenuDialog csCloasFloatMenuDialog = new CSCloseFloatMenuDialog(getContext());
                            csCloasFloatMenuDialog.show();
                        }
                    }

                }

            }
        });

        // Only stores the flag; no login state is changed here.
        checkbox_cs_auto_login_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开是否持久登陆属性
                SharedPreferenceUtil.savePreference(mContext, "is_auto_login", checkbox_cs_auto_login_switch.isChecked());
            }
        });
    }

    @Override
    protected void loadLayout() {
        // The layout is resolved by name as a resource rather than by a generated ID.
        setContentView("cs_float_dialog");
    }
}
