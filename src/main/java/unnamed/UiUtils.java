/*
 * Collects static UI and account helpers: keyboard suppression, country-code formatting of
 * accounts and phones, device and network queries, input checks, dialog display through a
 * FragmentManager, account masking, logout cleanup and a restart prompt. The tip dialogs share the
 * tag tag_CommonTipDialog, which lets showCommonTip replace a shown dialog and findCommonTipDialog
 * fetch it. Country codes arrive as text ending in a parenthesized number. encodeAccount,
 * formatAccount and checkPhone all parse it the same way and leave the value bare when the code is
 * 86.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarania.tlgl.R;
import com.drarania.tlgl.ui.dialog.ChangePhoneDialog;
import com.drarania.tlgl.ui.dialog.CommonTipDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

public class UiUtils {

    public static void disableSoftInput(EditText editText) {

        // API level 10 and below get a null input type; later levels instead turn off showing the
        // soft keyboard on focus.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", Boolean.TYPE);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Tried in its own block so a failure of the first method name does not skip this
            // second one; each failure is only logged.
            try {
                Method setSoftInputShownOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", Boolean.TYPE);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the text between the first '(' and the last character of number, so 'Name(44)' with
     * account 12345 gives '44-12345'. That is then Base64 encoded with DEFAULT flags, which
     * include a trailing line break. Code 86 or text without '(' leaves the account bare, and a
     * null argument or an encoding error returns null.
     */
    public static String encodeAccount(String account, String number) {
        try {
            int index = number.indexOf("(");
            if (index > -1) {
                number = number.substring(index + 1, number.length() - 1);
                if (!"86".equals(number)) {
                    account = number + "-" + account;
                }
            }
            byte[] encoded = Base64.encode(account.getBytes("UTF-8"), Base64.DEFAULT);
            account = new String(encoded, "UTF-8");
            return account;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Same country-code prefixing as encodeAccount without the Base64 step, e.g. 'Name(1)' with
     * 555 gives '1-555'; a null argument returns null.
     */
    public static String formatAccount(String account,String code){
        try {
            int index = code.indexOf("(");
            if (index > -1) {
                code = code.substring(index + 1, code.length() - 1);
                if (!"86".equals(code)) {
                    account = code + "-" + account;
                }
            }
            return account;
        } catch (Exception e) {
            return null;
        }
    }

    public static long getServerTime() {
        // Adds the stored offset to the device clock and subtracts eight hours, 28,800,000 ms. For
        // example, a clock of 100,000,000 with zero offset gives 71,200,000.
        return System.currentTimeMillis() + AppConfig3.getOffsetTime() - (8 * 60 * 60 * 1000);
    }

    /**
     * 获取系统内核版本
     */
    public static String getKernelVersion() {
        // Reads /proc/version through a shell command and joins its lines with no separator; a
        // read error returns the lines read so far.
        Process process = null;
        String kernelVersion = "";
        try {
            process = Runtime.getRuntime().exec("cat /proc/version");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        InputStream inputStream = process.getInputStream();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader mBufferedReader = new BufferedReader(inputStreamReader, 8*1024);
        String line = "";
        try {
            while((line = mBufferedReader.readLine()) != null){
                kernelVersion = kernelVersion + line;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return kernelVersion;
        } finally {
            try {
                mBufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            process.destroy();
        }

        return kernelVersion;
    }

    /**
     * 获取基带版本
     */
    public static String getBasebandVersion() {
        String tBaseband = "";
        try {
            // Reaches the hidden SystemProperties.get(key, default) by reflection. An unset
            // property yields the fallback 'no message', and any reflective failure leaves the
            // empty string.
            Class cl = Class.forName("android.os.SystemProperties");
            Object invoker = null;
            Method m = cl.getMethod("get", new Class[] {String.class, String.class });
            Object result = m.invoke(invoker, new Object[] { "gsm.version.baseband", "no message" });
            tBaseband = (String)result;
        } catch (Exception e) {
        }
        return tBaseband;
    }

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return 网络是否可用
     */
    public static Boolean isNetworkAvailable(Context context) {
        // Only the active network is checked; having none gives false.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * 检查密码位数：4位到16位
     */
    public static boolean checkPassword(FragmentManager fm, String password) {

        if (StringUtils.isEmpty(password)) {
            ToastUtil.show("咦？还没输入密码呢！");
            return false;
        }

        // Accepts 4 to 16 characters inclusive; for example, 3 or 17 characters shows the tip
        // dialog and returns false.
        if (!(password.length() >= 4 && password.length() <= 16)) {
            showCommonTip(fm, "密码输入有误", "确定");
            return false;
        }
        return true;

    }

    /**
     * 检查手机号码
     */
    public static boolean checkPhone(String phone, String number) {

        if (StringUtils.isEmpty(phone)) {
            ToastUtil.show("咦？还没输入手机号呢！");
            return false;
        }

        // Builds the same prefixed form as encodeAccount; a null code or a failing substring keeps
        // the bare phone.
        try {
            int index = number.indexOf("(");
            if (index > -1) {
                number = number.substring(index + 1, number.length() - 1);
                if (!"86".equals(number)) {
                    phone = number + "-" + phone;
                }
            }
        } catch (Exception e) {
            // 区号解析失败时使用原号码
        }

        // The encoded value is only tested for emptiness and then dropped, so any non-empty phone
        // that encodes returns true.
        try {
            byte[] encoded = Base64.encode(phone.getBytes("UTF-8"), Base64.DEFAULT);
            String encodePhone = new String(encoded, "UTF-8");

            if (StringUtils.isEmpty(encodePhone)) {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        return true;
    }

    public static CommonTipDialog showCommonTip(FragmentManager fm, String word, String buttonMsg) {
        // An earlier dialog under the shared tag is removed first so that only one tip shows.
        Fragment f = fm.findFragmentByTag("tag_CommonTipDialog");
        if (f != null && f.isAdded()) {
            fm.beginTransaction().remove(f).commitAllowingStateLoss();
        }
        CommonTipDialog commonTipDialog = new CommonTipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title_info_msg", word);
        bundle.putString("left_msg", buttonMsg);
        commonTipDialog.setArguments(bundle);

        try {
            commonTipDialog.show(fm, "tag_CommonTipDialog");
        } catch (Exception e) {
            // If show fails, for example after the state is saved, the dialog is added with state
            // loss allowed. It is added under the shared tag, so findCommonTipDialog can still
            // find it.
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(commonTipDialog, "tag_CommonTipDialog");
            transaction.commitAllowingStateLoss();
            e.printStackTrace();
        }


        return commonTipDialog;
    }

    /**
     * Unlike showCommonTip, this neither removes an earlier tip nor retries a failed show, so a
     * failure just leaves the returned dialog unshown.
     */
    public static CommonTipDialog showCommonTipWithCancel(FragmentManager fm, CommonTipDialog.CommonTipListener listener, String word, String buttonMsg, boolean isShowCancel) {
        CommonTipDialog commonTipDialog = new CommonTipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title_info_msg", word);
        bundle.putString("left_msg", buttonMsg);
        bundle.putBoolean("isShowCancel", isShowCancel);
        commonTipDialog.setArguments(bundle);

        commonTipDialog.setOnCommonTipListener(listener);

        try {
            commonTipDialog.show(fm, "tag_CommonTipDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commonTipDialog;
    }

    public static CommonTipDialog showCommonTipWithTitle(FragmentManager fm, CommonTipDialog.CommonTipListener listener, String title, String word, String buttonMsg, boolean isShowCancel) {
        CommonTipDialog commonTipDialog = new CommonTipDialog();
        Bundle bundle = new Bundle();
        // Same as showCommonTipWithCancel, plus a title string under title_msg.
        bundle.putString("title_msg", title);
        bundle.putString("title_info_msg", word);
        bundle.putString("left_msg", buttonMsg);
        bundle.putBoolean("isShowCancel", isShowCancel);
        commonTipDialog.setArguments(bundle);

        commonTipDialog.setOnCommonTipListener(listener);

        try {
            commonTipDialog.show(fm, "tag_CommonTipDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commonTipDialog;
    }

    /**
     * Shown under its class name, not the shared tip tag; a failed show is only logged.
     */
    public static ChangePhoneDialog showChangePhoneDialog(FragmentManager fm, ChangePhoneDialog.ChangePhoneListener listener, String word) {
        ChangePhoneDialog changePhoneDialog = new ChangePhoneDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title_info_msg", word);
        changePhoneDialog.setArguments(bundle);

        changePhoneDialog.setOnChangePhoneListener(listener);

        try {
            changePhoneDialog.show(fm, ChangePhoneDialog.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return changePhoneDialog;
    }


    /**
     * Returns null when no fragment holds the shared tag; the cast expects whatever holds it to be
     * a CommonTipDialog.
     */
    public static CommonTipDialog findCommonTipDialog(FragmentManager fm) {
        Fragment f = fm.findFragmentByTag("tag_CommonTipDialog");
        return (CommonTipDialog) f;
    }


    /**
     * 脱敏邮箱地址或账号
     * 例：a***@163.com
     *
     * @param originalEmail 原始邮箱或账号
     *
     * @return 脱敏后的邮箱或账号
     */
    public static String maskAccount(String originalEmail) {
        // 检查邮箱是否为空
        if (TextUtils.isEmpty(originalEmail)) {
            return "";
        }

        // 使用@符号分割邮箱地址
        String[] parts = originalEmail.split("@");

        // 不是邮箱格式时按普通账号脱敏
        if (parts.length != 2) {
            // 长度不小于5时，前三位 + *** + 后两位
            if (originalEmail.length() >= 5) {
                // For example, 'abcdefg' gives 'abc***fg'. An input of 'a@b@c' also lands here
                // because split yields three parts, and so does 'ab@', since trailing empty parts
                // are dropped.
                return originalEmail.substring(0, 3) + "***" + originalEmail.substring(originalEmail.length() - 2);
            } else if (originalEmail.length() == 4) {
                // For example, 'abcd' gives 'abc***d'; shorter inputs such as 'ab' become 'ab***'.
                return originalEmail.substring(0, 3) + "***" + originalEmail.substring(originalEmail.length() - 1);
            } else {
                return originalEmail + "***";
            }
        }

        // 用户名部分
        String username = parts[0];
        String domain = parts[1];

        // 如果用户名长度大于3，脱敏处理
        if (username.length() >= 4) {
            // For example, 'abcde@d' gives 'ab***de@d', and 'abc@d' below gives 'ab***c@d'.
            return username.substring(0, 2) + "***" + username.substring(username.length() - 2) + "@" + domain;
        } else if(username.length() == 3){
            return username.substring(0, 2) + "***" + username.substring(username.length() - 1) + "@" + domain;
        }else{
            // 用户名较短时，直接在用户名后接***
            return username + "***" + "@" + domain;
        }
    }

    @SuppressLint("CheckResult")
    public static void clearLoginData() {

        try {
            // Closing the current screen's loading dialog is guarded so that a failure there still
            // lets the remaining resets run.
            LoadingDialogUtil.dismiss(ActivityStack.getInstance().getCurrentActivity());
        } catch (Exception e) {
            e.printStackTrace();        }

        AppConfig3.setLoggedIn(false);
        AppConfig3.setPhoneInfoTime(0);
        AccountManager.clear();
        AppFlags.flags.clear();
    }

    public static void showRestartDialog(final Activity activity){
        if (activity == null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog can't be cancelled, so the OK button is the only way out. OK relaunches the
        // app's launch activity in a cleared new task and finishes this activity, logging any
        // failure such as a missing launch intent.
        builder.setCancelable(false);
        builder.setTitle(activity.getResources().getString(R.string.StrTip));
        builder.setMessage(activity.getResources().getString(R.string.StrNewRet50));
        builder.setPositiveButton(activity.getResources().getString(R.string.str_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (!activity.isFinishing()) {
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

}
