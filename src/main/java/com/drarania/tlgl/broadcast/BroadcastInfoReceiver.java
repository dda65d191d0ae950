/*
 * Boot and network-change receiver that GlSecurity_Application registers from Android 7, where
 * NetworkLinkReceiver no longer hears connectivity changes. A boot starts the push service; a
 * change of connectivity updates RequestRegistry.isNetworkAvailable and, only when the state
 * really flips, tells the app through the same local broadcast NetworkLinkReceiver sends
 * (networkTyp networkLink or noNetwork). NetworkStateCallback reports through notifyNetwork too.
 */
package com.drarania.tlgl.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drarania.tlgl.mqtt.MqttPushService;

import unnamed.RequestRegistry;

public class BroadcastInfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            MqttPushService.start2();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            notifyNetwork(context, info != null && info.isAvailable());
        }
    }

    public static void notifyNetwork(Context context, boolean available) {
        // 网络状态未变化时不重复通知
        if (RequestRegistry.isNetworkAvailable == available) {
            return;
        }
        RequestRegistry.isNetworkAvailable = available;
        Intent intent = new Intent("com.changyougl.asmack.broadcast.netWorkLink");
        intent.putExtra("networkTyp", available ? "networkLink" : "noNetwork");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
