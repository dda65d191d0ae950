/*
 * Keeps a foreground Android service holding one shared Paho MQTT client that subscribes to a
 * topic named after the device's push id and turns arriving messages into stored records, app
 * events and status-bar notifications. Start requests and a 15-minute alarm both end in
 * loadAndConnect, which reads broker credentials from AppConfig3 and either calls connect or, when
 * the credentials are unusable, registerPush. connect builds an MQTTConnection, which creates the
 * client, connects on a background thread and receives callbacks. The static connecting and
 * registering flags keep connection attempts and registrations from overlapping, and a successful
 * registration stores new credentials and calls connect again.
 */
package com.drarania.tlgl.mqtt;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixraro.zb.CYJSecure;
import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.PayLoadBean;
import com.drarania.tlgl.bean.PushInfoBean;
import com.drarania.tlgl.bean.RegPushBean;
import com.drarania.tlgl.broadcast.NotificationBroadcastReceiver;
import com.drarania.tlgl.common.event.AQMsgEvent;
import com.drarania.tlgl.common.event.KickLogoutEvent;
import com.drarania.tlgl.common.sqLite.DBLogic;
import com.drarania.tlgl.ui.activity.DialogActivity;
import com.drarania.tlgl.ui.activity.GlCommonWebViewActivity;
import com.drarania.tlgl.ui.activity.GlSecurityPushInfoMore;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

import unnamed.AppFlags;
import unnamed.LogUtils;
import unnamed.HashUtil;
import unnamed.ApiRequests;
import unnamed.ForegroundNotifications;
import unnamed.AppConfig3;
import unnamed.StringUtils;

public class MqttPushService extends Service {

    /**
     * Prefix of the two action strings below.
     */
    public static String clientTag = "zzbClient";

    public static final String startAction = clientTag+".START";
    /**
     * Action set on the alarm intent built in scheduleKeepAlive, so each alarm arrives at
     * onStartCommand with a non-null intent.
     */
    public static final String keepAliveAction = clientTag+".KEEP_ALIVE";

    /**
     * Static, so it is shared by every instance of the service and outlives any one of them;
     * MQTTConnection and loadAndConnect replace it, and disconnectMqtt sets it to null.
     */
    public static MqttClient mqttClient = null;
    public String clientId = "";
    public String serverUri = "";
    public String topic;
    /**
     * 180, passed to MqttConnectOptions.setKeepAliveInterval, which Paho reads as seconds.
     */
    public final Integer keepAliveInterval = 60*3;
    public MqttConnectOptions connectOptions;
    public String password;
    /**
     * connecting is true from connect until the attempt's thread ends; registering is true while
     * registerPush waits for a reply. Both block start2, connect and each other.
     */
    public static volatile boolean connecting;
    public static volatile boolean registering;
    /**
     * retryCount limits how often a failed connection leads to registerPush; failCount counts
     * failed connects and is reset to 0 by a successful registration.
     */
    public static volatile int retryCount;
    public static volatile int failCount;

    // Static method to start the service
    public static void start2() {
        // Does not start the service while a connection attempt or a registration is running.
        if(!connecting && !registering) {
            Application ctx = GlSecurity_Application.getAppInstance();
            Intent i = new Intent(ctx, MqttPushService.class);
            // From Android O on, a background start must use startForegroundService, and the
            // service must then call startForeground, which onCreate and onStartCommand do.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ctx.startForegroundService(i);
            } else {
                ctx.startService(i);
            }
        }
    }

    public AlarmManager alarmManager = null;
    public PendingIntent alarmIntent = null;
    public String brokerUrl = "";

    public Context serviceContext;

    /**
     * Returned by onBind so a bound component can reach this service instance through getService.
     */
    public final MqttBinder binder = new MqttBinder();    // binder binds client to service

    public class MqttBinder extends Binder {

        public MqttPushService getService() {
            return MqttPushService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Called first so the startForeground deadline that follows startForegroundService is met
        // before any other work.
        startForegroundNotification();

        serviceContext = this;
        GlSecurity_Application.handleMqttPushService(this);
        // The repeating alarm later delivers keepAliveAction to onStartCommand, which calls
        // loadAndConnect again.
        scheduleKeepAlive();

        LogUtils.log("MqttPushService", "onCreate()");
    }

    // Restart the service as soon as it gets destroyed
    @Override
    public void onDestroy() {
        LogUtils.log("MqttPushService", "onDestroy()");

        // Starts the service again at once, so it comes back right after being destroyed.
        Intent intent = new Intent();
        intent.setClass(this, MqttPushService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.log("MqttPushService", "onStartCommand()");
        // Repeated on every start, because each startForegroundService call needs its own
        // startForeground.
        startForegroundNotification();

        // With START_STICKY the system may recreate the service with a null intent; then no
        // connection is tried until the next start request or alarm.
        if (intent != null) {
            loadAndConnect();
        }

        return START_STICKY;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static int incrementRetryCount() {
        // Post-increment: returns the value before the increase, e.g. 2 is returned while the
        // field becomes 3.
        return MqttPushService.retryCount++;
    }

    public static int getFailCount() {
        return failCount;
    }

    public static int incrementFailCount() {
        return MqttPushService.failCount++;
    }

    /**
     * Returns the value just written, not the previous one.
     */
    public static boolean setConnecting(boolean conn){
        connecting = conn;
        return connecting;
    }

    /**
     * Next request code to hand out; also used as the notification id in showNotification.
     */
    public int requestCodeCounter = 3;

    // Cycles through the request codes 3..7
    public final int nextRequestCode(){
        // Hands out 3, 4, 5, 6, 7, then 3 again, so at most five notifications from this service
        // are shown at once and the sixth replaces the first.
        int result = requestCodeCounter;
        requestCodeCounter++;
        if(requestCodeCounter > 7){
            requestCodeCounter = 3;
        }

        return result;
    }

    public static void setRetryCount(int count) {
        retryCount = count;
    }
    public static void setFailCount(int count) {
        failCount = count;

    }

    public String loginCity = "";

    /**
     * Starts at 0, so the first notification always counts as far enough from the previous one and
     * gets sound.
     */
    public long lastNotifyTime = 0;    //上一条消息的通知栏通知时间

    /**
     * Creating an instance starts a connection attempt; the same object is then the client's
     * callback for lost connections and arriving messages.
     */
    public class MQTTConnection implements MqttCallback {
        public Context context;
        public MQTTConnection(Context context) {
            super();
            LogUtils.log("MqttPushService", "--- MQTTConnection 创建 ");
            System.out.print("MqttPushService--- MQTTConnection 创建 ");
            this.context = context;
            try {

                String  ip ="";
                String  port = "";
                String mqttClientId = AppConfig3.getPushId();
                String mqttPassword = AppConfig3.getPassword();
                String svrIP = AppConfig3.getServerIp();
                String svrPort = AppConfig3.getServerPort();
                // Without a server address, registration is needed first; connecting is cleared
                // here because connect set it before building this object.
                if (TextUtils.isEmpty(svrIP) || TextUtils.isEmpty(svrPort)) {
                    registerPush(context);
                    setConnecting(false);
                    return;
                } else {
                    ip = svrIP;
                    port = svrPort;
                    brokerUrl = "tcp://" + ip + ":" + port;
                    setClientId(mqttClientId);
                    // The push id is used as client id, user name and subscription topic alike.
                    setTopic(mqttClientId);
                    MqttPushService.this.setServerUri(brokerUrl);
                    MqttPushService.this.setPassword(mqttPassword);
                }

                // Disconnects any connected client before it is replaced, so the old connection
                // does not stay open under the same client id.
                if (mqttClient != null && mqttClient.isConnected() == true) {
                    mqttClient.disconnect();
                }
                mqttClient = null;

                // MemoryPersistence keeps in-flight QoS state in memory only, so it is lost when
                // the process ends.
                mqttClient = new MqttClient(serverUri, clientId, new MemoryPersistence());
                // Routes connectionLost, messageArrived and deliveryComplete of the new client to
                // this object.
                mqttClient.setCallback(this);
            } catch (Exception e) {
                LogUtils.log("MqttPushService", "--- MQTTConnection 创建Client Exception = " + e.toString());
                System.out.print("MqttPushService--- MQTTConnection 创建Client Exception = " + e.toString());
            }

            // MqttClient.connect blocks until the broker answers, so connecting and subscribing
            // run on a new thread instead of the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connectOptions = new MqttConnectOptions();
                        connectOptions.setUserName(clientId);
                        connectOptions.setPassword(password.toCharArray());
                        connectOptions.setKeepAliveInterval(keepAliveInterval.intValue());
                        LogUtils.log("MqttPushService", " --- MQTTConnection Client Thread " + Thread.currentThread().getName() + Thread.currentThread().getId() + " 开始连接 URI =  " + mqttClient.getServerURI());
                        mqttClient.connect(connectOptions);
                        // Subscribes at QoS 1, so the broker redelivers a message until it is
                        // acknowledged.
                        mqttClient.subscribe(topic, 1);

                    } catch (MqttException e) {
                        // The counter update runs under the service's monitor, the same lock used
                        // for incrementRetryCount below.
                        synchronized (MqttPushService.this) {
                            incrementFailCount();
                        }


                        LogUtils.log("MqttPushService", " --- MQTTConnection Client Thread " + Thread.currentThread().getName() + Thread.currentThread().getId() + " 连接 MqttException =  " + e.toString() + "\nhost = " + brokerUrl + "\nfail count = " + getFailCount());
                        // Re-registers when more than five connects have failed (e.g. the sixth
                        // failure makes failCount 6), or when Paho reports reason code 2, 4 or 5
                        // (invalid client id, failed authentication, not authorized), but only
                        // while fewer than three re-registrations have been made.
                        if (getFailCount() > 5 || e.getReasonCode() == 2 || e.getReasonCode() == 4 || e.getReasonCode() == 5) {
                            if (getRetryCount() < 3) {       //拿到了 clientId 密码是错的  链接掉
                                registerPush(context);
                                synchronized (MqttPushService.this) {
                                    incrementRetryCount();
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.log("MqttPushService", " --- MQTTConnection Client Thread " + Thread.currentThread().getName() + Thread.currentThread().getId() + " 连接其他Exception =  " + e.toString());
                    } finally {
                        // Always clears connecting, whether the attempt succeeded or failed, so a
                        // later connect call can start a new attempt.
                        setConnecting(false);
                    }


                }
            }).start();

        }

        @Override
        public void connectionLost(Throwable caught) {
            LogUtils.log("MqttPushService", "--- MqttCallback connectionLost : Throwable = " + caught.toString());

            // Reconnects only while push is switched on in AppFlags; otherwise the lost connection
            // stays down until the next start or alarm.
            if (AppFlags.pushEnabled) {

                // MQTT链接断开，立即重连
                MqttPushService.this.reconnectIfNecessary();
            }
        }


        /*
         * 订阅消息到达后回调方法！
         */
        @Override
        public void messageArrived(String topicName, MqttMessage message) {
            LogUtils.log("MqttPushService", "--- MqttCallback messageArrived : MqttMessage = " + message.toString());
            if (message != null) {
                byte[] buffer = null;
                String payloadString = "";
                PayLoadBean payLoadBean = null;
                PushInfoBean pushInfoBean = null;
                String msgKind = "";
                String payloadMd5 = "";
                try {
                    buffer = message.getPayload();
                    if (buffer == null) {
                        return;
                    }
                    // The bytes are decoded with the platform's default charset.
                    payloadString = new String(buffer);
                } catch (Exception e) {
                    LogUtils.log("MqttPushService", "--- MqttCallback MqttMessage接收 Exception = " + e.toString());
                    return;
                }


                try {
                    //解析订阅接收到的MQTT消息
                    payLoadBean = new PayLoadBean();
                    // analyzeInfomation returns a parsed bean or null; null means the payload
                    // could not be parsed and the message is dropped.
                    payLoadBean = payLoadBean.analyzeInfomation(payloadString);
                    if (payLoadBean == null) {
                        LogUtils.log("MqttPushService", "--- MqttCallback messageArrived : 解析失败");
                        return;
                    } else {
                        LogUtils.log("MqttPushService", "--- MqttCallback messageArrived : 解析后message = " + payLoadBean.toString());
                        pushInfoBean = new PushInfoBean(payLoadBean,"");//pushMsgType
                        LogUtils.log("MqttPushService", "--- MqttCallback messageArrived : 解析后info = " + pushInfoBean.toString());
                        msgKind = payLoadBean.getMsgKind();
                        // msgKind must be exactly one character that is a digit, a lowercase
                        // letter or a comma; any other value drops the message.
                        if(!msgKind.matches("[0-9,a-z]")){return;}
                        // Kind "8" posts a KickLogoutEvent and opens the dialog; it is neither
                        // stored nor notified.
                        if ("8".equals(msgKind)) {
                            //踢人
                            EventBus.getDefault().post(new KickLogoutEvent());
                            //重复登录提醒用户
                            showInvalidTimeDialog(pushInfoBean.getPushInfoContent(), context);
                            return;
                        } else if ("9".equals(msgKind)) {
                            return;
                        }
                    }
                    DBLogic dbLogic ;
                    // The hash of the raw payload is the key for duplicate detection and is stored
                    // with the record.
                    payloadMd5 = HashUtil.hash(payloadString);
                    // Kinds "t", "c" and "d" skip storage and duplicate checks and go straight to
                    // the notification step.
                    if (!"t".equals(msgKind) && !"c".equals(msgKind) && !"d".equals(msgKind)) {
                        //处理 ip的消息,

                        dbLogic = new DBLogic(context);
                        // A payload whose hash is already known is a duplicate and is dropped
                        // before any storage or notification.
                        boolean newPayLoadMd5 = dbLogic.isPayloadNew(payloadMd5);
                        if (!newPayLoadMd5) {
                            dbLogic.close();
                            return;
                        }
                        // For these kinds the content must be four fields separated by ':', with
                        // the account id first and an IP address last.
                        if ("2".equals(msgKind) || "1".equals(msgKind)||"6".equals(msgKind)|| "n".equals(msgKind)) {
                            String oriMString = payLoadBean.getMsgContent();
                            String[] strs = oriMString.split(":");

                            // Content with any other number of fields is dropped here.
                            if(strs.length != 4){return;}

                                String accountId = strs[0];
                                String ipStr = strs[3];
                                // An account id containing '#' is replaced, after removing the
                                // '#', by the account stored for it in the database, with any ';'
                                // removed.
                                if(accountId != null && accountId.contains("#") ){
                                    accountId = accountId.replace("#","");
                                    String user = dbLogic.getLoginAccount(accountId );
                                    user = user.replace(";","");

                                    payloadString = user + ":"+ strs[1] +":"+strs[2]+":"+strs[3];
                                    int msgCodeLen = payloadString.length();
                                    // Lengths are written as hex padded to two digits, e.g. a
                                    // 26-character payload gives "1a" and a 10-character one gives
                                    // "a", padded to "0a".
                                    String hexMsgCodeLen = Integer.toHexString(msgCodeLen);
                                    if (hexMsgCodeLen.length() == 1){
                                        hexMsgCodeLen = "0" + hexMsgCodeLen;
                                    }

                                    int extendLen = payLoadBean.getMsgExtendLen();
                                    String hexExtendLen = Integer.toHexString(extendLen);
                                    if (hexExtendLen.length() == 1){
                                        hexExtendLen = "0" + hexExtendLen;
                                    }
                                    int cnmustLen = payLoadBean.getCnMasterLen();
                                    String hexCnmustLen = Integer.toHexString(cnmustLen);
                                    if (hexCnmustLen.length() == 1){
                                        hexCnmustLen = "0" + hexCnmustLen;
                                    }

                                    // Reassembles the fields in the layout analyzeInfomation
                                    // reads, with the new content and its length in place of the
                                    // old, and parses it again so the notification uses the
                                    // resolved account.
                                    payloadString = payLoadBean.getReserver() + payLoadBean.getMsgKind() +
                                            hexMsgCodeLen + payloadString
                                             + hexExtendLen + payLoadBean.getMsgExtend() +
                                            payLoadBean.getMsgTime() + payLoadBean.getNotifyFlag() +
                                             hexCnmustLen + payLoadBean.getCnMaster();

                                    payLoadBean = new PayLoadBean().analyzeInfomation(payloadString);

                                }

                            // Stores the rebuilt payload under the original hash, so a repeat of
                            // the original message still counts as a duplicate.
                            dbLogic.insertPushInfo(payloadString, "", payloadMd5);
                            if( StringUtils.isNotEmpty(ipStr)){
                                    String finalPayloadMd = payloadMd5;
                                    final DBLogic finalDbLogic = dbLogic;
                                    // Looks up the IP's location asynchronously; the database is
                                    // closed inside the callback because updateCity still needs it
                                    // open when the answer arrives.
                                    ApiRequests.getIpLocation(ipStr)
                                            .subscribe(strip -> {
                                                if(finalDbLogic != null) {
                                                    if (!TextUtils.isEmpty(strip)) {
                                                        finalDbLogic.updateCity(strip, finalPayloadMd);
                                                    }
                                                    finalDbLogic.close();
                                                }
                                                // A second new-message broadcast is sent once a city
                                                // is known, so listeners can show it.
                                                if (!TextUtils.isEmpty(strip)) {
                                                    //需要收到消息后通知
                                                    Intent cancelIntent = new Intent("com.ixraro.new.msg");
                                                    LocalBroadcastManager.getInstance(context).sendBroadcast(cancelIntent);

                                                }
                                            });

                                } else {
                                    // No IP to look up, so the database is closed right away.
                                    dbLogic.close();
                                }

                        } else  {
                            // Other new kinds are stored exactly as received.
                            dbLogic.insertPushInfo(payloadString, "", payloadMd5);
                            dbLogic.close();
                        }
                        // Tells local listeners and EventBus subscribers that a stored message has
                        // arrived; runs after the stores above but may come before the city
                        // update.
                        Intent cancelIntent = new Intent("com.ixraro.new.msg");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(cancelIntent);
                        EventBus.getDefault().post(new AQMsgEvent(true));
                    }



                    // Built again from payLoadBean, which may be the re-parsed bean with the
                    // resolved account.
                    pushInfoBean = new PushInfoBean(payLoadBean, "");//pushMsgType
                    String flag = payLoadBean.getNotifyFlag();
                    // With notify flag "N" the unread count is raised here and no notification is
                    // shown.
                    if ("N".equals(flag)) {
                        AppConfig3.setAqCount(AppConfig3.getAqCount() + 1);
                        return;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log("MqttPushService", "--- MqttCallback MqttMessage解析异常 Exception = " + e.toString());
                    return;
                }

                // Runs in its own try, so a failure while notifying is only logged and does not
                // undo the storage done above.
                try {
                    showNotification(pushInfoBean, payLoadBean, context, msgKind, loginCity,
                            payloadMd5);
                } catch (Exception e) {
                    LogUtils.log("MqttPushService", "--- showNotification Exception = " + e.toString());
                }
            }

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken mqttDeliveryToken) {
            LogUtils.log("MqttPushService", "--- MqttCallback deliveryComplete");
        }
    }


    public void setPassword(String password) {
        this.password =  password;
    }

    public void setClientId(String clientId) {
        this.clientId =  clientId;
    }

    public void setServerUri(String serverUri) {
        this.serverUri =  serverUri;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * On Android O and later, makes this a foreground service with notification id 1; on earlier
     * versions it does nothing.
     */
    public final void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = ForegroundNotifications.create();

            int        foregroundId = 1; // Cannot be 0
            startForeground(foregroundId, notification);
        }
    }
    /**
     * 开启链接 ...如果客户端已经连接则直接返回
     */
    public void connect() {
        try {
            // An already connected client needs no new attempt.
            if (mqttClient != null && mqttClient.isConnected() == true) {
                return;
            }
            // connecting is set before MQTTConnection is built, so a second call cannot start a
            // parallel attempt; it is cleared by the attempt's thread or by its early return.
            if (AppFlags.pushEnabled && !connecting && !registering) {
                connecting = true;
                new MQTTConnection(serviceContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnectMqtt() {
        LogUtils.log("MqttPushService", "--- disConnectMqtt");
        // An empty brokerUrl makes the next loadAndConnect reload credentials from AppConfig3.
        brokerUrl = "";
        try {
            if (mqttClient != null && mqttClient.isConnected() == true) {
                mqttClient.disconnect();
                // The shared client is set to null only when it was connected.
                mqttClient = null;
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
    /**
     * 需要重新开启链接
     */
    public final void reconnectIfNecessary() {
        LogUtils.log("MqttPushService", "--- reconnectIfNecessary()");
        System.out.print("MqttPushService--- reconnectIfNecessary()");
        // Does nothing when no client exists yet or the client is still connected.
        if ( mqttClient != null && !mqttClient.isConnected() ){
            LogUtils.log("MqttPushService", "--- 执行connect()");
            System.out.print("MqttPushService--- 执行connect()");
            connect();
        }
    }

    public final void loadAndConnect() {


        // A logged-out user has the connection closed instead of opened.
        if (!AppConfig3.isLoggedIn()) {
            disconnectMqtt();
        }else {
            // brokerUrl is empty on the first call and after disconnectMqtt, so only then are
            // credentials read again.
            if(TextUtils.isEmpty(brokerUrl)){   //serveruri  密码 都需要重新获取  如果是未注册的情况
                // When isSerial is false, nothing is connected or registered.
                if (!AppConfig3.isSerial()) {
                    return;
                }
                String  ip ="";
                String  port = "";
                String mqttClientId = AppConfig3.getPushId();
                String mqttPassword = AppConfig3.getPassword();
                String svrIP = AppConfig3.getServerIp();
                String svrPort = AppConfig3.getServerPort();
                // The push id must be 21 characters, 19 from [a-f,0-9] followed by 2 digits, and
                // server IP and port must be set; otherwise the device registers instead.
                if(mqttClientId.matches("[a-f,0-9]{19}[0-9]{2}")&&!TextUtils.isEmpty(svrIP) &&
                        !TextUtils.isEmpty(svrPort)){
                    ip = svrIP;
                    port = svrPort;
                    brokerUrl = "tcp://" +ip + ":" + port;
                    setClientId(mqttClientId);
                    setTopic(mqttClientId);
                    MqttPushService.this.setServerUri(brokerUrl);
                    MqttPushService.this.setPassword(mqttPassword);
                }else {
                    registerPush(this);
                    return;
                }
            }
            try{
                //注册同时 生成了serveruri和密码
                if (mqttClient == null) {
                    mqttClient = new MqttClient(serverUri, clientId, new MemoryPersistence());
                }
                if (mqttClient.isConnected() == true) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached with a client that is not connected, or after the try above failed.
            connect();
        }

    }
    /**
     * Picks the tap target by message kind, updates the unread count, reports the message,
     * broadcasts it locally and, if there is text to show, posts a notification.
     */
    public final void showNotification(final PushInfoBean info, PayLoadBean msg,
                                 Context context, final String msgKind, String loginCity,String oldPayMd5) {
        String context_title = "安全助手+归来版";
        NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent();
        Intent realntent = new Intent();
        realntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The tap intents are filled only when the stored image password is empty; otherwise
        // notificationIntent stays without a target class.
        String mKeyStr = AppConfig3.getImgPwd();

        String    pushId = AppConfig3.getPushId();
        // The report carries a hash of the push id, not the push id itself.
        String  encrypPushID = HashUtil.hash(pushId);
        long messageId = msg.getMessageId() ;

        String    seqId=((GlSecurity_Application) context.getApplicationContext()).getGlUser().getCyjId();

        // Report time in whole seconds since the epoch.
        long timeStmp =  TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        // Html.fromHtml turns markup in the content into plain text, e.g. tags are dropped.
        String context_text = Html.fromHtml(info.getPushInfoContent()).toString();
        if ("".equals(mKeyStr)) {
            // Login-related kinds open the detail screen, "q" the payload detail, kinds "4", "3",
            // "m" and "o" the web view with clearAqAnim set, and "t" the common web page; any
            // other kind leaves the intents empty.
            if ("2".equals(msgKind) || "1".equals(msgKind)||"j".equals(msgKind)||"6".equals(msgKind)|| "n".equals(msgKind)) {
                buildLoginDetailIntent(notificationIntent, realntent, info, msg,loginCity,oldPayMd5);
            }else if ("q".equals(msgKind)){
                buildPayloadDetailIntent(notificationIntent, realntent, info, msg);
            }
            else if ("4".equals(msgKind) || "3".equals(msgKind)||"m".equals(msgKind)|| "o".equals(msgKind)) {
                buildWebViewIntent(notificationIntent, realntent, info,oldPayMd5, "clear",messageId,msgKind);
            }else if ("t".equals(msgKind)){
                buildCommonWebIntent(notificationIntent,realntent,info,oldPayMd5,"");
            }
        }
        // Raised before the text check below, so a message counts as unread even when no
        // notification is shown.
        increaseUnreadCount(context,msgKind);
        int id = R.drawable.ic_launcher;
        Bundle bundle = new Bundle();
        // Marks the broadcast with ExtraNotify set to false; the empty bundle adds no extras.
        notificationIntent.putExtra(this.getResources().getString(R.string.ExtraNotify), false);
        notificationIntent.putExtras(bundle);
        // Kinds "1" and "2" show the extend URL as text; "j" and "q" append a fixed phrase to the
        // content.
        if ( "2".equals(msgKind)||"1".equals(msgKind) )
            context_text = info.getExtendUrl();
        else if ("j".equals(msgKind)) {
            context_text = info.getPushInfoContent()+ " 新创建角色。";
        }else if ("q".equals(msgKind)) {
            context_text = info.getPushInfoContent()+ " 授权提醒";
        }

        // Each message that reaches this point is reported, with type "AND-1" and a null result.
        reportMessage(context,encrypPushID, msgKind, messageId, seqId, "AND-1", timeStmp, null);
        Intent pushMsgIntent = new Intent();
        pushMsgIntent.setAction("com.ixraro.pushmsg");
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushMsgIntent);
        // With no text, the report and the broadcast above have still happened, but no
        // notification is posted.
        if (TextUtils.isEmpty(context_text)) {
            return;
        }

        long when = System.currentTimeMillis();
        // The same code is used for the PendingIntent and the notification id, so they cycle
        // together through 3..7.
        int requestCode = nextRequestCode();

        // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same request code, so a
        // replaced notification's old tap target stops working.
        PendingIntent mPi = PendingIntent.getBroadcast(this,requestCode,notificationIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        final Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context_title)
                .setContentText(context_text)
                .setContentIntent(mPi)
                .setSmallIcon(id)
                .setChannelId("comcyjtlgl_channel_01")
                .setWhen(when)
                .build();
        // Kind "t" stays in the status bar after a tap; every other kind is removed when tapped.
        if(!"t".equals(msgKind)) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        notification.ledARGB = 0xFF00FF00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        //如果时隔一段时间，则再次响铃
        if((when - lastNotifyTime)/1000 > 1) {
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            notification.ledARGB = 0xFF00FF00;
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        // Updated even when no sound was added, so a quick run of messages stays silent after the
        // first.
        lastNotifyTime = System.currentTimeMillis();
        manager.notify(requestCode, notification);
    }
    /**
     * Fills realntent for GlSecurityPushInfoMore with the login details and wraps it in a
     * broadcast to NotificationBroadcastReceiver with type 1, the message id and the kind.
     */
    public void buildLoginDetailIntent(Intent notificationIntent,Intent realntent,
                                          PushInfoBean info,
                                          PayLoadBean msg,String loginCity,String oldPayMd5) {
        realntent.setClass(this, GlSecurityPushInfoMore.class);
        realntent.putExtra("LoginAccount", info.getLoginAccount());
        realntent.putExtra("LoginType", info.getLoginType());
        realntent.putExtra("LoginDate", info.getLoginDate());
        realntent.putExtra("LoginCity", loginCity);
        realntent.putExtra("LoginIP", info.getLoginIP());
        realntent.putExtra("OldPayLoadMd5", oldPayMd5);

        realntent.putExtra("MsgType", msg.getMsgKind());
        realntent.putExtra("NotifyFlag", msg.getNotifyFlag());
        realntent.putExtra("PushCnMaster", msg.getCnMaster());
        realntent.putExtra("finishToWhich", "toTab_1");
        realntent.putExtra("payloadExtend", msg.getMsgExtend());

        notificationIntent.setClass(this, NotificationBroadcastReceiver.class);
        notificationIntent.putExtra("realIntent", realntent );
        notificationIntent.putExtra("type", 1);
        notificationIntent.putExtra("msgId",msg.getMessageId());
        notificationIntent.putExtra("msgKind",msg.getMsgKind());
    }

    /**
     * 重复登录提醒用户
     *
     * @param dateInt
     */
    public final void showInvalidTimeDialog(String dateInt, Context context) {
        // dateInt holds the push content text and is passed to DialogActivity as the InvalidTime
        // extra.
        Intent lgIntent = new Intent(this, DialogActivity.class);
        //必须添加，创建非Activity，所以不能设置任务栈相关属性
        lgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lgIntent.putExtra("InvalidTime", dateInt);
        startActivity(lgIntent);
    }
    /**
     * Same wrapping as buildLoginDetailIntent with type 1, but the push content goes into the
     * LoginAccount extra and the raw payload content is added.
     */
    public void buildPayloadDetailIntent(Intent notificationIntent,Intent realntent,
                                          PushInfoBean info,
                                          PayLoadBean msg) {
        realntent.setClass(this, GlSecurityPushInfoMore.class);
        realntent.putExtra("payloadContent", info.getPayloadContent());
        realntent.putExtra("LoginAccount", info.getPushInfoContent());
        realntent.putExtra("MsgType", msg.getMsgKind());
        realntent.putExtra("LoginType", info.getPushMsgType());
        realntent.putExtra("PushCnMaster", msg.getCnMaster());
        realntent.putExtra("finishToWhich", "toTab_1");
        realntent.putExtra("payloadExtend", msg.getMsgExtend());

        notificationIntent.setClass(this, NotificationBroadcastReceiver.class);
        notificationIntent.putExtra("realIntent", realntent );
        notificationIntent.putExtra("type", 1);
        notificationIntent.putExtra("msgId",msg.getMessageId());
        notificationIntent.putExtra("msgKind",msg.getMsgKind());
    }
    /**
     * Wraps a GlCommonWebViewActivity intent with the extend URL in a type 2 broadcast;
     * clearAqAnim is set whenever clearAq is non-empty, and showNotification always passes
     * "clear".
     */
    public void buildWebViewIntent(Intent notificationIntent, Intent realntent,
                                      PushInfoBean info, String oldPayMd5, String clearAq, long msgId,
                                      String msgKind) {
        realntent.setClass(this, GlCommonWebViewActivity.class);
        realntent.putExtra("ExtendUrl", info.getExtendUrl());
        realntent.putExtra("MsgType", info.getPushMsgType());
        realntent.putExtra("OldPayMd5", oldPayMd5);
        realntent.putExtra("from", "notification");
        if(!StringUtils.isEmpty(clearAq)) {
            realntent.putExtra("clearAqAnim", "clear");
        }

        notificationIntent.setClass(this, NotificationBroadcastReceiver.class);
        notificationIntent.putExtra("realIntent", realntent );
        notificationIntent.putExtra("type", 2);
        notificationIntent.putExtra("msgId",msgId);
        notificationIntent.putExtra("msgKind",msgKind);

    }
    /**
     * Type 6 wrapping with loadCommon set and no message id or kind; showNotification passes an
     * empty clearAq, so clearAqAnim is not added from there.
     */
    public void buildCommonWebIntent(Intent notificationIntent, Intent realntent,
                                      PushInfoBean info, String oldPayMd5,String clearAq) {
        realntent.setClass(this, GlCommonWebViewActivity.class);
        realntent.putExtra("ExtendUrl", info.getExtendUrl());
        realntent.putExtra("MsgType", info.getPushMsgType());
        realntent.putExtra("OldPayMd5", oldPayMd5);
        realntent.putExtra("loadCommon", true);
        realntent.putExtra("from", "notification");
        if(!StringUtils.isEmpty(clearAq)) {
            realntent.putExtra("clearAqAnim", "clear");
        }
        notificationIntent.putExtra("type", 6 );
        notificationIntent.setClass(this, NotificationBroadcastReceiver.class);
        notificationIntent.putExtra("realIntent", realntent );

    }
    /**
     * Adds one to the unread count only for kinds "1", "2", "3", "4", "6", "j", "n" and "q"; "m",
     * "o" and "t" are not counted.
     */
    public void increaseUnreadCount(Context context,String msgKind) {
        if ("2".equals(msgKind) || "1".equals(msgKind)||"j".equals(msgKind)
                || "4".equals(msgKind) || "3".equals(msgKind)||"6".equals(msgKind)
                ||"q".equals(msgKind)||"n".equals(msgKind)) {

            int msgCount = AppConfig3.getAqCount() + 1;
            AppConfig3.setAqCount(msgCount);
        }
    }
    public void reportMessage(Context context,String pushid, String msgKind, long messageId, String seqId, String type, long timeStamp, String result) {
            // The report is fire-and-forget: its reply is ignored.
            ApiRequests.reportMessage(pushid,msgKind,messageId,seqId,type,timeStamp,result).subscribe();
    }

    // Schedules a repeating alarm that restarts the service every 15 minutes
    public final void scheduleKeepAlive() {
        // The PendingIntent is made once per service instance; request code 0 with
        // FLAG_UPDATE_CURRENT returns the same PendingIntent on every call.
        if( alarmIntent == null) {
            Intent intent = new Intent();
            intent.setClass(this, MqttPushService.class);
            intent.setAction(keepAliveAction);
            alarmIntent = PendingIntent.getService(
                    this,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }

        if(alarmManager == null) {
            alarmManager = (AlarmManager) this
                    .getSystemService(Context.ALARM_SERVICE);
        }


        try {
            // First fires 15 minutes from now and then every 15 minutes, waking the device;
            // AlarmManager replaces an earlier alarm set with the same PendingIntent, so repeated
            // calls keep one alarm.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 1000 * 60 * 15,
                    1000 * 60 * 15,
                    alarmIntent);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers this device for push and stores the returned broker credentials,
     * then connects again.
     */
    public final void registerPush(Context context) {
        // A registration already in progress makes this call do nothing.
        if (!registering) {
            registering = true;
            // The device-token check, the database query and the request all run on RxJava's io
            // scheduler.
            Observable.just(context).subscribeOn(Schedulers.io()).flatMap(ctx -> {
                String deviceToken = AppConfig3.getMdLoginKey();
                // A device token that is not 32 hex characters is answered with an empty
                // RegPushBean instead of a server request.
                if (!deviceToken.matches("[0-9A-Fa-f]{32}")) {
                    return Observable.just(new RegPushBean());
                }
                // minutes on the server-adjusted clock, shifted back by 8 hours
                long minutes = (System.currentTimeMillis() + AppConfig3.getOffsetTime() - 28800000L) / 60000L;
                // The result of CYJSecure.de on the stored serial value must be exactly 16 digits,
                // or an empty RegPushBean is emitted.
                String seed = CYJSecure.de(AppConfig3.getSerialValue());
                if (seed != null && seed.matches("[0-9]{16}")) {
                    // The result of CYJSecure.otp6, computed from the seed and the minute count as
                    // text, is sent with the registration.
                    String otp = CYJSecure.otp6(ctx, seed, Long.toString(minutes));
                    DBLogic dbLogic = new DBLogic(ctx);
                    // Reads the current user's CyjId from the first row of the current-user table,
                    // or uses "" when the table is empty.
                    Cursor cursor = dbLogic.getDb().query(ctx.getResources().getString(R.string.SqSCurrentUser), null);
                    String cyjId = cursor.moveToNext()
                            ? cursor.getString(cursor.getColumnIndex(DBLogic.DBColumnIdNameForUser.CyjIdS.getColumnName()))
                            : "";
                    cursor.close();
                    dbLogic.close();
                    return ApiRequests.registerPush(AppConfig3.getMdKeyNew(), deviceToken, otp, cyjId);
                }
                return Observable.just(new RegPushBean());
            }).subscribe(bean -> {
                // Only a reply with regRet "0" stores the new push id, password, server IP and
                // port and resets failCount.
                if (TextUtils.equals(bean.getRegRet(), "0")) {
                    setFailCount(0);
                    AppConfig3.setPushId(bean.getPushID());
                    AppConfig3.setPassword(bean.getPassword());
                    AppConfig3.setServerIp(bean.getServerIP());
                    AppConfig3.setServerPort(bean.getServerPort());
                    // Cleared before connect, because connect starts nothing while registering is
                    // true.
                    registering = false;
                    connect();
                }
            }, e -> registering = false, () -> registering = false);
        }
    }
}
