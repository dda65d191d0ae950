/*
 * Answer of the change-phone warning on GlAccountIdentifyPhone: continuing goes on with the
 * phone change the way the screen does when no warning is due, by sending a code to the old
 * number.
 */
package unnamed;

import com.drarania.tlgl.R;
import com.drarania.tlgl.ui.activity.GlAccountIdentifyPhone;
import com.drarania.tlgl.ui.dialog.ChangePhoneDialog;

public class PhoneChangeDialog implements ChangePhoneDialog.ChangePhoneListener {
    public final GlAccountIdentifyPhone activity;

    public PhoneChangeDialog(GlAccountIdentifyPhone activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // 发送验证码
        activity.pendingActionId = R.id.rl_oldPhoneGet;
        activity.sendOldPhoneCode(null, null, null);
    }
}
