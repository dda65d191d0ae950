/*
 * Manages account grants in two lists: grants this account made (grantedList) and grants made to
 * it (grantToMeList). initView loads both lists from the "data" extra once; every later change
 * edits them in place and then calls a refresh method to update the views. Adding or re-granting
 * goes through requestGrant and removing goes through revokeGrant. Both validate the token, get or
 * reuse grantSecret, then call the server, and the success handler edits the matching list.
 * Whitelisted accounts add grantees through GrantAccountDialog; other accounts use the inline
 * input, which the back key closes before it leaves the screen.
 */
package com.drarania.tlgl.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.bean.GrantInfo;
import com.drarania.tlgl.bean.GrantListResp;
import com.drarania.tlgl.bean.GrantResp;
import com.drarania.tlgl.ui.adapter.GrantAccountAdapter;
import com.drarania.tlgl.ui.dialog.GrantAccountDialog;
import com.drarania.tlgl.ui.presenter.GlAccountGrantPresenter;
import com.drarania.tlgl.utils.ZZBUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import rxhttp.wrapper.exception.HttpStatusCodeException;

import unnamed.UiUtils;
import unnamed.ToastUtil;
import unnamed.CaptchaDialogs;
import unnamed.ApiRequests;
import unnamed.GlAccountGrantView;
import unnamed.LifecycleScope;
import unnamed.KeyboardUtil2;
import unnamed.AccountStore;
import unnamed.StringUtils;

/**
 * 账号授权
 */
public class GlAccountGrantActivity extends MVPBaseActivity<GlAccountGrantView, GlAccountGrantPresenter> implements GlAccountGrantView,
        View.OnClickListener, AutoCompleteTextView.OnEditorActionListener, GrantAccountDialog.OnAccountConfirmListener {

    @BindView(R.id.bt_addGrantNext)
    public Button btAddGrantNext;
    @BindView(R.id.tv_addGrant)
    public TextView tvAddGrant;
    @BindView(R.id.recycler_granted_account)
    public RecyclerView recyclerGrant;
    @BindView(R.id.recycler_grand_to_me)
    public RecyclerView recyclerGrantToMe;
    @BindView(R.id.layout_input_account)
    public View layoutInput;
    @BindView(R.id.tv_myGrantNote)
    public TextView tvMyGrantNote;
    @BindView(R.id.tv_noGrantToMe)
    public TextView tvNoGrantToMe;

    /**
     * Only one dialog is kept; toggleAddGrant dismisses the old one before showing a new one, and
     * onDestroy and onGrantAdded dismiss it.
     */
    public GrantAccountDialog grantAccountDialog;
    public AutoCompleteTextView accountInput;

    /**
     * The adapters are built on these same list objects, so edits here show after
     * notifyDataSetChanged.
     */
    public ArrayList<GrantInfo> grantedList = new ArrayList<>(1);
    public ArrayList<GrantInfo> grantToMeList = new ArrayList<>(1);
    public GrantAccountAdapter grantedAdapter, grantToMeAdapter;

    /**
     * The screen is set up only when this is a GrantListResp.Data; any other value, including a
     * missing extra, makes initView call finish.
     */
    public Serializable grantData;
    public boolean inWhiteList;
    /**
     * Upper limit on grants made; refreshGrantedList hides the add entry once grantedList reaches
     * it.
     */
    public int grantMax = 1;
    public String account, myCnMaster;

    /**
     * 授权密钥，首次使用时从服务端获取
     */
    public String grantSecret = "";

    @Override
    public void handleIntent(@NonNull Intent intent) {
        grantData = getIntent().getSerializableExtra("data");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_account_grant;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("账号授权");
        TextView tvRight = getTitleBar().getTvRight();
        tvRight.setText("帮助");
        tvRight.setTextColor(getResources().getColor(R.color.new_color_orange));
        // finish() does not return, so the listener and input setup below still run when the data
        // is not the expected type.
        if (grantData instanceof GrantListResp.Data) {
            account = getIntent().getStringExtra("account");
            loadGrantData((GrantListResp.Data) grantData);
            // loadGrantData must run first, because refreshLists reads the lists it fills.
            refreshLists();
        } else finish();
        tvRight.setOnClickListener(this);
        tvMyGrantNote.setText("您的账号：" + AccountStore.getCurrentAccount()
                + " 将授权给指定的示例+归来版账号，该账号可使用动态验证码对您的账号进行验证操作，授权时间为2年，切记不可以自动登录游戏！");
        tvAddGrant.setOnClickListener(this);
        recyclerGrant.setFocusable(false);
        recyclerGrant.setNestedScrollingEnabled(false);
        btAddGrantNext.setOnClickListener(this);
        setupAccountInput();
    }

    public final void setupAccountInput() {
        ArrayList<String> mList = new ArrayList<>(Arrays.asList(ZZBUtil.EMAIL_SUFFIXES));
        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(this, R.layout.textview, mList);
        layoutInput = findViewById(R.id.layout_input_account);
        accountInput = findViewById(R.id.actv_addGrant);
        accountInput.setAdapter(mAdapter);
        // A threshold of 1 makes suggestions appear after the first typed character.
        accountInput.setThreshold(1);
        // -2 is WRAP_CONTENT, so the drop-down is only as tall as its suggestion items.
        accountInput.setDropDownHeight(-2);
        accountInput.addTextChangedListener(new TextWatcher() {
            // The edit position and the old length are saved in beforeTextChanged, and
            // afterTextChanged uses them to find the newly typed characters.
            int start = 0, befor;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.start = start;
                this.befor = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据输入内容生成邮箱后缀联想列表，最多5条
                mAdapter.clear();
                String sString = s.toString();
                // A string of 1 to 11 digits counts as a phone number and is offered as typed,
                // ahead of the email forms.
                Boolean isPhone = sString.matches("[0-9]{1,11}");
                if (isPhone) mAdapter.add(sString);
                for (int i = 0, sum = 0; i < ZZBUtil.EMAIL_SUFFIXES.length && sum < 5; i++) {
                    // For "abc", each suffix gives "abc@" plus that suffix. For "abc@q", only
                    // suffixes that start with "q" count, and each gives "abc@" plus the suffix.
                    // Suffixes that don't match are skipped without counting toward the limit.
                    if (sString.indexOf("@") < 0) mAdapter.add(sString + "@" + ZZBUtil.EMAIL_SUFFIXES[i]);
                    else if (ZZBUtil.EMAIL_SUFFIXES[i].indexOf(sString.substring(sString.indexOf("@") + 1)) != 0) continue;
                    else mAdapter.add(sString.substring(0, sString.indexOf("@") + 1) + ZZBUtil.EMAIL_SUFFIXES[i]);
                    sum++;
                }
                // A non-phone entry is offered as typed after the email forms; for "abc" the list
                // is five "abc@..." items and then "abc".
                if (!isPhone) mAdapter.add(sString);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 删除新输入的非法字符
                if (s.length() > this.befor) {
                    // Reached only when the text grew, so deleting characters never triggers a
                    // scan; the scan starts at the saved edit position.
                    String ss = s.toString();
                    char[] chars = ss.toCharArray();
                    for (int i = ss.length() - 1, from = start; i >= from; i--) {
                        if (StringUtils.isIllegalChar(chars[i])) s.delete(i, i + 1);
                    }
                }
            }
        });
        accountInput.setOnEditorActionListener(this);
    }

    public final void revokeGrant(final GrantInfo data, final boolean isGrantedToMe) {
        // Same token, secret and request steps as requestGrant. Removing a grant made to me sends
        // the grantor and then myCnMaster; removing my own grant sends myCnMaster and then the
        // grantee.
        Observable.just(1).subscribeOn(Schedulers.io()).flatMap(integer -> ApiRequests.validateToken()).flatMap(bean -> {
            if (TextUtils.isEmpty(grantSecret)) {
                return ApiRequests.getSecret().map(secretResp -> {
                    // The secret is stored in the field, so later grant and revoke calls reuse it;
                    // a failed response throws IOException and the revoke request is not built.
                    if (secretResp.isSuccess()) grantSecret = secretResp.getData();
                    else throw new IOException("GrantSecret fail");
                    return grantSecret;
                });
            } else {
                return Observable.just(grantSecret);
            }
        }).flatMap(secret -> ApiRequests.unGrantOperate(
                isGrantedToMe ? data.getGrantorCnMaster() : myCnMaster,
                isGrantedToMe ? myCnMaster : data.getGranteeCnMaster(),
                secret)).doOnSubscribe(disposable -> showLoading()).doFinally(this::hideLoading).as(LifecycleScope.bind(this))
                .subscribe(resp -> {
                    if (resp.isSuccess()) {
                        // Entries are matched by CnMaster value rather than by object. If several
                        // match, the last one is removed, and only one entry is ever removed.
                        GrantInfo removeData = null;
                        if (isGrantedToMe) {
                            for (GrantInfo info : grantToMeList)
                                if (TextUtils.equals(info.getGrantorCnMaster(), data.getGrantorCnMaster()))
                                    removeData = info;
                            if (removeData != null) grantToMeList.remove(removeData);
                        } else {
                            for (GrantInfo info : grantedList)
                                if (TextUtils.equals(info.getGranteeCnMaster(), data.getGranteeCnMaster()))
                                    removeData = info;
                            if (removeData != null) grantedList.remove(removeData);
                        }
                        // This runs only on success; the server message is shown in the toast
                        // below whether the call succeeded or not.
                        refreshAfterRevoke(isGrantedToMe);
                    }
                    ToastUtil.show(resp.getMsg());
                }, e -> {
                    if (e instanceof HttpStatusCodeException) {
                        try {
                            // A status of 500 shows no toast. Other HTTP errors show a failure
                            // toast, a status that cannot be parsed is only printed, and non-HTTP
                            // errors show the failure toast.
                            if (Integer.valueOf(((HttpStatusCodeException) e).getStatusCode()) != 500)
                                ToastUtil.show("账号解除授权失败");
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        }
                    } else ToastUtil.show("账号解除授权失败");
                });
    }

    @Override
    public void onAccountConfirmed(String newAccount) {
        validateAndGrant(newAccount);
    }

    public final void loadGrantData(final GrantListResp.Data data) {
        // Appends rather than replaces; null lists from the server are skipped, so the lists can
        // stay empty.
        if (data.getListGrantEeVOS() != null) grantedList.addAll(data.getListGrantEeVOS());
        if (data.getListGrantOrVOS() != null) grantToMeList.addAll(data.getListGrantOrVOS());
        inWhiteList = data.isInWhite();
        grantMax = data.getGrantMax();
        myCnMaster = data.getCnMaster();
    }

    /**
     * Each list is shown through its adapter when it has entries, and through its empty state when
     * it has none.
     */
    public final void refreshLists() {
        if (grantedList.size() > 0) refreshGrantedList();
        else showGrantedState();
        if (grantToMeList.size() > 0) refreshGrantToMeList();
        else showGrantToMeState();
    }

    public final void toggleAddGrant() {
        // Whitelisted accounts add through the dialog, whose confirm callback goes to
        // validateAndGrant. Other accounts get the inline input, which is cleared and shown in
        // place of the add entry.
        if (inWhiteList) {
            if (grantAccountDialog != null) grantAccountDialog.dismiss();
            grantAccountDialog = CaptchaDialogs.showGrantAccountDialog(getSupportFragmentManager(), this);
        } else {
            tvAddGrant.setVisibility(View.GONE);
            layoutInput.setVisibility(View.VISIBLE);
            accountInput.setText("");
        }
    }

    public final void refreshGrantedList() {
        // For example, with grantMax 1 and one grant, the add entry is hidden; with grantMax 2 it
        // stays visible.
        if (grantedList.size() < grantMax) tvAddGrant.setVisibility(View.VISIBLE);
        else tvAddGrant.setVisibility(View.GONE);
        layoutInput.setVisibility(View.GONE);
        // The adapter is created once and afterwards only notified, because it holds grantedList
        // itself.
        if (grantedAdapter == null) {
            grantedAdapter = new GrantAccountAdapter(grantedList, false);
            grantedAdapter.setListener(new GrantAccountAdapter.GrantActionListener() {
                @Override
                public void onDeleteGranted(GrantInfo data) {
                    showRevokeDialog(data, false);
                }

                @Override
                public void onRegrant(GrantInfo data) {
                    // Re-granting sends the stored plain grantee login back through requestGrant,
                    // skipping validateAndGrant's checks.
                    requestGrant(data.getGranteeLoginCnPlain());
                }
            });
            recyclerGrant.setAdapter(grantedAdapter);
        } else grantedAdapter.notifyDataSetChanged();
        recyclerGrant.setVisibility(View.VISIBLE);
    }

    public final void refreshGrantToMeList() {
        tvNoGrantToMe.setVisibility(View.GONE);
        // Unlike the granted list, a new adapter is built on every call.
        grantToMeAdapter = new GrantAccountAdapter(grantToMeList, true);
        grantToMeAdapter.setListener(new GrantAccountAdapter.GrantActionListener() {
            @Override
            public void onDeleteGranted(GrantInfo data) {
                showRevokeDialog(data, true);
            }

            @Override
            public void onRegrant(GrantInfo data) {
                requestGrant(data.getGranteeLoginCnPlain());
            }
        });
        recyclerGrantToMe.setAdapter(grantToMeAdapter);
        recyclerGrantToMe.setVisibility(View.VISIBLE);
    }

    public final void showGrantedState() {
        if (grantedAdapter != null) grantedAdapter.notifyDataSetChanged();
        // The list is hidden only when it is empty. The add entry is always shown and the input
        // always hidden, which is also how the back key closes the input.
        if (grantedList == null || grantedList.size() == 0) recyclerGrant.setVisibility(View.GONE);
        tvAddGrant.setVisibility(View.VISIBLE);
        layoutInput.setVisibility(View.GONE);
    }

    public final void showGrantToMeState() {
        if (grantToMeAdapter != null) grantToMeAdapter.notifyDataSetChanged();
        // With entries left, the list stays as it is and only the adapter refresh above applies.
        if (grantToMeList == null || grantToMeList.size() == 0) {
            tvNoGrantToMe.setVisibility(View.VISIBLE);
            recyclerGrantToMe.setVisibility(View.GONE);
        }
    }

    public final void validateAndGrant(final String newAccount) {
        // Checks run in order and the first failure shows its message: network, empty, length or
        // staff address, already bound. Only input that passes all of them is sent.
        if (!UiUtils.isNetworkAvailable(activity)) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确定");
        } else if (TextUtils.isEmpty(newAccount)) {
            ToastUtil.show(getResources().getString(R.string.StrEnterAccount));
        } else if (newAccount.length() < 5 || newAccount.length() > 50 || newAccount.contains("@staff.example")) {
            // Covers lengths outside 5 to 50 inclusive, such as the 4-character "abcd", and any
            // account containing "@staff.example".
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.StrEnterAccountLength), "确定");
        } else if (ZZBUtil.isAccountBound(activity, newAccount)) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.StrNewRet45), "确定");
        } else {
            requestGrant(newAccount);
        }
    }

    public final void requestGrant(final String targetAccount) {
        // The grant request sends myCnMaster, the "account" extra and the target, plus the secret.
        // A missing secret is fetched as in revokeGrant.
        Observable.just(1).subscribeOn(Schedulers.io()).flatMap(integer -> ApiRequests.validateToken()).flatMap(bean -> {
            if (TextUtils.isEmpty(grantSecret)) {
                return ApiRequests.getSecret().map(secretResp -> {
                    if (secretResp.isSuccess()) grantSecret = secretResp.getData();
                    else throw new IOException("GrantSecret fail");
                    return grantSecret;
                });
            } else {
                return Observable.just(grantSecret);
            }
        }).flatMap(secret -> ApiRequests.grantOperate(myCnMaster, account, targetAccount, secret)).doOnSubscribe(disposable -> showLoading()).doFinally(this::hideLoading).as(LifecycleScope.bind(this))
                .subscribe(grantResp -> {
                    // The server message is always shown; the list changes only on success with
                    // non-null data.
                    ToastUtil.show(grantResp.getMsg());
                    if (grantResp.isSuccess() && grantResp.getData() != null)
                        onGrantAdded(grantResp.getData());
                }, e -> {
                    if (e instanceof HttpStatusCodeException) {
                        try {
                            // Same error handling as revokeGrant: 500 gets no toast, and non-HTTP
                            // errors show the failure toast.
                            if (Integer.valueOf(((HttpStatusCodeException) e).getStatusCode()) != 500)
                                ToastUtil.show("账号授权失败");
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        }
                    } else ToastUtil.show("账号授权失败");
                });
    }

    public void onGrantAdded(GrantInfo data) {
        if (grantAccountDialog != null) grantAccountDialog.dismiss();
        KeyboardUtil2.hideKeyboard(activity);
        // The new grant is matched against grantedList by grantee CnMaster, so re-granting an
        // account never adds a second row for it.
        String targetAccount = data.getGranteeCnMaster();
        String grantPeriod = data.getGrantExpiresTime();
        GrantInfo removeData = null;
        for (GrantInfo info : grantedList) {
            if (TextUtils.equals(info.getGranteeCnMaster(), targetAccount)) {
                // An existing entry takes the new expiry time, and its reshow flag is set to "0".
                info.setGrantExpiresTime(grantPeriod);
                info.setIsShowReauthorization("0");
                removeData = info;
            }
        }
        // Only a grantee that is not already listed is appended; refreshGrantedList then decides
        // whether the add entry stays visible.
        if (removeData == null) grantedList.add(data);
        refreshGrantedList();
    }

    public void refreshAfterRevoke(boolean isGrantedToMe) {
        if (isGrantedToMe) showGrantToMeState();
        else showGrantedState();
    }

    public final void showRevokeDialog(final GrantInfo data, final boolean isGrantedToMe) {
        // Without a network connection, only the network tip is shown and no confirmation dialog
        // opens.
        if (!UiUtils.isNetworkAvailable(activity)) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确定");
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(getResources().getString(R.string.StrTip));
        if (isGrantedToMe) {
            dialog.setMessage("取消授权后，您的【示例+归来版】将不再支持对 " + data.getGrantorLoginCn() + " 的安全验证，请确认是否取消？");
        } else {
            dialog.setMessage("取消授权后，" + data.getGranteeLoginCn() + " 所绑定的【示例+归来版】将不再支持对您的账号进行安全验证，请确认是否取消？");
        }
        dialog.setPositiveButton(getResources().getString(R.string.str_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog closes before the request starts, so the loading indicator replaces
                // it.
                revokeGrant(data, isGrantedToMe);
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.StrCancle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_addGrantNext:
                validateAndGrant(accountInput.getText().toString().trim());
                break;
            case R.id.tv_addGrant:
                toggleAddGrant();
                break;
            case R.id.tv_title_bar_right:
                Intent intentHelp = new Intent(activity, AccountGrantHelpActivity.class);
                activity.startActivity(intentHelp);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog may never have been created, since only whitelisted accounts open it.
        if (grantAccountDialog != null) {
            grantAccountDialog.dismiss();
            grantAccountDialog.onDestroy();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 6 is IME_ACTION_DONE; returning false lets the default editor action still run after the
        // drop-down is closed.
        if (i == 6) accountInput.dismissDropDown();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press is handled here; repeated presses go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void handleBackPress() {
        // With the inline input open, back closes it and goes back to the list; otherwise it
        // closes the screen.
        if (layoutInput.getVisibility() == View.VISIBLE) showGrantedState();
        else finish();
    }
}
