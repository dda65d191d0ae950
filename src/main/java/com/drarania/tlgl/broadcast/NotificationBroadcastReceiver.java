/*
 * Routes notification and one-key-login clicks to the activity wrapped in the "realIntent" extra.
 * The named actions only launch that activity. An intent without an action also counts down the
 * unread count for types 1 and 2, and for types up to 5 reports the click to the server before
 * launching. Any exception is caught and printed, so a malformed intent does not crash the
 * receiver.
 */
package com.drarania.tlgl.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drarania.tlgl.GlSecurity_Application;

import java.util.concurrent.TimeUnit;

import unnamed.HashUtil;
import unnamed.ApiRequests;
import unnamed.AppConfig3;

/**
 * @Desc : 通知栏 ／ 一键登录 的结点接收广播
 */

public class NotificationBroadcastReceiver extends BroadcastReceiver {
  public void onReceive(Context context, Intent intent) {
    try {
      String action = intent.getAction();
      boolean isEmpty = TextUtils.isEmpty(action);
      if (!isEmpty) {
        switch (action) {
          case "action_one_key":
          case "action_dynamic_push":
            Intent realIntent = intent.getParcelableExtra("realIntent");
            if (realIntent != null) {
              context.startActivity(realIntent);
            }
            break;
          default:
            break;
        }
      } else {
        // With no wrapped intent, the method returns before the counter or the feedback are
        // touched.
        Intent realIntent = intent.getParcelableExtra("realIntent");
        if (null == realIntent) {
          return;
        }
        // The type defaults to 0 when absent, which counts as "5 or lower". Feedback still goes
        // out only if a msgId was supplied.
        int notificationType = intent.getIntExtra("type", 0);
        long msgId = intent.getLongExtra("msgId", -1);
        String msgKind = intent.getStringExtra("msgKind");
        updateUnreadCount(context, notificationType);
        if (notificationType <= 5) {
          reportNotificationClick(context, msgId, msgKind);
        }
        context.startActivity(realIntent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lowers the stored count by one but never below zero: 3 becomes 2, and 0 stays 0.
   */
  public final void updateUnreadCount(Context context, int notificationType) {
    if (notificationType == 1 || notificationType == 2) {
      int count = AppConfig3.getAqCount();
      if (count == 0) {
        AppConfig3.setAqCount(count);
      } else {
        AppConfig3.setAqCount(count - 1);
      }
    }
  }
  /**
   * report notification click
   *
   * @param context
   */
  public void reportNotificationClick(Context context, long msgId, String
      msgKind) {
    String pushId = HashUtil.hash(AppConfig3.getPushId());
    String accountNumber = ((GlSecurity_Application) context.getApplicationContext()).getGlUser().getCyjId();
    long seconds = System.currentTimeMillis();
    // toSeconds truncates, so 12999 ms becomes 12 s.
    long time = TimeUnit.MILLISECONDS.toSeconds(seconds);
    // -1 is the default for a missing msgId, so no feedback request is made. subscribe() with no
    // arguments starts the request and ignores its result.
    if (msgId != -1) {
      ApiRequests.msgFeedback(pushId, msgKind, msgId, accountNumber, "AND-2", time, "Notify").subscribe();
    }
  }
}
