/*
 * The app's server API: each method posts a form to {server}api/{method name} with OkHttp, parses
 * the JSON reply with Gson into the bean its callers read, and returns it as an HttpCall that
 * runs on the io scheduler, delivers on the main thread and, when an owner is given, is disposed
 * with that owner's lifecycle. Every request also carries userId, token and deviceId, and the
 * server's session cookie.
 */
package unnamed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.bean.BaseBean;
import com.drarania.tlgl.bean.BaseCancelBean;
import com.drarania.tlgl.bean.CxgCancelBean;
import com.drarania.tlgl.bean.GetSessionKeyResponse;
import com.drarania.tlgl.bean.GrantListResp;
import com.drarania.tlgl.bean.GrantResp;
import com.drarania.tlgl.bean.GrantSecretResp;
import com.drarania.tlgl.bean.IsRealAuthResp;
import com.drarania.tlgl.bean.JidBase;
import com.drarania.tlgl.bean.LoginKeyResponse;
import com.drarania.tlgl.bean.QueryAccountStatusResponse;
import com.drarania.tlgl.bean.RealAuthInfoResp;
import com.drarania.tlgl.bean.RegPushBean;
import com.drarania.tlgl.bean.ScanQRResponse;
import com.drarania.tlgl.bean.TimeResponse;
import com.drarania.tlgl.bean.UpdateInfoResp;
import com.drarania.tlgl.bean.UserLoginResponse;
import com.drarania.tlgl.bean.UserPrivacyAgreementUpdateResp;
import com.drarania.tlgl.bean.UserResponse;
import com.drarania.tlgl.bean.VerificationCodeBean;
import com.drarania.tlgl.bean.VerifyCodeImageBean;
import com.drarania.tlgl.bean.XmppPublicAccountBean;
import com.drarania.tlgl.bean.XmppUserBean;
import com.drarania.tlgl.entity.GMResponse;
import com.drarania.tlgl.entity.HttpResponse;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.exception.HttpStatusCodeException;

public final class ApiRequests {
    public static OkHttpClient client;
    public static final Gson gson = new Gson();
    /** XmppUserBean 的 auth 遮住了 JidBase 的同名字段：Gson 只认子类那一个 */
    public static final Gson userGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == JidBase.class && f.getName().equals("auth");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    /** 初始化网络：带 cookie 的 OkHttp 客户端，10 秒超时；未处理的 RxJava 错误只记录 */
    public static void initNetwork(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .cookieJar(new CookieJarImpl(new CookieCache()))
                .build();
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
    }

    public static Request buildRequest(String name, Object... fields) {
        FormBody.Builder form = new FormBody.Builder()
                .add("userId", text(AccountStore.getUserId()))
                .add("token", text(AccountStore.getToken()))
                .add("deviceId", text(AppConfig3.getMdKeyNew()));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add((String) fields[i], text(fields[i + 1]));
        }
        return new Request.Builder().url(ApiEnvConfig.getInstance().getServerAddress() + "api/" + name)
                .post(form.build()).build();
    }

    public static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    /** 在订阅线程上发送请求并解析回复；HTTP 状态非 2xx 时抛 HttpStatusCodeException */
    public static <T> Observable<T> fetch(Type type, String name, Object... fields) {
        return Observable.create(emitter -> {
            Call call = client.newCall(buildRequest(name, fields));
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new HttpStatusCodeException(response);
                }
                T result = gson.fromJson(response.body().charStream(), type);
                if (result == null) {
                    throw new IOException("empty reply: " + name);
                }
                emitter.onNext(result);
            }
            emitter.onComplete();
        });
    }

    /** io 线程请求，主线程回调；owner 是 LifecycleOwner 时随其销毁而取消 */
    public static <T> HttpCall<T> bind(Object owner, Observable<T> source) {
        return new HttpCall<>(source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                owner instanceof LifecycleOwner ? (LifecycleOwner) owner : null);
    }

    public static <T> HttpCall<T> request(Object owner, Type type, String name, Object... fields) {
        return bind(owner, fetch(type, name, fields));
    }

    // ---- 会话、密钥、时间 ----

    public static HttpCall<Boolean> syncServerTime() {
        return syncServerTime(null);
    }

    /** 服务器时间与本机时间之差（毫秒）存入 AppConfig3 */
    public static HttpCall<Boolean> syncServerTime(LifecycleOwner owner) {
        return bind(owner, ApiRequests.<TimeResponse>fetch(TimeResponse.class, "syncServerTime").map(resp -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            AppConfig3.setOffsetTime(format.parse(resp.getTime()).getTime() - System.currentTimeMillis());
            return true;
        }));
    }

    /** 取会话 key：通过时存入 AppConfig2.sessionId */
    public static HttpCall<AtomRetBean> getSessionKey(boolean force) {
        return bind(null, ApiRequests.<GetSessionKeyResponse>fetch(GetSessionKeyResponse.class, "getSessionKey", "force", force)
                .map(resp -> {
                    AtomRetBean bean = new AtomRetBean(resp.getRetGKey(), null, resp.getRetGKey() == 0);
                    if (bean.isIspass()) {
                        AppConfig2.setSessionId(resp.getKey());
                    }
                    return bean;
                }));
    }

    public static HttpCall<AtomRetBean> validateToken() {
        return request(null, AtomRetBean.class, "validateToken");
    }

    public static HttpCall<LoginKeyResponse> requestSecretKey(LifecycleOwner owner, String model, String ip) {
        return request(owner, LoginKeyResponse.class, "requestSecretKey", "model", model, "ip", ip);
    }

    public static HttpCall<LoginKeyResponse> getLoginKey(LifecycleOwner owner, String p1, String p2) {
        return request(owner, LoginKeyResponse.class, "getLoginKey", "p1", p1, "p2", p2);
    }

    public static HttpCall<UserPrivacyAgreementUpdateResp> checkPrivacyVersion(LifecycleOwner owner, int version) {
        return request(owner, UserPrivacyAgreementUpdateResp.class, "checkPrivacyVersion", "version", version);
    }

    /** 检查更新：新版本的信息存入 AppConfig3，供升级框与下载读取 */
    public static HttpCall<UpdateInfoResp> checkUpdate(LifecycleOwner owner) {
        return bind(owner, ApiRequests.<UpdateInfoResp>fetch(UpdateInfoResp.class, "checkUpdate",
                "versionName", DeviceUtil.getVersionName(), "versionCode", DeviceUtil.getVersionCode()).map(resp -> {
                    UpdateInfoResp.UpdateInfo data = resp.getData();
                    if (resp.isSuccess() && data != null) {
                        AppConfig3.setUpdate(data.isUpdate());
                        AppConfig3.setNewVersion(data.getAppVersion());
                        AppConfig3.setUpdateLog(data.getUpdateLog());
                        AppConfig3.setMandatory(data.isMandatory());
                        AppConfig3.setApkName(data.getPackageName() + "_" + data.getAppVersion() + ".apk");
                    }
                    return resp;
                }));
    }

    /** 下载安装包到下载目录，主线程回报百分比进度、成功或失败 */
    public static Disposable downloadApk(UpgradeListener listener) {
        return Observable.<Integer>create(emitter -> {
            Call call = client.newCall(new Request.Builder()
                    .url(ApiEnvConfig.getInstance().getServerAddress() + "api/downloadApk").build());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new HttpStatusCodeException(response);
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                File file = new File(StoragePaths.Paths.apkDir, AppConfig3.getApkName());
                file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            emitter.onNext((int) (done * 100 / total));
                        }
                    }
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::updateProgress, e -> listener.showUrlError(), listener::showDownloadComplete);
    }

    public static HttpCall<ArrayList<String>> loadCountryPhoneCodes(LifecycleOwner owner) {
        return bind(owner, ApiRequests.<HttpResponse<ArrayList<String>>>fetch(
                new TypeToken<HttpResponse<ArrayList<String>>>() {}.getType(), "loadCountryPhoneCodes")
                .map(resp -> resp.getData() == null ? new ArrayList<String>() : resp.getData()));
    }

    public static HttpCall<String> getIpLocation(String ip) {
        return getIpLocation(null, ip);
    }

    public static HttpCall<String> getIpLocation(LifecycleOwner owner, String ip) {
        return bind(owner, ApiRequests.<HttpResponse<String>>fetch(
                new TypeToken<HttpResponse<String>>() {}.getType(), "getIpLocation", "ip", ip)
                .map(resp -> resp.getData() == null ? "" : resp.getData()));
    }

    // ---- 登录、注册、验证码 ----

    public static HttpCall<UserLoginResponse> userLogin(LifecycleOwner owner, String data) {
        return request(owner, UserLoginResponse.class, "userLogin", "data", data);
    }

    public static HttpCall<UserResponse> userLogin2(LifecycleOwner owner, String data) {
        return request(owner, UserResponse.class, "userLogin2", "data", data);
    }

    public static HttpCall<UserResponse> register(LifecycleOwner owner, String data, String device) {
        return request(owner, UserResponse.class, "register", "data", data, "device", device);
    }

    public static HttpCall<UserResponse> userRegister(LifecycleOwner owner, String data, String device) {
        return request(owner, UserResponse.class, "userRegister", "data", data, "device", device);
    }

    public static HttpCall<VerificationCodeBean> loginWithCode(LifecycleOwner owner, String data, String sendType,
                                                          String verifyCodeKey, String verifyCode) {
        return request(owner, VerificationCodeBean.class, "loginWithCode", "data", data, "sendType", sendType,
                "verifyCodeKey", verifyCodeKey, "verifyCode", verifyCode);
    }

    /** 服务器绘制的图形验证码 */
    public static HttpCall<VerifyCodeImageBean> getVerifyCodeImage(LifecycleOwner owner, String phone) {
        return request(owner, VerifyCodeImageBean.class, "getVerifyCodeImage", "phone", phone);
    }

    /** 刷新图形验证码，code 为 200 时成功 */
    public static HttpCall<VerifyCodeImageBean> requestCaptcha(LifecycleOwner owner, String account) {
        return request(owner, VerifyCodeImageBean.class, "requestCaptcha", "account", account);
    }

    public static HttpCall<VerifyCodeImageBean> requestVerifyImage(LifecycleOwner owner, String phone, String type) {
        return request(owner, VerifyCodeImageBean.class, "requestVerifyImage", "phone", phone, "type", type);
    }

    public static HttpCall<VerificationCodeBean> sendVerificationCode(String account) {
        return request(null, VerificationCodeBean.class, "sendVerificationCode", "account", account);
    }

    public static HttpCall<AtomRetBean> getSmsCode(LifecycleOwner owner, String cyjId, String value, String phone,
                                                   String smsType, String sym) {
        return request(owner, AtomRetBean.class, "getSmsCode", "cyjId", cyjId, "value", value, "phone", phone,
                "smsType", smsType, "sym", sym);
    }

    public static HttpCall<VerificationCodeBean> checkLogin(LifecycleOwner owner, String account) {
        return request(owner, VerificationCodeBean.class, "checkLogin", "account", account);
    }

    public static HttpCall<QueryAccountStatusResponse> queryAccountStatus(String cyjId) {
        return request(null, QueryAccountStatusResponse.class, "queryAccountStatus", "cyjId", cyjId);
    }

    public static HttpCall<UserResponse> queryAccountStatus(LifecycleOwner owner, String data, int type,
                                                                          String flag) {
        return request(owner, UserResponse.class, "queryAccountStatus", "data", data, "type", type,
                "flag", flag);
    }

    /** ret 27 时 strewObj 为 XmppUserBean */
    public static HttpCall<AtomRetBean> queryUserInfoWithDefault(LifecycleOwner owner, String jid, String flag) {
        return bind(owner, ApiRequests.<AtomRetBean>fetch(AtomRetBean.class, "queryUserInfoWithDefault",
                "jid", jid, "flag", flag).map(bean -> {
                    if (bean.strewObj != null) {
                        bean.strewObj = userGson.fromJson(gson.toJsonTree(bean.strewObj), XmppUserBean.class);
                    }
                    return bean;
                }));
    }

    public static HttpCall<HttpResponse> addUserInfo(LifecycleOwner owner, String name, String password) {
        return request(owner, HttpResponse.class, "addUserInfo", "name", name, "password", password);
    }

    public static HttpCall<Boolean> checkSnPw(LifecycleOwner owner) {
        return bind(owner, ApiRequests.<AtomRetBean>fetch(AtomRetBean.class, "checkSnPw").map(bean -> bean.getRet() == 0));
    }

    public static HttpCall<RealAuthInfoResp> getRealAuthInfo(LifecycleOwner owner) {
        return request(owner, RealAuthInfoResp.class, "getRealAuthInfo");
    }

    public static HttpCall<IsRealAuthResp> isRealAuth(LifecycleOwner owner) {
        return request(owner, IsRealAuthResp.class, "isRealAuth");
    }

    public static HttpCall<AtomRetBean> updateUserServer(LifecycleOwner owner, String cyjId, String encUserId,
                                                         String userToken) {
        return request(owner, AtomRetBean.class, "updateUserServer", "cyjId", cyjId, "encUserId", encUserId,
                "userToken", userToken);
    }

    public static HttpCall<AtomRetBean> uploadDeviceInfo(LifecycleOwner owner, int type, String guid) {
        return request(owner, AtomRetBean.class, "uploadDeviceInfo", "type", type, "guid", guid);
    }

    // ---- 游戏账号、绑定、授权 ----

    public static HttpCall<AtomRetBean> cerUser(LifecycleOwner owner, String account, String password) {
        return request(owner, AtomRetBean.class, "cerUser", "account", account, "password", password);
    }

    public static HttpCall<AtomRetBean> requestCerId(LifecycleOwner owner, String accountId) {
        return request(owner, AtomRetBean.class, "requestCerId", "accountId", accountId);
    }

    public static HttpCall<AtomRetBean> requestCer2(LifecycleOwner owner, String data, String accountId) {
        return request(owner, AtomRetBean.class, "requestCer2", "data", data, "accountId", accountId);
    }

    public static HttpCall<AtomRetBean> getCode(LifecycleOwner owner, String accountId, String countType) {
        return request(owner, AtomRetBean.class, "getCode", "accountId", accountId, "countType", countType);
    }

    public static HttpCall<AtomRetBean> requestAdd(LifecycleOwner owner, String deviceId, String accountId) {
        return request(owner, AtomRetBean.class, "requestAdd", "deviceId", deviceId, "accountId", accountId);
    }

    /** 上报绑定步骤，不关心结果 */
    public static void reportBindStep(String code, String param) {
        request(null, AtomRetBean.class, "reportBindStep", "code", code, "param", param).subscribe(bean -> {
        }, Throwable::printStackTrace);
    }

    public static HttpCall<AtomRetBean> unbindAccount(LifecycleOwner owner, String reason, String password, String bindId) {
        return request(owner, AtomRetBean.class, "unbindAccount", "reason", reason, "password", password,
                "bindId", bindId);
    }

    public static HttpCall<AtomRetBean> repairData(LifecycleOwner owner) {
        return request(owner, AtomRetBean.class, "repairData");
    }

    /** 账号操作；带上当前选中账号的 cnMaster，服务器据此找到要操作的绑定 */
    public static HttpCall<AtomRetBean> accountOperate(Context context, int type, String data) {
        return request(context, AtomRetBean.class, "accountOperate", "type", type, "data", data,
                "cnMaster", AccountStore.getCurrentCnMaster());
    }

    public static HttpCall<AtomRetBean> checkCerLimit(LifecycleOwner owner, int type) {
        return request(owner, AtomRetBean.class, "checkCerLimit", "type", type);
    }

    public static HttpCall<AtomRetBean> getLimit(Context context, int type, String phone, String field1, String field2,
                                                 String field3) {
        return request(context, AtomRetBean.class, "getLimit", "type", type, "phone", phone, "field1", field1,
                "field2", field2, "field3", field3);
    }

    public static HttpCall<AtomRetBean> verifyLimit(Context context, int type, String phone) {
        return request(context, AtomRetBean.class, "verifyLimit", "type", type, "phone", phone);
    }

    public static HttpCall<AtomRetBean> verifyBindLimit(LifecycleOwner owner) {
        return request(owner, AtomRetBean.class, "verifyBindLimit");
    }

    public static HttpCall<GMResponse<Boolean>> checkIdentifyPhone(LifecycleOwner owner, String accountId, String cyjId,
                                                                   String phone) {
        return request(owner, new TypeToken<GMResponse<Boolean>>() {}.getType(), "checkIdentifyPhone",
                "accountId", accountId, "cyjId", cyjId, "phone", phone);
    }

    public static HttpCall<AtomRetBean> changeUserPhone(LifecycleOwner owner, String cyjId, String phone, boolean isLogin) {
        return request(owner, AtomRetBean.class, "changeUserPhone", "cyjId", cyjId, "phone", phone, "isLogin", isLogin);
    }

    public static HttpCall<GrantListResp> listGrant(LifecycleOwner owner, String cnMaster) {
        return request(owner, GrantListResp.class, "listGrant", "cnMaster", cnMaster);
    }

    public static HttpCall<GrantSecretResp> getSecret() {
        return request(null, GrantSecretResp.class, "getSecret");
    }

    public static HttpCall<GrantResp> grantOperate(String cnMaster, String account, String target, String secret) {
        return request(null, GrantResp.class, "grantOperate", "cnMaster", cnMaster, "account", account,
                "target", target, "secret", secret);
    }

    public static HttpCall<GrantResp> unGrantOperate(String grantor, String grantee, String secret) {
        return request(null, GrantResp.class, "unGrantOperate", "grantor", grantor, "grantee", grantee, "secret", secret);
    }

    // ---- 扫码、消息、推送、注销 ----

    public static HttpCall<ScanQRResponse> scanQr(LifecycleOwner owner, String cyjId, String code, String encCode,
                                                  String userToken) {
        return request(owner, ScanQRResponse.class, "scanQr", "cyjId", cyjId, "code", code, "encCode", encCode,
                "userToken", userToken);
    }

    public static HttpCall<GMResponse<GMResponse<?>>> getQrCodeMsg(LifecycleOwner owner, String describe) {
        return request(owner, new TypeToken<GMResponse<GMResponse<?>>>() {}.getType(), "getQrCodeMsg",
                "describe", describe);
    }

    public static HttpCall<AtomRetBean> scanLogin(String cyjId, String data) {
        return request(null, AtomRetBean.class, "scanLogin", "cyjId", cyjId, "data", data);
    }

    public static HttpCall<AtomRetBean> doCkBind(String cyjId, String data) {
        return request(null, AtomRetBean.class, "doCkBind", "cyjId", cyjId, "data", data);
    }

    public static HttpCall<AtomRetBean> msgFeedback(String pushId, String msgKind, long msgId, String account,
                                                    String platform, long time, String source) {
        return request(null, AtomRetBean.class, "msgFeedback", "pushId", pushId, "msgKind", msgKind, "msgId", msgId,
                "account", account, "platform", platform, "time", time, "source", source);
    }

    public static HttpCall<AtomRetBean> reportMessage(String pushId, String msgKind, long messageId, String seqId,
                                                      String type, long timeStamp, String result) {
        return request(null, AtomRetBean.class, "reportMessage", "pushId", pushId, "msgKind", msgKind,
                "messageId", messageId, "seqId", seqId, "type", type, "timeStamp", timeStamp, "result", result);
    }

    public static HttpCall<RegPushBean> registerPush(String deviceId, String deviceToken, String otp, String cyjId) {
        return request(null, RegPushBean.class, "registerPush", "deviceId", deviceId, "deviceToken", deviceToken,
                "otp", otp, "cyjId", cyjId);
    }

    /** 在调用线程上同步请求；listener 收到订阅与结束 */
    public static HttpCall<XmppPublicAccountBean> getXmppPublicAccount(ActionListener listener, String publicId) {
        return new HttpCall<>(ApiRequests.<XmppPublicAccountBean>fetch(XmppPublicAccountBean.class,
                "getXmppPublicAccount", "publicId", publicId)
                .doOnSubscribe(listener::onActionWith).doFinally(listener::onAction), null);
    }

    public static HttpCall<BaseCancelBean> requestCancelCode(LifecycleOwner owner, String cyjId) {
        return request(owner, BaseCancelBean.class, "requestCancelCode", "cyjId", cyjId);
    }

    public static HttpCall<BaseCancelBean> cancelAccount(LifecycleOwner owner, String cyjId, String code) {
        return request(owner, BaseCancelBean.class, "cancelAccount", "cyjId", cyjId, "code", code);
    }

    public static HttpCall<CxgCancelBean> unsubscribeCondition(LifecycleOwner owner, String cyjId) {
        return request(owner, CxgCancelBean.class, "unsubscribeCondition", "cyjId", cyjId);
    }
}
