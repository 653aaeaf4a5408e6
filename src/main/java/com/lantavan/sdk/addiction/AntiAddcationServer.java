/*
 * Keeps one posted task on the main looper for the time given in the start intent; when it runs,
 * it posts the notification and stops the service. Each new start command removes any pending task
 * before posting, so only the latest time counts. onDestroy removes the task as well, so nothing
 * fires after the service is gone.
 */
package com.lantavan.sdk.addiction;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.lantavan.sdk.R;

/**
 * Started at the end of a minor's allowed hour: at the time in the long extra notifi_time it
 * posts a notification that today's play time is over, then stops itself.
 */
public class AntiAddcationServer extends Service {
    private static final String TAG = "AntiAddcationServer";
    private static final String CHANNEL_ID = "lantavan_anti_addiction";
    /**
     * A fixed id means a second notice replaces the first instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1001;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNotifyTask = new Runnable() {
        @Override
        public void run() {
            notifyPlayTimeOver();
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra reads as 0, which the clamp below turns into an immediate notice.
        long notifiTime = intent.getLongExtra("notifi_time", 0);
        // A time already past, for example 1000 ms before now, gives max(0, -1000) = 0, so the
        // task runs on the next loop.
        long delay = Math.max(0, notifiTime - System.currentTimeMillis());
        Log.e(TAG, "防沉迷提醒在" + delay + "毫秒后");
        mHandler.removeCallbacks(mNotifyTask);
        mHandler.postDelayed(mNotifyTask, delay);
        // START_NOT_STICKY: if the system kills the service, it is not recreated, and the pending
        // notice is dropped.
        return START_NOT_STICKY;
    }

    private void notifyPlayTimeOver() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android 8 a notification needs a channel; older versions use the builder without
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.lantavan_addiction_title), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(getString(R.string.lantavan_addiction_title))
                .setContentText(getString(R.string.lantavan_play_time_over))
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mNotifyTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
