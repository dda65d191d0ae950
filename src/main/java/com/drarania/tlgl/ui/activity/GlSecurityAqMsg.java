/*
 * Shows the stored security push messages in a list and sends taps on them to detail or web
 * screens. initView wires the clear button, the weak handler, the local broadcast receiver and the
 * adapter, and may seed one default message. loadMessages rebuilds msgList from a database query
 * on every resume and whenever the receiver posts message code 20 through the handler. msgList is
 * shared by reference with the adapter and read by position in the click listener, so it is always
 * refilled in place rather than replaced. The unread count lives in AppConfig3; it is lowered by
 * one per tap and set to zero by a successful clear.
 */
package com.drarania.tlgl.ui.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.PayLoadBean;
import com.drarania.tlgl.bean.PushInfoBean;
import com.drarania.tlgl.common.sqLite.DBLogic;
import com.drarania.tlgl.ui.presenter.GlSecurityAqMsgPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityNavigator;
import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.HashUtil;
import unnamed.ToastUtil;
import unnamed.AqMsgView;
import unnamed.AqMsgAdapter;

public class GlSecurityAqMsg extends MVPBaseActivity<AqMsgView, GlSecurityAqMsgPresenter> implements AqMsgView {

    @BindView(R.id.lv_aqMsg)
    ListView lvAqMsg;
    /**
     * 信息ListView的Adapter
     */
    private AqMsgAdapter adapter;
    /**
     * 信息列表
     */
    private ArrayList<HashMap<String, Object>> msgList = new ArrayList<>();
    /**
     * 消息类实例
     */
    private PayLoadBean payLoadBean;
    /**
     * 透传消息
     */
    private NewMsgReceiver msgReceiver;
    /**
     * 通知对象
     */
    private NotificationManager notificationManager;

    /**
     * 写入默认欢迎消息（数据库中不存在时）
     */
    private void initPushRegistration() {
        // The hash of this default text is the key used to test whether it is already stored, and
        // it is saved as the native md5 that the clear button later checks.
        String otherDevice = "13" + Integer.toHexString(17) + "欢迎来到【示例应用】安全消息中心。0100Y";
        String otherDevMd5 = HashUtil.hash(otherDevice);
        try {
            // Inserting only when isPayloadNew reports the hash as unseen keeps repeated calls
            // from adding duplicates; the flags set next stop initView from calling this again.
            boolean isNew = getDbLogic().isPayloadNew(otherDevMd5);
            if (isNew) {
                getDbLogic().insertPushInfo(otherDevice, "", otherDevMd5);
                AppConfig3.setHaveNative(true);
                AppConfig3.setNativeMd5(otherDevMd5);
            }
        } catch (Exception ex) {
            // A database failure is only logged and the flags stay unset, so the seeding is tried
            // again the next time initView runs.
            ex.printStackTrace();
        }
    }

    /**
     * 反馈消息点击数
     */
    public void reportMessageClick() {
        // payLoadBean is the tapped row's payload, set by the click handler; without one nothing
        // is reported.
        if (payLoadBean == null) {
            return;
        }
        String pushId = HashUtil.hash(AppConfig3.getPushId());
        String userMId = ((GlSecurity_Application) getApplicationContext()).getGlUser().getCyjId();
        Long millis = System.currentTimeMillis();
        // Truncates to whole seconds, e.g. 5,999 ms becomes 5.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        // Sends the hashed push id, the message kind and id, the user id, the fixed "AND-2" and
        // "Native" tags and the timestamp; subscribe() is called at once and its result is not
        // handled.
        ApiRequests.msgFeedback(pushId,
                payLoadBean.getMsgKind(),
                payLoadBean.getMessageId(),
                userMId,
                "AND-2",
                seconds,
                "Native")
                .subscribe();
    }

    /**
     * 未读数递减
     */
    public void decrementUnread() {
        int aqCount = AppConfig3.getAqCount();
        // At zero the count is written back unchanged, so it never goes below 0; otherwise it
        // drops by one, e.g. 3 becomes 2.
        if (aqCount == 0) {
            AppConfig3.setAqCount(aqCount);
        } else {
            aqCount -= 1;
            AppConfig3.setAqCount(aqCount);
        }
    }

    private void setupClearButton() {
        // Turns the title bar's right-hand text into a clear action that asks for confirmation
        // before doing anything.
        TextView tvRight = getTitleBar().getTvRight();
        tvRight.setText("清空");
        tvRight.setTextColor(getResources().getColor(R.color.new_color_orange));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(GlSecurityAqMsg.this);
                dialog.setTitle(getResources().getString(R.string.StrTip));
                dialog.setMessage("是否删除所有历史消息？");
                dialog.setPositiveButton(getResources().getString(R.string.str_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored hash of the seeded default message is passed to
                        // hasChangedPushInfo, and its boolean result alone chooses between the
                        // success path and the refusal toast.
                        String realMd5 = AppConfig3.getNativeMd5();
                        boolean changedPushInfo = getDbLogic().hasChangedPushInfo(realMd5);
                        if (changedPushInfo) {
                            ToastUtil.show("消息已删除成功");
                            // On success the unread count is zeroed and the list is reread from
                            // the database, so the rows shown match what is still stored.
                            AppConfig3.setAqCount(0);
                            loadMessages();
                        } else {
                            ToastUtil.show("默认消息不能删除");
                        }
                    }
                });
                // The cancel button does nothing beyond dismissing the dialog.
                dialog.setNegativeButton(getResources().getString(R.string.StrCancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create().show();
            }
        });

    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_security_aq_msg;
    }

    @Override
    protected void onDestroy() {
        // 注销广播接收者
        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgReceiver);
        // Pending refresh messages with code 20 are dropped so the handler does not reload the
        // list for a finishing activity; the receiver is unregistered just before, so no new ones
        // arrive.
        if (handler6 != null) {
            handler6.removeMessages(20);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads on every resume so that rows added or changed while the screen was away
            // appear; a failure is only logged.
            loadMessages();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadMessages() {
        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        msgList.clear();
        // The query text comes from a string resource, and each column is looked up by the names
        // in DBLogic.DBColumnIdNameForPushMsg.
        Cursor results = getDbLogic().getDb().query(getResources().getString(R.string.StrSqKeyAllPushInfo), null);
        while (results.moveToNext()) {
            String payLoadJson = results.getString(results.getColumnIndex(DBLogic.DBColumnIdNameForPushMsg.PayLoadS.getColumnName()));
            String getInfoDate = results.getString(results.getColumnIndex(DBLogic.DBColumnIdNameForPushMsg.GetInfoDateS.getColumnName()));
            String pushCity = results.getString(results.getColumnIndex(DBLogic.DBColumnIdNameForPushMsg.CityS.getColumnName()));
            String isNewStr = results.getString(results.getColumnIndex(DBLogic.DBColumnIdNameForPushMsg.IsNewS.getColumnName()));
            String oldPayLoadMd5 = results.getString(results.getColumnIndex(DBLogic.DBColumnIdNameForPushMsg.PayLoad_Md5S.getColumnName()));
            // Rows whose payload parses to null are skipped, so list positions can differ from
            // cursor positions; the click handler relies only on msgList positions.
            payLoadBean = new PayLoadBean().analyzeInfomation(payLoadJson);
            if (payLoadBean != null) {
                HashMap<String, Object> singleMap = new HashMap<String, Object>();
                // The item click listener reads PAYLOAD, CITY, ISNEW and OLDMD5 back by these
                // exact keys, so renaming a key here must be matched there.
                singleMap.put("PAYLOAD", payLoadBean);
                singleMap.put("INFODATE", getInfoDate);
                singleMap.put("CITY", pushCity);
                singleMap.put("ISNEW", isNewStr);
                singleMap.put("OLDMD5", oldPayLoadMd5);
                msgList.add(singleMap);
            }
        }
        // Closed once every row is copied, because the list keeps only the copied values.
        results.close();
        // The null check lets this run even when the adapter has not been created yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 持有Activity弱引用的Handler，收到新消息时刷新列表
     */
    protected static class WeakHandler extends Handler {
        /**
         * 当前Activity弱引用
         */
        private WeakReference<GlSecurityAqMsg> activityRef;

        /**
         * 构造方法
         *
         * @param activity 当前Activity
         */
        protected WeakHandler(GlSecurityAqMsg activity) {
            // Only a weak reference is held, so a queued message does not keep a destroyed
            // activity in memory.
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns quietly once the activity has been collected; only code 20 triggers a
            // reload, matching what the receiver posts and what onDestroy removes.
            GlSecurityAqMsg activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 20) {
                try {
                    activity.loadMessages();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Created in initView before the receiver is registered, because onReceive posts through it.
     */
    private WeakHandler handler6 = null;

    /**
     * 透传消息接收器
     */
    public class NewMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload goes through the handler's queue rather than running directly, so
            // onDestroy can remove any refresh that is still pending.
            handler6.obtainMessage(20).sendToTarget();
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("消 息");
        setupClearButton();
        // Must exist before registerReceiver below, because any broadcast posts to this handler.
        handler6 = new WeakHandler(this);
        // The default welcome message is seeded only while the flag is unset; initPushRegistration
        // sets it after a successful insert.
        if (!AppConfig3.isHaveNative()) {
            initPushRegistration();
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();//进入页面时取消所有通知
        msgReceiver = new NewMsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only local broadcasts with this action trigger a refresh; the receiver is unregistered
        // in onDestroy.
        intentFilter.addAction("com.ixraro.new.msg");
        LocalBroadcastManager.getInstance(this).registerReceiver(msgReceiver, intentFilter);
        notificationManager.cancel(1);
        notificationManager.cancel(2);
        notificationManager.cancel(3);
        notificationManager.cancel(4);
        notificationManager.cancel(5);
        // The adapter gets msgList itself, so the in-place refill in loadMessages followed by
        // notifyDataSetChanged updates the view.
        adapter = new AqMsgAdapter(activity, msgList);
        lvAqMsg.setAdapter(adapter);
        lvAqMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    int viewId = parent.getId();
                    // Every tap first lowers the unread count and sends click feedback, whatever
                    // the message kind.
                    if (viewId == R.id.lv_aqMsg) {
                        //点击之后，就递减一个
                        decrementUnread();
                        //消息点击之后，就反馈一下
                        payLoadBean = (PayLoadBean) msgList.get(position).get("PAYLOAD");
                        reportMessageClick();
                        // position indexes msgList directly, which matches the adapter rows
                        // because both use the same list.
                        PayLoadBean clickPayLoad = (PayLoadBean) msgList.get(position).get("PAYLOAD");
                        String pushCityStr = (String) msgList.get(position).get("CITY");
                        String isNewStr = (String) msgList.get(position).get("ISNEW");
                        String oldPayLoadMd5 = (String) msgList.get(position).get("OLDMD5");
                        PushInfoBean pushInfoBean = new PushInfoBean(clickPayLoad, pushCityStr);
                        String msgType = clickPayLoad.getMsgKind();
                        // Kinds 2, 1, j, 6 and n open GlSecurityPushInfoMore with login details
                        // and payload extras, q goes through startPushInfoMore, and 4, m, o and 3
                        // open a web view on the extend url; any other kind opens nothing.
                        if ("2".equals(msgType) || "1".equals(msgType)
                                || "j".equals(msgType) || "6".equals(msgType)
                                || "n".equals(msgType)) {
                            Intent intent = new Intent(activity, GlSecurityPushInfoMore.class);
                            intent.putExtra("LoginAccount", pushInfoBean.getLoginAccount());
                            intent.putExtra("LoginType", pushInfoBean.getLoginType());
                            intent.putExtra("LoginDate", pushInfoBean.getLoginDate());
                            intent.putExtra("LoginCity", pushCityStr);
                            intent.putExtra("LoginIP", pushInfoBean.getLoginIP());
                            intent.putExtra("OldPayLoadMd5", oldPayLoadMd5);
                            intent.putExtra("MsgType", msgType);
                            intent.putExtra("NotifyFlag", clickPayLoad.getNotifyFlag());
                            intent.putExtra("PushCnMaster", clickPayLoad.getCnMaster());
                            intent.putExtra("payloadContent", pushInfoBean.getPayloadContent());
                            intent.putExtra("payloadExtend", clickPayLoad.getMsgExtend());
                            startActivity(intent);
                            //加载详情
                        } else if ("q".equals(msgType)) {
                            ActivityNavigator.startPushInfoMore(activity, pushInfoBean.getPayloadContent(),
                                    clickPayLoad.getMsgExtend(),
                                    pushInfoBean.getPushInfoContent(),
                                    oldPayLoadMd5,
                                    msgType,
                                    pushInfoBean.getPushMsgType(),
                                    clickPayLoad.getCnMaster()
                            );
                        } else if ("4".equals(msgType)
                                || "m".equals(msgType)
                                || "o".equals(msgType)
                                || "3".equals(msgType)) {
                            // The stored payload hash is passed along with the url, and the page
                            // title is fixed to the system message label.
                            ActivityNavigator.openWebViewWithMsg(activity, pushInfoBean.getExtendUrl(), pushInfoBean.getPushMsgType(),
                                    oldPayLoadMd5, "系统消息");
                        }
                    }

                } catch (Exception ex) {
                    // A bad cast, an out-of-range position or a null field is only logged, and the
                    // tap then does nothing more.
                    ex.printStackTrace();
                }
            }
        });
    }


}
