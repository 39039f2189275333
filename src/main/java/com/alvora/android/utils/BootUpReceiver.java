/*
 * Schedules a repeating wake-up alarm that broadcasts to ServerChecker on any broadcast this
 * receiver gets, without checking the intent's action.
 */
package com.alvora.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentToCheckService = new Intent(context, ServerChecker.class);
        PendingIntent alarmIntent = null;

        // Android 12 and later require every PendingIntent to declare its mutability, so
        // FLAG_IMMUTABLE is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmIntent = PendingIntent.getBroadcast(context, 111, intentToCheckService, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getBroadcast(context, 111, intentToCheckService, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Cancelling the alarm for this same PendingIntent (request code 111) first restarts the
        // schedule from now on each broadcast.
        alarmMgr.cancel(alarmIntent);
        // Repeat every 20 minutes, starting 20 minutes from now
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 1200000L, 1200000L, alarmIntent);
    }
}
