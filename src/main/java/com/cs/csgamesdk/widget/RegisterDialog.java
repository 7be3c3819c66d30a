/*
 * A registration dialog. When its views are set up, it asks the server for a suggested username
 * (falling back to a random number) and fills both fields with that name and a generated password.
 * Pressing register requires the protocol checkbox. It reports the click, asks EmulatorDetector
 * whether registration is limited, and then either calls register() directly or first shows one of
 * three captcha dialogs whose result is stored in captcha_data. register() masks listed substrings
 * in the username, builds and RSA-encrypts the parameter map, and posts it. On success it saves
 * the account, screenshots the dialog and hands the account to LoginDialog for auto-login. The
 * other click handlers dismiss this dialog and open another login screen, passing mCallback along.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.bean.ResponseRootBeanT;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.OnekeyLoginSDKUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Description：注册页面
 */
@Content("cs_dialog_register")
public class RegisterDialog extends AbsDialog {

    /**
     * Set in the constructor; used as the host for starting activities and for building the
     * follow-up dialogs and captcha dialogs.
     */
    private Context mContext = null;

    private String TAG = RegisterDialog.class.getSimpleName();

    @ViewField("iv_login_kefu")
    private ImageView kefu;


    /**
     * Gates registerClick: nothing is sent while unchecked. Its initial state comes from SpConfig
     * in findViewById, and agreeClick toggles it.
     */
    @ViewField("cbx_register_jq_procotol")
    private CheckBox mCbxJQProtocol;

    /**
     * Written three times: by processLogic with the suggested name, by the user, and by register()
     * with the masked name just before the request is sent.
     */
    @ViewField("et_register_username")
    private EditText mEtUserName;

    @ViewField("et_register_password")
    private EditText mEtPassword;

    @ViewField("txt_register_jq_protocol")
    private TextView mTxtJQProtocol;

    /**
     * Shares the protocol() handler with mTxtJQProtocol; the handler tells the two apart by their
     * label text, not by id.
     */
    @ViewField("txt_register_jq_private_protocol")
    private TextView txt_register_jq_private_protocol;

    @ViewField("txt_register_back_login")
    private TextView mTxtBackLogin;

    @ViewField("btn_register_register")
    private Button mBtnRegister;

    @ViewField("txt_register_agree_jq_protocol")
    private TextView mTxtAgreenJQProtocol;

    /**
     * Hidden in findViewById unless one-key login is open and a SIM has been recorded.
     */
    @ViewField("ll_login_oneKey")
    private LinearLayout ll_login_oneKey;

    @ViewField("txt_register_mobile_reg")
    private TextView txt_register_mobile_reg;


    /**
     * Assigned only after a successful registration, then passed to LoginDialog so it can log in
     * with the new credentials.
     */
    private Account mLastRegisterAccount;
    /**
     * Handed on to every dialog this one opens, and used on the back key; it stays null if
     * setCallback is never called.
     */
    private CSCallback<LoginResponse> mCallback;
    /**
     * Copied from LanvoLorSDK.mGameParams in processLogic; register() adds referer and game_id
     * only when this is non-null.
     */
    private GameParams mGameParams;

    /**
     * Stays null if the name fetch fails; register() compares the submitted name against it to set
     * reg_client_mode.
     */
    private String autoRegUsername; //客户端默认注册用户名
    /**
     * Set together with autoRegUsername from the generated password.
     */
    private String autoRegPass;     //客户端默认密码
    @ViewField("iv_return")
    private ImageView iv_return;


    /**
     * Keeps the context so later clicks can start activities and build dialogs on it.
     */
    public RegisterDialog(Context context) {
        super(context, 0.8240741f);
        mContext = context;
    }

    @Override
    protected void initViews() {
        // Order matters: findViewById restores the checkbox and hides the one-key row before
        // processLogic starts the asynchronous name fetch. The event below is reported on every
        // initialisation.
        findViewById();
        processLogic();
        setListener();
        // 页面事件上报
        ReportCenterManager.getInstance().reportEvent(new EventItem(420, "register_popup", 0, "", "", true), null);
    }

    // 判断一个字符串是否都为数字
    public static boolean isNumeric(String str) {
        // The * quantifier with matches() accepts the empty string, so "" gives true, "123" gives
        // true and "12a" gives false; a null argument throws from matcher().
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    @Click("iv_login_kefu")
    private void serviceClick(View v) {
        // The IMEI is read only to decide whether UniqueIDUtil.getUniqueId is called when no IMEI
        // is available.
        String imei = DeviceManager.getInstance().getImei(getContext());
        if (TextUtils.isEmpty(imei)) {
            UniqueIDUtil.getUniqueId(getContext());
        }
        // Parameters for event 1002. The account comes from the static LanvoLorSDK.userName, while
        // platform, sdk_position, kefu_type and sdk_version are fixed strings.
        Map<String, Object> map = new HashMap<>();
        map.put("login_account", LanvoLorSDK.userName);
        map.put("referer", LanvoLorSDK.mGameParams.getReferer());
        map.put("platform", "3");
        map.put("sdk_position", "1");
        map.put("kefu_type", "1");
        map.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        map.put("sdk_version", "3.0.0");
        ReportCenterManager.getInstance().reportEvent(new EventItem(1002, "kefu_consult", 0, "", "", true), map);

        // The "kefu" extra tells CSServerActivity which page to show.
        Intent intent = new Intent(mContext, CSServerActivity.class);
        intent.putExtra("type", "kefu");

        mContext.startActivity(intent);
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    @Click({"txt_register_jq_protocol", "txt_register_jq_private_protocol"})
    private void protocol(View v) {
        // Defaults to "yhxy" and switches to "ysxy" when the tapped label contains 隐私; a label
        // reading 《隐私政策》 therefore opens type "ysxy".
        String noticeType = "yhxy";
        String protocol = ((TextView) v).getText().toString();
        if (protocol.contains("隐私")) {
            noticeType = "ysxy";
        }
        showNoticeDialog(noticeType);
    }

    @Click("iv_return")
    private void returnClick(View v) {
        // Dismisses first, then opens ChooseLoginDialog with the same callback so the login result
        // still reaches the caller.
        dismiss();
        ChooseLoginDialog loginDialog = new ChooseLoginDialog(getContext());
        loginDialog.setCallback(mCallback);
        loginDialog.show();
    }

    @Click({"ll_login_mobile", "txt_register_mobile_reg"})
    private void mobileLoginClick(View v) {
        // Both the row and the text link lead here; the callback is carried over to the mobile
        // login dialog.
        dismiss();
        LoginOfMobileDialog loginOfMobileDialog = new LoginOfMobileDialog(mContext);
        loginOfMobileDialog.setCallback(mCallback);
        loginOfMobileDialog.show();
    }

    @Click("ll_account_login")
    private void backLoginClick(View v) {
        // Opens a plain login dialog: not marked as a registration, no auto-login and no prefilled
        // account.
        backLogin(false, false, null);
    }

    @Click("txt_register_agree_jq_protocol")
    private void agreeClick(View v) {
        agreenJQProtocol();
    }


    @Click("btn_register_register")
    private void registerClick(View v) {
        // Stops before any reporting or network work while the protocol box is unchecked.
        if (!mCbxJQProtocol.isChecked()) {
            CommonUtil.showMessage(getContext(), "请勾选同意用户协议及隐私政策");
            return;
        }

        // Event 421 is sent before the emulator check, so it counts clicks even when registration
        // is later refused. Nickname and account both carry the trimmed input.
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("nickname", mEtUserName.getText().toString().trim());
        eventParams.put("register_type", "1");
        eventParams.put("phone", "");
        eventParams.put("account", mEtUserName.getText().toString().trim());
        ReportCenterManager.getInstance().reportEvent(new EventItem(421, "register_click", 0, "", mEtUserName.getText().toString().trim(), true), eventParams);

        // The result arrives through the callback. Type 0 registers at once, 2 shows the word
        // captcha, 3 shows the math captcha, and any other value, including 1, shows the block
        // puzzle and registers with type 1.
        EmulatorDetector.isRegisterLimited(mContext, new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean limited) {
                if (limited) {
                    Toast.makeText(getContext(), "暂不支持模拟器", Toast.LENGTH_SHORT).show();
                } else {
                    int captcha_type = EmulatorDetector.getRegCaptcha_type();
                    if (captcha_type == 0) {
                        register(captcha_type);

                    } else if (captcha_type == 2) {
                        // The word and math dialogs are created anew on each click; the captcha
                        // result is stored in captcha_data before register() reads it.
                        wordCaptchaDialog = new WordCaptchaDialog(mContext);
                        wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                            @Override
                            public void onResultsClick(String jsonStr) {
                                captcha_data = jsonStr;
                                register(2);
                            }
                        });
                        wordCaptchaDialog.show();

                    } else if (captcha_type == 3) {
                        mathDialog = new MathDialog(mContext);
                        mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                            @Override
                            public void onResultsClick(String captcha_data_str) {
                                captcha_data = captcha_data_str;
                                register(3);
                            }
                        });
                        mathDialog.show();

                    } else {
                        // The block puzzle dialog is created once and reused on later clicks, with
                        // its listener replaced each time.
                        if (blockPuzzleDialog == null) {
                            blockPuzzleDialog = new BlockPuzzleDialog(mContext);
                        }
                        blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                            @Override
                            public void onResultsClick(String s) {
                                captcha_data = s;
                                register(1);   //注册操作
                                // Dismissed only after register() has been started. The word and
                                // math dialogs are not dismissed in this class.
                                blockPuzzleDialog.dismiss();
                            }
                        });
                        blockPuzzleDialog.show();
                    }
                }
            }
        });
    }

    @Click("ll_login_oneKey")
    private void oneKeyLogin(View v) {
        // Dismisses this dialog, then hands the callback to the one-key login activity.
        dismiss();
        OnekeyLoginSDKUtil.openLoginActivity(getContext(), mCallback);
    }

    private void showNoticeDialog(String type) {
        Intent intent = new Intent();
        // The type extra, "yhxy" or "ysxy", comes from protocol() and selects which agreement the
        // Agreement activity shows.
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }


    /**
     * isRegister and isAutoLogin are both true only after a successful registration, when the new
     * account is also passed for prefill; the other caller passes false, false and null.
     */
    private void backLogin(boolean isRegister, boolean isAutoLogin, Account account) {
        dismiss();
        LoginDialog loginDialog = new LoginDialog(getContext());
        loginDialog.setIsAutoLogin(isAutoLogin);
        loginDialog.setCallback(mCallback);
        loginDialog.setIsRegister(isRegister);
        loginDialog.setLastLoginAccount(account);
        loginDialog.show();
    }

    private void agreenJQProtocol() {
        // Tapping the agreement text flips the checkbox, so it behaves like tapping the box
        // itself.
        mCbxJQProtocol.setChecked(!mCbxJQProtocol.isChecked());
    }

    /**
     * Filled by a captcha dialog callback just before register() runs; register() URL-encodes it,
     * or sends "" when it is empty.
     */
    private String captcha_data = null;
    private BlockPuzzleDialog blockPuzzleDialog;
    private MathDialog mathDialog;
    private WordCaptchaDialog wordCaptchaDialog;


    /**
     * Takes the captcha type chosen in registerClick. It also reads both text fields and the
     * shared captcha_data.
     */
    private void register(int captcha_type) {
        // 替换用户名中的敏感字
        final String username = mEtUserName.getText().toString().trim();
        // Masking runs on a copy. The raw trimmed input in username is put in the result events.
        // The server receives the masked copy, username2, which is also saved to the local
        // account and passed to CSMediaUtil.
        String username_pre = username;
        // Each replace is a literal, case-sensitive substring swap applied in sequence, so every
        // call sees the output of the ones before it. Matches also land inside ordinary words:
        // "burger" becomes "b**ger" at the "ur" rule.
        username_pre = username_pre.replace("fuck", "****");
        username_pre = username_pre.replace("AIDS", "****");
        username_pre = username_pre.replace("aids", "****");
        username_pre = username_pre.replace("Aids", "****");
        username_pre = username_pre.replace("DICK", "****");
        username_pre = username_pre.replace("dick", "****");
        username_pre = username_pre.replace("Dick", "****");
        username_pre = username_pre.replace("penis", "****");
        // The mask length does not always equal the match length: "bastard" (7 characters) becomes
        // "****". A masked name can therefore change length before checkFormat validates it.
        username_pre = username_pre.replace("sex", "***");
        username_pre = username_pre.replace("SM", "**");
        username_pre = username_pre.replace("urban", "*****");
        username_pre = username_pre.replace("cao", "***");
        username_pre = username_pre.replace("TMD", "***");
        username_pre = username_pre.replace("urban-rivals", "****");
        username_pre = username_pre.replace("rivals", "****");
        username_pre = username_pre.replace("UR", "**");
        username_pre = username_pre.replace("ur", "**");
        username_pre = username_pre.replace("bt", "**");
        username_pre = username_pre.replace("butthead", "****");
        username_pre = username_pre.replace("butthole", "****");
        username_pre = username_pre.replace("cctv", "****");
        username_pre = username_pre.replace("CCTV", "****");
        username_pre = username_pre.replace("@sshole", "****");
        username_pre = username_pre.replace("a$$hole", "****");
        username_pre = username_pre.replace("a$shole", "****");
        username_pre = username_pre.replace("Admin", "****");
        username_pre = username_pre.replace("as$hole", "****");
        username_pre = username_pre.replace("ASS", "**");
        username_pre = username_pre.replace("asshole", "****");
        username_pre = username_pre.replace("bastard", "****");
        username_pre = username_pre.replace("bbscity", "****");
        username_pre = username_pre.replace("beijingspring", "****");
        username_pre = username_pre.replace("bignews", "****");
        username_pre = username_pre.replace("bitch", "****");
        username_pre = username_pre.replace("Bitch", "****");
        username_pre = username_pre.replace("bjzc", "****");
        username_pre = username_pre.replace("boxun", "****");
        username_pre = username_pre.replace("chengmingmag", "****");
        username_pre = username_pre.replace("chinesenewsweek", "****");
        username_pre = username_pre.replace("cunt", "****");
        username_pre = username_pre.replace("dajiyuan", "****");
        username_pre = username_pre.replace("damm", "****");
        username_pre = username_pre.replace("damn", "****");
        username_pre = username_pre.replace("dick", "****");
        username_pre = username_pre.replace("Dick", "****");
        username_pre = username_pre.replace("DICK", "****");
        username_pre = username_pre.replace("epochtimes", "****");
        username_pre = username_pre.replace("F.L.G", "***");
        username_pre = username_pre.replace("falun", "****");
        username_pre = username_pre.replace("fawanghuihui", "****");
        username_pre = username_pre.replace("fgmtv", "****");
        username_pre = username_pre.replace("flg", "***");
        username_pre = username_pre.replace("FLG", "***");
        username_pre = username_pre.replace("fofg", "****");
        username_pre = username_pre.replace("fosaon", "****");
        username_pre = username_pre.replace("fu(", "***");
        username_pre = username_pre.replace("fuc", "***");
        username_pre = username_pre.replace("Fuck", "****");
        username_pre = username_pre.replace("FUCK", "****");
        username_pre = username_pre.replace("FUCKYOU", "****");
        username_pre = username_pre.replace("fuckyou", "****");
        username_pre = username_pre.replace("fuk", "***");
        username_pre = username_pre.replace(",fv(", "**");
        username_pre = username_pre.replace("fvc", "***");
        username_pre = username_pre.replace("gamemaster", "****");
        username_pre = username_pre.replace("GAMEMASTER", "****");
        username_pre = username_pre.replace("gameMASTER", "****");
        username_pre = username_pre.replace("GAMEmaster", "****");
        username_pre = username_pre.replace("ＧＡＭＥ　ｍａｓｔｅｒ", "****");
        username_pre = username_pre.replace("ｇａｍｅ　ＭＡＳＴＥＲ", "****");
        username_pre = username_pre.replace("ＧＡＭＥ　ＭＡＳＴＥＲ", "****");
        username_pre = username_pre.replace("ｇａｍｅ　ｍａｓｔｅｒ", "****");
        username_pre = username_pre.replace("GameMaste", "****");
        username_pre = username_pre.replace("GameMaster", "****");
        username_pre = username_pre.replace("GAMEMASTER", "****");
        username_pre = username_pre.replace("gc365", "****");
        username_pre = username_pre.replace("globalrescue", "****");
        // The gm variants hit any name containing those two letters, so "Gmail1" becomes "**ail1".
        username_pre = username_pre.replace("Gm", "**"); //GAMEMASTER
        username_pre = username_pre.replace("gM", "**"); //GAMEMASTER
        username_pre = username_pre.replace("gm", "**"); //GAMEMASTER
        username_pre = username_pre.replace("minghui", "****");
        username_pre = username_pre.replace("mingpaonews", "****");
        username_pre = username_pre.replace("minhui", "****");
        username_pre = username_pre.replace("NMD", "**");
        username_pre = username_pre.replace("NND", "***");
        username_pre = username_pre.replace("nnd", "***");
        username_pre = username_pre.replace("on9", "***");
        username_pre = username_pre.replace("ON9", "***");
        username_pre = username_pre.replace("orgasmus", "****");
        username_pre = username_pre.replace("T.M.D", "****");
        username_pre = username_pre.replace("JB", "**");
        username_pre = username_pre.replace("jb", "**");
        username_pre = username_pre.replace("peacehall", "****");
        username_pre = username_pre.replace("penis", "****");
        username_pre = username_pre.replace("phuc", "****");
        username_pre = username_pre.replace("piss", "****");
        username_pre = username_pre.replace("PUSSY", "****");
        username_pre = username_pre.replace("pussy", "****");
        username_pre = username_pre.replace("renminbao", "****");
        username_pre = username_pre.replace("ri", "**");
        username_pre = username_pre.replace("SB", "**");
        username_pre = username_pre.replace("sb", "**");
        username_pre = username_pre.replace("screw", "****");
        username_pre = username_pre.replace("secretchina", "****");
        username_pre = username_pre.replace("sega", "****");
        username_pre = username_pre.replace("sex", "****");
        username_pre = username_pre.replace("sf", "****");
        username_pre = username_pre.replace("sh!t", "****");
        username_pre = username_pre.replace("shengda", "****");
        username_pre = username_pre.replace("SHIT", "****");
        username_pre = username_pre.replace("shit", "****");
        username_pre = username_pre.replace("shyt", "****");
        username_pre = username_pre.replace("SM", "**");
        username_pre = username_pre.replace("snatch", "****");
        username_pre = username_pre.replace("soundofhope", "****");
        username_pre = username_pre.replace("SUCK", "****");
        username_pre = username_pre.replace("suck", "****");
        username_pre = username_pre.replace("Suck", "****");
        username_pre = username_pre.replace("TMD", "****");
        username_pre = username_pre.replace("tmd", "***");
        username_pre = username_pre.replace("TNND", "****");
        username_pre = username_pre.replace("tnnd", "****");
        username_pre = username_pre.replace("WG", "**");
        username_pre = username_pre.replace("wg", "**");
        username_pre = username_pre.replace("WG", "**");
        username_pre = username_pre.replace("Wg", "**");
        username_pre = username_pre.replace("wG", "**");
        username_pre = username_pre.replace("wg", "**");
        username_pre = username_pre.replace("xinguangming", "****");
        username_pre = username_pre.replace("xinsheng", "****");
        username_pre = username_pre.replace("yuanming", "****");
        username_pre = username_pre.replace("zhengjian", "****");
        username_pre = username_pre.replace("zhengqing", "****");
        username_pre = username_pre.replace("zhengwunet", "****");
        username_pre = username_pre.replace("zhongguohun", "****");
        username_pre = username_pre.replace("j8", "**");
        username_pre = username_pre.replace("NPC", "***");

        // The masked name is written back to the field, so the user and the later screenshot both
        // show the name actually submitted.
        mEtUserName.setText(username_pre);
        final String username2 = username_pre;
        // Trimmed like the username, so leading and trailing spaces are never part of the sent
        // password.
        final String password = mEtPassword.getText().toString().trim();
        ReportCenterManager.getInstance().reportEvent(new EventItem(178, "registration_register", 0, "", "打开‘账号注册’界面后，点击‘注册’时上报,验证方式：", true), null);
        // As in serviceClick, the IMEI only decides whether UniqueIDUtil.getUniqueId runs.
        String imei = DeviceManager.getInstance().getImei(getContext());
        if (TextUtils.isEmpty(imei)) {
            UniqueIDUtil.getUniqueId(getContext());
        }
        String phone_style = Build.MODEL;
        String phone_version = "Android " + Build.VERSION.RELEASE;
        NetWorkUtil.getNetworkType(getContext());
        // The attribution values and the manifest value read under "app_id" go into the request as
        // referer_ex, ad_param and app_id.
        String referer_ex = StatisticsManager.getReferer(getContext());
        String ad_param = StatisticsManager.getAdParam(getContext());
        String ver = AppUtil.getMetaValue(getContext(), "app_id");

        // Nothing below runs when checkFormat rejects the masked name and password, so no request
        // and no result event 179 follow.
        if (CommonUtil.checkFormat(getContext(), username2, password)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("username", username2);
            map.put("password", password);
            // platform is an int here, while the help-desk event uses the string "3".
            map.put("return_json", "1");
            map.put("platform", 3);

            map.put("referer_ex", referer_ex);
            map.put("ad_param", ad_param);
            map.put("app_id", ver);

            // Reported separately from isRegisterLimited: a device that passed that check can
            // still be flagged here as an emulator.
            if (EmulatorDetector.isEmulator(getContext())) {
                map.put("is_emulator", "1");
            } else {
                map.put("is_emulator", "0");
            }

            map.put("captcha_type", captcha_type);
            // The captcha token is URL-encoded as UTF-8 before the whole map is serialised. If
            // encoding threw, the key would simply be absent.
            if (!TextUtils.isEmpty(captcha_data)) {
                try {
                    map.put("captcha_data", URLEncoder.encode(captcha_data, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                map.put("captcha_data", "");
            }
            // Milliseconds since the epoch, sent as a string.
            map.put("timestamp", System.currentTimeMillis() + "");

            // The public device data is merged after the fields above, so any key it shares with
            // them replaces the earlier value.
            map.putAll(DevicesUtil.getpublicData(getContext()));
            // Marks a registration that kept the server-suggested name. A user who kept
            // "abc123456" sends 1; if they edited it, masking changed it, or the fetch failed and
            // left autoRegUsername null, 0 is sent.
            if (username2.equals(autoRegUsername)) { //客户端自动注册，上报一个标识
                map.put("reg_client_mode", 1);
            } else {
                map.put("reg_client_mode", 0);
            }

            if (mGameParams != null) {
                // Null referer or game id values are sent as empty strings rather than left out.
                map.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
                map.put("game_id", mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
            }

            // The whole map is turned into one string and encrypted into "data". The outer map
            // repeats the public device data unencrypted and adds method=POST.
            String data = HttpUtil.prepareParam(map);
            Map<String, Object> nMap = new HashMap<>();
            nMap.putAll(DevicesUtil.getpublicData(getContext()));
            nMap.put("data", RsaTool.encrypt(data));
            nMap.put("method", "POST");
            // Shows "正在注册..." while the request runs. onResponse handles any reply, and onCancel
            // reports a failed registration.
            LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/user/encrypt_register", nMap, "正在注册...", false, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String responseBody) {
                    // 0 means success and 1 means failure. This becomes the result value of event
                    // 179 at the end of onResponse.
                    int action_value = 0;
                    try {
                        // The return is inside the try, so an empty body shows a toast and skips
                        // event 179 entirely.
                        if (TextUtils.isEmpty(responseBody)) {
                            Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            TypeReference<ResponseRootBeanT<LoginResponse>> typeReference = new TypeReference<ResponseRootBeanT<LoginResponse>>() {
                            };
                            // The TypeReference keeps the generic LoginResponse type so that
                            // getData() is parsed into that class.
                            ResponseRootBeanT<LoginResponse> dataBean = JSON.parseObject(responseBody, typeReference.getType());
                            // A code that cannot be converted throws here; the Exception catch
                            // below turns that into a failure with action_value 1.
                            int code = Integer.valueOf(dataBean.getCode()).intValue();
                            // Success needs both code 1 and a data object. Code 1 with null data
                            // falls to the last branch and shows the server message.
                            if (code == 1 && dataBean.getData() != null) {
                                LoginResponse loginResponse = dataBean.getData();

                                CSMediaUtil.getInstance().regist(mContext, username2, "username", null);
                                mLastRegisterAccount = new Account(username2, password);
                                // The masked name and password are saved under the "csregister"
                                // key before the dialog changes.
                                CommonUtil.saveAccount(mLastRegisterAccount, "csregister");

                                // Taken while this dialog still shows the credentials; backLogin
                                // below dismisses it, so the screenshot must come first.
                                ScreenUtils.screenShot(mContext, RegisterDialog.this);
                                Toast.makeText(mContext, "账号密码已保存至个人相册，请妥善保管", Toast.LENGTH_SHORT).show();
                                backLogin(true, true, mLastRegisterAccount);
                            } else if (code == -13) {
                                action_value = 1;
                                CSShowTipsDialog tipsDialog = new CSShowTipsDialog(mContext);
                                tipsDialog.initData("账号注销提醒", dataBean.getMsg(), "取消", "我知道了", 2, new CSShowTipsDialog.OnClickListenerCallBack() {
                                    @Override
                                    public void onClickListener(Boolean isConfig) {

                                    }
                                });
                                tipsDialog.show();
                            } else {
                                action_value = 1;
                                Toast.makeText(mContext, dataBean.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        action_value = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        action_value = 1;
                    }


                    // Failure sends "userName=<name>&msg=" with an empty message, so input "abc"
                    // gives "userName=abc&msg="; success sends the bare name.
                    String reason = "";
                    if (action_value == 1) {
                        reason = "userName=" + username + "&msg=";
                    } else {
                        reason = username;
                    }
                    // The channel string comes from the SDK singleton and goes into the event's
                    // channel slot.
                    ReportCenterManager.getInstance().reportEvent(new EventItem(179, "registration_register_result", action_value, LanvoLorSDK.defaultSDK().getChannel(mContext), reason, true), null);
                }

                @Override
                public void onCancel() {
                    // A cancelled request is always reported as a failure, with the message 注册失败.
                    ReportCenterManager.getInstance().reportEvent(new EventItem(179, "registration_register_result", 1, LanvoLorSDK.defaultSDK().getChannel(mContext), "userName=" + username + "&msg=注册失败", true), null);
                }
            });
        }
    }

    protected void findViewById() {
        // Restores the checkbox to the stored agreement state.
        mCbxJQProtocol.setChecked(SpConfig.getProtocolState(mContext));
        boolean isOpen = OnekeyLoginSDKUtil.OPEN;
        // The SIM flag defaults to false, so the one-key row stays hidden until "cs_has_sim" has
        // been stored as true.
        boolean has_sim = (boolean) SharedPreferenceUtil.getPreference(getContext(), "cs_has_sim", false);
        if (!isOpen || !has_sim) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            ll_login_oneKey.setVisibility(View.GONE);
        }
        CommonUtil commonUtil = CommonUtil.getInstance();
        // The password input filters come from CommonUtil and apply to both typed and generated
        // text.
        commonUtil.addPasswordFilters(mEtPassword);
    }

    protected void processLogic() {
        // Cached for register(); the request below reads the game id from LanvoLorSDK.mGameParams
        // directly.
        mGameParams = LanvoLorSDK.mGameParams;
        Map<String, Object> map = new HashMap<>();
        map.put("length", 9);
        map.put("type", 4);
        map.put("imei", DeviceManager.getInstance().getImei(getContext()));
        map.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        // Runs asynchronously while "正在请求..." is shown; the fields are filled only when the reply
        // arrives.
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doGet(getContext(), "/user/fast_reg_username", map, "正在请求...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String responseBody) {
                try {
                    // On success, "data" holds a JSON string that is parsed a second time to reach
                    // "username".
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String nameStr = "";
                    if (jsonObject.optInt("code") == 1) {
                        String dataStr = jsonObject.optString("data");
                        JSONObject object = new JSONObject(dataStr);
                        nameStr = object.optString("username");
                    } else {
                        // The fallback is an int in 0..999,999,999: a random value of 0.0123 gives
                        // 12300000, eight digits. 1E09 is below Integer.MAX_VALUE, so the cast
                        // cannot overflow.
                        nameStr = "" + (int) (Math.random() * 1E09);
                    }
                    mEtUserName.setText(nameStr);
                    String pass = genPwd(8);
                    mEtPassword.setText(pass + "");
                    // Recorded so register() can tell whether the submitted name is still the
                    // suggested one.
                    autoRegUsername = nameStr;
                    autoRegPass = pass + "";
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // The network tip is shown only when the SDK's stored context is an Activity.
                if (LanvoLorSDK.mContext != null && LanvoLorSDK.mContext instanceof Activity) {
                    NetWorkUtil.checkNetworkTip((Activity) LanvoLorSDK.mContext);
                }
            }
        });
    }


    //生成密码：两位小写字母加六位数字
    public static String genPwd(int n) {
        String model = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // 字母
        String lowerCase = model.toLowerCase();
        String numbers = "0123456789"; // 数字
        // SecureRandom picks each character independently, giving two lowercase letters followed
        // by six digits, for example "kq204817".
        SecureRandom m = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        //前面两位为小写字母
        for (int j = 0; j < 2; j++) {
            char c = lowerCase.charAt(m.nextInt(lowerCase.length()));
            sb.append(c);
        }
        for (int i = 0; i < 6; i++) {
            char c = numbers.charAt(m.nextInt(numbers.length()));
            sb.append(c);
        }
        return sb.toString();
    }

    protected void setListener() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the caller is told through LoginTools.loginFailureBackUser before the key goes
        // on to the default dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mCallback != null) {
                LoginTools.loginFailureBackUser(this.mCallback);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
