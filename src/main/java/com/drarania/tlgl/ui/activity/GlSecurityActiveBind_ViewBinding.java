/*
 * Binds the 28 view fields of `GlSecurityActiveBind`, which is not shown in this document, to
 * views in the source view by id, and releases them on unbind. Any id missing from the layout
 * makes the lookup fail when the constructor runs, so layout and field list must stay in step. The
 * bindings cover the account and password inputs, a `ViewFlipper`, and the inputs and buttons for
 * phone or email code, name and passport, card values, a question answer, and a super password.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;
import com.drarania.tlgl.ui.view.KeyDownEditText;

import butterknife.internal.Utils;

public class GlSecurityActiveBind_ViewBinding implements Unbinder {
  public GlSecurityActiveBind target;

  /**
   * Must be called on the UI thread, once per target, and fills every field before returning.
   */
  @UiThread
  public GlSecurityActiveBind_ViewBinding(GlSecurityActiveBind target, View source) {
    this.target = target;

    target.actAccount = Utils.findRequiredViewAsType(source, R.id.act_account, "field 'actAccount'", AutoCompleteTextView.class);
    // The password field is bound as `KeyDownEditText`, so the view with this id must be of that
    // type.
    target.etAccountPass = Utils.findRequiredViewAsType(source, R.id.et_accountpass, "field 'etAccountPass'", KeyDownEditText.class);
    target.btAccount = Utils.findRequiredViewAsType(source, R.id.bt_accountID, "field 'btAccount'", Button.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_activeBind, "field 'rlParent'", RelativeLayout.class);
    // The `ViewFlipper` under `vf_ceruse` is bound like any other view; which child it shows is
    // left to the activity.
    target.vfCerUse = Utils.findRequiredViewAsType(source, R.id.vf_ceruse, "field 'vfCerUse'", ViewFlipper.class);
    // Despite the field name, `rl_getCode` is requested as a Button, so the view with that id must
    // be a Button or the typed lookup fails.
    target.rlPhoneEmailGet = Utils.findRequiredViewAsType(source, R.id.rl_getCode, "field 'rlPhoneEmailGet'", Button.class);
    target.btSendCode = Utils.findRequiredViewAsType(source, R.id.bt_sendcode, "field 'btSendCode'", Button.class);
    target.tvPhoneEmail = Utils.findRequiredViewAsType(source, R.id.tv_phoneemail, "field 'tvPhoneEmail'", TextView.class);
    target.etPhoneEmail = Utils.findRequiredViewAsType(source, R.id.et_peCercode, "field 'etPhoneEmail'", EditText.class);
    target.tvPhoneEmailNote = Utils.findRequiredViewAsType(source, R.id.tv_peNote, "field 'tvPhoneEmailNote'", TextView.class);
    target.etNamePassport = Utils.findRequiredViewAsType(source, R.id.et_namePassport, "field 'etNamePassport'", EditText.class);
    target.etNameCardPassotp = Utils.findRequiredViewAsType(source, R.id.et_nameCardPassotp, "field 'etNameCardPassotp'", EditText.class);
    target.btSendNamePassport = Utils.findRequiredViewAsType(source, R.id.bt_sendnamePassport, "field 'btSendNamePassport'", Button.class);
    target.btSendCard = Utils.findRequiredViewAsType(source, R.id.bt_sendcard, "field 'btSendCard'", Button.class);
    target.tvQuestionNote = Utils.findRequiredViewAsType(source, R.id.tv_queNote, "field 'tvQuestionNote'", TextView.class);
    target.tvSuperPassNote = Utils.findRequiredViewAsType(source, R.id.tv_superPassNote, "field 'tvSuperPassNote'", TextView.class);
    target.tvNamePassportNote = Utils.findRequiredViewAsType(source, R.id.tv_namePassportNote, "field 'tvNamePassportNote'", TextView.class);
    // The three card-point text views pair by number with the three card-value inputs bound just
    // below.
    target.tvCardPoint1 = Utils.findRequiredViewAsType(source, R.id.tv_cardpoint1, "field 'tvCardPoint1'", TextView.class);
    target.tvCardPoint2 = Utils.findRequiredViewAsType(source, R.id.tv_cardpoint2, "field 'tvCardPoint2'", TextView.class);
    target.tvCardPoint3 = Utils.findRequiredViewAsType(source, R.id.tv_cardpoint3, "field 'tvCardPoint3'", TextView.class);
    target.etCardValue1 = Utils.findRequiredViewAsType(source, R.id.et_cardvalue1, "field 'etCardValue1'", EditText.class);
    target.etCardValue2 = Utils.findRequiredViewAsType(source, R.id.et_cardvalue2, "field 'etCardValue2'", EditText.class);
    target.etCardValue3 = Utils.findRequiredViewAsType(source, R.id.et_cardvalue3, "field 'etCardValue3'", EditText.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.etQueAnswer = Utils.findRequiredViewAsType(source, R.id.et_queAnswer, "field 'etQueAnswer'", EditText.class);
    target.btQueAnswer = Utils.findRequiredViewAsType(source, R.id.bt_sendquestion, "field 'btQueAnswer'", Button.class);
    target.etSuperPass = Utils.findRequiredViewAsType(source, R.id.et_superPass, "field 'etSuperPass'", EditText.class);
    target.btSuperPass = Utils.findRequiredViewAsType(source, R.id.bt_sendsuperpass, "field 'btSuperPass'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The first call takes and clears `target`; a second call sees null and throws
    // `IllegalStateException`.
    GlSecurityActiveBind target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Every field bound in the constructor is reset to null so the activity no longer holds the
    // views; any field added to the constructor must be cleared here too.
    target.actAccount = null;
    target.etAccountPass = null;
    target.btAccount = null;
    target.rlParent = null;
    target.vfCerUse = null;
    target.rlPhoneEmailGet = null;
    target.btSendCode = null;
    target.tvPhoneEmail = null;
    target.etPhoneEmail = null;
    target.tvPhoneEmailNote = null;
    target.etNamePassport = null;
    target.etNameCardPassotp = null;
    target.btSendNamePassport = null;
    target.btSendCard = null;
    target.tvQuestionNote = null;
    target.tvSuperPassNote = null;
    target.tvNamePassportNote = null;
    target.tvCardPoint1 = null;
    target.tvCardPoint2 = null;
    target.tvCardPoint3 = null;
    target.etCardValue1 = null;
    target.etCardValue2 = null;
    target.etCardValue3 = null;
    target.tvQuestion = null;
    target.etQueAnswer = null;
    target.btQueAnswer = null;
    target.etSuperPass = null;
    target.btSuperPass = null;
  }
}
