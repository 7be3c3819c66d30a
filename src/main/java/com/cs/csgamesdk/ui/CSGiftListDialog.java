/*
 * Shows a two-tab gift dialog that fetches gift lists from the SDK server and binds them to one of
 * two ListViews. Both tabs post to the same /v2/sdk/gift/list endpoint with the game id, user name
 * and stored jwt_token. They differ only in type: "1" fills lv_gift_list through GiftListAdapter,
 * and "2" fills lv_gift_list_yiling through GiftListYiLingAdapter. The field select_tab is state
 * shared between the tab click handlers and their asynchronous callbacks. processLogic loads the
 * type "1" list up front to match the initial "libao" tab.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.adapter.GiftListAdapter;
import com.cs.csgamesdk.adapter.GiftListYiLingAdapter;
import com.cs.csgamesdk.http.response.GiftListResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The four overrides supply what BaseFloatDialog asks for: the layout name, view lookup by id
 * string, click listeners and the first data request.
 */
public class CSGiftListDialog extends BaseFloatDialog {

    private ImageView cs_imageview_close;
    private RelativeLayout relativeLayout_titlebar_back;

    /**
     * Kept apart from getContext(): the adapters and CSFloatViewManage receive this constructor
     * context, while requests and preference reads use getContext().
     */
    private Context mContext;

    private RelativeLayout cs_relativeLayout_gift_list_libao;
    private RelativeLayout cs_relativeLayout_gift_list_yiling;
    private TextView cs_tv_gift_list_libao;
    private TextView cs_tv_gift_list_yiling;
    private TextView cs_tv_gift_list_libao_line;
    private TextView cs_tv_gift_list_yiling_line;

    /**
     * Holds either "libao" or "yiling" and is read again inside the response callbacks. It starts
     * as "libao", so a first click on the libao tab does nothing, and the yiling list is loaded
     * only on its first click.
     */
    private String select_tab = "libao";

    /**
     * Type "1" results go here and type "2" results go to lv_gift_list_yiling. Switching tabs
     * hides the other list at once.
     */
    private ListView lv_gift_list;
    private ListView lv_gift_list_yiling;

    public CSGiftListDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        cs_relativeLayout_gift_list_libao = (RelativeLayout) findViewById("cs_relativeLayout_gift_list_libao");
        cs_relativeLayout_gift_list_yiling = (RelativeLayout) findViewById("cs_relativeLayout_gift_list_yiling");
        cs_tv_gift_list_libao = (TextView) findViewById("cs_tv_gift_list_libao");
        cs_tv_gift_list_yiling = (TextView) findViewById("cs_tv_gift_list_yiling");
        cs_tv_gift_list_libao_line = (TextView) findViewById("cs_tv_gift_list_libao_line");
        cs_tv_gift_list_yiling_line = (TextView) findViewById("cs_tv_gift_list_yiling_line");
        lv_gift_list = (ListView) findViewById("lv_gift_list");
        lv_gift_list_yiling = (ListView) findViewById("lv_gift_list_yiling");
    }

    @Override
    protected void processLogic() {
        // The type "1" request matches the initial select_tab of "libao". access_token falls back
        // to an empty string when no jwt_token is stored.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        params.put("username", LanvoLorSDK.userName);
        params.put("type", "1");
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
        // Results arrive in the callback below. onCancel does nothing, so a cancelled request
        // leaves the list without an adapter.
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v2/sdk/gift/list", params, null, false,
                new CSMasterHttpCallBack() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResponse(String mResponse) {
                        try {
                            GiftListResponse mGiftListResponse = JSON.parseObject(mResponse, GiftListResponse.class);
                            // Only code 1 counts as success. Any other code, or an empty data
                            // list, leaves the ListView as it was. A null response object or null
                            // data list throws a NullPointerException, and the generic catch
                            // absorbs it.
                            if (1 == mGiftListResponse.getCode()) {
                                if (mGiftListResponse.getData().size() > 0) {
                                    // Unlike the yiling adapter, GiftListAdapter also receives
                                    // this dialog itself.
                                    GiftListAdapter mAdapter = new GiftListAdapter(mContext, mGiftListResponse.getData(), CSGiftListDialog.this);
                                    lv_gift_list.setAdapter(mAdapter);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void setListener() {
        // Close cancels the dialog. Back dismisses it first and then calls
        // CSFloatViewManage.showFloatDialog with the constructor context.
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                CSFloatViewManage.showFloatDialog(mContext);
            }
        });

        cs_relativeLayout_gift_list_libao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the tab that is already active is ignored, so repeated taps send no
                // duplicate requests. For example, with select_tab "yiling", the first tap
                // switches state and posts type "1", and a second tap does nothing.
                if (!"libao".equals(select_tab)) {
                    select_tab = "libao";
                    // Highlights this tab in red and greys the other. The yiling list is hidden
                    // immediately, but lv_gift_list becomes visible only when the response
                    // arrives.
                    cs_tv_gift_list_libao.setTextColor(Color.parseColor("#fb4f4f"));
                    cs_tv_gift_list_yiling.setTextColor(Color.parseColor("#777777"));
                    cs_tv_gift_list_libao_line.setVisibility(View.VISIBLE);
                    cs_tv_gift_list_yiling_line.setVisibility(View.GONE);
                    lv_gift_list_yiling.setVisibility(View.GONE);

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                    params.put("username", LanvoLorSDK.userName);
                    params.put("type", "1");
                    params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
                    LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v2/sdk/gift/list", params, null, false,
                            new CSMasterHttpCallBack() {

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onResponse(String mResponse) {
                                    try {
                                        // Checks the tab selected at response time, not at request
                                        // time. If the user taps libao and then yiling before this
                                        // reply returns, select_tab is "yiling", so lv_gift_list
                                        // stays hidden. Its adapter is still replaced below.
                                        if ("libao".equals(select_tab)) {
                                            lv_gift_list.setVisibility(View.VISIBLE);
                                        }
                                        GiftListResponse mGiftListResponse = JSON.parseObject(mResponse, GiftListResponse.class);
                                        if (1 == mGiftListResponse.getCode()) {
                                            // An empty result keeps whatever adapter the list
                                            // already had, so earlier entries stay in place.
                                            if (mGiftListResponse.getData().size() > 0) {
                                                GiftListAdapter mAdapter = new GiftListAdapter(mContext, mGiftListResponse.getData(),
                                                        CSGiftListDialog.this);
                                                lv_gift_list.setAdapter(mAdapter);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
        cs_relativeLayout_gift_list_yiling.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the libao handler, but the request posts type "2" and the highlight
                // and hidden list are swapped.
                if (!"yiling".equals(select_tab)) {
                    select_tab = "yiling";
                    cs_tv_gift_list_libao.setTextColor(Color.parseColor("#777777"));
                    cs_tv_gift_list_yiling.setTextColor(Color.parseColor("#fb4f4f"));
                    cs_tv_gift_list_yiling_line.setVisibility(View.VISIBLE);
                    cs_tv_gift_list_libao_line.setVisibility(View.GONE);
                    lv_gift_list.setVisibility(View.GONE);

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                    params.put("username", LanvoLorSDK.userName);
                    params.put("type", "2");
                    params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
                    LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v2/sdk/gift/list", params, null, false,
                            new CSMasterHttpCallBack() {

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onResponse(String mResponse) {
                                    try {
                                        // The same response-time check as the libao callback, so a
                                        // late reply does not reveal this list after the user has
                                        // moved back to libao.
                                        if ("yiling".equals(select_tab)) {
                                            lv_gift_list_yiling.setVisibility(View.VISIBLE);
                                        }
                                        GiftListResponse mGiftListResponse = JSON.parseObject(mResponse, GiftListResponse.class);
                                        if (1 == mGiftListResponse.getCode()) {
                                            if (mGiftListResponse.getData().size() > 0) {
                                                // GiftListYiLingAdapter takes only the context and
                                                // the data, with no reference to the dialog.
                                                GiftListYiLingAdapter mAdapter = new GiftListYiLingAdapter(mContext, mGiftListResponse.getData());
                                                lv_gift_list_yiling.setAdapter(mAdapter);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void loadLayout() {
        // Names the layout resource that supplies every view id looked up in findViewById.
        setContentView("cs_gift_list_dialog");
    }

}
