/*
 * Answers the program's HTTP requests from in-memory state. The static block maps each path key to
 * a handler. answer records the request's parameters under its key, except for control paths, and
 * serves a placeholder at the offered update's address. Otherwise it runs the key's handler, or,
 * where no handler exists, makes an HTML page for matching paths or gives null. Users, tokens,
 * orders, SMS codes and captchas live in static maps for the life of the process, so a restart
 * loses every account but the seeded one and every issued token. Orders stay unpaid until the
 * "paid" control path calls markPaid.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The stand-in server's endpoints (see StubServer): a table from path (for api.php, the m/c/a of
 * its query) to a handler computing the answer from the request and the kept state. The answer
 * fields are those the program's code reads; where two callers read one endpoint differently,
 * the answer carries both forms (e.g. "code":1 and "status":"0", fields in "data" and on top).
 */
class Endpoints {
    static class User {
        String name, password, id, phone = "", realName = "", idCard = "", question = "", answer = "";
        int age;
        String registered = now();
        final Set<String> gifts = new HashSet<>();
    }

    static class Order {
        String id, token, user, money, product, payWay;
        boolean paid, reported;
    }

    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, User> tokens = new ConcurrentHashMap<>();
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final Map<String, String[]> captchas = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();
    private static final Set<String> down = ConcurrentHashMap.newKeySet();
    /** The captcha type that /v2/sdk/getGame names (StubServer.captchaType): 3, the math captcha, until set. */
    private static volatile int captchaType = 3;
    /** The update that the update check offers (StubServer.offerUpdate): {"1" optional or "2" forced, url}, or null. */
    private static volatile String[] update;
    private static final AtomicLong ids = new AtomicLong(100000);
    private static final Random random = new Random();
    private static final Map<String, Function<StubServer.Request, Object>> table = new HashMap<>();
    private static final String[] SENSITIVE = {"fuck", "shit", "admin"};

    static {
        // The account that the channel layer's simulated login screen (CSLoginActivity) fills in.
        newUser("test_account_1", "test_password_1");

        // Test API (StubServer's static calls).
        on(r -> markPaid(r.p("arg")), StubServer.CONTROL + "paid");
        on(r -> last.containsKey(r.p("arg")) ? JSON.toJSONString(last.get(r.p("arg"))) : "", StubServer.CONTROL + "last");
        on(r -> captchas.containsKey(r.p("arg")) ? captchas.get(r.p("arg"))[0] : "", StubServer.CONTROL + "captcha");
        on(r -> smsCodes.getOrDefault(r.p("arg"), ""), StubServer.CONTROL + "sms");
        on(r -> {
            down.add(r.p("arg"));
            return "ok";
        }, StubServer.CONTROL + "down");
        on(r -> {
            down.remove(r.p("arg"));
            return "ok";
        }, StubServer.CONTROL + "up");
        on(r -> {
            captchaType = Integer.parseInt(r.p("arg"));
            return "ok";
        }, StubServer.CONTROL + "captchaType");
        on(r -> {
            update = r.p("arg").isEmpty() ? null : r.p("arg").split(" ", 2);
            return "ok";
        }, StubServer.CONTROL + "update");

        // Start: settings, unique id, activation and other reports.
        on(Endpoints::kefu, "/kefu/getConfig", "/api/sdk/v1/kefu_info.php");
        // The quit dialog's picture: a plain placeholder (one black rectangle).
        on(r -> Base64.getDecoder().decode(png(new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB))), "/quit.png");
        on(r -> o("status", "0", "code", 1, "unique_id", r.p("prefix") + ids.incrementAndGet()), "/api/get_unique_id.php");
        on(r -> ok(), "/encrypt_api/tj.php", "/api/tj.php", "/api.php?m=game&c=ReportRole&a=push", "/form/submit.php",
                "/api/sdk_order_report.php", "/api/sdk/v1/msg_read.php", "/nppa/duration",
                "/api.php?m=RewardAd&c=Index&a=report", "/v2/rewardad/report", "/api/ad_tracking/v1/app_attribution",
                "/api/sdk/v1/feedback.php", "/sdk/notice", "/api/event/v1/report");
        on(r -> o("code", 1, "status", "0", "msg", "ok", "ip", r.ex.getRemoteAddress().getAddress().getHostAddress()),
                "/api/app.php");
        on(r -> o("code", 1, "status", "0", "msg", "", "data", o("update", 0, "url", "")), "/v2/sdk/upgrade");
        on(r -> o("code", 1, "status", "0", "msg", "", "data", o()), "/api.php?m=Sdk&c=Sdkcfg&a=global",
                "/api.php?m=Sdk&c=Customapi&a=getSdkCfg", "/v2/sdk/logoutPop",
                "/custom_api/sdkConfig", "/api.php?m=redBag&c=user&a=create", "/api.php?m=redBag&c=user&a=bindServer",
                "/api.php?m=redBag&c=wechat&a=androidAuthBind");
        on(r -> r.p("code").isEmpty() ? fail(0, "请输入邀请码") : o("code", 1, "status", "0", "msg", "绑定成功"),
                "/api.php?m=redBag&c=user&a=bindCode");
        on(r -> {
            String[] u = update;
            return u != null && "check_update".equals(r.p("do"))
                    ? o("status", "0", "data", o("update", Integer.parseInt(u[0]), "url", u[1])) : new JSONArray();
        }, "/api/sdk.php");

        // Accounts.
        on(r -> o("code", 1, "status", "0", "msg", "", "data", o("username", freeName())), "/user/fast_reg_username");
        on(Endpoints::register, "/user/encrypt_register", "/encrypt_api/register.php");
        on(Endpoints::login, "/user/encrypt_login", "/encrypt_api/login.php", "/user/login", "/login.php");
        on(Endpoints::tokenLogin, "/user/token_login", "/user/encrypt/token_login", "/encrypt_api/tokenLogin.php",
                "/tokenLogin.php", "/api/user_info_jsonp.php");
        on(Endpoints::phoneLogin, "/user/captcha_login", "/user/encrypt/captcha_login", "/encrypt_api/phone_login.php",
                "/user/local_mobile_login", "/localMobileLogin.php");
        on(Endpoints::combineLogin, "/api/combine_sdk/login.php", "/api.php?m=channelBlend&c=index&a=login",
                "/user/combine_login");
        on(Endpoints::userInfo, "/user/info");
        // An unknown token gets 45555, the code on which the SDK has the player sign in again.
        on(r -> user(r) == null ? fail(45555, "登录已失效，请重新登录") : o("code", 1, "status", "0", "msg", "ok"),
                "/user/healthz");
        on(Endpoints::sendCaptcha, "/v2/user/send_captcha");
        on(Endpoints::bindMobile, "/user/bind_mobile", "/user/change_mobile");
        on(Endpoints::modifyPassword, "/user/modify_password");
        on(Endpoints::checkUsername, "/user/check_username");
        on(Endpoints::forgetPassword, "/user/forget_password");
        on(Endpoints::secQuestion, "/user/sec_question", "/user/sec_question/reset");
        on(r -> o("code", 1, "msg", "", "data", o("list", JSONArray.parseArray(
                "[{\"question\":\"你的出生地是？\"},{\"question\":\"你最喜欢的颜色是？\"}]"))), "/v2/sdk/secret");
        on(Endpoints::realName, "/nppa/check");
        on(Endpoints::gameLimit, "/nppa/gameLimit");
        on(Endpoints::payLimit, "/nppa/payLimit");
        on(r -> o("code", 1, "msg", "", "data", o("gameTime", 90, "antiAddictionOpen", "1")), "/nppa/config");

        // Orders.
        on(r -> order(r, false), "/api/combine_sdk/pay.php", "/api/combine_sdk/ysdk/pay.php",
                "/api.php?m=channelBlend&c=index&a=preOrder", "/pay/combine/order");
        on(r -> order(r, true), "/api.php?m=RewardAd&c=Index&a=order", "/v2/rewardad/order",
                "/api.php?m=Pay&c=Pay&a=order", "/api.php?m=RewardAd&c=index&a=payOrder");
        on(Endpoints::adNotify, "/api.php?m=RewardAd&c=Index&a=sdkNotify", "/v2/rewardad/sdkNotify");
        on(Endpoints::reportOrders, "/api/ad_order/v1/get_report_order");
        on(Endpoints::confirmReport, "/api/ad_order/v1/confirm_sdk_report");

        // Notices, menus, gifts, coupons, service.
        on(Endpoints::popRule, "/v2/sdk/dialogPopRule");
        // The launch notice (position 1) is a text notice, the after-login notice (position 2) a picture notice.
        on(r -> o("code", 1, "msg", "", "data", o("noticeType", "2".equals(r.p("position")) ? 1 : 0,
                "message", "欢迎来到游戏 (" + r.p("position") + ")", "buttonAction", "close", "buttonLink", "", "autoCloseSecond", 0,
                "noticePicLink", "2".equals(r.p("position")) ? page(r, "/notice.png") : "")), "/v2/sdk/notice");
        on(r -> {
            // The picture notice's picture: one solid 16:9 field.
            BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new java.awt.Color(0x8fb4d9));
            g.fillRect(0, 0, 160, 90);
            return Base64.getDecoder().decode(png(img));
        }, "/notice.png");
        on(r -> o("code", 1, "msg", "", "data", o("message", "欢迎登录", "fontColor", "red", "link", "", "id", 1)),
                "/v2/sdk/loginMarquee");
        on(Endpoints::activities, "/v2/sdk/activity");
        on(Endpoints::menu, "/v2/sdk/menu");
        on(Endpoints::redPointRead, "/v2/sdk/redPointRead");
        on(Endpoints::giftList, "/v2/sdk/gift/list");
        on(Endpoints::giftGet, "/v2/sdk/gift/get");
        on(r -> o("code", 1, "msg", "", "data", o("image", page(r, "/vip.png"), "content", page(r, "/vip.html"), "name", "VIP客服")),
                "/kefu/getVipConfig");
        on(r -> o("code", 1, "msg", "", "data", o("share", page(r, "/share.html"))), "/v2/sdk/itemConfig");
        on(r -> o("code", 1, "msg", "", "data", o("captcha_type", captchaType, "SIMULATOR_LOGIN_DISABLE", 0,
                "SIMULATOR_REG_DISABLE", 0)), "/v2/sdk/getGame");
        on(Endpoints::coupon, "/v1/dudection/get_undrawdown_max_money");
        on(Endpoints::couponDraw, "/v1/dudection/drawdown");
        on(r -> o("code", 1, "status", "0", "msg", "", "data", o("referer", r.p("referer"))), "/v2/pay/referer");
        on(r -> "(" + JSON.toJSONString(o("url", page(r, "/kefu.html"))) + ")", "/api/data_json.php");
        on(r -> "kefu".equals(r.p("game")) ? "1" : "0", "/api/qq_group.php");
        on(r -> o("url_scheme", "weixin://dl/business/?t=" + r.p("path")), "/api/user/v1/wx_mini/url_scheme");
        on(r -> redirect(r), "/api/gateway/android/cgi");

        // The channel framework's own server: envelope {"code":0,"msg":"","data":{...}}, code 0 = success.
        on(Endpoints::frameworkLoginCheck, "/user/login_check");
        on(Endpoints::frameworkOrder, "/pay/create_order");
        on(r -> o("code", 0, "msg", "", "data", o()), "/log/game_info", "/log/crash");

        // Captcha and word filter.
        on(Endpoints::captchaCreate, "/graphic_captcha/create");
        on(Endpoints::captchaCheck, "/graphic_captcha/check");
        on(Endpoints::filter, "/sensitiveword/v1/replace");
    }

    private static void on(Function<StubServer.Request, Object> handler, String... keys) {
        for (String k : keys) {
            table.put(k, handler);
        }
    }

    /** Paths under an outage (StubServer.outage): answered with HTTP 503. */
    static boolean down(String key) {
        return down.contains(key);
    }

    /**
     * The answer to a request, null when no endpoint has its path; web pages for *.html and pay pages,
     * a placeholder file at the offered update's address.
     */
    static Object answer(StubServer.Request r) {
        Function<StubServer.Request, Object> h = table.get(r.key);
        if (!r.key.startsWith(StubServer.CONTROL)) {
            last.put(r.key, r.params);
        }
        String[] u = update;
        if (u != null && r.path.equals(java.net.URI.create(u[1]).getPath())) {
            return "update package placeholder".getBytes(StandardCharsets.UTF_8);
        }
        if (h != null) {
            return h.apply(r);
        }
        if (r.path.matches(".*(\\.html|pay\\.php|pay_v3\\.php|/qq\\.php)|/(h5|assets|users|service)/.*")) {
            return "<html><body><h1>" + r.host + r.path + "</h1><p>" + r.params + "</p></body></html>";
        }
        return null;
    }

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject ok() {
        return o("code", 1, "status", "0", "msg", "ok");
    }

    private static JSONObject fail(Object code, String msg) {
        // status "0" means success to some readers, so a failure with code 0 carries status "-1".
        return o("code", code, "status", "0".equals(String.valueOf(code)) ? "-1" : String.valueOf(code), "msg", msg);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String page(StubServer.Request r, String path) {
        return "https://" + (r.host.isEmpty() ? "www.gamesite.example" : r.host) + path;
    }

    private static String markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.paid = true;
        return "ok";
    }

    // ---- start ----

    private static Object kefu(StubServer.Request r) {
        String site = "https://www.agreement-site.example/";
        return o("code", 1, "status", "1", "msg", "", "data", o(
                "agreement", o("content", site + "yhxy.html"),
                "privacy_agreement", o("content", site + "ysxy.html"),
                "child_protect_agreement", o("content", site + "etbhzc.html"),
                "accountCancellation", o("content", site + "zhzx.html"),
                "protocolSelect", o("content", "1"),
                "protocolPop", o("content", "1"),
                "control_capr", o("content", "true"),
                "need_permission", o("content", "0"),
                "hotLine", o("content", "400-000-0000"),
                "qqGroup", o("content", "stub-qq-group"),
                "wechatPublic", o("content", "stub-wechat", "image", site + "wechat.png"),
                "quit", o("image", page(r, "/quit.png"), "content", page(r, "/quit.html")),
                "quitOperateMode", o("content", "webViewShow")));
    }

    // ---- accounts ----

    private static String freeName() {
        String name;
        do {
            name = "cs" + (10000000 + random.nextInt(90000000));
        } while (users.containsKey(name));
        return name;
    }

    /** The user of the request's token (access_token, jwt_token, token or the Authorization header). */
    static User user(StubServer.Request r) {
        return tokens.get(token(r));
    }

    private static String token(StubServer.Request r) {
        String t = r.any("access_token", "jwt_token", "token", "session_id");
        return t.isEmpty() ? r.header("Authorization").replace("Bearer ", "") : t;
    }

    /** A login's answer: the user's fields on top and in "data", with a token issued now or the one presented. */
    private static JSONObject loginAnswer(User u, String msg, boolean register, String presented) {
        String token = presented != null ? presented : UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JSONObject d = o("username", u.name, "user_id", u.id, "uid", u.id, "token", token, "jwt_token", token,
                "access_token", token, "user_id_token", token, "session_id", token, "sessionId", token,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "age", u.age, "money", 0,
                "channel_uid", u.id, "channelUid", u.id, "pay_times", 0, "register", register,
                "is_register", register ? 1 : 0, "referer", "", "extra", "", "platform", 3, "is_ad_user", 0,
                "is_bind_mobile", u.phone.isEmpty() ? 0 : 1, "bind_cellphone", u.phone, "phone", u.phone,
                "id_card", u.idCard, "realname", u.realName, "register_time", u.registered, "last_login_time", now());
        JSONObject answer = o("code", 1, "status", "0", "msg", msg);
        answer.putAll(d);
        answer.put("data", d);
        return answer;
    }

    private static User newUser(String name, String password) {
        User u = new User();
        u.name = name;
        u.password = password;
        u.id = String.valueOf(ids.incrementAndGet());
        users.put(name, u);
        return u;
    }

    private static Object register(StubServer.Request r) {
        String name = r.p("username");
        if (name.isEmpty() || r.p("password").length() < 6) {
            return fail(-1, "用户名或密码格式不正确");
        }
        if (users.containsKey(name) || "1".equals(r.p("cellphone")) && byPhone(name) != null) {
            return fail(-13, "用户名已存在");
        }
        if ("1".equals(r.p("cellphone")) && !checkSms(name, r.p("captcha"))) {
            return fail(-1, "验证码错误");
        }
        User u = newUser(name, r.p("password"));
        if ("1".equals(r.p("cellphone"))) {
            u.phone = name;
        }
        return loginAnswer(u, "注册成功", true, null);
    }

    private static Object login(StubServer.Request r) {
        User u = users.get(r.p("username"));
        if (u == null) {
            return fail(-2, "用户不存在");
        }
        if (!u.password.equals(r.p("password"))) {
            return fail(-1, "密码错误");
        }
        return loginAnswer(u, "登录成功", false, null);
    }

    private static Object tokenLogin(StubServer.Request r) {
        User u = user(r);
        return u == null ? fail(-1, "登录已失效，请重新登录") : loginAnswer(u, "登录成功", false, token(r));
    }

    /**
     * SMS login (phone + sent code) or one-key login, whose carrier token stands for the device's
     * number: the carrier stand-in (com.chuanglan.shanyan_sdk) issues "sy_" + number.
     */
    private static Object phoneLogin(StubServer.Request r) {
        String phone = r.any("mobile", "phone", "cellphone", "username");
        if (r.path.contains("local_mobile") || r.path.contains("localMobile")) {
            if (!r.p("token").matches("sy_1\\d{10}")) {
                return fail(-1, "一键登录失败");
            }
            phone = r.p("token").substring(3);
        } else if (!checkSms(phone, r.p("captcha"))) {
            return fail(-1, "验证码错误");
        }
        User u = byPhone(phone);
        boolean created = u == null;
        if (created) {
            u = newUser(freeName(), UUID.randomUUID().toString());
            u.phone = phone;
        }
        return loginAnswer(u, "登录成功", created, null);
    }

    /** Fusion login: the channel data must carry a token this server issued. */
    private static Object combineLogin(StubServer.Request r) {
        String token = token(r);
        for (String f : new String[]{"data", "channel_data"}) {
            JSONObject d = r.json(f);
            if (!tokens.containsKey(token) && d != null) {
                for (String k : new String[]{"token", "jwt_token", "access_token", "session_id", "sessionid"}) {
                    if (!tokens.containsKey(token) && d.getString(k) != null) {
                        token = d.getString(k);
                    }
                }
            }
        }
        User u = tokens.get(token);
        if (u == null) {
            return fail(0, "登录校验失败");
        }
        JSONObject answer = loginAnswer(u, "登录成功", false, token);
        answer.getJSONObject("data").put("channel_data", r.p("channel_data"));
        return answer;
    }

    private static Object userInfo(StubServer.Request r) {
        User u = user(r);
        if (u == null) {
            return fail(-100, "登录已失效");
        }
        return o("code", 1, "status", "0", "msg", "", "data", o("username", u.name, "user_id", u.id,
                "is_bind_mobile", u.phone.isEmpty() ? 0 : 1, "phone", u.phone, "question", u.question,
                "id_card", u.idCard, "realname", u.realName, "age", u.age, "photo", ""));
    }

    private static User byPhone(String phone) {
        for (User x : users.values()) {
            if (phone.equals(x.phone)) {
                return x;
            }
        }
        return null;
    }

    private static boolean checkSms(String phone, String code) {
        return !code.isEmpty() && smsCodes.remove(phone, code);
    }

    private static Object sendCaptcha(StubServer.Request r) {
        String phone = r.any("mobile", "cellphone", "phone");
        User u = users.get(r.p("username"));
        if (u == null) {
            u = user(r);
        }
        if (phone.isEmpty() && u != null) {
            phone = u.phone;  // "2" (find password) and "4" without a number: the account's own phone
        }
        if (!phone.matches("1\\d{10}")) {
            return o("code", 0, "status", -1, "msg", "手机号码不正确");
        }
        if ("4".equals(r.p("send_type")) && !r.p("phone").isEmpty() && byPhone(phone) != null) {
            return o("code", 0, "status", -1, "msg", "该手机号已注册");  // registration by phone
        }
        if ("3".equals(r.p("send_type")) && !r.p("mobile").isEmpty() && byPhone(phone) != null) {
            return o("code", 0, "status", -1, "msg", "该手机号已绑定其他账号");
        }
        smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return o("code", 1, "status", 0, "msg", "发送成功");
    }

    private static Object bindMobile(StubServer.Request r) {
        User u = user(r);
        String phone = r.any("mobile", "cellphone");
        if (u == null) {
            return fail(-100, "登录已失效");
        }
        if (!checkSms(phone, r.p("captcha"))) {
            return fail(0, "验证码错误");
        }
        if (!"1".equals(r.p("step")) || r.path.endsWith("bind_mobile")) {
            u.phone = phone;
        }
        return o("code", 1, "status", "0", "msg", "绑定成功");
    }

    private static Object modifyPassword(StubServer.Request r) {
        User u = user(r);
        if (u == null) {
            return fail(-100, "登录已失效");
        }
        if (!u.password.equals(r.p("old_password"))) {
            return fail(-1, "原密码错误");
        }
        if (r.p("new_password").length() < 6 || !r.p("new_password").equals(r.p("auth_password"))) {
            return fail(-1, "两次输入的新密码不一致");
        }
        u.password = r.p("new_password");
        return o("code", 1, "status", "0", "msg", "修改成功");
    }

    private static Object checkUsername(StubServer.Request r) {
        User u = users.get(r.p("username"));
        return u == null ? fail(0, "用户不存在")
                : o("code", 1, "status", "0", "msg", "", "data", o("mobile", u.phone, "question", u.question));
    }

    private static Object forgetPassword(StubServer.Request r) {
        User u = users.get(r.p("username"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        boolean byQuestion = "answer".equals(r.p("do")) || "2".equals(r.p("method"));
        if (byQuestion ? u.question.isEmpty() || !u.question.equals(r.p("question")) || !u.answer.equals(r.p("answer"))
                : !checkSms(u.phone, r.p("captcha"))) {
            return fail(0, byQuestion ? "密保答案错误" : "验证码错误");
        }
        if (r.p("new_password").length() < 6 || !r.p("new_password").equals(r.p("auth_password"))) {
            return fail(0, "两次输入的新密码不一致");
        }
        u.password = r.p("new_password");
        return o("code", 1, "status", "0", "msg", "密码已重置");
    }

    private static Object secQuestion(StubServer.Request r) {
        User u = user(r);
        if (u == null) {
            return fail(-100, "登录已失效");
        }
        if (r.p("question").isEmpty() || r.p("answer").isEmpty()) {
            return fail(0, "请填写密保问题和答案");
        }
        u.question = r.p("question");
        u.answer = r.p("answer");
        return o("code", 1, "status", "0", "msg", "设置成功");
    }

    /** Real-name check: an 18-character id number with a birth date; the age is computed from it. */
    private static Object realName(StubServer.Request r) {
        User u = users.get(r.p("username"));
        if (u == null) {
            u = user(r);
        }
        if (u == null) {
            return fail(-100, "登录已失效");
        }
        if (!u.idCard.isEmpty()) {
            return o("code", 2, "msg", "已实名认证", "data", o("age", u.age, "is_pop", 0, "antiaddict_tips", ""));
        }
        String id = r.p("id_card");
        if (r.p("real_name").isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
            return o("code", 0, "msg", "身份信息不正确");
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int md = Integer.parseInt(id.substring(10, 14));
        java.util.Calendar c = java.util.Calendar.getInstance();
        int age = c.get(java.util.Calendar.YEAR) - year
                - ((c.get(java.util.Calendar.MONTH) + 1) * 100 + c.get(java.util.Calendar.DAY_OF_MONTH) < md ? 1 : 0);
        u.idCard = id;
        u.realName = r.p("real_name");
        u.age = age;
        boolean minor = age < 18;
        return o("code", 1, "msg", "认证成功", "data", o("age", age, "is_pop", minor ? 1 : 0,
                "antiaddict_tips", minor ? "未成年人仅可在规定时段进行游戏" : ""));
    }

    /** Minors play only from 20:00 to 21:00 on Friday, Saturday and Sunday (server clock). */
    private static Object gameLimit(StubServer.Request r) {
        User u = users.get(r.p("username"));
        if (u == null) {
            u = user(r);
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        int day = c.get(java.util.Calendar.DAY_OF_WEEK);
        boolean open = (day == java.util.Calendar.FRIDAY || day == java.util.Calendar.SATURDAY
                || day == java.util.Calendar.SUNDAY) && c.get(java.util.Calendar.HOUR_OF_DAY) == 20;
        boolean limit = u != null && !u.idCard.isEmpty() && u.age < 18 && !open;
        return o("code", 1, "msg", "", "data", o("is_limit", limit ? 1 : 0, "type", 1,
                "msg", limit ? "根据防沉迷规定，未成年人仅可在周五、周六、周日20时至21时进行游戏" : "", "msg2", ""));
    }

    /** Minors: none under 8, at most 50 a payment from 8 to 15, at most 100 from 16 to 17. */
    private static Object payLimit(StubServer.Request r) {
        User u = users.get(r.p("username"));
        if (u == null) {
            u = user(r);
        }
        double money = r.any("money", "amount").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(r.any("money", "amount")) : 0;
        int most = u == null || u.idCard.isEmpty() || u.age >= 18 ? Integer.MAX_VALUE : u.age < 8 ? 0 : u.age < 16 ? 50 : 100;
        boolean limit = money > most;
        return o("code", 1, "msg", "", "data", o("is_limit", limit ? 1 : 0, "type", 2,
                "msg", limit ? (most == 0 ? "未满8周岁的用户不能充值" : "未成年人单次充值不能超过" + most + "元") : "", "msg2", ""));
    }

    // ---- orders ----

    private static Object order(StubServer.Request r, boolean ad) {
        User u = users.get(r.p("username"));
        if (u == null) {
            u = user(r);
        }
        String money = r.any("money", "amount");
        if (u == null || money.isEmpty()) {
            return fail(0, u == null ? "用户未登录" : "金额不能为空");
        }
        Order order = new Order();
        order.id = "SO" + ids.incrementAndGet();
        order.token = UUID.randomUUID().toString().replace("-", "");
        order.user = u.name;
        order.money = money;
        order.product = r.any("productName", "product_name", "role", "productId");
        order.payWay = r.any("pay_way", "ad_channel");
        orders.put(order.id, order);
        JSONObject d = o("order_id", order.id, "sdk_order_id", order.id, "order_token", order.token,
                "username", u.name, "money", money, "amount", money, "coin", money, "ext", r.p("extra_info"),
                "extra", r.any("extra_params", "extraData", "extra_info"), "notify_url", "",
                "jump_ad", 0, "ad_id", r.p("productId"), "qr_code", "", "scene_id", "");
        JSONObject answer = o("code", ad ? 1 : "1", "status", ad ? "1" : "0", "msg", "");
        answer.putAll(d);
        answer.put("data", d);
        return answer;
    }

    private static Object adNotify(StubServer.Request r) {
        Order order = orders.get(r.p("order_id"));
        if (order == null || !order.token.equals(r.p("order_token"))) {
            return o("code", 0, "status", 0, "msg", "订单不存在");
        }
        return o("code", 1, "status", 1, "msg", "ok");
    }

    /** The paid, not yet confirmed orders of the token's user; all orders are unpaid until markPaid. */
    private static Object reportOrders(StubServer.Request r) {
        User u = user(r);
        JSONArray list = new JSONArray();
        for (Order order : orders.values()) {
            if (u != null && order.paid && !order.reported && order.user.equals(u.name)) {
                list.add(o("order_id", order.id, "product_name", order.product, "pay_way", order.payWay,
                        "pay_money", String.format("%.2f", Double.parseDouble(order.money)), "product_number", "1"));
            }
        }
        return o("code", u == null ? "-1" : "0", "msg", "", "data", o("loop_interval", 300, "data_list", list));
    }

    private static Object confirmReport(StubServer.Request r) {
        Order order = orders.get(r.p("order_id"));
        if (order == null || !order.paid) {
            return o("code", "-1", "msg", "订单未支付");
        }
        order.reported = true;
        return o("code", "0", "msg", "ok");
    }

    private static Object frameworkLoginCheck(StubServer.Request r) {
        User u = user(r);
        return u == null ? o("code", 1, "msg", "登录校验失败") : o("code", 0, "msg", "",
                "data", o("user_id", u.id, "username", u.name, "token", token(r)));
    }

    /** A game order (money in fen) for the checked user; the platform pays it through its own order. */
    private static Object frameworkOrder(StubServer.Request r) {
        User u = null;
        for (User x : users.values()) {
            if (x.id.equals(r.p("user_id"))) {
                u = x;
            }
        }
        if (u == null || !r.p("money").matches("\\d+") || "0".equals(r.p("money"))) {
            return o("code", 1, "msg", u == null ? "用户不存在" : "金额不正确");
        }
        Order order = new Order();
        order.id = "GO" + ids.incrementAndGet();
        order.token = UUID.randomUUID().toString().replace("-", "");
        order.user = u.name;
        order.money = String.valueOf(Integer.parseInt(r.p("money")) / 100.0);
        order.product = r.any("propName", "productId");
        order.payWay = "9377";
        orders.put(order.id, order);
        return o("code", 0, "msg", "", "data", o("orderId", order.id,
                "notifyUrl", "https://" + r.host + "/pay/notify?orderId=" + order.id));
    }

    // ---- notices, menus, gifts ----

    private static Object popRule(StubServer.Request r) {
        User u = users.get(r.p("username"));
        boolean phone = u != null && !u.phone.isEmpty();
        boolean real = u != null && !u.idCard.isEmpty();
        return o("code", "1", "msg", "", "data", o(
                "launchNotice", o("is_on", "1", "show_times", 1),
                "bindPhone", o("is_on", phone ? "0" : "1", "show_times", 1),
                "realname", o("is_on", real ? "0" : "1", "is_force_open", 0),
                "couponPop", o("is_on", "1")));
    }

    private static Object menu(StubServer.Request r) {
        JSONArray list = new JSONArray();
        String[][] items = {{"1", "切换账号", "top", "nativeFun", "account_switch"},
                {"2", "账号安全", "head_bottom", "nativeFun", "account_security"}, {"3", "礼包", "grid", "nativeFun", "gift_list"},
                {"4", "实名认证", "grid", "nativeFun", "realname"}, {"5", "客服", "grid", "nativeFun", "kefu"},
                {"6", "活动", "grid", "webviewFun", page(r, "/activity.html")},
                {"7", "公众号", "grid", "nativeFun", "wechat_public"}, {"8", "分享", "grid", "nativeFun", "share"},
                {"9", "VIP客服", "grid", "nativeFun", "vip_kefu"},
                {"10", "新活动", "grid", "webviewFun", page(r, "/news.html"), "n10"}};
        Set<String> read = readNotices.getOrDefault(r.p("username"), Collections.emptySet());
        for (String[] i : items) {
            String notify = i.length > 5 ? i[5] : "";
            list.add(o("id", i[0], "name", i[1], "icon", page(r, "/icon" + i[0] + ".png"), "position", i[2],
                    "funType", i[3], "funMethodOrUrl", i[4], "funParams", "", "newsdk_hide", "0", "imeiWhiteList", "",
                    "notifyId", notify, "showRedPoint", notify.isEmpty() || read.contains(notify) ? "0" : "1"));
        }
        return o("code", 1, "msg", "", "data", list);
    }

    /** The notify ids each user has read (by user name), so the menu answers them with no red point. */
    private static final Map<String, Set<String>> readNotices = new ConcurrentHashMap<>();

    private static Object redPointRead(StubServer.Request r) {
        if (user(r) == null || !user(r).name.equals(r.p("username"))) {
            return fail(0, "请重新登录");
        }
        readNotices.computeIfAbsent(r.p("username"), k -> ConcurrentHashMap.newKeySet()).add(r.p("notify_id"));
        return ok();
    }

    /**
     * One activity a game, pushed at once (pushType "2"); its id is the game's id. A request
     * without a game id gets an empty list.
     */
    private static Object activities(StubServer.Request r) {
        JSONArray list = new JSONArray();
        if (r.p("game_id").matches("\\d{1,9}")) {
            list.add(o("id", Integer.parseInt(r.p("game_id")), "title", "新服活动", "pushType", "2", "pushNum", "1",
                    "url", page(r, "/activity.html")));
        }
        return o("code", 1, "msg", "", "data", o("list", list));
    }

    /**
     * The user's undrawn coupon: 5 off a payment of 50 (option_type 0; option_value a JSON string,
     * expired_end_time in seconds), until drawn; then data carries no id.
     */
    private static Object coupon(StubServer.Request r) {
        User u = user(r);
        if (u == null) {
            return fail(0, "请先登录");
        }
        if (u.gifts.contains("coupon")) {
            return o("code", 1, "msg", "", "data", o());
        }
        return o("code", 1, "msg", "", "data", o("id", 1, "option_type", 0,
                "option_value", JSON.toJSONString(o("spend", "50", "off", "5")), "instructions", "满50元可用",
                "expired_end_time", "4102358400"));
    }

    private static Object couponDraw(StubServer.Request r) {
        User u = user(r);
        if (u == null) {
            return fail(0, "请先登录");
        }
        u.gifts.add("coupon");
        return o("code", "1", "msg", "领取成功", "data", o("msg", "领取成功"));
    }

    private static final String[][] GIFTS = {{"1", "新手礼包", "normal"}, {"2", "绑定手机礼包", "phone"},
            {"3", "实名礼包", "realname"}};

    private static Object giftList(StubServer.Request r) {
        User u = users.get(r.p("username"));
        JSONArray list = new JSONArray();
        for (String[] g : GIFTS) {
            boolean got = u != null && u.gifts.contains(g[0]);
            list.add(o("id", g[0], "name", g[1], "content", g[1] + "：金币x100", "number", "100", "end_date", "2099-12-31",
                    "status", got ? 1 : 0, "type", g[2], "giftIcon", page(r, "/gift.png"), "gift_number", got ? code(u, g[0]) : ""));
        }
        return o("code", 1, "msg", "", "data", list);
    }

    private static String code(User u, String gift) {
        return "GIFT-" + u.id + "-" + gift;
    }

    private static Object giftGet(StubServer.Request r) {
        User u = user(r);
        String id = r.p("gift_id");
        if (u == null) {
            return fail(-100, "登录已失效");
        }
        if ("2".equals(id) && u.phone.isEmpty()) {
            return o("code", 0, "status", "-1001", "msg", "请先绑定手机");
        }
        if ("3".equals(id) && u.idCard.isEmpty()) {
            return o("code", 0, "status", "-1002", "msg", "请先实名认证");
        }
        if (!id.matches("[123]")) {
            return fail(0, "礼包不存在");
        }
        u.gifts.add(id);
        return o("code", 1, "status", "0", "msg", "领取成功", "data", o("gift_number", code(u, id)));
    }

    // ---- transfer gateway: the old path in Api-Name, the inner answer as a string in "data" ----

    private static Object redirect(StubServer.Request r) {
        Object inner = answer(new StubServer.Request(r, r.header("Api-Name")));
        return inner == null ? null : o("code", 1, "data", inner instanceof String ? inner : JSON.toJSONString(inner));
    }

    // ---- captcha: a sum drawn in segments, answer AES-encrypted with the secret_key of the create answer ----

    private static Object captchaCreate(StubServer.Request r) {
        String type = String.valueOf(r.p("captcha_type"));
        String token = UUID.randomUUID().toString().replace("-", "");
        String key = token.substring(0, 16);
        if ("1".equals(type)) {
            // Block puzzle: a 300x150 background with a 40x40 gap at (x, 55); the piece is a 40x150 column.
            int x = 60 + random.nextInt(180);
            captchas.put(token, new String[]{String.valueOf(x), key, type});
            BufferedImage bg = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = bg.getGraphics();
            g.setColor(new java.awt.Color(0x8fb4d9));
            g.fillRect(0, 0, 300, 150);
            g.setColor(java.awt.Color.DARK_GRAY);
            g.fillRect(x, 55, 40, 40);
            BufferedImage piece = new BufferedImage(40, 150, BufferedImage.TYPE_INT_ARGB);
            g = piece.getGraphics();
            g.setColor(new java.awt.Color(0xf2c94c));
            g.fillRect(0, 55, 40, 40);
            return o("code", 0, "msg", "", "data", o("token", token, "secret_key", key,
                    "original_image", png(bg), "jigsaw_image", png(piece)));
        }
        if ("2".equals(type)) {
            // Word tap: three letters at random places of a 300x150 picture, tapped in order.
            String[] letters = {"A", "K", "M", "R", "T", "X"};
            List<String> words = new ArrayList<>();
            com.alibaba.fastjson.JSONArray centers = new com.alibaba.fastjson.JSONArray();
            BufferedImage img = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 300, 150);
            g.setColor(java.awt.Color.BLACK);
            g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 28));
            for (int i = 0; i < 3; i++) {
                String w = letters[random.nextInt(letters.length)];
                int cx = 30 + i * 90 + random.nextInt(40), cy = 30 + random.nextInt(90);
                g.drawString(w, cx - 10, cy + 10);
                words.add(w);
                centers.add(o("x", cx, "y", cy));
            }
            captchas.put(token, new String[]{centers.toJSONString(), key, type});
            return o("code", 0, "msg", "", "data", o("token", token, "secret_key", key,
                    "original_image", png(img), "word_list", words));
        }
        int a = 1 + random.nextInt(9), b = 1 + random.nextInt(9);
        captchas.put(token, new String[]{String.valueOf(a + b), key, "3"});
        return o("code", 0, "msg", "", "data", o("token", token, "secret_key", key, "original_image", image(a, b)));
    }

    private static Object captchaCheck(StubServer.Request r) {
        String[] c = captchas.remove(r.p("token"));
        String answer = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(c[1].getBytes(StandardCharsets.UTF_8), "AES"));
            answer = new String(cipher.doFinal(Base64.getDecoder().decode(r.p("answer"))), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            // unknown token or not encrypted with its key
        }
        boolean right = false;
        try {
            if (c == null || answer == null) {
                right = false;
            } else if ("1".equals(c[2])) {
                right = Math.abs(Integer.parseInt(answer) - Integer.parseInt(c[0])) <= 4;
            } else if ("2".equals(c[2])) {
                com.alibaba.fastjson.JSONArray want = JSON.parseArray(c[0]), got = JSON.parseArray(answer);
                right = want.size() == got.size();
                for (int i = 0; right && i < want.size(); i++) {
                    right = Math.abs(want.getJSONObject(i).getIntValue("x") - got.getJSONObject(i).getIntValue("x")) <= 15
                            && Math.abs(want.getJSONObject(i).getIntValue("y") - got.getJSONObject(i).getIntValue("y")) <= 15;
                }
            } else {
                right = c[0].equals(answer);
            }
        } catch (RuntimeException e) {
            right = false;
        }
        return o("code", 0, "msg", right ? "" : "验证失败", "data", right);
    }

    private static String png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** PNG (Base64) of "a+b", each digit in seven segments. */
    private static String image(int a, int b) {
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rect = {{2, 0, 12, 2}, {12, 0, 2, 12}, {12, 12, 2, 12}, {2, 22, 12, 2}, {0, 12, 2, 12}, {0, 0, 2, 12}, {2, 11, 12, 2}};
        BufferedImage img = new BufferedImage(90, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 90, 40);
        g.setColor(java.awt.Color.BLACK);
        for (int s = 0; s < 7; s++) {
            for (int[] d : new int[][]{{a, 8}, {b, 58}}) {
                if ((seg[d[0]] >> s & 1) == 1) {
                    g.fillRect(d[1] + rect[s][0], 8 + rect[s][1], rect[s][2], rect[s][3]);
                }
            }
        }
        g.fillRect(32, 19, 16, 2);
        g.fillRect(39, 12, 2, 16);
        return png(img);
    }

    /** Masks each listed word with "*"; "list" names the words found. */
    private static Object filter(StubServer.Request r) {
        String text = r.p("sentence");
        List<String> found = new ArrayList<>();
        for (String w : SENSITIVE) {
            if (text.toLowerCase().contains(w)) {
                found.add(w);
                text = text.replaceAll("(?i)" + w, new String(new char[w.length()]).replace('\0', '*'));
            }
        }
        return o("code", 0, "msg", "", "sentence", text, "list", found);
    }
}
