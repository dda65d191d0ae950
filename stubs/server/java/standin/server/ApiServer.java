/*
 * Stand-in for the app's API server, which can't be had: a small HTTP server on 127.0.0.1 that
 * serves every endpoint unnamed.ApiRequests calls (POST /api/{name}, form fields, JSON replies in
 * the shapes the app's beans read) with in-memory state: users, sessions and keys, SMS codes (no
 * gateway: each code is written to System.out as "standin SMS to <phone> code <code>"), captchas it
 * draws (the text is logged as "standin captcha <key> text <text>"), the game accounts of
 * games.json, bindings, grants, QR login tickets, security messages published over MQTT to the
 * device topics (the app's feedback on them is logged as "standin msgFeedback {fields}"), app
 * versions and the download. The games' side: /game/qrTicket?game= issues a ticket "login|id",
 * /game/qrState?ticket= tells its state, /game/checkOtp?account=&otp= checks the dynamic password
 * of the account's owner, /game/login?account=&password= the game password. The web pages the app
 * opens under h5/ (privacy policy, lists, real-name page, grant help, security message) are static
 * files beside games.json.
 * Start: new ApiServer(0).setBrokerPort(mqttPort).start(); getPort(); stop().
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class ApiServer {
    static final int GRANT_MAX = 3;
    static final int BIND_MAX = 5;
    static final String[] ZONES = {"中国大陆(86)", "中国香港(852)", "中国澳门(853)", "中国台湾(886)", "新加坡(65)"};

    static class User {
        int id;
        String phone, pwdHash, userId, salt, name = "", realName = "", idNumber = "", serialId, serial, sex = "", phoneChange = "";
        Set<String> devices = new LinkedHashSet<>();
    }

    static class Game {
        String game, account, password, cnMaster, phone;
        boolean white;                                          // games.json 的 "white"：授权白名单上的账号
    }

    static class Binding {
        User user;
        Game acc;
        String bindId, status = "0";
    }

    static class Grant {
        Binding binding;
        Game target;
        long time;
    }

    static class Session {
        String id, deviceId = "", sessionToken, ticket, grantSecret, credentials;
        Map<String, String> captchas = new HashMap<>();
        User user, pending;
        Game pendingBind;
        boolean bindChecked;
        Binding current;
        boolean kicked;
    }

    static class Req {
        Session s;
        Map<String, String> p = new HashMap<>();
        String ip;

        String p(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }
    }

    final Gson gson = new Gson();
    final int requestedPort;
    int brokerPort;
    HttpServer http;
    ExecutorService pool;
    MqttClient mqtt;
    int nextUserId = 10001;
    long nextMsgId = 1;
    int privacyVersion = 1;
    int releaseCode;
    String releaseName, releaseLog;
    final Map<String, User> users = new HashMap<>();          // 手机号（带区号前缀）-> 用户
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Game> games = new LinkedHashMap<>();     // 游戏账号（登录名）
    final Map<String, String> publicAccounts = new HashMap<>();
    final List<Binding> bindings = new ArrayList<>();
    final List<Grant> grants = new ArrayList<>();
    final Map<String, String[]> codes = new HashMap<>();       // 用途:手机号 -> {验证码, 到期时间}
    final Map<String, String[]> tickets = new LinkedHashMap<>(); // 票据 -> {游戏, 状态, 账号}
    final Map<String, Object[]> pushIds = new HashMap<>();     // pushID -> {用户, 设备}
    final List<String> feedback = new ArrayList<>();
    final LinkedList<String> keys = new LinkedList<>();         // 发出的 128 位 key，最新的在前

    public ApiServer(int port) {
        this.requestedPort = port;
        JsonObject data = gson.fromJson(new InputStreamReader(
                ApiServer.class.getResourceAsStream("games.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            Game g = gson.fromJson(e, Game.class);
            games.put(g.account, g);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("phone").getAsString(), Cyj.md5(o.get("password").getAsString()));
            u.name = o.get("name").getAsString();
            u.realName = o.get("realName").getAsString();
            u.idNumber = o.get("idNumber").getAsString();
        }
        for (JsonElement e : data.getAsJsonArray("publicAccounts")) {
            JsonObject o = e.getAsJsonObject();
            publicAccounts.put(o.get("id").getAsString(), o.get("name").getAsString() + "\n" + o.get("des").getAsString());
        }
    }

    /** MQTT 代理（mosquitto）在 127.0.0.1 上的端口；0 表示没有推送 */
    public ApiServer setBrokerPort(int port) {
        this.brokerPort = port;
        return this;
    }

    /** 发布一个新版本：checkUpdate 向更低版本提供它，downloadApk 给出其安装包 */
    public synchronized ApiServer publishRelease(int versionCode, String versionName, String log) {
        releaseCode = versionCode;
        releaseName = versionName;
        releaseLog = log;
        return this;
    }

    public ApiServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        System.out.println("standin API server on http://127.0.0.1:" + getPort() + "/");
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
        try {
            if (mqtt != null) {
                mqtt.disconnect();
                mqtt.close();
            }
        } catch (Exception ignored) {
        }
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
            parse(ex.getRequestURI().getRawQuery(), r.p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.p);
            String sid = null;
            for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String part : c.split(";")) {
                    if (part.trim().startsWith("SID=")) {
                        sid = part.trim().substring(4);
                    }
                }
            }
            Object reply;
            synchronized (this) {
                r.s = sid == null ? null : sessions.get(sid);
                if (r.s == null) {
                    r.s = new Session();
                    r.s.id = Cyj.randomHex(16);
                    sessions.put(r.s.id, r.s);
                    ex.getResponseHeaders().add("Set-Cookie", "SID=" + r.s.id + "; Path=/");
                }
                if (!r.p("deviceId").isEmpty()) {
                    r.s.deviceId = r.p("deviceId");
                }
                String path = ex.getRequestURI().getPath();
                reply = path.startsWith("/api/") ? api(path.substring(5), r) : game(path, r);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(ex, 200, ex.getRequestURI().getPath().endsWith(".html") ? "text/html; charset=utf-8"
                        : "application/octet-stream", (byte[]) reply);
            } else if (reply instanceof String) {
                send(ex, 200, "text/plain; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Map<String, Object> atom(int ret, String msg, Object strewObj) {
        return m("ret", ret, "msg", msg, "ispass", ret == 0 || ret == 27, "strewObj", strewObj);
    }

    // ---- 游戏一方：二维码登录票据 ----

    Object game(String path, Req r) throws IOException {
        if (path.equals("/game/qrTicket") && games.values().stream().anyMatch(g -> g.game.equals(r.p("game")))) {
            String id = Cyj.randomHex(8);
            tickets.put(id, new String[]{r.p("game"), "waiting", ""});
            return "login|" + id;
        }
        if (path.equals("/game/qrState")) {
            String[] t = tickets.get(r.p("ticket").replace("login|", ""));
            return t == null ? null : t[2].isEmpty() ? t[1] : t[1] + ":" + t[2];
        }
        if (path.equals("/game/login")) {
            Game g = games.get(r.p("account"));
            return g != null && g.password.equals(r.p("password")) ? "ok" : "refused";
        }
        if (path.equals("/game/checkOtp")) {
            // 游戏登录时校验绑定者首页上的动态密码（本分钟或相邻一分钟，分钟数按应用的 UiUtils.getServerTime 减 8 小时）
            long minute = (System.currentTimeMillis() - 28800000L) / 60000L;
            for (Binding b : bindings) {
                for (long mi = minute - 1; b.acc.account.equals(r.p("account")) && mi <= minute + 1; mi++) {
                    if (Cyj.otp6(b.user.serial, Long.toString(mi)).equals(r.p("otp"))) {
                        return "ok";
                    }
                }
            }
            return "refused";
        }
        if (path.matches("/h5/+\\w+\\.html")) {
            // 网页：多余的斜杠按一个算，像常见的网页服务器那样
            try (InputStream in = ApiServer.class.getResourceAsStream(path.replaceAll("/+", "/").substring(1))) {
                return in == null ? null : in.readAllBytes();
            }
        }
        return null;
    }

    // ---- API ----

    Object api(String name, Req r) throws Exception {
        User u = user(r);
        switch (name) {
            // 会话、密钥、时间
            case "syncServerTime":
                return m("timestring", gmt(System.currentTimeMillis()));
            case "getSessionKey":
                if (u == null) {
                    return m("retGKey", 50);
                }
                StringBuilder ids = new StringBuilder();
                for (Binding b : bindingsOf(u)) {
                    ids.append(ids.length() == 0 ? "" : ",").append(b.bindId);
                }
                return m("retGKey", 0, "KEY", newKey(r.s), "ID", "" + u.id, "BINDIDS", ids.toString());
            case "validateToken":
                return u != null ? atom(0, "", null)
                        : r.s.kicked ? atom(65, "您的账号已在其他设备登录，请重新登录", null) : atom(50, "登录已失效，请重新登录", null);
            case "requestSecretKey":
                return m("result", "0", "key", newKey(r.s), "id", r.s.id);
            case "getLoginKey":
                return m("result", "0", "key", newKey(r.s), "id", r.s.id, "sessionId", r.s.id);
            case "checkPrivacyVersion":
                return m("code", "200", "msg", "", "data", m("version", privacyVersion,
                        "text", "我们依据最新法律法规更新了《隐私政策》（第" + privacyVersion + "版），请您阅读并同意。"));
            case "checkUpdate": {
                boolean newer = releaseName != null && releaseCode > toInt(r.p("versionCode"));
                return m("code", 200, "data", m("appVersion", newer ? releaseName : r.p("versionName"), "patchVersion", 0,
                        "packageName", "com.drarania.tlgl", "isMandatory", 0, "isUpdate", newer ? 1 : 0,
                        "updateLog", newer ? releaseLog : "已是最新版本"));
            }
            case "downloadApk":
                return releaseName == null ? null : apk();
            case "loadCountryPhoneCodes":
                return m("RET", 0, "MSG", "", "sRet", ZONES);
            case "getIpLocation":
                return m("RET", 0, "MSG", "", "sRet", location(r.p("ip")));

            // 登录、注册、验证码
            case "userLogin":
                return userLogin(r);
            case "userLogin2":
                if (r.s.pending != null && r.p("data").equals(r.s.ticket)) {
                    return m("retCCode", "92");    // 新设备：需短信验证码
                }
                return m("retCCode", "4");
            case "register":
                return register(r);
            case "userRegister":
                return resetPassword(r);
            case "loginWithCode":
                return sendLoginCode(r);
            case "getVerifyCodeImage":
            case "requestCaptcha":
            case "requestVerifyImage":
                return m("code", 200, "msg", "", "data", captcha(r.s));
            case "sendVerificationCode": {
                User to = byId(r.p("account"));
                if (to == null) {
                    return m("code", 1, "msg", "用户不存在", "result", 49);
                }
                sms(to.phone, "daily");
                return m("code", 0, "msg", "", "result", 0, "isVerifyCode", 0, "sendType", "sms");
            }
            case "getSmsCode":
                return sendPhoneCode(r);
            case "checkLogin":
                return checkLogin(r);
            case "queryAccountStatus":
                if (r.p("type").equals("3")) {
                    return codeLogin(r);
                }
                return u == null ? m("RET", 50, "retCCode", "50") : m("RET", 0, "retCCode", "0", "DATA", statuses(u));
            case "queryUserInfoWithDefault": {
                User who = byId(r.p("jid").replace("cyj_", ""));
                return who == null ? atom(-1, "用户不存在", null) : atom(27, "", xmppUser(who));
            }
            case "addUserInfo": {
                if (u == null) {
                    return m("RET", 50, "MSG", "登录已失效");
                }
                // 应用把昵称按 URL 编码后提交，性别放在 password 字段
                String nick = URLDecoder.decode(r.p("name"), StandardCharsets.UTF_8);
                for (User o : users.values()) {
                    if (o != u && o.name.equals(nick)) {
                        return m("RET", 54, "MSG", "昵称已被使用");
                    }
                }
                u.name = nick;
                u.sex = r.p("password");
                return m("RET", 0, "MSG", "");
            }
            case "checkSnPw":
                return u == null ? atom(50, "登录已失效", null) : atom(0, "", null);
            case "getRealAuthInfo":
                if (u == null || u.realName.isEmpty()) {
                    return m("code", "1", "msg", u == null ? "登录已失效" : "未实名认证");
                }
                return m("code", "0", "msg", "", "data", m("IDNumber", u.idNumber.substring(0, 3) + "***********"
                        + u.idNumber.substring(14), "realName", "*" + u.realName.substring(1), "isAdult", adult(u), "toastFcm", ""));
            case "isRealAuth": {
                if (u == null) {
                    return m("code", "1", "msg", "登录已失效");
                }
                boolean real = !u.realName.isEmpty();
                return m("code", "0", "msg", "", "data", m("isRealCertificated", real, "isAdult", real && adult(u),
                        "isMandatory", false, "isOpenWindow", !real, "toast", real ? "" : "请完成实名认证", "toastFcm", ""));
            }
            case "updateUserServer":
            case "repairData":
                return u == null ? atom(50, "登录已失效", null) : atom(name.equals("repairData") ? 27 : 0, "", null);
            case "uploadDeviceInfo":
                if (u == null) {
                    return atom(50, "登录已失效", null);
                }
                u.devices.add(r.s.deviceId);
                return atom(27, "", null);

            // 游戏账号、绑定、授权
            case "cerUser":
            case "requestCerId":
            case "getCode":
            case "requestCer2":
            case "requestAdd":
            case "unbindAccount":
            case "verifyBindLimit":
                return u == null ? atom(50, "登录已失效，请重新登录", null) : bind(name, r, u);
            case "checkCerLimit":
                if (u == null) {
                    return atom(50, "登录已失效，请重新登录", null);
                }
                // 往新手机号发码（15）和查账号状态（21）不需要已绑账号
                return bindingsOf(u).isEmpty() && !"15".equals(r.p("type")) && !"21".equals(r.p("type"))
                        ? atom(28, "请先绑定游戏账号", null) : atom(27, null, null);
            case "accountOperate":
                return u == null ? atom(50, "登录已失效，请重新登录", null) : operate(u, r, toInt(r.p("type")), r.p("data"));
            case "getLimit": {
                // 发短信前先过图形验证码：field2 为图形验证码的 key，field3 为输入
                String want = r.s.captchas.remove(r.p("field2"));
                if (u != null && (want == null || !want.equalsIgnoreCase(r.p("field3")))) {
                    Map<String, Object> need = atom(91, "", null);
                    need.putAll(captcha(r.s));
                    need.put("isVerifyCode", 1);
                    need.put("verifyCodeMsg", want == null ? "请输入图形验证码" : "图形验证码错误，请重新输入");
                    return need;
                }
            }
            // fall through
            case "verifyLimit":
                return u == null ? atom(50, "登录已失效，请重新登录", null) : operate(u, r, toInt(r.p("type")), r.p("phone"));
            case "checkIdentifyPhone": {
                // 认证手机也是该用户（cyjId）的登录手机号时，应用先提示再更换
                User who = byId(r.p("cyjId"));
                return m("code", 200, "msg", "", "data", who != null && who.phone.equals(r.p("phone")));
            }
            case "changeUserPhone":
                return changePhone(u, r);
            case "listGrant":
            case "getSecret":
            case "grantOperate":
            case "unGrantOperate":
                return u == null ? m("code", "000050", "msg", "登录已失效，请重新登录") : grant(name, r, u);

            // 扫码、消息、推送、注销
            case "scanQr": {
                String[] t = tickets.get(r.p("code"));
                return t == null ? m("code", 1, "msg", "二维码已失效")
                        : m("code", 0, "msg", "", "qrtype", "login", "qrmainbody", t[0], "qrcreator", t[0]);
            }
            case "getQrCodeMsg": {
                String[] t = tickets.get(r.p("describe"));
                return t == null || !t[1].equals("waiting") ? m("code", 1, "msg", "二维码已过期")
                        : m("code", 0, "msg", "", "data", m("code", 0, "msg", "《" + t[0] + "》请求扫码登录，请选择要登录的账号"));
            }
            case "scanLogin":
            case "doCkBind": {
                if (u == null) {
                    return atom(50, "登录已失效，请重新登录", null);
                }
                String qr = r.p("data").substring(r.p("data").indexOf('#') + 1);
                String[] t = tickets.get(qr.replace("login|", ""));
                for (Binding b : bindingsOf(u)) {
                    if (t != null && b.acc.game.equals(t[0])) {
                        String err = confirmTicket(b, qr, r);
                        return err == null ? atom(0, "", null) : atom(13, err, null);
                    }
                }
                return atom(13, t == null ? "二维码已过期" : "没有该游戏的绑定账号", null);
            }
            case "msgFeedback":
            case "reportMessage":
            case "reportBindStep":
                feedback.add(name + " " + r.p);
                System.out.println("standin " + name + " " + r.p);
                return atom(0, "", null);
            case "registerPush":
                return registerPush(r);
            case "getXmppPublicAccount": {
                String pub = publicAccounts.get(r.p("publicId"));
                return pub == null ? m() : m("id", m("simpleId", "pub_" + r.p("publicId")), "jidName", pub.split("\n")[0],
                        "des", pub.split("\n")[1], "mainBody", pub.split("\n")[0]);
            }
            case "unsubscribeCondition":
                return u == null ? m("code", "000050", "msg", "登录已失效") : m("code", "000000", "msg", "", "DATA", cancelConditions(u));
            case "requestCancelCode":
                if (u == null) {
                    return m("code", "000050", "msg", "登录已失效", "RET", "50", "MSG", "登录已失效");
                }
                sms(u.phone, "cancel");
                return m("code", "000000", "msg", "", "RET", "0", "MSG", "");
            case "cancelAccount":
                if (u == null) {
                    return m("code", "000050", "msg", "登录已失效", "RET", "50", "MSG", "登录已失效");
                }
                if (!cancelConditions(u).isEmpty()) {
                    return m("code", "000002", "msg", "尚有未满足的注销条件", "RET", "2", "MSG", "尚有未满足的注销条件");
                }
                if (!checkCode(u.phone, "cancel", r.p("code"))) {
                    return m("code", "000001", "msg", "验证码错误或已过期", "RET", "1", "MSG", "验证码错误或已过期");
                }
                users.remove(u.phone);
                tokens.values().removeIf(x -> x == u);
                pushIds.values().removeIf(reg -> reg[0] == u);
                return m("code", "000000", "msg", "账号已注销", "RET", "0", "MSG", "账号已注销");
            default:
                return null;
        }
    }

    // ---- 用户与会话 ----

    User newUser(String phone, String pwdHash) {
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.pwdHash = pwdHash.toLowerCase();
        u.userId = Cyj.randomHex(8);
        u.salt = Cyj.randomHex(4);
        u.serialId = Cyj.randomHex(8);
        u.serial = String.valueOf(1000000000000000L + (Cyj.RANDOM.nextLong() & Long.MAX_VALUE) % 9000000000000000L);
        users.put(phone, u);
        return u;
    }

    /** 会话里登录的用户；换了 cookie 时按登录发的 token 找回 */
    User user(Req r) {
        for (String t : new String[]{r.p("token"), r.p("userToken")}) {
            if (r.s.user == null && tokens.containsKey(t)) {
                r.s.user = tokens.get(t);
            }
        }
        if (r.s.user != null && !users.containsValue(r.s.user)) {
            r.s.user = null;
        }
        return r.s.user;
    }

    User byId(String id) {
        for (User u : users.values()) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    String newKey(Session s) {
        String key = Cyj.randomHex(64);
        keys.addFirst(key);
        return key;
    }

    /** 用发出的各个 key（最新的先；应用同时发出的头几个请求可能落在不同会话）解密，取第一个解出可读文本的 */
    String decrypt(Session s, String data) {
        for (String key : keys) {
            String plain = Cyj.exaesdec(data, key);
            if (plain != null && plain.matches("[\\x20-\\x7e\\n]+")) {
                return plain;
            }
        }
        return null;
    }

    static String unbase64(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** 登录成功：会话与 token 归该用户，信任该设备，其他设备上的登录被挤下线 */
    String signIn(User u, Req r) {
        for (Session s : sessions.values()) {
            if (s.user == u && !s.deviceId.equals(r.s.deviceId)) {
                s.user = null;
                s.kicked = true;
            }
        }
        tokens.values().removeIf(x -> x == u);
        for (Map.Entry<String, Object[]> e : pushIds.entrySet()) {
            if (e.getValue()[0] == u && !e.getValue()[1].equals(r.s.deviceId)) {
                publishTo(e.getKey(), "8", "您的账号已在其他设备登录", "", "", "下线通知");
            }
        }
        r.s.user = u;
        r.s.pending = null;
        r.s.kicked = false;
        u.devices.add(r.s.deviceId);
        String token = Cyj.randomHex(16);
        tokens.put(token, u);
        return token;
    }

    /** 登录回复的三段：用户（id#userId#token#ext1#ext2）、序列号（id#en(16 位序列号)）、已绑账号 */
    void userPieces(User u, String token, String key, Map<String, Object> into, String userField, String snField) {
        into.put(userField, Cyj.reply(u.id + "#" + u.userId + "#" + token + "#" + Cyj.md5(u.pwdHash + u.salt) + "#" + u.salt, key));
        into.put(snField, Cyj.reply(u.serialId + "#" + Cyj.en(u.serial), key));
    }

    /** 密码登录第一步：加密的"账号(Base64)#密码摘要"记在会话里；解不开时 code 4，应用提醒后照常继续 */
    Object checkLogin(Req r) {
        r.s.credentials = decrypt(r.s, r.p("account"));
        return r.s.credentials == null ? m("code", 4, "msg", "验证超时，请重新登录") : m("code", 200, "msg", "");
    }

    /** 第二步：data 是加密的设备信息串，账号和密码取自 checkLogin 记下的那一份（只用一次） */
    Object userLogin(Req r) {
        String plain = decrypt(r.s, r.p("data")) == null ? null : r.s.credentials;
        r.s.credentials = null;
        if (plain == null || plain.indexOf('#') < 0) {
            return m("nRet", "4", "msg", "验证超时，请重新登录");
        }
        String phone = unbase64(plain.substring(0, plain.lastIndexOf('#')));
        String pwdHash = plain.substring(plain.lastIndexOf('#') + 1);
        User u = users.get(phone);
        if (u == null) {
            return m("nRet", "49", "msg", "用户未注册");
        }
        if (!u.pwdHash.equalsIgnoreCase(pwdHash)) {
            return m("nRet", "33", "msg", "密码错误，请重新输入");
        }
        String key = Cyj.key4(phone, pwdHash.toLowerCase());
        if (!u.devices.isEmpty() && !u.devices.contains(r.s.deviceId)) {
            // 新设备：先发会话标识，再走短信验证码登录
            r.s.pending = u;
            r.s.sessionToken = Cyj.randomHex(16);
            r.s.ticket = Cyj.randomHex(16);
            return m("nRet", "52", "msg", "", "sRet", Cyj.reply(r.s.sessionToken, key), "sRet2", Cyj.reply(r.s.ticket, key));
        }
        Map<String, Object> reply = m("nRet", "0", "msg", "", "sRet2", URLEncoder.encode(u.name, StandardCharsets.UTF_8));
        userPieces(u, signIn(u, r), key, reply, "sRet", "snret");
        return reply;
    }

    Object codeLogin(Req r) {
        String plain = decrypt(r.s, r.p("data"));
        User u = r.s.pending;
        if (u == null || plain == null) {
            return m("RET", 4, "retCCode", "4", "msg", "验证超时，请重新登录");
        }
        if (!checkCode(u.phone, "3", plain.substring(plain.lastIndexOf('#') + 1))) {
            return m("RET", 32, "retCCode", "32", "msg", "验证码错误，请重新输入");
        }
        String key = Cyj.key4(r.s.sessionToken, r.s.sessionToken);
        Map<String, Object> reply = m("RET", 0, "retCCode", "0", "DATA", statuses(u),
                "uname", URLEncoder.encode(u.name, StandardCharsets.UTF_8));
        List<String> accounts = new ArrayList<>();
        for (Binding b : bindingsOf(u)) {
            accounts.add(Cyj.reply(b.acc.account + "#" + b.acc.cnMaster + "#" + b.bindId + "#" + b.acc.account, key));
        }
        reply.put("zzbret", accounts);
        userPieces(u, signIn(u, r), key, reply, "userret", "snret");
        return reply;
    }

    /** "AND-1#手机号(Base64)#密码摘要#短信验证码" */
    String[] andData(Req r, String prefix) {
        String plain = decrypt(r.s, r.p("data"));
        String[] f = plain == null ? null : plain.split("#", -1);
        return f != null && f.length == 4 && f[0].equals(prefix) ? new String[]{unbase64(f[1]), f[2], f[3]} : null;
    }

    Object register(Req r) {
        String[] f = andData(r, "AND-1");
        if (f == null) {
            return m("retCCode", "4");
        }
        if (users.containsKey(f[0])) {
            return m("retCCode", "35", "msg", "该手机号已注册");
        }
        if (!checkCode(f[0], "1", f[2])) {
            return m("retCCode", "32", "msg", "验证码错误或已过期");
        }
        User u = newUser(f[0], f[1]);
        Map<String, Object> reply = m("retCCode", "0", "uname", "");
        userPieces(u, signIn(u, r), Cyj.key4(f[0], u.pwdHash), reply, "userret", "snret");
        return reply;
    }

    Object resetPassword(Req r) {
        String[] f = andData(r, "AND-2");
        if (f == null) {
            return m("retCCode", "4");
        }
        User u = users.get(f[0]);
        if (u == null) {
            return m("retCCode", "49", "msg", "用户未注册");
        }
        if (!checkCode(f[0], "2", f[2])) {
            return m("retCCode", "32", "msg", "验证码错误或已过期");
        }
        u.pwdHash = f[1].toLowerCase();
        tokens.values().removeIf(x -> x == u);
        for (Session s : sessions.values()) {
            if (s.user == u) {
                s.user = null;
            }
        }
        return m("retCCode", "0");
    }

    /** 注册(#1)、找回密码(#2)、新设备登录(#3)的短信验证码；前两种要先过图形验证码 */
    Object sendLoginCode(Req r) {
        String plain = decrypt(r.s, r.p("data"));
        if (plain == null || !plain.matches("(?s).+#[123]")) {
            return m("result", 4, "code", 0, "msg", "验证超时，请重试");
        }
        String type = plain.substring(plain.length() - 1);
        String phone = unbase64(plain.substring(0, plain.length() - 2));
        boolean known = users.containsKey(phone);
        if (type.equals("1") && known) {
            return m("result", 999, "code", 0, "errMsg", "该手机号已注册，请直接登录");
        }
        if (!type.equals("1") && !known) {
            return m("result", 49, "code", 1, "msg", "该手机号未注册");
        }
        if (type.equals("3") && (r.s.pending == null || !r.s.pending.phone.equals(phone))) {
            return m("result", 4, "code", 0, "errMsg", "验证超时，请重新登录");
        }
        if (!type.equals("3")) {
            Map<String, Object> need = captchaNeeded(r, "result");
            if (need != null) {
                return need;
            }
        }
        sms(phone, type);
        return m("result", 0, "code", 0, "msg", "", "isVerifyCode", 0, "sendType", "sms");
    }

    /** 图形验证码未通过时的回复（新图），通过时为 null；验证码只能用一次 */
    Map<String, Object> captchaNeeded(Req r, String retField) {
        String want = r.s.captchas.remove(r.p("verifyCodeKey").isEmpty() ? r.p("smsType") : r.p("verifyCodeKey"));
        String typed = r.p("verifyCodeKey").isEmpty() ? r.p("sym") : r.p("verifyCode");
        if (want != null && want.equalsIgnoreCase(typed)) {
            return null;
        }
        Map<String, Object> img = captcha(r.s);
        String msg = want == null ? "请输入图形验证码" : "图形验证码错误，请重新输入";
        return m(retField, 72, "code", 0, "isVerifyCode", 1, "verifyCodeMsg", msg, "MSG", msg,
                "verifyCodeImage", img.get("verifyCodeImage"), "verifyCodeKey", img.get("verifyCodeKey"));
    }

    /** 换绑手机：value 为 "新手机号#1"，phone/smsType/sym 带图形验证码 */
    Object sendPhoneCode(Req r) {
        String phone = r.p("value").split("#")[0];
        if (phone.isEmpty()) {
            return m("RET", 1, "MSG", "请输入手机号");
        }
        if (users.containsKey(phone)) {
            return m("RET", 35, "MSG", "该手机号已注册");
        }
        Map<String, Object> need = captchaNeeded(r, "RET");
        if (need != null) {
            return need;
        }
        sms(phone, "phone");
        return m("RET", 0, "MSG", "", "ret", 0);
    }

    Object changePhone(User u, Req r) {
        if (u == null || !String.valueOf(u.id).equals(r.p("cyjId"))) {
            return atom(50, "登录已失效，请重新登录", null);
        }
        String[] f = r.p("phone").split("#");
        if (f.length != 3) {
            return atom(13, "请输入新手机号和验证码", null);
        }
        if (users.containsKey(f[1])) {
            return atom(13, "该手机号已注册", null);
        }
        if (!checkCode(f[1], "phone", f[2])) {
            return atom(13, "验证码错误或已过期", null);
        }
        users.remove(u.phone);
        u.phone = f[1];
        users.put(u.phone, u);
        // 应用以 27 为成功，msg 为"新手机号#生效时间"，并记作用户资料的 phoneChange
        u.phoneChange = f[1] + "#" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        return atom(27, u.phoneChange, null);
    }

    // ---- 验证码 ----

    void sms(String phone, String purpose) {
        String code = String.format("%06d", Cyj.RANDOM.nextInt(1000000));
        codes.put(purpose + ":" + phone, new String[]{code, "" + (System.currentTimeMillis() + 5 * 60000)});
        System.out.println("standin SMS to " + phone + " code " + code);
    }

    boolean checkCode(String phone, String purpose, String code) {
        String[] c = codes.get(purpose + ":" + phone);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code)) {
            return false;
        }
        codes.remove(purpose + ":" + phone);
        return true;
    }

    Map<String, Object> captcha(Session s) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(alphabet.charAt(Cyj.RANDOM.nextInt(alphabet.length())));
        }
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(Cyj.RANDOM.nextInt(0xFFFFFF)));
            g.drawLine(Cyj.RANDOM.nextInt(100), Cyj.RANDOM.nextInt(40), Cyj.RANDOM.nextInt(100), Cyj.RANDOM.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(Cyj.RANDOM.nextInt(0x808080)));
            g.drawString(String.valueOf(text.charAt(i)), 8 + i * 22, 28 + Cyj.RANDOM.nextInt(8) - 4);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String key = Cyj.randomHex(8);
        s.captchas.put(key, text.toString());
        System.out.println("standin captcha " + key + " text " + text);
        return m("verifyCodeImage", Base64.getEncoder().encodeToString(png.toByteArray()), "verifyCodeKey", key);
    }

    // ---- 绑定 ----

    List<Binding> bindingsOf(User u) {
        List<Binding> list = new ArrayList<>();
        for (Binding b : bindings) {
            if (b.user == u) {
                list.add(b);
            }
        }
        return list;
    }

    Game findGame(String idOrName) {
        for (Game g : games.values()) {
            if (g.cnMaster.equals(idOrName) || g.account.equals(idOrName)) {
                return g;
            }
        }
        return null;
    }

    List<Object> statuses(User u) {
        List<Object> list = new ArrayList<>();
        for (Binding b : bindingsOf(u)) {
            list.add(m("status", toInt(b.status), "bindID", b.bindId, "loginCn", b.acc.account, "cnMaster", b.acc.cnMaster));
        }
        return list;
    }

    Object bind(String name, Req r, User u) {
        Game pending = r.s.pendingBind;
        switch (name) {
            case "cerUser": {
                Game g = games.get(r.p("account"));
                // 失败时 msg 为应用认得的返回码（2 账号不存在，4 账号或密码错误，16 已被其他设备绑定）
                if (g == null) {
                    return atom(-1, "2", null);
                }
                if (!g.password.equals(r.p("password"))) {
                    return atom(-1, "4", null);
                }
                for (Binding b : bindings) {
                    if (b.acc == g) {
                        return atom(-1, "16", null);
                    }
                }
                r.s.pendingBind = g;
                r.s.bindChecked = false;
                // 一种验证方式：C 短信验证码，INFO 给出打码的认证手机
                String masked = g.phone.substring(0, 3) + "****" + g.phone.substring(7);
                return atom(27, "", m("CER", "0C", "INFO", "C" + masked, "ID", g.cnMaster, "checkcid", "cid"));
            }
            case "requestCerId":
                return pending != null && pending.cnMaster.equals(r.p("accountId")) ? atom(27, "", null) : atom(-1, "6", null);
            case "getCode":
                if (pending == null || !pending.cnMaster.equals(r.p("accountId"))) {
                    return atom(-1, "请重新验证游戏账号", null);
                }
                sms(pending.phone, "bind");
                return atom(27, "", null);
            case "requestCer2":
                // data 为验证方式字母加验证码
                if (pending == null || !checkCode(pending.phone, "bind", r.p("data").replaceFirst("^.", ""))) {
                    return atom(-1, "C4", null);
                }
                r.s.bindChecked = true;
                return atom(27, "", null);
            case "requestAdd": {
                if (pending == null || !r.s.bindChecked || !pending.cnMaster.equals(r.p("accountId"))) {
                    return atom(-1, "6", null);
                }
                if (bindingsOf(u).size() >= BIND_MAX) {
                    return atom(-1, "14", null);
                }
                Binding b = new Binding();
                b.user = u;
                b.acc = pending;
                b.bindId = Cyj.randomHex(8);
                bindings.add(b);
                r.s.pendingBind = null;
                r.s.current = b;
                publish(u, "4", "您的游戏账号 " + b.acc.account + " 已绑定到本机", "", b.acc.cnMaster, "账号绑定");
                return atom(27, "", m("BINDID", b.bindId, "CNMASTER", b.acc.cnMaster));
            }
            case "unbindAccount": {
                for (Binding b : bindingsOf(u)) {
                    if (b.bindId.equals(r.p("bindId"))) {
                        if (!b.acc.password.equals(r.p("password"))) {
                            return atom(-1, "2", null);
                        }
                        bindings.remove(b);
                        grants.removeIf(x -> x.binding == b);
                        publish(u, "4", "您的游戏账号 " + b.acc.account + " 已解除绑定", "", b.acc.cnMaster, "账号解绑");
                        return atom(27, "", null);
                    }
                }
                return atom(-1, "6", null);
            }
            default: // verifyBindLimit：27 带可绑定的个数，应用对照本机账号数
                return atom(27, "", BIND_MAX);
        }
    }

    /** 操作针对的绑定：cnMaster 字段或数据第一段指明的账号，否则本会话最近用过的，否则第一个 */
    Binding target(User u, Req r, String first) {
        for (Binding b : bindingsOf(u)) {
            if (b.acc.account.equals(first) || b.acc.cnMaster.equals(first) || b.bindId.equals(first)) {
                return r.s.current = b;
            }
        }
        List<Binding> list = bindingsOf(u);
        if (r.s.current != null && list.contains(r.s.current)) {
            return r.s.current;
        }
        return list.isEmpty() ? null : list.get(0);
    }

    Object operate(User u, Req r, int type, String data) {
        String[] f = data.split("#", -1);
        Binding b = target(u, r, r.p("cnMaster").isEmpty() ? f[0] : r.p("cnMaster"));
        if (b == null && type != 15 && type != 21) {
            return atom(13, "请先绑定游戏账号", null);
        }
        switch (type) {
            case 1: // 修改游戏密码 account#newPass
                if (f.length != 2 || f[1].isEmpty()) {
                    return atom(13, "新密码不能为空", null);
                }
                b.acc.password = f[1];
                publish(u, "2", b.acc.account + ":" + now() + ":E:" + r.ip, "", b.acc.cnMaster, "修改密码");
                return atom(27, "0", null);
            case 3: // 停权
            case 4: // 解权
                b.status = type == 3 ? "1" : "0";
                publish(u, "4", "您的游戏账号 " + b.acc.account + (type == 3 ? " 已停权" : " 已解除停权"), "", b.acc.cnMaster,
                        type == 3 ? "账号停权" : "账号解权");
                return atom(27, "0", null);
            case 9: { // 扫码登录 mainAccount#二维码
                String err = f.length < 2 ? "二维码无效" : confirmTicket(b, data.substring(data.indexOf('#') + 1), r);
                return err == null ? atom(27, "0", null) : atom(13, err, null);
            }
            case 13: // 往原手机号发验证码
                sms(b.acc.phone, "acct");
                return atom(27, "0", null);
            case 15: // 往新手机号发验证码
                if (f[0].isEmpty()) {
                    return atom(13, "请输入手机号", null);
                }
                sms(f[0], "acct");
                return atom(27, "0", null);
            case 14: // 验证原手机 phone#code
                return checkCode(b.acc.phone, "acct", f[f.length - 1]) ? atom(27, "0", null) : atom(999, "验证码错误或已过期", null);
            case 11: // 认证手机 accountId#newPhone#code
            case 12:
                if (f.length != 3 || !checkCode(f[1], "acct", f[2])) {
                    return atom(999, "验证码错误或已过期", null);
                }
                b.acc.phone = f[1];
                publish(u, "2", b.acc.account + ":" + now() + ":" + (type == 11 ? "D" : "H") + ":" + r.ip, "", b.acc.cnMaster, "认证手机");
                return atom(27, "0", null);
            case 10: // 认证手机：回带账号的认证手机号
                return atom(27, b.acc.phone, null);
            case 18:
            case 23:
                return atom(27, b.acc.cnMaster, null);
            case 21: // 账号状态；没有绑定时是用户本身的状态
                return atom(27, b == null ? "0#" + u.id : b.status + "#" + b.bindId, null);
            default:
                return atom(13, "不支持的操作", null);
        }
    }

    /** 以绑定的账号确认二维码登录票据；错误时返回提示 */
    String confirmTicket(Binding b, String qr, Req r) {
        String[] t = tickets.get(qr.replace("login|", ""));
        if (t == null || !t[1].equals("waiting")) {
            return "二维码已过期";
        }
        if (!t[0].equals(b.acc.game)) {
            return "该账号不属于《" + t[0] + "》";
        }
        if (!b.status.equals("0")) {
            return "账号已停权，无法登录";
        }
        t[1] = "confirmed";
        t[2] = b.acc.account;
        publish(b.user, "1", b.acc.account + ":" + now() + ":scan:" + r.ip, "扫码登录#" + t[0], b.acc.cnMaster, "账号登录");
        return null;
    }

    // ---- 授权：自己绑定的游戏账号授权给另一个游戏账号，由绑定了它的用户做安全验证 ----

    /** 绑定了该游戏账号的用户 */
    User binder(Game g) {
        for (Binding b : bindings) {
            if (b.acc == g) {
                return b.user;
            }
        }
        return null;
    }

    Map<String, Object> grantInfo(Grant g) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Game from = g.binding.acc;
        return m("grantExpiresTime", f.format(new Date(g.time + 30L * 86400000)), "granteeCnMaster", g.target.cnMaster,
                "granteeLoginCn", mask(g.target.account), "granteeLoginCnPlain", g.target.account,
                "grantorCnMaster", from.cnMaster, "grantorLoginCn", mask(from.account), "grantorLoginCnPlain", from.account,
                "isShowReauthorization", "0", "grantTime", f.format(new Date(g.time)));
    }

    Object grant(String name, Req r, User u) {
        String cn = r.p("cnMaster");
        switch (name) {
            case "getSecret":
                r.s.grantSecret = Cyj.randomHex(8);
                return m("code", "000000", "msg", "", "data", r.s.grantSecret);
            case "listGrant": {
                Game acc = findGame(cn);
                List<Object> ee = new ArrayList<>(), or = new ArrayList<>();
                for (Grant g : grants) {
                    if (g.binding.user == u && (cn.isEmpty() || g.binding.acc.cnMaster.equals(cn))) {
                        ee.add(grantInfo(g));
                    }
                    if (binder(g.target) == u && (cn.isEmpty() || g.target.cnMaster.equals(cn))) {
                        or.add(grantInfo(g));
                    }
                }
                return m("code", "000000", "msg", "", "data", m("listGrantEeVOS", ee, "listGrantOrVOS", or,
                        "grantMax", GRANT_MAX, "cnMaster", cn, "isWhite", acc != null && acc.white ? "1" : "0"));
            }
            default:
                break;
        }
        // 密钥在会话内一直有效：应用取一次后，本页之后的授权、取消授权都沿用它
        String secret = r.s.grantSecret;
        if (secret == null || !secret.equals(r.p("secret"))) {
            return m("code", "000004", "msg", "授权校验失败，请重试");
        }
        if (name.equals("unGrantOperate")) {
            for (Grant g : grants) {
                if (g.binding.acc.cnMaster.equals(r.p("grantor")) && g.target.cnMaster.equals(r.p("grantee"))
                        && (g.binding.user == u || binder(g.target) == u)) {
                    grants.remove(g);
                    String body = "账号 " + g.binding.acc.account + " 对 " + g.target.account + " 的授权已取消";
                    publish(g.binding.user, "q", "2:0:" + g.target.account + ":" + body + ":" + g.binding.acc.cnMaster + ":"
                            + g.target.cnMaster + ":0", "", g.binding.acc.cnMaster, "取消授权");
                    publish(binder(g.target), "q", "1:0:" + g.binding.acc.account + ":" + body + ":" + g.binding.acc.cnMaster + ":"
                            + g.target.cnMaster + ":0", "", g.target.cnMaster, "取消授权");
                    return m("code", "000000", "msg", "已取消授权", "data", grantInfo(g));
                }
            }
            return m("code", "000005", "msg", "授权不存在");
        }
        Binding b = null;
        for (Binding x : bindingsOf(u)) {
            if (x.acc.cnMaster.equals(cn)) {
                b = x;
            }
        }
        Game to = findGame(r.p("target"));
        if (b == null) {
            return m("code", "000001", "msg", "请先绑定该游戏账号");
        }
        if (to == null || binder(to) == u) {
            return m("code", "000002", "msg", to == null ? "被授权的账号不存在" : "不能授权给自己绑定的账号");
        }
        int count = 0;
        for (Grant g : grants) {
            if (g.binding == b) {
                count++;
                if (g.target == to) {
                    return m("code", "000003", "msg", "已授权给该账号");
                }
            }
        }
        if (count >= GRANT_MAX) {
            return m("code", "000003", "msg", "授权人数已达上限");
        }
        Grant g = new Grant();
        g.binding = b;
        g.target = to;
        g.time = System.currentTimeMillis();
        grants.add(g);
        String body = "账号 " + b.acc.account + " 已授权给 " + to.account;
        publish(u, "q", "2:B:" + to.account + ":" + body + ":" + b.acc.cnMaster + ":" + to.cnMaster + ":30", "", b.acc.cnMaster, "账号授权");
        publish(binder(to), "q", "1:B:" + b.acc.account + ":" + body + ":" + b.acc.cnMaster + ":" + to.cnMaster + ":30", "",
                to.cnMaster, "账号授权");
        return m("code", "000000", "msg", "授权成功", "data", grantInfo(g));
    }

    // ---- 推送 ----

    Object registerPush(Req r) {
        User u = byId(r.p("cyjId"));
        if (u == null || brokerPort == 0) {
            return m("regRet", u == null ? "49" : "2");
        }
        long minute = (System.currentTimeMillis() - 28800000L) / 60000L;
        boolean ok = false;
        for (long mi = minute - 1; mi <= minute + 1; mi++) {
            ok |= Cyj.otp6(u.serial, Long.toString(mi)).equals(r.p("otp"));
        }
        if (!ok) {
            return m("regRet", "1");
        }
        pushIds.values().removeIf(reg -> reg[0] == u && reg[1].equals(r.p("deviceId")));
        String pushId = Cyj.randomHex(10).substring(0, 19) + String.format("%02d", Cyj.RANDOM.nextInt(100));
        String password = Cyj.randomHex(8);
        pushIds.put(pushId, new Object[]{u, r.p("deviceId")});
        return m("regRet", "0", "pushID", pushId, "serverIP", "127.0.0.1", "serverPort", "" + brokerPort, "password", password);
    }

    /** 某用户的状态变化引起的安全消息，发往其每台设备的主题 */
    void publish(User u, String kind, String content, String extend, String cnMaster, String title) {
        for (Map.Entry<String, Object[]> e : pushIds.entrySet()) {
            if (e.getValue()[0] == u) {
                publishTo(e.getKey(), kind, content, extend, cnMaster, title);
            }
        }
    }

    /** 载荷：保留位、类型、内容、扩展、时间位、通知位、主账号、消息 id、标题（长度为两位十六进制） */
    void publishTo(String topic, String kind, String content, String extend, String cnMaster, String title) {
        String id = String.valueOf(nextMsgId++);
        String payload = "0" + kind + hex2(content) + content + hex2(extend) + extend + "0Y" + hex2(cnMaster) + cnMaster
                + hex2(id) + id + hex2(title) + title;
        try {
            if (mqtt == null || !mqtt.isConnected()) {
                mqtt = new MqttClient("tcp://127.0.0.1:" + brokerPort, "standin-api-" + Cyj.randomHex(4), new MemoryPersistence());
                mqtt.connect();
            }
            mqtt.publish(topic, new MqttMessage(payload.getBytes(StandardCharsets.UTF_8)));
            System.out.println("standin push to " + topic + ": " + payload);
        } catch (Exception e) {
            System.out.println("standin push to " + topic + " failed: " + e);
        }
    }

    static String hex2(String s) {
        return String.format("%02x", s.length());
    }

    // ---- 其他 ----

    List<Object> cancelConditions(User u) {
        List<Object> list = new ArrayList<>();
        if (!bindingsOf(u).isEmpty()) {
            list.add(m("title", "解绑全部游戏账号", "content", "您还有 " + bindingsOf(u).size() + " 个已绑定的游戏账号"));
        }
        for (Grant g : grants) {
            if (g.binding.user == u || binder(g.target) == u) {
                list.add(m("title", "收回全部账号授权", "content", "您还有未结束的账号授权"));
                break;
            }
        }
        return list;
    }

    Map<String, Object> xmppUser(User u) {
        return m("id", m("simpleId", "cyj_" + u.id), "jidName", u.name, "jidHead", "", "phoneChange", u.phoneChange, "sex", u.sex,
                "description", "", "auth", u.realName.isEmpty() ? 0 : 1, "nowUserId", "" + u.id);
    }

    static boolean adult(User u) {
        int born = Integer.parseInt(u.idNumber.substring(6, 14));
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        return today - born >= 180000;
    }

    static String location(String ip) {
        if (ip.startsWith("127.") || ip.equals("::1") || ip.equals("0:0:0:0:0:0:0:1")) {
            return "本机";
        }
        if (ip.startsWith("10.") || ip.startsWith("192.168.") || ip.matches("172\\.(1[6-9]|2\\d|3[01])\\..*")) {
            return "局域网";
        }
        return ip.matches("[\\d.]+") ? "未知地区" : "";
    }

    byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write((releaseName + " (" + releaseCode + ")\n" + releaseLog + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    static String mask(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    static String gmt(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(t));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH.mm").format(new Date());
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
