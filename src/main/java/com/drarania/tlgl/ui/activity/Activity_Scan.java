/*
 * Camera and gallery QR scanning screen: the camera decodes continuously and the first result wins
 * through the shared decoding flag; gallery images are read and tried several ways on a single
 * worker thread. Every decoded text goes through handleScanResult, which may open a web page, call
 * the server, ask the user to bind an account or open the scan manager screen. The camera stays
 * paused while a result is handled. A delayed task, incoming messages, returning screens and
 * onResume clear decoding and restart the camera and scan line. Lifecycle methods cancel that
 * delayed task and release the camera, listener and worker thread.
 */
package com.drarania.tlgl.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.ui.presenter.ActivityScanPresenter;
import com.drarania.tlgl.ui.view.ScanLineView;
import com.drarania.tlgl.utils.ZZBUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoderFactory;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.tencent.smtt.sdk.URLUtil;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActivityNavigator;
import unnamed.ApiRequests;
import unnamed.AppFlags;
import unnamed.DialogHelper;
import unnamed.ImagePickerHelper;
import unnamed.LogUtils;
import unnamed.ProceedCallback;
import unnamed.PermissionUtils;
import unnamed.ScanView;
import unnamed.StoragePaths;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 扫码页面（相机扫码，也可从相册选择二维码图片识别）
 */
public class Activity_Scan extends MVPBaseActivity<ScanView, ActivityScanPresenter>
        implements ScanView, View.OnClickListener {

    /* 二维码扫描器 */
    public DecoratedBarcodeView barcodeView;
    /* 自定义扫描线视图（动画） */
    public ScanLineView scanLineView;

    /* 取景框视图 */
    public ViewfinderView viewfinderView;
    /**
     * Fallback framing rectangle, built once from the screen size by computeFramingRect and then
     * reused on every later layout pass.
     */
    public Rect cachedFramingRect;

    /* 全局布局监听（传递给扫描线视图用于适配取景框） */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /* 扫描状态控制：防止连续识别 */
    public final AtomicBoolean decoding = new AtomicBoolean(false);

    /* 图片解码的线程池（复用） */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /* 相册图片正在后台解码，onResume 不重置 decoding */
    private volatile boolean galleryDecoding = false;

    // 使用独立的 handler 管理暂停/恢复扫描的延时任务
    public final Handler handler2 = new Handler(Looper.getMainLooper());

    // 延时恢复扫描的 Runnable
    public final Runnable resumeScanTask = () -> {
        // Acts only if a result is still being handled, so it does nothing when a message,
        // onResume or a button press has already reset decoding.
        if (decoding.get()) {
            decoding.set(false);
            resumeScanner();
            if (scanLineView != null) {
                scanLineView.startAnimation(3000);
            }
        }
    };

    /**
     * Returns null when the scanner view is missing or its inner view is not a CameraPreview, so
     * callers must handle null.
     */
    public final CameraPreview getCameraPreview() {
        if (barcodeView == null) return null;
        BarcodeView bv = barcodeView.getBarcodeView();
        return bv instanceof CameraPreview ? (CameraPreview) bv : null;
    }

    /**
     * 获取“预览内的扫码框”区域。
     * 优先从 CameraPreview 的 framingRect 获取；取不到则用当前 ViewFinder 的 rect；
     * 再不行就根据屏幕尺寸生成一个居中方形兜底。
     */
    public final Rect computeFramingRect() {
        // 1) 优先从 CameraPreview 拿 framingRect（按相机预览坐标）
        CameraPreview cp = getCameraPreview();
        // The framing rectangle is read through reflection; any lookup or invoke failure falls to
        // step 2, but a null result from the call is returned as it is, not replaced by a
        // fallback.
        if (cp != null) {
            try {
                Method m = CameraPreview.class.getMethod("getFramingRect");
                return (Rect) m.invoke(cp);
            } catch (Exception ignore) {
                // 回退到下面的方案
            }
        }

        // 2) 再尝试 ViewFinder 自己的矩形（屏幕坐标）
        if (viewfinderView != null) {
            int[] loc = new int[2];
            viewfinderView.getLocationOnScreen(loc);
            int w = viewfinderView.getWidth();
            int h = viewfinderView.getHeight();
            // A view that has not been measured yet reports 0×0, so it is skipped and the
            // screen-size fallback is used.
            if (w > 0 && h > 0) {
                return new Rect(loc[0], loc[1], loc[0] + w, loc[1] + h);
            }
        }

        // 3) 兜底：根据屏幕尺寸生成一个居中并略微上移的预览区域
        if (cachedFramingRect == null) {
            int sw = getResources().getDisplayMetrics().widthPixels;
            int sh = getResources().getDisplayMetrics().heightPixels;
            // Side length is the shorter screen side minus 10% of the width on each side. For a
            // 1080×2340 screen: 1080 − 108·2 = 864, offset = (1080 − 864)/2 = 108, top = (2340 −
            // 864)/2 − 100 = 638, giving Rect(108, 638, 972, 1502).
            int size = Math.min(sw, sh) - (int) (sw * 0.1) * 2;
            int offset = (sw - size) / 2;
            int top = (sh - size) / 2 - 100;
            cachedFramingRect = new Rect(offset, top, offset + size, top + size);
        }
        return cachedFramingRect;
    }

    /**
     * Must run after the layout is set, since it looks up views by id; registerLayoutListener and
     * the decode callback in initView depend on barcodeView being set here.
     */
    public final void initViews() {
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        scanLineView = findViewById(R.id.scan_line_view);
        viewfinderView = barcodeView.getViewFinder();

        // 隐藏 ZXing 自带激光线
        viewfinderView.setLaserVisibility(false);

        // Alpha 150 of 255 darkens the area outside the frame by roughly 59% black.
        viewfinderView.setMaskColor(Color.argb(150, 0, 0, 0));

        if (barcodeView.getBarcodeView() != null &&
                barcodeView.getBarcodeView().getCameraSettings() != null) {
            // The camera decoder looks only for QR codes, which matches the QR-only hints used by
            // decodeQrCode for gallery images.
            List<BarcodeFormat> formats = Collections.singletonList(BarcodeFormat.QR_CODE);
            DecoderFactory df = new DefaultDecoderFactory(formats, null, null, 2);
            barcodeView.getBarcodeView().setDecoderFactory(df);
            CameraSettings settings = barcodeView.getBarcodeView().getCameraSettings();
            settings.setAutoFocusEnabled(true);
        }
    }

    /**
     * Opens the settings dialog with the storage-permission text; the false flag is passed to
     * DialogHelper as given.
     */
    public void showStorageSettingsDialog() {
        DialogHelper.showSettingsDialog(this, getResources().getString(R.string.permission_storage_to_setting), false);
    }

    public final void pauseScanner() {
        if (barcodeView != null) barcodeView.pause();
    }

    public final void resumeScanner() {
        if (barcodeView != null) barcodeView.resume();
    }

    /**
     * Runs on every global layout pass, so the scan line follows the framing rectangle when the
     * preview resizes. The listener is kept in a field so onDestroy can remove the same instance.
     */
    public final void registerLayoutListener() {
        // 布局变化时把取景框区域同步给扫描线视图
        if (barcodeView == null) return;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect framingRect = computeFramingRect();
                if (framingRect != null && scanLineView != null) {
                    scanLineView.setViewfinderRect(framingRect);
                }
            }

        };
        barcodeView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void dispatchMessage(AtomMsgIDBean gsonBean, int id) {
        // Cancelled before the id check, so for message 27 the 8-second resume never fires: the
        // scanner stays paused and decoding stays set.
        if (handler2 != null) {
            handler2.removeCallbacks(resumeScanTask);
        }
        // 扫码请求返回的消息在此不做处理
        if (id == 27) {
            return;
        }

        // 其它消息交给父类去分发
        super.dispatchMessage(gsonBean, id);

        // 重置解码状态并恢复扫描
        if (decoding.get()) {
            decoding.set(false);
            resumeScanner();
            if (scanLineView != null) scanLineView.startAnimation(3000);
        }
    }

    public boolean handleJiaLink(String data) {
        String[] strs = null;

        // Only the two in-app link forms are handled; any other text returns false, and the
        // caller shows it as unrecognizable.
        if (data.startsWith("http://jia.example/s/")) {
            // Everything after "s/" is the code. For the prefix followed by "s/AB12", split gives
            // [prefix, "AB12"]. If the code itself holds "s/", only the part before it is sent. A
            // link that ends right after "s/" splits into one piece, and the method returns false.
            strs = data.split("s\\/");    //以 s/ 分割字符串
        } else if (data.startsWith("http://jia.example/g/")) {
            strs = data.split("g\\/");
        } else {
            return false;
        }

        if (strs != null && strs.length >= 2) {
            String strCode = strs[1];     //分割后的第二段字符串为编码，交给服务器处理
            String encCode = ZZBUtil.encodeUserId(activity, AppFlags.glUser.getUserId());

            // The answer goes to the inherited handler as message 27 and is not processed in
            // dispatchMessage; a request error only shows its message as a toast.
            ApiRequests.scanQr(this, AppFlags.glUser.getCyjId(), strCode, encCode, AppFlags.glUser.getToken())
                    .subscribe(
                            resp -> handler.obtainMessage(
                                    27, new AtomMsgIDBean(resp)
                            ).sendToTarget(),
                            t -> ToastUtil.show(t.getMessage())
                    );
            return true;
        }

        return false;
    }

    public final void handleScanResult(String data) {
        // The camera is paused first, so it stays still on every branch below; only the web-page
        // branch resumes it here.
        pauseScanner();

        if (StringUtils.isEmpty(data)) {
            ToastUtil.show("不可识别的二维码");
            finish();
            return;
        }

        // 站内链接
        if (data.startsWith("http://jia.example/")) {
            // An in-app link that handleJiaLink rejects shows a toast and closes the screen. A link
            // it sent to the server falls through to the checks below.
            if (!handleJiaLink(data)) {
                ToastUtil.show("不可识别的二维码");
                finish();
                return;
            }
        }

        if (URLUtil.isNetworkUrl(data)) {
            try {
                // The whole scanned URL is percent-encoded, for example ':' becomes %3A, '/'
                // becomes %2F and '&' becomes %26, so its own query string cannot break the target
                // and from parameters of the redirect page.
                String encoderUrl = URLEncoder.encode(data, "UTF-8");

                // /redirect.aspx?target=<encodedTarget>&from=scan
                String url = StoragePaths.getRootPath() + "/redirect.aspx?target="
                        + encoderUrl
                        + "&from=scan";

                Intent intent = new Intent(Activity_Scan.this, GlWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("pageTitle", "示例+");
                startActivity(intent);
                // The scanner is resumed after the web page opens; the 8-second task is still
                // pending and decoding stays true until something clears it.
                resumeScanner();
            } catch (Exception ignored) {

            }
            return;
        }

        // 效验是否有账号登录参数
        boolean islogin = data.contains("login_cyj");
        if (islogin || data.contains("ckbind")) {
            ToastUtil.show("Scan_Login");
            finish();
            return;
        }

        // 判断是否绑定账号
        if (getDbLogic().getDb().countRows(getResources().getString(R.string.StrSqKeySAAccount), null) == 0) {
            // 提示去绑定
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Shown when the stored account value reads 0; confirming opens the bind screen and
            // closes this one, while other ways of dismissing the dialog leave the screen open
            // with the camera paused.
            builder.setTitle(getResources().getString(R.string.StrTip));
            builder.setMessage("您还没有绑定账号，快去绑定！");
            builder.setPositiveButton(getResources().getString(R.string.str_OK), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityNavigator.startActiveBind(Activity_Scan.this, false);
                    dialog.dismiss();
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        // Request code 5: when this screen returns RESULT_OK, onActivityResult takes the non-1001
        // branch and finishes; RESULT_CANCELED restarts scanning.
        Intent intent = new Intent(activity, GlActivityScanManager.class);
        intent.putExtra("QRCode", data);
        startActivityForResult(intent, 5);
    }

    // 处理相册选择的图片及扫码管理页的返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel from any request, either the picker or the scan manager, restarts the camera and
        // the scan line without touching decoding.
        if (resultCode == RESULT_CANCELED) {
            resumeScanner();
            // 重新启动扫描线动画
            if (scanLineView != null) {
                scanLineView.startAnimation(3000);
            }
        } else if (RESULT_OK == resultCode) {
            if (requestCode == 1001) { // 从相册选择图片
                if (data != null && data.getData() != null) {
                    // Set before the background work starts, so camera results are dropped until
                    // scanBitmap or the failure branch clears the flag.
                    decoding.set(true);    // 标记"正在解码"
                    galleryDecoding = true;
                    Uri imageUri = data.getData();

                    // Reading and decoding run on the worker thread; every UI change goes back
                    // through runOnUiThread and is skipped if the screen is finishing.
                    executor.execute(() -> {
                        // 1) 从相册读取图片并按需降采样（避免 OOM）
                        Bitmap bitmap = decodeBitmapFromUri(imageUri);

                        if (bitmap != null) {
                            // 2) 交给 scanBitmap 做所有解码逻辑
                            scanBitmap(bitmap);
                        } else {
                            runOnUiThread(() -> {
                                if (!isFinishing()) {
                                    decoding.set(false);
                                    Toast.makeText(this, "图片读取失败或格式不支持", Toast.LENGTH_SHORT).show();
                                    resumeScanner();
                                }
                            });
                        }
                        galleryDecoding = false;
                    });
                } else {
                    Toast.makeText(this, "未获取到图片，请重试", Toast.LENGTH_SHORT).show();
                    resumeScanner();
                }
            } else {
                // Any other OK result, such as code 5 from the scan manager, closes the scanner.
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_title_bar_right) {// 从相册选择
            // 重置解码状态并取消延时恢复任务
            decoding.set(false);
            if (handler2 != null) handler2.removeCallbacks(resumeScanTask);
            // When checkPermission returns true, a tip is shown first and the picker opens from
            // its callback; otherwise the picker opens at once.
            if (PermissionUtils.checkPermission("scan_code", Manifest.permission.WRITE_EXTERNAL_STORAGE)) {// 先提示存储权限用途
                PermissionUtils.showPermissionTip(getSupportFragmentManager(), "scan_code", Manifest.permission.WRITE_EXTERNAL_STORAGE, view -> {
                    ImagePickerHelper.pick(this);
                });
                return;
            } else {
                ImagePickerHelper.pick(this);
            }
        }
    }

    // 从系统相册选择图片
    public void pickImageFromGallery() {
        // Uses request code 1001, the code onActivityResult decodes as a gallery image.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null removes every pending callback and message on this handler, including
        // resumeScanTask.
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        // 1) 移除全局布局监听器
        if (barcodeView != null && layoutListener != null) {
            barcodeView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        // 2) 结束扫码
        if (barcodeView != null) {
            // Waits for the camera to close before teardown goes on, unlike the plain pause used
            // elsewhere.
            barcodeView.pauseAndWait();
        }

        // 3) 停止动画
        if (scanLineView != null) {
            scanLineView.stopAnimation();
        }

        // 4) 关闭线程池
        if (executor != null) {
            // Interrupts a decode in progress; any result it still posts is dropped by the
            // isFinishing checks.
            executor.shutdownNow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 取消延时恢复任务
        if (handler2 != null) {
            // Without this, the 8-second task could resume the camera while the screen is in the
            // background.
            handler2.removeCallbacks(resumeScanTask);
        }
        pauseScanner();
        if (scanLineView != null) scanLineView.stopAnimation();
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to ImagePickerHelper, which started the request from the
        // picker path.
        ImagePickerHelper.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen starts a new scan, even if a result was left half handled,
        // unless a gallery image is still being decoded.
        if (!galleryDecoding) {
            decoding.set(false);
        }
        // 取消延时恢复任务，并恢复扫描与扫描线动画
        if (handler2 != null) {
            handler2.removeCallbacks(resumeScanTask);
        }
        resumeScanner();
        if (scanLineView != null) {
            scanLineView.startAnimation(3000);
        }
    }

    /**
     * Same dialog and text as showStorageSettingsDialog.
     */
    public void showStorageRationaleDialog() {
        DialogHelper.showSettingsDialog(this, getResources().getString(R.string.permission_storage_to_setting), false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }

    @Override
    public void initView(View mView, Bundle savedInstanceState) {
        setTitleText("二维码");
        TextView tvRight = getTitleBar().getTvRight();
        tvRight.setText("相册");
        tvRight.setTextColor(getResources().getColor(R.color.new_color_orange));
        tvRight.setOnClickListener(this);

        // initViews must run before registerLayoutListener and decodeContinuous, which both use
        // barcodeView.
        initViews();
        registerLayoutListener();

        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                if (result == null || result.getText() == null) return;

                // 只允许进来一次
                if (!decoding.compareAndSet(false, true)) return;

                runOnUiThread(() -> {
                    if (isFinishing()) return;

                    pauseScanner();
                    if (scanLineView != null) {
                        scanLineView.stopAnimation();
                    }

                    // 一段时间后再恢复扫描
                    handler2.removeCallbacks(resumeScanTask);
                    // If nothing resets the gate within 8000 ms, resumeScanTask reopens the
                    // camera; handleScanResult may clear the flag sooner through its own paths.
                    handler2.postDelayed(resumeScanTask, 8000);

                    // 处理扫码结果
                    handleScanResult(result.getText());
                });
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
                // 不处理识别点
            }
        });
    }

    /**
     * Shows the rationale for the given request with the storage-permission text.
     */
    public void showPermissionRationale(ProceedCallback request) {
        DialogHelper.showRationaleDialog(this, request, getResources().getString(R.string.permission_storage));
    }
    /**
     * 扫描Bitmap中的二维码（增强识别能力，支持反色/缩放识别）
     */
    public final void scanBitmap(Bitmap sourceBmp) {
        // 0) 防空
        if (sourceBmp == null) return;

        // The caller hands the bitmap over: the finally block recycles sourceBmp on every path, so
        // it must not be used after this call.
        Bitmap bmp = sourceBmp;
        Bitmap inverted = null;
        Bitmap scaledSmall = null;
        Bitmap scaledLarge = null;

        try {
            // 1) 原图解码
            Result r = decodeQrCode(bmp);

            // 2) 反色再试（针对黑底白字）
            if (r == null) {
                // Each attempt runs only if the ones before it failed. A failed variant is
                // recycled right away to keep at most one extra bitmap alive; a bitmap that
                // succeeds is kept until finally.
                inverted = invertBitmap(bmp);
                if (inverted != null) {
                    r = decodeQrCode(inverted);
                    if (r == null) {
                        inverted.recycle();
                        inverted = null; // 标记已回收
                    }
                }
            }

            // 3) 降采样再试（针对过大图片）
            if (r == null) {
                // Both resized copies are made from the original, not from the inverted copy, so
                // an inverted image is only tried at full size.
                scaledSmall = scaleBitmap(bmp, 0.5f);
                if (scaledSmall != null) {
                    r = decodeQrCode(scaledSmall);
                    if (r == null) {
                        scaledSmall.recycle();
                        scaledSmall = null;
                    }
                }
            }

            // 4) 放大再试（针对过小图片）
            if (r == null) {
                scaledLarge = scaleBitmap(bmp, 1.5f);
                if (scaledLarge != null) {
                    r = decodeQrCode(scaledLarge);
                    if (r == null) {
                        scaledLarge.recycle();
                        scaledLarge = null;
                    }
                }
            }

            // 5) 统一在UI线程处理结果（成功/失败）
            Result finalR = r;
            runOnUiThread(() -> {
                if (isFinishing()) return;
                if (finalR != null) {
                    // On success the same 8-second resume is scheduled as for camera scans, and
                    // decoding stays true until that task or another reset clears it.
                    handler2.removeCallbacks(resumeScanTask);
                    handler2.postDelayed(resumeScanTask, 8000);
                    handleScanResult(finalR.getText());
                    pauseScanner(); // 明确暂停相机
                } else {
                    ToastUtil.show(R.string.qr_not_recognized);
                    resumeScanner();
                    if (scanLineView != null) {
                        scanLineView.startAnimation(3000);
                    }
                    decoding.set(false); // ★ 置false，允许下次扫描
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    ToastUtil.show(R.string.qr_not_recognized);
                    resumeScanner();
                    if (scanLineView != null) {
                        scanLineView.startAnimation(3000);
                    }
                    decoding.set(false); // ★ 异常也要重置
                }
            });
        } finally {
            // 6) 资源回收（谁不等于原图，就由谁负责回收）
            if (inverted != null && !inverted.isRecycled() && inverted != sourceBmp) inverted.recycle();
            if (scaledSmall != null && !scaledSmall.isRecycled() && scaledSmall != sourceBmp) scaledSmall.recycle();
            if (scaledLarge != null && !scaledLarge.isRecycled() && scaledLarge != sourceBmp) scaledLarge.recycle();
            // 最后回收原图
            if (sourceBmp != null && !sourceBmp.isRecycled()) sourceBmp.recycle();
        }
    }
    // 统一解码入口
    public final Result decodeQrCode(Bitmap bmp) {
        // Returns null for a missing or recycled bitmap, for an image with no QR code and for any
        // other decode error (logged), so callers only ever test for null.
        if (bmp == null || bmp.isRecycled()) return null;
        try {
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            // Needs w·h ints, four bytes each; a 2000×2000 image needs 16 MB, which is why
            // decodeBitmapFromUri caps the size.
            int[] pixels = new int[w * h];
            bmp.getPixels(pixels, 0, w, 0, 0, w, h);

            RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER trades speed for accuracy, which suits a single still image more than
            // camera frames.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.FALSE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            return reader.decode(binaryBitmap);
        } catch (NotFoundException e) {
            return null;
        } catch (Exception e) {
            LogUtils.e("Activity_Scan", "Decode error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 从Uri安全解码Bitmap（做大图缩放，避免OOM）
     */
    public final Bitmap decodeBitmapFromUri(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // First pass reads only the size. If that fails, outWidth and outHeight stay negative,
            // the loop never runs and the full image is decoded.
            opts.inJustDecodeBounds = true;
            try (InputStream is = getContentResolver().openInputStream(uri)) {
                if (is == null) return null;
                BitmapFactory.decodeStream(is, null, opts);
            }

            // 降采样后的最大边不超过 2000
            final int maxSide = 2000;
            int w = opts.outWidth;
            int h = opts.outHeight;
            int inSampleSize = 1;
            // Doubles until both sides fit 2000. For 4500×3000: 2 gives 2250×1500, still too wide;
            // 4 gives 1125×750, so inSampleSize is 4.
            while (w / inSampleSize > maxSide || h / inSampleSize > maxSide) {
                inSampleSize *= 2;
            }

            opts.inJustDecodeBounds = false;
            opts.inSampleSize = inSampleSize;
            // RGB_565 uses two bytes per pixel instead of four; colour depth matters little for
            // finding a QR code.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            // The stream is opened again because the bounds pass has already consumed the first
            // one.
            try (InputStream is2 = getContentResolver().openInputStream(uri)) {
                if (is2 == null) return null;
                return BitmapFactory.decodeStream(is2, null, opts);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 反色处理（黑底二维码/白色二维码增强），结果不透明
     */
    public final Bitmap invertBitmap(Bitmap bmp) {
        if (bmp == null) return null;
        try {
            int w = bmp.getWidth(), h = bmp.getHeight();
            int[] pixels = new int[w * h];
            bmp.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                // Each colour channel becomes 255 minus itself and alpha is forced to 0xFF. For
                // example 0x80102030 becomes 0xFFEFDFCF, so transparent areas turn opaque before
                // decoding.
                int r = 255 - ((c >> 16) & 0xFF);
                int g = 255 - ((c >> 8) & 0xFF);
                int b = 255 - (c & 0xFF);
                pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 缩放处理（调整二维码大小以适应识别）
     */
    public final Bitmap scaleBitmap(Bitmap bmp, float scale) {
        if (bmp == null) return null;
        try {
            int w = bmp.getWidth(), h = bmp.getHeight();
            // Sizes are cut down to whole pixels: 1000×600 at 0.5 gives 500×300 and at 1.5 gives
            // 1500×900. A 1×1 image at 0.5 gives 0×0, so null is returned.
            int newW = (int) (w * scale), newH = (int) (h * scale);
            if (newW > 0 && newH > 0) return Bitmap.createScaledBitmap(bmp, newW, newH, true);
        } catch (Exception ignored) {
        }
        return null;
    }
}
