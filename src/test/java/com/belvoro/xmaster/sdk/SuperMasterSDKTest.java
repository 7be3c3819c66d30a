/*
 * Drives SuperMasterSDK under Robolectric the way a channel adapter would, then checks what lands
 * in the CSMasterSDK and LanvoLorSDK layers, in shared preferences, in started intents and in
 * requests recorded by StubServer. setUp builds a fresh Activity, runs initApplication with
 * permission prompts off and resets the pay clock, and most tests call initGameActivity before
 * their own step. Callback results go into the got array or small local arrays. Some are asserted
 * right after the call, which needs the callback to run synchronously; others are polled with
 * waitFor. tearDown restores the default uncaught-exception handler that init replaces.
 */
package com.belvoro.xmaster.sdk;

import static com.cs.csgamesdk.TestDialogs.click;
import static com.cs.csgamesdk.TestDialogs.sent;
import static com.cs.csgamesdk.TestDialogs.shown;
import static com.cs.csgamesdk.TestDialogs.view;
import static com.cs.csgamesdk.TestDialogs.waitFor;
import static com.cs.csgamesdk.TestDialogs.waitPastPopups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import com.cs.csgamesdk.widget.ChooseLoginDialog;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.QuitDialog;
import com.cs.master.utils.SharedPreferenceUtil;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.belmenia.xmaster.api.CompanyIDs;
import com.belmenia.xmaster.callback.SuperMasterCallBack;
import com.belmenia.xmaster.callback.SuperMasterInitCallBack;
import com.belmenia.xmaster.callback.SuperMasterQuitCallBack;
import com.belmenia.xmaster.callback.SuperMasterUpdateCallback;
import com.belmenia.xmaster.contacts.SuperMasterGameAction;
import com.belmenia.xmaster.entity.SuperMasterConfig;
import com.belmenia.xmaster.entity.SuperMasterErrorInfo;
import com.belmenia.xmaster.entity.SuperMasterLogTrackInfo;
import com.belmenia.xmaster.entity.pay.SuperMasterCpPayInfo;
import com.belmenia.xmaster.entity.user.SuperMasterCpUserInfo;
import com.belmenia.xmaster.entity.user.SuperMasterGotUserInfo;
import com.belmenia.xmaster.entity.user.SuperMasterPlatformSubUserInfo;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.CSPermissionUtil;
import com.cs.master.utils.CrashHandler;
import com.lib.csmaster.sdk.CSMasterSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;



import server.StubServer;

/**
 * The facade's jobs as the channel adapter calls them, through CSMasterSDK and LanvoLorSDK against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperMasterSDKTest {

    /**
     * JUnit makes a new test instance for each test method, so this is fetched again per test;
     * whatever getInstance keeps between calls is not reset here.
     */
    private final SuperMasterSDK sdk = SuperMasterSDK.getInstance();
    private Activity activity;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Slot 0 receives the init result written by initGameActivity; slot 1 receives the result of
     * whichever callback the test is checking.
     */
    private final Object[] got = new Object[2];

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class, before any test.
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Saved before initApplication runs, because that call installs the channel's CrashHandler
        // as the default handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperMasterConfig config = new SuperMasterConfig();
        // The test at the start of the suite reads this back as CSPermissionUtil.isOpenAccredit
        // being false.
        config.setOpenAccredit(false);
        sdk.initApplication(RuntimeEnvironment.getApplication(), config);
        // A pay within 2 s of the last one is dropped; each test starts clear of the last test's.
        CSMasterSDK.getInstance().startTime = 0;
    }

    @After
    public void tearDown() {
        // The channel's crash handler ends the process on any uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /** The game's permission-prompt choice reaches the channel layer, which installs its crash handler. */
    @Test
    public void initApplicationHandsPermissionChoiceToChannel() {
        // False here shows that the config value set in setUp reached the channel's static flag.
        assertFalse(CSPermissionUtil.isOpenAccredit);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    /** Init success comes with the facade's code; the update check's answer reaches the stored callback. */
    @Test
    public void initGameActivityReportsSuccessAndUpdateResult() throws Exception {
        // A Boolean rather than a boolean, so that null can mean the check has not answered yet;
        // the array lets the anonymous class write to it.
        final Boolean[] update = new Boolean[1];
        // The callback is registered before init; the test then expects the answer to turn up
        // after init has run.
        sdk.onCheckUpdate(activity, new SuperMasterUpdateCallback() {
            @Override
            public void checkFinish(boolean result) {
                update[0] = result;
            }
        });
        initGameActivity();
        // The helper stores the success code as given. A failure stores the negated code, so a
        // positive failure code shows up here as a negative number.
        assertEquals(1, got[0]);
        // The answer arrives off the calling thread, so the test polls instead of asserting at
        // once.
        waitFor("update check", () -> update[0] != null);
        assertFalse(update[0]);
    }

    /** A crash report's text reaches the log endpoint whole, with its '=', '+' and '&'. */
    @Test
    public void crashReportTextArrivesWhole() throws Exception {
        initGameActivity();
        // '=', '+' and '&' are the characters that form encoding treats as delimiters or spaces.
        // Any unescaped one would split or alter the content field on the server side.
        String crash = "java.lang.IllegalStateException: size=1+1 & more";
        SuperMasterLogTrackInfo.getInstance(activity, sdk, SuperMasterLogTrackInfo.KEY_METHOD_UNKNOWN_CRASH, crash, null).commitmsg();
        // Passes only if the content field seen on the server equals the whole string, character
        // for character.
        waitFor("crash report", () -> sent("/form/submit.php", "field#[content]", crash));
    }

    /** The platform login and the channel's login check give the game the converted user, and the user id and name are kept. */
    @Test
    public void loginGivesConvertedUserAndKeepsIds() throws Exception {
        initGameActivity();
        // The launch notice and the bind-phone prompt of the platform are not this job's.
        com.cs.csgamesdk.util.SharedPreferenceUtil.savePreference(activity, "launchNotice_show_numtest_account_1", 1);
        com.cs.csgamesdk.util.SharedPreferenceUtil.savePreference(activity, "is_show_bind_mobile_notice", false);
        // Stays null until onSuccess runs; that null is the condition the wait below polls on.
        final SuperMasterGotUserInfo[] user = new SuperMasterGotUserInfo[1];
        sdk.login(activity, new SuperMasterCallBack<SuperMasterGotUserInfo>() {
            @Override
            public void onSuccess(SuperMasterGotUserInfo result) {
                user[0] = result;
            }

            @Override
            public void onFailed(SuperMasterErrorInfo erroInfo) {
                fail(erroInfo.toString());
            }
        });
        // Choosing the account-login option on the first dialog is what opens the LoginDialog
        // fetched next.
        click(shown(ChooseLoginDialog.class), "cs_choose_login_tv_login");
        LoginDialog dialog = shown(LoginDialog.class);
        ((EditText) view(dialog, "et_login_username")).setText("test_account_1");
        ((EditText) view(dialog, "et_login_password")).setText("test_password_1");
        click(dialog, "btn_login_login");
        // The login result comes asynchronously, after the server round trip.
        waitPastPopups("login", () -> user[0] != null);
        // The 14 in the key matches the company id asserted below, so the channel stores the name
        // under a company-specific key.
        assertEquals("test_account_1", SharedPreferenceUtil.getPreference(activity, "core_14_user_name", ""));
        // The kept id must equal the one handed to the game, not just be present.
        assertEquals(user[0].getUser_id(), SharedPreferenceUtil.getPreference(activity, "core_14_user_id", ""));
        assertEquals(14, user[0].getCompany_id());
        assertEquals("9377", user[0].getChannel());
        assertEquals("1000", user[0].getGameId());
        // Only requires a token to be present; its value comes from the server.
        assertFalse(user[0].getAccess_tokene().isEmpty());
    }

    /** A logout on the platform side tells the game's switch listener that the user is no longer valid. */
    @Test
    public void platformLogoutReachesSwitchListener() {
        initGameActivity();
        sdk.setFloatViewSwitchAccountListener(activity, new SuperMasterCallBack<SuperMasterGotUserInfo>() {
            @Override
            public void onSuccess(SuperMasterGotUserInfo result) {
            }

            @Override
            public void onFailed(SuperMasterErrorInfo erroInfo) {
                got[1] = erroInfo;
            }
        });
        // Calls the listener that init left in LanvoLorSDK directly, with no server involved. The
        // assertions follow with no wait, so the facade must forward the logout synchronously.
        LanvoLorSDK.listener.onLogout();
        // The error code and message are the facade's own, not the platform's.
        assertEquals(-1000103, ((SuperMasterErrorInfo) got[1]).getErrorCode());
        assertEquals("用户失效", ((SuperMasterErrorInfo) got[1]).getErrorMsg());
    }

    @Test
    public void logoutEndsPlatformSession() {
        initGameActivity();
        // Set by hand so there is a session to end; the final assertion shows logout cleared it.
        LanvoLorSDK.isLogined = true;
        sdk.logout(activity, new SuperMasterCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                got[1] = result;
            }

            @Override
            public void onFailed(SuperMasterErrorInfo erroInfo) {
            }
        });
        // Checked straight after the call, so onSuccess must fire before logout returns.
        assertEquals("注销成功", got[1]);
        assertFalse(LanvoLorSDK.isLogined);
    }

    /** The game's order, converted to the channel's, opens the platform pay page with its amount, zone and extra data. */
    @Test
    public void payOpensPayPageWithConvertedOrder() {
        initGameActivity();
        // The callback is null: this test looks only at the started pay page, not at a result.
        sdk.doPayBySDK(activity, order(null), null);
        // Robolectric records started intents instead of launching them; this takes the one the
        // pay call started.
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The amount "6" from order() passes through unchanged as total_fee. Zone id z1 becomes
        // server, and the extra data becomes extra_info.
        assertEquals("6", page.getStringExtra("total_fee"));
        assertEquals("z1", page.getStringExtra("server"));
        assertEquals("cp-extra", page.getStringExtra("extra_info"));
        // Same game id as the login test gets from getGameId.
        assertEquals("1000", page.getStringExtra("gameID"));
    }

    /** This build has no ad network: an ad purchase fails at once. */
    @Test
    public void adPayFailsWithoutAd() throws Exception {
        initGameActivity();
        // A terminal id of "ad" marks the order as an ad purchase.
        sdk.doPayBySDK(activity, order("ad"), new SuperMasterCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
            }

            @Override
            public void onFailed(SuperMasterErrorInfo erroInfo) {
                got[1] = erroInfo;
            }
        });
        // Read with no wait, so the failure is delivered synchronously.
        assertEquals(-1, ((SuperMasterErrorInfo) got[1]).getErrorCode());
    }

    /** Each game action reaches the platform: the stat report, and for all but LOGIN the role report with its type. */
    @Test
    public void roleReportsForEachAction() throws Exception {
        initGameActivity();
        // Parallel to actions. Null at the LOGIN position means no role report is awaited;
        // ROLE_LOGOUT is expected to be reported with type "levelup".
        String[] types = {"create", "enter", "levelup", null, "levelup"};
        SuperMasterGameAction[] actions = {SuperMasterGameAction.CREATE_ROLE, SuperMasterGameAction.ENTER_SERVER,
                SuperMasterGameAction.LEVEL_UP, SuperMasterGameAction.LOGIN, SuperMasterGameAction.ROLE_LOGOUT};
        for (int i = 0; i < actions.length; i++) {
            // Each action uses its own zone, z0 to z4. A report left over from an earlier action
            // therefore cannot satisfy this iteration's wait.
            final String zone = "z" + i;
            sdk.submitUserInfo(activity, actions[i], role(zone));
            // ENTER_SERVER also sends the platform's own entry report to the same path.
            waitFor("stat report " + zone, () -> sent("/api/tj.php", "_server", zone) || sent("/api/tj.php", "server_id", zone));
            // Only the stat report is required for LOGIN; the role report is checked for every
            // other action.
            if (types[i] != null) {
                final String type = types[i];
                waitFor("role report " + zone, () -> sent("/api.php?m=game&c=ReportRole&a=push", "server_id", zone)
                        && sent("/api.php?m=game&c=ReportRole&a=push", "report_type", type));
            }
        }
    }

    /** The platform's quit dialog answers quit or cancel as the player chooses. */
    @Test
    public void quitFollowsPlayersChoice() {
        initGameActivity();
        // Tells the game that the platform shows its own quit UI, so quit opens a dialog instead
        // of answering at once.
        assertTrue(sdk.hadPlatformQuitUI());
        SuperMasterQuitCallBack callBack = new SuperMasterQuitCallBack() {
            @Override
            public void quit() {
                got[1] = "quit";
            }

            @Override
            public void cancel() {
                got[1] = "cancel";
            }
        };
        // One callback serves both rounds. got[1] is overwritten each time, and each click's
        // answer is asserted before the next round.
        sdk.quit(activity, callBack);
        click(shown(QuitDialog.class), "tv_cancel");
        // Asserted straight after the click, so the dialog calls the callback synchronously.
        assertEquals("cancel", got[1]);
        sdk.quit(activity, callBack);
        click(shown(QuitDialog.class), "tv_quit");
        assertEquals("quit", got[1]);
    }

    /** Lifecycle calls go through to the channel layer: onDestroy there clears its running state. */
    @Test
    public void lifecycleReachesChannel() {
        initGameActivity();
        // Both values are set to non-defaults first, so the clearing done by onDestroy can be seen
        // afterwards.
        AppPreference.getInstance(activity).putBoolean("initing", true);
        AppPreference.getInstance(activity).setPlatformId("p1");
        sdk.onStart(activity);
        sdk.onResume(activity);
        sdk.onNewIntent(activity, new Intent());
        sdk.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        sdk.onSaveInstanceState(activity, new Bundle());
        sdk.onWindowFocusChanged(true);
        sdk.onUserLeaveHint();
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onDestroy(activity);
        // The default passed is true, so false here means onDestroy actually wrote false rather
        // than removing the key.
        assertFalse(AppPreference.getInstance(activity).getBoolean("initing", true));
        // onDestroy leaves the platform id as an empty string.
        assertEquals("", AppPreference.getInstance(activity).getPlatformId());
    }

    @Test
    public void infoGetters() {
        initGameActivity();
        assertEquals("9377", sdk.getChannelName());
        assertEquals("2.1.7", sdk.getPlatformVersion());
        assertEquals(CompanyIDs.M9377, sdk.getCompanyId());
        // Compared against the platform utility's own value instead of a literal, since the OAID
        // depends on the environment.
        assertEquals(com.cs.csgamesdk.util.OaIdUtils.getOAID(), sdk.getOAID());
    }

    /**
     * Runs the facade's init with a callback that records the outcome in got[0].
     */
    private void initGameActivity() {
        sdk.initGameActivity(activity, new SuperMasterInitCallBack() {
            @Override
            public void onInitSucces(int code, String msg) {
                got[0] = code;
            }

            @Override
            public void onInitFail(int code, String msg) {
                got[0] = -code;
            }
        });
        // Runs the tasks init posted to the main looper, so got[0] is set before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null terminal id gives an ordinary purchase; "ad" gives the ad purchase.
     */
    private static SuperMasterCpPayInfo order(String terminalId) {
        SuperMasterCpPayInfo pay = new SuperMasterCpPayInfo();
        pay.cpUserInfo = new SuperMasterCpUserInfo.Builder().setUserName("u1").setRoleId("r1").setRoleName("hero")
                .setZoneId("z1").setZoneName("zone 1").setGameLevel("10").setVipLevel("1").setBalance("0").build();
        pay.setAmount("6");
        pay.setProductName("60 gems");
        pay.setProductId("p60");
        pay.setExtraData("cp-extra");
        pay.setTerminalId(terminalId);
        return pay;
    }

    private static SuperMasterPlatformSubUserInfo role(String zone) {
        // The zone varies per call so each report can be told apart; the other role fields stay
        // fixed.
        return (SuperMasterPlatformSubUserInfo) new SuperMasterPlatformSubUserInfo.Builder().setPower(100)
                .setUserName("u1").setRoleId("r1").setRoleName("hero").setGameLevel("10").setZoneId(zone)
                .setZoneName("zone " + zone).setVipLevel("1").setRoleCTime(1700000000L).build();
    }

}
