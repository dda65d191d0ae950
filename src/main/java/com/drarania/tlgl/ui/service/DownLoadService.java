/*
 * Downloads an update package in the background and reports it through one notification slot, id
 * 8. onCreate posts an ongoing notification with a custom progress layout, then starts the
 * download. Progress callbacks rewrite that layout in place. The success and failure callbacks
 * become messages 0 and 1, which DownLoadHandler passes to onDownloadResult. That method swaps the
 * ongoing notification for a tappable result notification, either install on success or restart
 * this service on failure, and then stops the service. The notification, manager and handler
 * fields are shared across these steps, so showStartNotification must run before any progress
 * arrives.
 */
package com.drarania.tlgl.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.drarania.tlgl.MainActivity;
import com.drarania.tlgl.R;

import java.io.File;
import java.lang.ref.WeakReference;

import io.reactivex.disposables.Disposable;

import unnamed.ActivityNavigator;
import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.StoragePaths;
import unnamed.ToastUtil;
import unnamed.UpgradeListener;

public class DownLoadService extends Service{
    public NotificationManager notificationManager;
    /**
     * Last percentage pushed to the notification; it starts at 0, so a first report of 0 causes no
     * update.
     */
    public int progress=0;
    public Disposable disposable;
    public DownLoadHandler handler;
    public Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Created in onCreate, so the handler is bound to the thread running the service
        // lifecycle, and the result messages are handled there.
        handler=new DownLoadHandler(this);
        showStartNotification();
        if (null==disposable || disposable.isDisposed()){
            disposable= ApiRequests.downloadApk(new UpgradeListener() {
                @Override
                public void updateProgress(int p) {
                    // A report equal to the last one is skipped, so the notification is re-posted
                    // only when the number changes: from 40, reports of 41, 41 and 42 post twice.
                    if (progress!=p){
                        progress=p;
                        // Writes into the custom view attached in showStartNotification; the bar
                        // maximum is fixed at 100, so p is read as a 0 to 100 percentage.
                        RemoteViews views=notification.contentView;
                        views.setTextViewText(R.id.tv_progress,progress+"%");
                        views.setProgressBar(R.id.progressbar,100,progress,false);
                        // Same id as the start notification, so this replaces it rather than
                        // adding another.
                        notificationManager.notify(8,notification);
                    }
                }

                @Override
                public void showDownloadComplete() {
                    // Success and failure are sent as message codes 0 and 1 rather than handled
                    // here, so onDownloadResult runs on the handler's thread.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void showUrlError() {
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }

    public final void showStartNotification(){
        // Vibration, sound and lights are all cleared so that repeated progress updates stay
        // silent.
        NotificationCompat.Builder builder=new NotificationCompat.Builder(this)
                .setContentTitle("【畅游+归来版】开始下载")
                .setContentText("【畅游+归来版】开始下载")
                .setSmallIcon(R.drawable.ic_launcher)
                .setChannelId("cyjdown_channel_01")
                .setVibrate(null)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setLights(0,0,0)
                .setOnlyAlertOnce(true);
        //设置渠道属性
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // From Android O the channel named in the builder must exist; creating it again with
            // the same id on a later start does not add a second channel.
            NotificationChannel channel=new NotificationChannel("cyjdown_channel_01","【畅游+归来版】开始下载", NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);
        }
        notification=builder.build();
        // Marks the notification ongoing, so the user cannot dismiss it while the download runs.
        notification.flags=Notification.FLAG_ONGOING_EVENT;
        RemoteViews views=new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        views.setTextViewText(R.id.name,"【畅游+归来版】正在下载...");
        notification.contentView=views;
        Intent intent=new Intent(this,MainActivity.class);
        // Tapping the progress notification brings MainActivity forward, clears activities above
        // it and passes openWhich as tag_home.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this,MainActivity.class);
        intent.putExtra("openWhich","tag_home");
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent=pendingIntent;
        notificationManager.notify(8,notification);
    }

    /**
     * Holds the service only weakly, so a message still queued after the service is gone does not
     * keep it alive and is dropped.
     */
    public static class DownLoadHandler extends Handler{
        public WeakReference<DownLoadService> serviceRef;

        public DownLoadHandler(DownLoadService service){
            serviceRef=new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg){
            DownLoadService service=serviceRef.get();
            if (service==null){
                return;
            }
            service.onDownloadResult(msg);
        }
    }

    public void onDownloadResult(Message msg){
        PendingIntent pendingIntent=null;
        // Removes the ongoing progress notification first; any result notification is posted under
        // the same id afterwards.
        notificationManager.cancel(8);
        String title="";
        String contentText="";
        switch (msg.what){
            case 0:
                title="【畅游+归来版】下载成功";
                contentText="点击安装";
                notification.tickerText="【畅游+归来版】下载成功";
                String path=StoragePaths.Paths.apkDir;
                File file=new File(path, AppConfig3.getApkName());
                // If the downloaded file is absent, no PendingIntent is made and no result
                // notification appears, though the service still stops.
                if (file.exists()) {
                    Intent n=ActivityNavigator.installApk(this,file);
                    pendingIntent=PendingIntent.getActivity(this,0,n,PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
            case 1:
                ToastUtil.show("下载失败，请重试");
                title="【畅游+归来版】下载失败";
                contentText="请检查网络，点击重新下载";
                notification.tickerText="【畅游+归来版】下载失败";
                // Tapping the failure notification starts this service again, which reruns
                // onCreate and begins a new download.
                pendingIntent=PendingIntent.getService(this,0,new Intent(this,DownLoadService.class),PendingIntent.FLAG_UPDATE_CURRENT);
                break;
        }
        if (null!=pendingIntent){
            showResultNotification(title,contentText,pendingIntent);
        }
        // Reached for every message code, including unknown ones, so the service ends after each
        // result.
        stopSelf();
    }

    public final void showResultNotification(String title,String contentText,PendingIntent pendingIntent){
        Bitmap btp= BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
        // Builds a fresh notification that replaces the field; auto-cancel removes it once it is
        // tapped.
        notification=new NotificationCompat.Builder(DownLoadService.this)
                .setContentTitle(title)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(btp)
                .setAutoCancel(true)
                .setChannelId("cyjdown_channel_01")
                .setWhen(System.currentTimeMillis())
                .build();
        notificationManager.notify(8,notification);
    }
}
