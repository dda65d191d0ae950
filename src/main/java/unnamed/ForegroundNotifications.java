/*
 * 推送服务前台通知：使用 GlSecurity_Application 建好的后台服务渠道 comcyjtlgl_channel_02。
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.drarania.tlgl.R;

public final class ForegroundNotifications {
    public static final String CHANNEL_ID = "comcyjtlgl_channel_02";

    private ForegroundNotifications() {
    }

    public static Notification create() {
        Context context = AppHolder.getInstance().getContext();
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("安全推送服务运行中")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .build();
    }
}
