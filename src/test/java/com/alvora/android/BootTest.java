/*
 * Checks the path from boot to notification. Two boot broadcasts leave a single repeating wake-up
 * alarm aimed at ServerChecker. Firing it announces the feed's first post with a notification that
 * opens MainActivity, and firing it again announces nothing.
 */
package com.alvora.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alvora.android.utils.ServerChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void bootSchedulesTheCheckThatAnnouncesEachNewPostOnce() throws Exception {
        StandIn.up();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A second boot must not add a second alarm, so the count below stays 1.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StandIn.settle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm check = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, check.getType());
        // The alarm repeats every 20 minutes: 20 × 60 × 1000 = 1,200,000 ms.
        assertEquals(20 * 60 * 1000L, check.getIntervalMs());
        assertEquals(ServerChecker.class.getName(), shadowOf(check.operation).getSavedIntent().getComponent().getClassName());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        check.operation.send();
        // The check finishes on a pool thread after goAsync, so the notification is awaited rather
        // than asserted at once.
        StandIn.until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification news = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Banjir rendam tiga kecamatan di pesisir utara", news.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(news.contentIntent).getSavedIntent().getComponent().getClassName());

        // Clearing first means any notification from the second run would be counted.
        notifications.cancelAll();
        check.operation.send();
        // This counts feed requests: a log holding two of them splits into three pieces, and 3 − 1
        // = 2. So the second check has fetched before the final assertion.
        StandIn.until(() -> StandIn.requests().split("home-new\\?start=0").length - 1 == 2);
        StandIn.settle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
