/*
 * 通知渠道工具：Android O 及以上创建通知渠道，低版本不做任何事。
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationChannelUtil {

    private NotificationChannelUtil() {
    }

    public static void createChannel(Context context, String channelId, String name, int importance) {
        createChannel(context, channelId, name, importance, true, true);
    }

    public static void createChannel(Context context, String channelId, String name, int importance,
                                     boolean vibrate, boolean showBadge) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.enableVibration(vibrate);
        channel.setShowBadge(showBadge);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }
}
