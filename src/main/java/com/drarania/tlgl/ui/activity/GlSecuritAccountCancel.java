/*
 * Runs the account cancellation screen, which switches between two states recorded in
 * cancelConditionAdapter's condition string. In the "cancel_condition" state it lists the
 * presenter's conditions and keeps the agreement checkbox disabled until setAgreeEnabled turns it
 * on. In that state a tap on apply with the box checked calls fetchCancelInfo. The presenter
 * replies through onCancelConfirmed, which opens the next step, or through showCancelError, which
 * hides the agreement views and switches to "no_condition" with the failure list. Back from the
 * failure list calls showCancelConditions to restore the first state and restart the countdown;
 * back in the first state closes the screen.
 */
package com.drarania.tlgl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.CxgCancelBean;
import com.drarania.tlgl.ui.adapter.CancelConditionAdapter;
import com.drarania.tlgl.ui.presenter.GlSecuritAccountCancelPresenter;
import com.drarania.tlgl.ui.view.CancelDecoration;

import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.AccountCancelView;
import unnamed.ToastUtil;

public class GlSecuritAccountCancel extends MVPBaseActivity<AccountCancelView, GlSecuritAccountCancelPresenter> implements AccountCancelView, View.OnClickListener {

    @BindView(R.id.agreeCb)
    public CheckBox agreeCb;
    @BindView(R.id.applyCancelTv)
    public TextView applyCancelTv;
    @BindView(R.id.cancelAgreeTv)
    public TextView cancelAgreeTv;
    @BindView(R.id.cancelTitleTv)
    public TextView cancelTitleTv;
    @BindView(R.id.reasonRv)
    public RecyclerView reasonRv;
    @BindView(R.id.agreeLl)
    public View agreeLl;
    @BindView(R.id.cancelDesTv)
    public View cancelDesTv;

    /**
     * Feeds reasonRv and carries the condition string that handleExit reads to tell the two states
     * apart.
     */
    public CancelConditionAdapter cancelConditionAdapter;


    @Override
    public void handleIntent(@NonNull Intent intent) {
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // showCancelConditions restarts this countdown, so each return to the condition list
        // begins it again.
        presenter.startCancelCountdown();
        setTitleText("注销账号");
        this.getTitleBar().getImgBack().setVisibility(View.VISIBLE);
        this.getTitleBar().getImgBack().setOnClickListener(this::onClick);
       // Fills the user's phone number into the cancel_title format; showCancelConditions repeats
       // this line when restoring the first state.
       cancelTitleTv.setText(String.format(getString(R.string.cancel_title), app.getGlUser().getPhone()));
        try {
            String text = getString(R.string.cancel_btn_des);
            SpannableStringBuilder builder2 = new SpannableStringBuilder(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#5c6e97"));
            // Characters 8 to 15 of cancel_btn_des (end index 16 is exclusive) get the link colour
            // and the click span. A shorter string makes setSpan throw; the catch below swallows
            // it and the view keeps its layout text.
            builder2.setSpan(colorSpan,8,16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder2.setSpan(userAgreementSpan,8,16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cancelAgreeTv.setText(builder2);
            cancelAgreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
        applyCancelTv.setOnClickListener(this);
        // Only swaps the checkbox and apply-button drawables; whether a tap on apply goes ahead is
        // decided in onClick from isChecked.
        agreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    agreeCb.setButtonDrawable(R.drawable.group);
                    applyCancelTv.setBackgroundResource(R.drawable.bg_ff7a53_ff8648);
                }else{
                    agreeCb.setButtonDrawable(R.drawable.rectangle);
                    applyCancelTv.setBackgroundResource(R.drawable.bg_d8d8_22);
                }
            }
        });
        // The box starts locked so it cannot be ticked until setAgreeEnabled(true) is called.
        agreeCb.setClickable(false);
        agreeCb.setEnabled(false);
        agreeCb.setFocusableInTouchMode(false);
        reasonRv.setLayoutManager(new LinearLayoutManager(this));
        cancelConditionAdapter = new CancelConditionAdapter(R.layout.item_cancel_condition, presenter.buildCancelItems((Activity) this));
        reasonRv.setAdapter(cancelConditionAdapter);
        reasonRv.addItemDecoration(new CancelDecoration());
    }

    /**
     * Tapping the highlighted span opens the cancellation agreement in the app's web view screen.
     */
    public ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            ActivityNavigator.openWebView(GlSecuritAccountCancel.this, "https://app.portal.example/glyhzxxy.html", "用户注销协议");
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Removes the default link underline; highlight colour 0 is transparent, so a tap on
            // the span shows no selection background.
            ds.setUnderlineText(false);
            cancelAgreeTv.setHighlightColor(0);
        }
    };


    @Override
    public void setAgreeEnabled(boolean enable){
        // The null check covers calls that arrive after unbind has cleared the views.
        if (agreeCb != null){
            agreeCb.setFocusableInTouchMode(enable);
            agreeCb.setEnabled(enable);
            agreeCb.setClickable(enable);
        }
    }

    @Override
    public void setApplyEnabled(boolean enable) {
        if (applyCancelTv != null){
            // Only clickability changes; the button's look comes from the checkbox listener and
            // setApplyText.
            applyCancelTv.setClickable(enable);
        }
    }

    @Override
    public void setApplyText(String text){
        if (applyCancelTv != null){
            applyCancelTv.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Also receives taps on the title bar back button, which initView wires here, so it shares
        // handleExit with the hardware back key.
        switch (v.getId()) {
            case R.id.applyCancelTv:
                if (agreeCb.isChecked()) {
                    presenter.fetchCancelInfo();
                } else {
                    ToastUtil.show(R.string.please_agree_user_agreement);
                }
                break;
            case R.id.img_title_bar_back:
                handleExit();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press acts; repeats and other keys reach the superclass.
                if (event.getRepeatCount() == 0) {
                    handleExit();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Leaves the screen unless the failure list is shown, in which case the conditions are shown again
    public final void handleExit(){
        // Any condition other than "no_condition", including null, closes the screen.
        String condition = cancelConditionAdapter.getCondition();
        if (!"no_condition".equals(condition)) {
            finish();
        } else {
            showCancelConditions();
        }
    }

    @Override
    public void onCancelConfirmed() {
        ActivityNavigator.startCancelAccount(this);
    }

    @Override
    public void showCancelError(List<CxgCancelBean.Stub> stubBeans){
        // Hides the description, apply button and agreement row, leaving the title and the failure
        // list.
        cancelDesTv.setVisibility(View.GONE);
        applyCancelTv.setVisibility(View.GONE);
        agreeLl.setVisibility(View.GONE);
        cancelConditionAdapter.setList(stubBeans);
        cancelTitleTv.setText(R.string.cancel_fail);
        // Set last, so that the next back press calls showCancelConditions instead of finishing.
        cancelConditionAdapter.setCondition("no_condition");
    }

    public void showCancelConditions() {
        cancelDesTv.setVisibility(View.VISIBLE);
        applyCancelTv.setVisibility(View.VISIBLE);
        agreeLl.setVisibility(View.VISIBLE);
       cancelTitleTv.setText(String.format(getString(R.string.cancel_title), app.getGlUser().getPhone()));
        List<CxgCancelBean.Stub> cancelItems = presenter.buildCancelItems((Activity) this);
        cancelConditionAdapter.setCondition("cancel_condition");
        cancelConditionAdapter.setList(cancelItems);
        // The box is locked and unchecked again, and the checked-change listener resets both
        // drawables, so agreement has to be given anew.
        setAgreeEnabled(false);
        agreeCb.setChecked(false);
        presenter.startCancelCountdown();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_securit_account_cancel;
    }

}
