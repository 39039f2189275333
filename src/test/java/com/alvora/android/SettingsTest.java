package com.alvora.android;

import static com.alvora.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.alvora.android.fragment.HomeFragment;
import com.alvora.android.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * top() idles the main looper, so the settings fragment is committed before its view is
     * returned.
     */
    private static View openSettings(MainActivity activity) {
        activity.findViewById(R.id.settingBtn).performClick();
        return ((SettingFragment) StandIn.top(activity)).getView();
    }

    @Test
    public void settingsShowVersionAndYearAndClearTheCache() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1536 bytes is 1536 / 1024 = 1.5 kB, the size expected in the cache row below.
        Files.write(new File(activity.getCacheDir(), "picture").toPath(), new byte[1536]);
        View settings = openSettings(activity);
        View menu = activity.findViewById(R.id.bottom_tab_layout);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals("1.0", text(settings, R.id.appVersionName));
        // The year is read from the clock when the test runs, so the expected line follows the
        // current year.
        assertEquals("\u00a9 COPYRIGHT " + Calendar.getInstance().get(Calendar.YEAR) + " Berita Kini", text(settings, R.id.copyright_title));
        assertEquals("1.5 kB", text(settings, R.id.cacheSize));

        settings.findViewById(R.id.clearCacheBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        assertEquals("0 Bytes", text(settings, R.id.cacheSize));

        settings.findViewById(R.id.closeBtn).performClick();
        assertTrue(StandIn.top(activity) instanceof HomeFragment);
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void settingsOpenPagesAndSendIntents() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View settings = openSettings(activity);
        // Each pair holds a button id and an index, where 0 selects the privacy URL and 1 the
        // about URL.
        for (int[] page : new int[][] {{R.id.privacyBtn, 0}, {R.id.aboutBtn, 1}}) {
            settings.findViewById(page[0]).performClick();
            WebView web = StandIn.top(activity).getView().findViewById(R.id.webview);
            assertEquals(page[1] == 0 ? "https://beritakini.example/privacy" : "https://beritakini.example/about",
                    shadowOf(web).getLastLoadedUrl());
            activity.onBackPressed();
            // The result is discarded: the call only idles the looper, so the back press has
            // popped the web page before the next click on the settings view.
            StandIn.top(activity);
        }

        settings.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent's text must carry
        // the Play Store link.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.alvora.android"));

        settings.findViewById(R.id.rateBtn).performClick();
        assertEquals(Uri.parse("market://details?id=com.alvora.android"), shadowOf(activity).getNextStartedActivity().getData());

        // Without a store app the web page opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.alvora.android"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(activity.getApplication()).checkActivities(true);
        settings.findViewById(R.id.rateBtn).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
