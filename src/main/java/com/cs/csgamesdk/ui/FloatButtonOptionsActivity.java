/*
 * Drives the floating-ball options screen, whose three tabs (account management, game customer
 * service and game groups) sit in a ViewPager synced with a RadioGroup. processLogic registers a
 * phone-binding receiver, starts and binds DownloadService, titles the screen from the
 * float_menu_index extra and requests /user/info. Only a reply with code 1 fills the username,
 * phone and avatar, creates the three fragments and attaches the pager adapter on the requested
 * tab, so the pager stays empty until then. The receiver updates the phone line when a bind
 * broadcast arrives. onDestroy unbinds the service and unregisters the receiver.
 */
package com.cs.csgamesdk.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.adapter.RestoreFragmentPagerAdapter;
import com.cs.csgamesdk.download.service.DownloadService;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.imageloader.ImageLoader;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.AccountMsgDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：悬浮球三大选项界面
 */
public class FloatButtonOptionsActivity extends BaseActivity {

    private RadioGroup mGroup;
    private ImageView mImgBack, mImgHeadIcon;
    private TextView mTxtTitle, mTxtBindPhone, mTxtUserName;
    /**
     * Tab to open, taken from the float_menu_index extra; it stays 0 (ACCOUNT_MANAGER) when the
     * intent has no extras.
     */
    private int mFloatMenuIndex;
    /**
     * Null until a successful user-info reply; the pager adapter reads it, so the adapter is
     * attached only after initFragment.
     */
    private List<Fragment> mFragments;
    private ViewPager mViewPager;
    private ImageLoader mLoader;
    /**
     * Becomes true only when a non-empty bound phone arrives from /user/info or a bind broadcast
     * arrives; getIsBindPhone exposes it.
     */
    private boolean mIsBindPhone;

    /**
     * These values double as pager positions and as the order of fragments in initFragment.
     */
    public static final int ACCOUNT_MANAGER = 0;   // 账户管理
    public static final int GAME_SERVICE = 1;   //  游戏服务
    public static final int MORE_GAME = 2;   // 更多游戏

    private BindPhoneReceiver bindPhoneReceiver;

    private RelativeLayout accountmsg;
    private DownloadService mService;
    /**
     * Records whether bindService succeeded, so unBindService only unbinds a connection that was
     * made.
     */
    private boolean mServiceBound;

    /**
     * mService is set only once the bind completes through onServiceConnected; until then
     * getService returns null.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) iBinder;
            if (binder != null) {
                mService = binder.getService();
            }

        }
    };
    /**
     * Set from the user-info reply; it is null before the reply arrives, which keeps the
     * account-info click inert.
     */
    private String username;


    public boolean getIsBindPhone() {
        return mIsBindPhone;
    }

    @Override
    protected void findViewById() {
        mViewPager = (ViewPager) findViewById("cs_floatbtn_vpager");
        mGroup = (RadioGroup) findViewById("cs_floatmenu_rgroup");
        mTxtTitle = (TextView) findViewById("txt_floatmenu_title");
        mTxtUserName = (TextView) findViewById("txt_floatmenu_username");
        mImgBack = (ImageView) findViewById("img_floatmenu_back");
        mTxtBindPhone = (TextView) findViewById("txt_floatmenu_phone");
        mImgHeadIcon = (ImageView) findViewById("img_floatmenu_photo");
        accountmsg = (RelativeLayout) findViewById("relativeLayout2");
        accountmsg.setOnClickListener(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_activity_floatbutton_options");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(mContext, "img_floatmenu_back")) {
            FloatButtonOptionsActivity.this.finish();
        } else if (view.getId() == ResourceUtil.getId(mContext, "relativeLayout2")) {
            // Only the account named demouser01 opens AccountMsgDialog, and the panel is enabled
            // only while the account tab is showing.
            if (username != null && username.equals("demouser01")) {
                AccountMsgDialog alertDialog = new AccountMsgDialog(this);
                alertDialog.show();
            }
        }
    }

    @Override
    protected void processLogic() {
        // 注册广播接收者，用来接收手机的内容。
        registerBindPhoneReceiver();

        // Started before binding, so the service keeps running after this activity unbinds in
        // onDestroy.
        startService();
        bindService();

        mLoader = new ImageLoader(mContext);
        // The title depends only on the requested index; any other index keeps the layout's own
        // title.
        if (mFloatMenuIndex == ACCOUNT_MANAGER) {
            mTxtTitle.setText("账号管理");
        } else if (mFloatMenuIndex == GAME_SERVICE) {
            mTxtTitle.setText("游戏客服");
        } else if (mFloatMenuIndex == MORE_GAME) {
            mTxtTitle.setText("游戏群");
        }

        // The pager is built inside this request's callback, not here.
        getUserInfo();
    }

    private void getUserInfo() {
        Account lastLoginAccount = CommonUtil.getLastAccountFormGameid("cslogin");
        if (lastLoginAccount != null) {
            // For QQ logins, the stored qqCookie preference is added as a cookie header on
            // JHttpClient before the request is sent.
            if (lastLoginAccount.getType().equals("qq_login")) {
                String cookie = (String) SharedPreferenceUtil.getPreference(mContext, "qqCookie", "");
                JHttpClient.addHeader("cookie", cookie);
            }
        }

        Map<String, Object> parm = new HashMap<>();
        // The stored jwt_token is sent as the access_token parameter, or an empty string if none
        // is saved.
        parm.put("access_token", SharedPreferenceUtil.getPreference(this, "jwt_token", ""));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doGet(this, "/user/info", parm,
                "正在取得个人信息...", false, new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            UserInfoResponse userdata = JSON.parseObject(response, UserInfoResponse.class);
                            // A reply that parses to null or carries a code other than 1 leaves
                            // the screen without tabs. Parse errors are caught and only printed.
                            if (null == userdata) {
                                return;
                            }
                            if (1 == userdata.getCode()) {
                                mTxtUserName.setText(userdata.getData().getUsername());
                                username = userdata.getData().getUsername();
                                // For example, is_bind_mobile 1 with an empty phone keeps the
                                // layout text and sets mIsBindPhone to false. Any value other than
                                // 1 shows 未绑定手机号码 and leaves mIsBindPhone as it was.
                                if (userdata.getData().getIs_bind_mobile() != 1) {
                                    mTxtBindPhone.setText("未绑定手机号码");
                                } else {
                                    String phone = userdata.getData().getPhone();
                                    if (!TextUtils.isEmpty(phone)) {
                                        mTxtBindPhone.setText(phone);
                                        Logger.e("手机号码", phone);
                                    }
                                    mIsBindPhone = TextUtils.isEmpty(phone) ? false : true;
                                }
                                mLoader.displayImage(userdata.getData().getPhoto(), mImgHeadIcon);
                                // The fragments must exist before the adapter is created, since
                                // its getItem and getCount read mFragments.
                                initFragment();

                                FloatButtonPagerAdapter adapter = new FloatButtonPagerAdapter(getSupportFragmentManager());
                                mViewPager.setAdapter(adapter);
                                // Opens the tab requested by float_menu_index.
                                mViewPager.setCurrentItem(mFloatMenuIndex);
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

    private void initFragment() {
        mFragments = new ArrayList<>();
        mFragments.add(new AccountManagerFragment());
        mFragments.add(new GameServiceFragment());
        mFragments.add(new MoreGameFragment());
    }

    @Override
    protected void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                switch (pos) {
                    case ACCOUNT_MANAGER:
                        // The account-info panel responds to clicks only while the account tab is
                        // showing.
                        accountmsg.setEnabled(true);
                        mGroup.check(ResourceUtil.getId(mContext, "cs_floatmenu_account_manager"));
                        break;

                    case GAME_SERVICE:
                        accountmsg.setEnabled(false);
                        mGroup.check(ResourceUtil.getId(mContext, "cs_floatmenu_game_service"));
                        break;

                    case MORE_GAME:
                        accountmsg.setEnabled(false);
                        mGroup.check(ResourceUtil.getId(mContext, "cs_floatmenu_more_game"));
                        break;

                    default:
                        break;

                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps tab buttons back to pager positions; the pager listener then checks the
                // same button again, which keeps the two in step.
                if (checkedId == ResourceUtil.getId(mContext, "cs_floatmenu_account_manager")) {
                    mViewPager.setCurrentItem(ACCOUNT_MANAGER);
                } else if (checkedId == ResourceUtil.getId(mContext, "cs_floatmenu_game_service")) {
                    mViewPager.setCurrentItem(GAME_SERVICE);
                } else if (checkedId == ResourceUtil.getId(mContext, "cs_floatmenu_more_game")) {
                    mViewPager.setCurrentItem(MORE_GAME);
                }
            }

        });

        mImgBack.setOnClickListener(this);

    }

    @Override
    protected void getExtraParams() {
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            mFloatMenuIndex = mBundle.getInt("float_menu_index");
        }
    }

    private final class FloatButtonPagerAdapter extends RestoreFragmentPagerAdapter {

        public FloatButtonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the preset instances, so positions follow the order used in initFragment.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    public void startService() {
        Intent intentStart = new Intent(mContext, DownloadService.class);
        startService(intentStart);
    }

    public void stopService() {
        Intent intentStop = new Intent(mContext, DownloadService.class);
        stopService(intentStop);
    }

    public void bindService() {
        // Skips binding when a connection has already delivered the service.
        if (mService != null) {
            return;
        }

        Intent intentBind = new Intent(mContext, DownloadService.class);
        mServiceBound = bindService(intentBind, conn, Context.BIND_AUTO_CREATE);
    }

    public void unBindService() {
        if (!mServiceBound) {
            return;
        }
        // Cleared before unbindService, so a second call returns early.
        mServiceBound = false;

        mService = null;
        unbindService(conn);
    }

    public DownloadService getService() {
        return mService;
    }

    /**
     * 注册手机绑定广播接收者，用来接收手机号码。
     */
    private void registerBindPhoneReceiver() {

        // The receiver is registered at most once while the field stays set.
        if (bindPhoneReceiver == null) {

            bindPhoneReceiver = new BindPhoneReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cs.csgamesdk.bindphonereceiver");
            // On Android 13 and later, registration passes RECEIVER_NOT_EXPORTED, so only
            // broadcasts from this app are delivered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(bindPhoneReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(bindPhoneReceiver, filter);
            }
        }

    }

    /**
     * 反注册手机绑定广播接收者，用来接收手机号码。
     */
    private void unRegisterBindPhoneReceiver() {

        // Unregisters only when registerBindPhoneReceiver created a receiver.
        if (bindPhoneReceiver != null) {
            unregisterReceiver(bindPhoneReceiver);
        }

    }

    /**
     * 在关闭界面的时候，反注册服务。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinding does not stop the service started in processLogic.
        unBindService();    //分离服务
        unRegisterBindPhoneReceiver();//反注册

    }

    /**
     * 手机绑定广播接收者，用来接收手机号码。
     */
    class BindPhoneReceiver extends BroadcastReceiver {
        public static final String TAG = "BindPhoneReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Any matching broadcast with extras marks the phone as bound and shows its
                // phoneNumber extra as the new text.
                if (intent.getAction().equals("com.cs.csgamesdk.bindphonereceiver")) {
                    Bundle mBundle = intent.getExtras();
                    if (mBundle != null) {
                        String phoneNumber = mBundle.getString("phoneNumber");
                        mTxtBindPhone.setText(phoneNumber);
                        mIsBindPhone = true;
                    }
                }
            }
        }
    }
}
