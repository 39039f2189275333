/*
 * On each alarm broadcast, fetches the home feed on a pool thread and compares the first post's
 * content_id with the one saved under last_notified_post. It posts a notification only when they
 * differ. That saved id is the only state kept between alarms.
 */
package com.alvora.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.alvora.android.MainActivity;
import com.alvora.android.R;
import com.alvora.android.fragment.HomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Woken by the alarm that BootUpReceiver sets. Asks the news server for the newest post of the
 * home feed and announces it once in a notification that opens MainActivity.
 */
public class ServerChecker extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // goAsync keeps the broadcast alive after onReceive returns, so the network call can run
        // off the main thread. finish sits in the finally block so the broadcast is released even
        // when check throws.
        final PendingResult result = goAsync();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    check(context);
                } finally {
                    result.finish();
                }
            }
        });
    }

    private void check(Context context) {
        JSONObject json = new HttpGetHandler().makeServiceCall(HomeFragment.FEED_URL);
        // A failed fetch, a body without a values array, or an empty array ends the check with no
        // notification and no change to the saved id.
        JSONArray posts = json == null ? null : json.optJSONArray("values");
        if (posts == null || posts.length() == 0) {
            return;
        }
        JSONObject newest = posts.optJSONObject(0);
        String id = newest.optString("content_id");
        GlobalTask gt = new GlobalTask(context, null, null);
        // Only a post other than the last one announced is worth a notification.
        if (id.equals(gt.getCookie("last_notified_post"))) {
            return;
        }
        // The id is saved before notifying, so the next alarm that sees the same first post
        // returns at the comparison above.
        gt.setCookie("last_notified_post", id);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("news", "Berita terbaru", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "news");
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(newest.optString("content_title"))
                .setContentIntent(open)
                .setAutoCancel(true);
        // The fixed id 1 makes each newer announcement replace the previous one instead of adding
        // another.
        manager.notify(1, builder.build());
    }
}
