/*
 * Shows an app upgrade prompt and drives the download and install that follow it.
 * showUpgradeDialog must run first: it builds a separate inner Dialog, stores its views in fields,
 * and attaches the StoragePermissionFragment the permission flow needs. Tapping update checks
 * install and storage permission, then calls startDownload. A mandatory upgrade downloads inside
 * the dialog and reports through updateProgress, showDownloadComplete and showUrlError, while an
 * optional one hands off to a background service. Callbacks post their view work through handler.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.drarania.tlgl.R;
import com.drarania.tlgl.ui.fragment.StoragePermissionFragment;
import com.drarania.tlgl.ui.service.DownLoadService;
import com.drarania.tlgl.ui.view.CloseView;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class UpgradeDialog extends Dialog implements View.OnClickListener, UpgradeListener,
        StoragePermissionFragment.PermissionListener {
    public FragmentActivity activity;
    public Dialog dialog;
    public Handler handler;
    public TextView progressText;
    public ProgressBar progressBar;
    public Button updateButton;
    public Button installButton;
    public LinearLayout progressLayout;
    /**
     * Static, so the width read by the latest showUpgradeDialog is shared by all instances;
     * updateProgress uses it to place the percentage label.
     */
    public static int dialogWidth;
    public boolean forceUpdate;
    /**
     * The current in-dialog download, kept so a second tap does not start another while it runs.
     */
    public Disposable downloadTask;
    public OnDismissListener dismissListener;
    public StoragePermissionFragment permissionFragment;

    public UpgradeDialog(FragmentActivity a) {
        super(a);
        // The no-argument Handler binds to the constructing thread's Looper, so the dialog must be
        // created on a thread that has one. Message 2 shows the wireless-settings tip with the
        // message text; message 4 starts the install.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        String message = (String) msg.obj;
                        showMessage(message, 2);
                        break;
                    case 4:
                        installApk();
                        break;
                    default:
                        break;
                }
            }
        };
        activity = a;
    }

    @Override
    public void showUrlError() {
        // The download may report from another thread, so view changes are posted; the layout is
        // reset so the user can tap update again.
        handler.post(() -> {
            ToastUtil.show(R.string.StrURLResultError);
            updateButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            installButton.setVisibility(View.GONE);
            progressBar.setProgress(0);
        });
    }

    public void showUpgradeDialog() {
        if (activity.isFinishing()) {
            return;
        } //窗口已关闭,不用显示升级提示

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_appupgrade, null);

        TextView version = view.findViewById(R.id.tv_version);
        TextView upgradeText = view.findViewById(R.id.tv_upgradeText);
        updateButton = view.findViewById(R.id.but_updata);
        CloseView close = view.findViewById(R.id.img_closs);
        close.setContent(0, 0xffffffff, "", -1);
        progressBar = view.findViewById(R.id.pb_down);
        progressText = view.findViewById(R.id.tv_progress);
        progressLayout = view.findViewById(R.id.ll_progress);
        installButton = view.findViewById(R.id.btn_install);
        dialogWidth = activity.getResources().getDimensionPixelSize(R.dimen.dip_200);
        version.setText(AppConfig3.getNewVersion());
        upgradeText.setText(AppConfig3.getUpdateLog());
        dialog = new Dialog(activity, R.style.dialogStyle);
        dialog.setContentView(view);
        // A mandatory upgrade cannot be dismissed by back or outside taps and has no close button,
        // so tapping update is the only way out.
        forceUpdate = AppConfig3.isMandatory();
        if (forceUpdate) {
            dialog.setCancelable(false);
            close.setVisibility(View.GONE);
        }
        updateButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
        close.setOnClickListener(this);
        dialog.show();
        // Registered after show, it still fires on every later dismiss, telling the listener and
        // detaching the permission fragment so it does not outlive the dialog.
        dialog.setOnDismissListener(dialogInterface -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            if (permissionFragment != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(permissionFragment)
                        .commitAllowingStateLoss();
            }
        });
        // Until this point permissionFragment is null, so the permission flow works only after the
        // dialog is shown; commitAllowingStateLoss does not throw if the activity state is already
        // saved.
        permissionFragment = new StoragePermissionFragment();
        permissionFragment.setOnPermissionListener(this);
        activity.getSupportFragmentManager().beginTransaction().add(permissionFragment,
                StoragePermissionFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * 权限是否存在，不存在会弹出请求框
     * @return
     */
    public final boolean checkStoragePermission() {
        // From Android 10 the download needs no storage permission, so it is reported as granted
        // without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (PermissionHelper.hasPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            return true;
        }

        String permission = "android.permission.WRITE_EXTERNAL_STORAGE"; //申请写的权限
        // If PermissionUtils.checkPermission returns true, an explanatory tip comes first and the
        // system request is made only when the user taps allow; otherwise the request is made at
        // once. Either way false is returned, and the download resumes from onPermissionResult.
        if (PermissionUtils.checkPermission("gl_download", permission)) {
            PermissionUtils.showPermissionTip(activity.getSupportFragmentManager(), "gl_download", permission,
                    v -> permissionFragment.requestStoragePermission());
        } else {
            permissionFragment.requestStoragePermission();
        }

        return false;
    }

    public final void installApk() {
        if (null != activity) {
            String downloadPath = StoragePaths.Paths.apkDir;
            // Read permission is needed only below Android 10; without it, or without the file,
            // the call does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    || PermissionHelper.hasPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
                File file = new File(downloadPath, AppConfig3.getApkName());
                if (file.exists()) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri;
                    // From Android 7 a file URI handed to another app throws
                    // FileUriExposedException, so a FileProvider content URI is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider
                                .getUriForFile(activity, "com.drarania.tlgl.fileprovider", file);
                        intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    } else {
                        uri = Uri.fromFile(file);
                        intent.setAction(Intent.ACTION_VIEW);
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_closs:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.but_updata:
                // From Android 8 the user must allow this app as an install source; without that,
                // only a message is shown and no download starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean isHaveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                    if (isHaveInstallPermission) {
                        startDownload(dialog);
                    } else {
                        DialogHelper.showMessage(activity, "需要打开允许来自此来源，请去设置中开启此权限");
                    }
                } else {
                    startDownload(dialog);
                }
                break;
            case R.id.btn_install:
                installApk();
                break;
            default:
                break;
        }
    }

    public void setOnUpgradeDialogDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public interface OnDismissListener {

        /**
         * Called when dismiss
         */
        void onDismiss();
    }

    //===========================================通用提示框=====================================


    public void showMessage(String message, int type) {
        if (activity.isFinishing()) {
            return;
        } //窗口已关闭   不用显示升级提示

        // Type 0 shows the upgrade dialog. Types 1 and 2 show a tip whose positive button opens
        // app settings or wireless settings. Any other type shows the tip with no action on that
        // button.
        if (type == 0) {
            showUpgradeDialog();
        } else {
            AlertDialog.Builder tipBuilder = new AlertDialog.Builder(activity);
            tipBuilder.setTitle(activity.getResources().getString(R.string.StrTip));
            tipBuilder.setMessage(message);
            String okBtn = "";
            if (type == 1 || type == 2) {
                okBtn = activity.getResources().getString(R.string.shared_set);
            }
            tipBuilder.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (type) {
                        case 1:
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                            activity.startActivity(intent);
                            break;
                        case 2:
                            Intent wifiSettingsIntent;
                            // Above API 10 the wireless settings screen opens by its action; older
                            // releases target the settings component directly.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            } else {
                                wifiSettingsIntent = new Intent();
                                ComponentName comp = new ComponentName("com.android.settings",
                                        "com.android.settings.WirelessSettings");
                                wifiSettingsIntent.setComponent(comp);
                                wifiSettingsIntent.setAction("android.intent.action.VIEW");
                            }
                            activity.startActivity(wifiSettingsIntent);
                            break;
                        default:
                            break;
                    }
                }

            });
            tipBuilder.setNegativeButton(
                    activity.getResources().getString(R.string.StrCancle),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            tipBuilder.create().show();
        }
    }

    @Override
    public void showDownloadComplete() {
        // The install button is shown so the user can retry, and the install starts at once.
        handler.post(() -> {
            installButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            installApk();
        });
    }

    public void startDownload(Dialog dialog) {
        // When permission is not yet granted a request is in flight, and onPermissionResult calls
        // back here once it is answered.
        if (!checkStoragePermission()) {
            return;
        }

        if (forceUpdate) {
            updateButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            // A new download starts only when none exists or the previous one was disposed, so
            // repeated taps reuse the running task.
            if (downloadTask == null || downloadTask.isDisposed()) {
                downloadTask = ApiRequests.downloadApk(this);
            }
        } else {
            // An optional upgrade closes the prompt and leaves the download to DownLoadService in
            // the background.
            dialog.dismiss();
            ToastUtil.show(R.string.start_download_now_version);
            Intent intent = new Intent(activity, DownLoadService.class);
            activity.startService(intent);
        }
    }

    @Override
    public void updateProgress(int progress) {
        handler.post(() -> {
            // Progress can arrive before showUpgradeDialog has assigned the views, hence the null
            // checks.
            if (progressText != null) {
                String progressStr = progress + "%";
                progressText.setText(progressStr);
                int textWidth = (int) progressText.getPaint().measureText(progressStr);
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) progressText.getLayoutParams();
                // Centres the label over the progress position and clamps it inside the dialog
                // width. With dialogWidth 400 and textWidth 40, progress 50 gives 200 - 20 = 180.
                // Progress 0 gives -20, clamped to 0. Progress 100 gives 380, clamped to 360.
                int margin = dialogWidth * progress / 100 - textWidth / 2;
                if (margin < 0) {
                    margin = 0;
                } else if (margin >= (dialogWidth - textWidth)) {
                    margin = dialogWidth - textWidth;
                }
                para.leftMargin = margin;
            }
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onPermissionResult() {
        // Retries the download with the inner dialog once the permission request is answered;
        // checkStoragePermission decides again whether to proceed.
        startDownload(dialog);
    }

}
