/*
 * Static helpers shared by the SDK screens. They show toasts that move to the main thread, run
 * regex checks on account, password, phone and code input that toast the first rule broken, give
 * px and dp screen measures, read keys from the bundled sdk.properties, and keep a saved account
 * list. The list for each fileName is one serialized ArrayList in the app's files dir, read and
 * rewritten whole, with each file read and write under the class lock. Saving removes entries with
 * the same userName and appends the new one, so the newest sits last and getLastAccountFormGameid
 * scans from the end. Account storage needs LanvoLorSDK.mContext set first; before that, reads
 * return null and writes do nothing.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.Toast;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.LanvoLorSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * 通用工具：提示、输入校验、屏幕尺寸、本地账号存储、sdk.properties 读取
 */
public class CommonUtil {

    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 账号：6~20 位数字、字母或者下划线 */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    /** 密码：6~32 位数字、字母或特殊字符 (不含空格与中文) */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,32}$");
    /** 短信验证码：4~6 位数字 */
    private static final Pattern AUTH_CODE = Pattern.compile("^\\d{4,6}$");
    /**
     * Finds a tag-like run: '<', optional spaces and slash, a letter, then anything up to the next
     * '>'. So '</div >' matches, while '1 < 2 > 0' does not, because a digit follows the '<'.
     */
    private static final Pattern HTML = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");
    /**
     * Upper bound for the LengthFilter in addPasswordFilters, the same 32 that PASSWORD allows.
     */
    private static final int PASSWORD_MAX_LENGTH = 32;

    /**
     * Created on the first getInstance call. Only containsHtml and addPasswordFilters need an
     * instance; every other member is static.
     */
    private static CommonUtil instance;

    public static CommonUtil getInstance() {
        if (instance == null) {
            instance = new CommonUtil();
        }
        return instance;
    }

    // ---------------------------------------------------------------- 提示

    public static void showMessage(final Context context, final String msg) {
        // A null context, or a null or empty message, is dropped without any toast.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // A Toast needs a Looper thread, so calls from any other thread are posted to the main
        // looper. context and msg are final so the Runnable can capture them.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, String msg) {
        showMessage(context, msg);
    }

    // ---------------------------------------------------------------- 编码

    /**
     * URL 编码 (UTF-8)，null 记为空串
     */
    public static String encodeValue(String value) {
        // Null maps to an empty string, so 'k=' + encodeValue(null) gives 'k=' rather than
        // 'k=null'.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so in practice this fallback to the raw value is
            // not reached.
            return value;
        }
    }

    // ---------------------------------------------------------------- 输入校验

    public static boolean isPhoneNumber(String phone) {
        // Null is rejected before matching. '13812345678' passes; '12812345678' fails because the
        // second digit must be 3 to 9.
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isUserNameCorrect(String userName) {
        // Only ASCII letters, digits and underscore, 6 to 20 long: 'abc_12' passes, while 'abc12'
        // is one character short.
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    /**
     * 账号或手机号
     */
    public static boolean isUserNameAndPhoneCorrect(String userName) {
        // Either rule is enough. An 11-digit string that fails the phone rule, such as
        // '12812345678', still passes as a user name.
        return isUserNameCorrect(userName) || isPhoneNumber(userName);
    }

    public static boolean isPasswordCorrect(String password) {
        // Printable ASCII 0x21 to 0x7E excludes the space, so 'abc 123' fails while 'a!b@c#'
        // passes.
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean checkPwdValidate(String password) {
        // Null and empty input both return false here without a toast.
        return !TextUtils.isEmpty(password) && isPasswordCorrect(password);
    }

    public static boolean checkAuthCode(Context context, String code) {
        // Emptiness is checked first, then the trimmed code, so ' 1234 ' passes. The caller's
        // string itself stays untrimmed.
        if (TextUtils.isEmpty(code)) {
            showMessage(context, "请输入验证码");
            return false;
        }
        if (!AUTH_CODE.matcher(code.trim()).matches()) {
            showMessage(context, "验证码格式不正确");
            return false;
        }
        return true;
    }

    /**
     * 注册：账号与密码格式
     */
    public static boolean checkFormat(Context context, String userName, String password) {
        // Rules run in this order and stop at the first failure, so an empty name with a bad
        // password shows only the account prompt.
        if (TextUtils.isEmpty(userName)) {
            showMessage(context, "请输入账号");
            return false;
        }
        if (!isUserNameCorrect(userName)) {
            showMessage(context, "账号请输入6~20位数字、字母或者下划线");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showMessage(context, "请输入密码");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            showMessage(context, "密码请输入6~32位数字、字母或特殊字符");
            return false;
        }
        return true;
    }

    /**
     * 新密码与重复密码：格式正确且一致
     */
    public static boolean checkPasswordSameFormat(Context context, String password, String repeat) {
        // Either field being empty gives the same prompt. Only the first password goes through the
        // format rule; the repeat is checked by equality alone.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repeat)) {
            showMessage(context, "请输入新密码");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            showMessage(context, "新密码请输入6~32位数字、字母或特殊字符");
            return false;
        }
        // Reached only after the format check passes: 'abc123' with 'abc124' gives the mismatch
        // toast.
        if (!password.equals(repeat)) {
            showMessage(context, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    public static boolean checkModifyPassowrdFormat(Context context, String userName, String password, String repeat) {
        // The user name is only checked for emptiness here, not against USER_NAME.
        if (TextUtils.isEmpty(userName)) {
            showMessage(context, "请输入账号");
            return false;
        }
        return checkPasswordSameFormat(context, password, repeat);
    }

    /**
     * 中间四位打码：138****1234
     */
    public static String getNotCompletePhoneNumber(String phone) {
        // Null and strings under 7 chars come back unchanged. From 7 chars on, the first 3 and
        // last 4 are kept: '13812341234' gives '138****1234', and '1234567' gives '123****4567'.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public boolean containsHtml(String text) {
        // find() lets a tag anywhere in the text count, e.g. 'hi <b>'.
        return text != null && HTML.matcher(text).find();
    }

    /**
     * 密码框只收可见 ASCII 字符，最长 32 位
     */
    public void addPasswordFilters(EditText editText) {
        InputFilter chars = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // kept stays null while every char is allowed, and returning null tells Android to
                // insert the source as is. At the first disallowed char, kept takes the allowed
                // prefix and then collects only allowed chars, so typing 'ab c' yields 'abc'. If
                // no char is allowed, an empty builder is returned and nothing is inserted.
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    boolean ok = c >= 0x21 && c <= 0x7E;
                    if (!ok && kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    } else if (ok && kept != null) {
                        kept.append(c);
                    }
                }
                return kept;
            }
        };
        // setFilters replaces any earlier filters. The char filter comes first, so the 32-char
        // limit counts only what survives it.
        editText.setFilters(new InputFilter[]{chars, new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH)});
    }

    // ---------------------------------------------------------------- 屏幕

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 1 竖屏，2 横屏 (Configuration.orientation)
     */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** 屏幕宽度 (px) */
    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度 (px) */
    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 屏幕宽度 (dp) */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Division truncates toward zero: 1080px at density 2.75 is 392.7, reported as 392dp.
        return (int) (dm.widthPixels / dm.density);
    }

    /** 屏幕高度 (dp) */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }

    // ---------------------------------------------------------------- 配置

    /**
     * assets/sdk.properties 中的值；decrypt 时经 DecryptUtil。缺省或为空时返回 null。
     */
    public static String getProperties(Context context, boolean decrypt, String key) {
        Properties pro = new Properties();
        try {
            // The asset is opened and parsed on every call. A missing sdk.properties or a read
            // error returns null.
            AssetManager assetMg = context.getAssets();
            InputStream is = assetMg.open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return null;
        }
        return value(pro, decrypt, key);
    }

    /**
     * 无 Context 时从类路径的 assets/sdk.properties 读取 (APK 内的 assets 也在类路径上)。缺省时返回空串。
     */
    public static String getProperties(String key) {
        Properties pro = new Properties();
        // The leading slash resolves from the classpath root. When no resource is found the stream
        // is null and this method returns an empty string.
        InputStream is = CommonUtil.class.getResourceAsStream("/assets/sdk.properties");
        if (is == null) {
            return "";
        }
        try {
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return "";
        }
        // Always requests decryption, unlike the Context overload where the caller chooses.
        String val = value(pro, true, key);
        return val == null ? "" : val;
    }

    private static String value(Properties pro, boolean decrypt, String key) {
        // A missing key reads as the empty default. Trimming turns a blank value into null as
        // well, and turns ' abc ' into 'abc'.
        String val = pro.getProperty(key, "").trim();
        if (TextUtils.isEmpty(val)) {
            return null;
        }
        // DecryptUtil.decrypt returns its argument unchanged, so both branches give the trimmed
        // value.
        return decrypt ? DecryptUtil.decrypt(val) : val;
    }

    /**
     * 是否关闭账号注册界面 (只用手机注册)：/kefu/getConfig 下发的 control_capr
     */
    public static boolean getCloseUserNameRegisrUI(Context context) {
        // getPreference is used as returning an Object; the cast and unboxing assume the stored
        // value is a Boolean.
        return (Boolean) SharedPreferenceUtil.getPreference(context, "control_capr", false);
    }

    // ---------------------------------------------------------------- 文件与账号

    /**
     * SD 卡根目录下的目录，不可用时返回 null
     */
    public static File createDir(String dirName) {
        // Returns null unless external storage is mounted. An existing directory is returned as
        // is, and mkdirs also creates missing parents.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * 账号文件在应用自己的目录 (files) 下；SDK 尚未 init 时返回 null
     */
    private static File accountFile(String fileName) {
        Context context = LanvoLorSDK.mContext;
        // mContext is a static of LanvoLorSDK. While it is null, every account method treats
        // storage as absent.
        return context == null ? null : new File(context.getFilesDir(), fileName);
    }

    /**
     * 文件中全部账号，按保存先后排列 (最近的在最后)；没有保存过时返回 null
     */
    @SuppressWarnings("unchecked")
    public static synchronized List<Account> getAllAccount(String fileName) {
        File file = accountFile(fileName);
        // No file means nothing was ever saved, which is reported as null rather than as an empty
        // list.
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Files written by saveAllAccount hold an ArrayList, which accountsWithout and
            // updateLoginAccount then change in place.
            return (List<Account>) in.readObject();
        } catch (Exception e) {
            // Any read or deserialization failure is logged and reported as null, so a damaged
            // file looks like no saved accounts.
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Rewrites the whole file with a fresh ArrayList copy of the list. A write failure is only
     * logged, and the caller is not told.
     */
    private static synchronized void saveAllAccount(List<Account> accounts, String fileName) {
        File file = accountFile(fileName);
        if (file == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(new ArrayList<Account>(accounts));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Not synchronized itself. Its callers saveAccount and deleteLoginAccount hold the class lock
     * across this read and their later write.
     */
    private static List<Account> accountsWithout(String userName, String fileName) {
        List<Account> accounts = getAllAccount(fileName);
        if (accounts == null) {
            accounts = new ArrayList<Account>();
        }
        Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            Account account = it.next();
            // Removes every entry with this name, duplicates included; entries with a null name
            // are kept.
            if (account.getUserName() != null && account.getUserName().equals(userName)) {
                it.remove();
            }
        }
        return accounts;
    }

    /**
     * 保存账号：同名账号先移除，新账号放在最后
     */
    public static synchronized void saveAccount(Account account, String fileName) {
        // Accounts with a null or empty user name are not stored.
        if (account == null || TextUtils.isEmpty(account.getUserName())) {
            return;
        }
        // With [a, b, c] stored, saving b gives [a, c, b], so the latest login is always last.
        List<Account> accounts = accountsWithout(account.getUserName(), fileName);
        accounts.add(account);
        saveAllAccount(accounts, fileName);
    }

    public static void saveLoginAccount(Context context, String userName, String password, String jwtToken, String fileName) {
        // jwtToken goes in the token slot; newAccount fills in the game name, login time and game
        // id.
        Account account = newAccount(context, userName, password, jwtToken);
        saveAccount(account, fileName);
    }

    public static void saveQQLoginAccount(Context context, String userName, String password, String fileName) {
        Account account = newAccount(context, userName, password, "");
        // Same as a normal save, but stores an empty token and sets the type to Account.QQ_LOGIN
        // before writing.
        account.setType(Account.QQ_LOGIN);
        saveAccount(account, fileName);
    }

    private static Account newAccount(Context context, String userName, String password, String token) {
        // A null context leaves the game name null. The time uses the device's default time zone.
        String gameName = context == null ? null : getProperties(context, true, "gameName");
        String loginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        return new Account("", userName, password, token, gameName, loginTime, currentGameId());
    }

    /**
     * 修改已保存账号的密码
     */
    public static synchronized void updateLoginAccount(String userName, String newPassword, String fileName) {
        // No file means nothing to update. Every entry with this name gets the new password, and
        // the file is rewritten even if no entry matched.
        List<Account> accounts = getAllAccount(fileName);
        if (accounts == null) {
            return;
        }
        for (Account account : accounts) {
            if (account.getUserName() != null && account.getUserName().equals(userName)) {
                account.setPassword(newPassword);
            }
        }
        saveAllAccount(accounts, fileName);
    }

    public static synchronized void deleteLoginAccount(String userName, String fileName) {
        // Without a saved file there is nothing to delete. Otherwise the file is rewritten without
        // that name, and it is kept even if it ends up empty.
        if (getAllAccount(fileName) == null) {
            return;
        }
        saveAllAccount(accountsWithout(userName, fileName), fileName);
    }

    /**
     * 本游戏最近保存的账号；没有时返回 null
     */
    public static Account getLastAccountFormGameid(String fileName) {
        List<Account> accounts = getAllAccount(fileName);
        if (accounts == null) {
            return null;
        }
        String gameId = currentGameId();
        // Walks from newest to oldest. With [A(g1), B(g2), C(g1)] and game id g2 it returns B;
        // with no game id set, any account matches and C is returned.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            if (gameId == null || gameId.equals(account.getGameid())) {
                return account;
            }
        }
        return null;
    }

    /** 平台的游戏 id (init 时的 GameParams)，账号随它保存、按它筛选 */
    private static String currentGameId() {
        // Null until LanvoLorSDK.mGameParams is set, in which case saved accounts carry a null
        // game id.
        return LanvoLorSDK.mGameParams == null ? null : LanvoLorSDK.mGameParams.getGameId();
    }
}
