/*
 * Handles connectivity broadcasts only on Android versions below 5.0 and passes each real change
 * on as a local broadcast. It reads the active network, treats "no active network" as unavailable,
 * and sends "networkTyp" set to "networkLink" or "noNetwork". The result is also stored in the
 * static flag RequestRegistry.isNetworkAvailable, which other code shares. The static
 * lastChangeTime drops repeat broadcasts that arrive within 3000 ms and report the same state.
 */
package com.drarania.tlgl.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import unnamed.RequestRegistry;
import unnamed.LogUtils;

public class NetworkLinkReceiver extends BroadcastReceiver {
    /**
     * Time in milliseconds of the last connectivity broadcast, whether it was handled or skipped,
     * so a steady burst of identical broadcasts keeps pushing the window forward.
     */
    public static long lastChangeTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        //如果是 5.0或者以上版本，直接废弃掉,只在5.0以下版本监测网络变化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (intent != null && TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            long now = System.currentTimeMillis();
            // 距上次网络变化不足3秒且网络状态未变的广播不处理
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no active network, which the
                // check below counts as unavailable.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                LogUtils.log("com.ixraro.asmack", "网络变化Receiver intent = " + intent.toString() + "  net info = " + (info != null ? info.toString() : "null"));
                boolean isNetWorkAvailable = false;
                if (info != null) {
                    isNetWorkAvailable = info.isAvailable();
                }
                // Example: the last broadcast came at 10000 ms and this one at 12500 ms, a gap of
                // 2500 ms with the same availability, so it is skipped. A gap of 3500 ms, or a
                // changed state, gets through.
                if (now - lastChangeTime <= 3000 && isNetWorkAvailable == RequestRegistry.isNetworkAvailable) {
                    lastChangeTime = now;
                    return;
                }
                if (isNetWorkAvailable) {
                    RequestRegistry.isNetworkAvailable = true;
                    Intent intent1 = new Intent("com.changyougl.asmack.broadcast.netWorkLink");
                    intent1.putExtra("networkTyp", "networkLink");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                } else {
                    RequestRegistry.isNetworkAvailable = false;
                    Intent intent1 = new Intent("com.changyougl.asmack.broadcast.netWorkLink");
                    intent1.putExtra("networkTyp", "noNetwork");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                }
            }

            // Also reached when context is null, so the time window still moves on even though
            // nothing was checked or sent.
            lastChangeTime = now;
        }
    }

}
