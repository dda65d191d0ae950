/*
 * Shows one pushed security message in detail. handleIntent copies the intent extras into fields.
 * updateMessageView uses them to pick the icon, heading and quick buttons, and buildInfoList turns
 * them into label/value rows for the RecyclerView. Authorization messages (type "q") are read from
 * a colon-separated payload, and other types list operation, time, place and IP. When no city is
 * known, buildInfoList asks the presenter. onCityResolved stores a city, saves it under the message's
 * payload MD5 and posts message 21 to handler7, which rebuilds the rows. The two buttons open
 * account screens or send an authorization request, and dispatchMessage locks the authorization
 * button on outcome 16.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AccountBean;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.bean.PushInfoMoreBean;
import com.drarania.tlgl.ui.adapter.PushInfoDetailAdapters;
import com.drarania.tlgl.ui.presenter.GlSecurityPushInfoMorePresenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountStore;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.TimeFormatter;
import unnamed.UiUtils;
import unnamed.GlSecurityPushInfoMoreView;

/**
 * Acts as both the MVP view and the click listener for the two quick buttons, so all message state
 * lives in the fields below.
 */
public class GlSecurityPushInfoMore extends MVPBaseActivity<GlSecurityPushInfoMoreView,GlSecurityPushInfoMorePresenter> implements GlSecurityPushInfoMoreView, View.OnClickListener{

    @BindView(R.id.push_loginaccount)
    public TextView loginAccount;

    @BindView(R.id.push_showtype)
    public TextView showType;

    @BindView(R.id.tv_content)
    public TextView tvContent;

    @BindView(R.id.mini_image)
    public ImageView ivMiniImg;

    @BindView(R.id.lv_push)
    public RecyclerView lvAddAccount;

    @BindView(R.id.push_messageinfo)
    public RelativeLayout rlMessageInfo;

    /**
     * Created in initView and null until then, which handler7 checks before refreshing.
     */
    public PushInfoDetailAdapters adapter;

    /**
     * Holds the IP row, recreated on every non-"q" call to buildInfoList and always added last.
     */
    public PushInfoMoreBean infoBean;

    @BindView(R.id.bt_quick_alterpwd)
    public Button btAlterPwd;

    @BindView(R.id.tvNote)
    public TextView tvNote;

    @BindView(R.id.bt_quick_disable)
    public Button btQuickDisable;

    public String account;

    public String loginType;

    public String loginDate;

    /**
     * An empty value means the city is unknown. buildInfoList adds the place row first and then
     * swaps "" for "未知" before it asks the presenter.
     */
    public String loginCity = "";

    public String loginIp;

    public String payloadMd5;

    public String msgType;

    public String notifyFlag;

    public String pushCnMaster;

    public String payloadContent;

    public String payloadExtend;

    /**
     * Rows handed to the adapter. buildInfoList replaces this list on every call, and onDestroy
     * empties it.
     */
    public List<PushInfoMoreBean> infoItems = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_push_info_more;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("消息详情");
        getDbLogic().markMessageRead(payloadMd5);
        loginAccount.setText(account);
        btQuickDisable.setOnClickListener(this);
        btAlterPwd.setOnClickListener(this);
        updateMessageView();
        List<PushInfoMoreBean> infoList = buildInfoList();
        lvAddAccount.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PushInfoDetailAdapters(R.layout.layout_pushdetail, infoList);
        lvAddAccount.setAdapter(adapter);
    }

    /**
     * Branches on msgType only. "1" is split again by notifyFlag: "N" is a plain login and
     * anything else is a remote login. Unknown types fall back to the generic security heading.
     */
    public final void updateMessageView(){

        if("1".equals(msgType)) {
            if("N".equals(notifyFlag)) {
                ivMiniImg.setImageResource(R.drawable.msg_loginicon1);
                showType.setText("登录信息");
            } else {
                ivMiniImg.setImageResource(R.drawable.msg_loginicon2);
                showType.setText("异地登录");
                // The quick button is shown only when the message carries a cnMaster, because
                // onClick looks the account up by it.
                if(!StringUtils.isEmpty(pushCnMaster)){
                    btQuickDisable.setVisibility(View.VISIBLE);
                }
            }

        }else if("j".equals(msgType)) {
            ivMiniImg.setImageResource(R.drawable.msg_createrole);
            showType.setText("游戏操作消息");
            if(!StringUtils.isEmpty(pushCnMaster)){
                btQuickDisable.setVisibility(View.VISIBLE);
            }
        }else if("n".equals(msgType)) {
            ivMiniImg.setImageResource(R.drawable.msg_notice1);
            showType.setText("账号安全提醒");
            // With a cnMaster present, the message box replaces the row list for this reminder
            // type.
            tvContent.setText("亲爱的玩家，您的账号["+account+"]已长时间未修改密码。为了您的账号安全，官方建议您尽快修改密码，以防账号被盗用。");
            if(!StringUtils.isEmpty(pushCnMaster)){
                rlMessageInfo.setVisibility(View.VISIBLE);
                lvAddAccount.setVisibility(View.GONE);
            }
        }else if("q".equals(msgType)) {
            ivMiniImg.setImageResource(R.drawable.msg_notice1);
            showType.setText(loginType);
        }else if("6".equals(msgType)){
            ivMiniImg.setImageResource(R.drawable.msg_aqicon2);
            showType.setText("异常提醒");
        }else{
            ivMiniImg.setImageResource(R.drawable.msg_aqicon2);
            showType.setText("安全信息");
        }
    }

    /**
     * Rebuilds the rows on what 21. The adapter null check covers a message arriving before
     * initView has run.
     */
    public Handler handler7 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 21:
                    if(adapter != null){
                        adapter.setNewData(buildInfoList());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCityResolved(String city){
        if(!TextUtils.isEmpty(city)){
            loginCity = city;
        }
        if(!TextUtils.isEmpty(payloadMd5) && !TextUtils.isEmpty(loginCity)){
            getDbLogic().updateCity(loginCity, payloadMd5);
        }
        handler7.obtainMessage(21).sendToTarget();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_quick_disable:
                AccountBean bean = getDbLogic().findAccountByCnMaster(pushCnMaster);
                // A missing or blank account means it is no longer bound, so a toast is shown and
                // nothing opens.
                if (bean == null || StringUtils.isEmpty(bean.getAccount())) {
                    ToastUtil.show("账号已解绑");
                    return;
                }
                AccountStore.setCurrentAccount(bean.getAccount(), bean.getCnMaster(), bean.getBindId());
                Intent i = new Intent(this, GlSecurityAccountDetail.class);
                i.putExtra("bean", bean);
                startActivity(i);
                break;
            case R.id.bt_quick_alterpwd:
                if ("q".equals(msgType)) {
                    bean = getDbLogic().findAccountByCnMaster(pushCnMaster);
                    if (bean == null || StringUtils.isEmpty(bean.getAccount())) {
                        ToastUtil.show("账号已解绑");
                        return;
                    }
                    // Makes the stored account current before sending the request.
                    AccountStore.setCurrentAccount(bean.getAccount(), bean.getCnMaster(), bean.getBindId());
                    String[] infos = payloadContent.split(":");
                    // The length check comes first, so infos[1] and infos[6] exist. A payload like
                    // "1:B:x:a:b:t:z" sends operation 23 with "account#cnMaster:z". Otherwise
                    // operation 18 is sent with the cnMaster alone.
                    if (infos.length >= 7 && "B".equals(infos[1])) {
                        accountOperate("账号授权", 23, AccountStore.getCurrentAccount() + "#" + AccountStore.getCurrentCnMaster() + ":" + infos[6]);
                    } else {
                        accountOperate("账号授权", 18, bean.getCnMaster());
                    }
                } else {
                    // Every type other than "q" opens the account picker with opt 1 instead.
                    Intent intent = new Intent(this, GlSecurityAccountListSelect.class);
                    intent.putExtra("opt", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (infoItems != null) {
            infoItems.clear();
            infoItems = null;
        }
    }

    @Override
    public void dispatchMessage(AtomMsgIDBean mAtomMsgIDBean, int what) {
        switch (what) {
            case 16:
                btAlterPwd.setText("授权成功，请到授权页查看");
                btAlterPwd.setBackgroundResource(R.drawable.phone_unsendbg);
                btAlterPwd.setClickable(false);
                btAlterPwd.setTextColor(getResources().getColor(R.color.phoneUnsendCode));
                break;
            default:
                super.dispatchMessage(mAtomMsgIDBean, what);
                break;
        }
    }

    /**
     * Called from initView and again from handler7. Each call builds a fresh list, and for type
     * "q" it also rewrites tvNote and btAlterPwd.
     */
    public final List<PushInfoMoreBean> buildInfoList() {
        if (infoItems != null) {
            infoItems.clear();
            infoItems = null;
        }
        infoItems = new ArrayList<>();
        if ("q".equals(msgType)) {
            String[] infos = payloadContent.split(":");
            // A payload with fewer than seven fields leaves the list empty and the note hidden.
            if (infos.length >= 7) {
                tvNote.setVisibility(View.VISIBLE);
                // Field 0 "1" shows the note and the button, titled by field 1. "2" shows only the
                // note. Any other value shows the note with its layout text.
                if ("1".equals(infos[0])) {
                    tvNote.setText("授权到期后将自动解除授权关系，您可以选择重新授权。");
                    btAlterPwd.setVisibility(View.VISIBLE);
                    if ("B".equals(infos[1])) {
                        btAlterPwd.setText("重新授权");
                    } else {
                        btAlterPwd.setText("管理授权");
                    }
                } else if ("2".equals(infos[0])) {
                    tvNote.setText("授权到期后将自动解除授权关系，您可以提醒授权方重新授权。");
                }

                // Fields 3 and 4 are the two account names, and field 5 is the authorization time
                // in INPUT_FORMAT.
                infoItems.add(new PushInfoMoreBean("授权账号   ", infos[3]));
                infoItems.add(new PushInfoMoreBean("被授权账号", infos[4]));
                infoItems.add(new PushInfoMoreBean("授权时间   ", TimeFormatter.format(TimeFormatter.parse(TimeFormatter.INPUT_FORMAT, infos[5]))));
                // For "B", the expiry comes from payloadExtend. Otherwise it is field 5 plus
                // 63072000 seconds, which is 730 × 86400.
                if ("B".equals(infos[1])) {
                    infoItems.add(new PushInfoMoreBean("有效期至   ", TimeFormatter.format(TimeFormatter.parse(TimeFormatter.INPUT_FORMAT, payloadExtend))));
                } else {
                    // two years after the authorization time, in seconds
                    infoItems.add(new PushInfoMoreBean("有效期至   ", TimeFormatter.addSecondsAndFormat(infos[5], TimeFormatter.INPUT_FORMAT, 63072000L, TimeFormatter.OUTPUT_FORMAT)));
                }
            }
        } else {
            infoBean = new PushInfoMoreBean();
            if("j".equals(msgType)) {
                if (!TextUtils.isEmpty(payloadExtend)) {
                    String[] infos = payloadExtend.split("#");
                    // Needed because a payload such as "#" splits into an empty array.
                    if (infos.length > 0) {
                        infoItems.add(new PushInfoMoreBean("操作", infos[0]));
                    }
                }
                infoItems.add(new PushInfoMoreBean("时间", loginDate));
                infoItems.add(new PushInfoMoreBean("服务器", loginType));
                infoBean.setTitle("角色名");
            }else {
                infoItems.add(new PushInfoMoreBean("操作", loginType));
                infoItems.add(new PushInfoMoreBean("时间", loginDate));
                infoItems.add(new PushInfoMoreBean("地点", loginCity));
                infoBean.setTitle("IP    ");
            }
            // The lookup runs only when a network is available. Otherwise the city stays "未知".
            if (loginCity.equals("")){
                loginCity = "未知";
                if(UiUtils.isNetworkAvailable(this)) {
                    presenter.loadPushInfo(loginIp);
                }
            }
            infoBean.setInfo(loginIp);
            infoItems.add(infoBean);
        }
        return infoItems;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        account = intent.getStringExtra("LoginAccount");
        loginType = intent.getStringExtra("LoginType");
        loginDate = intent.getStringExtra("LoginDate");
        loginCity = intent.getStringExtra("LoginCity");
        loginIp = intent.getStringExtra("LoginIP");
        payloadMd5 = intent.getStringExtra("OldPayLoadMd5");
        msgType = intent.getStringExtra("MsgType");
        notifyFlag = intent.getStringExtra("NotifyFlag");
        pushCnMaster = intent.getStringExtra("PushCnMaster");
        intent.getStringExtra("finishToWhich");
        payloadContent = intent.getStringExtra("payloadContent");
        payloadExtend = intent.getStringExtra("payloadExtend");
    }
}
