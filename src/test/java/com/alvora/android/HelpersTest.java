/*
 * Covers three helpers: TimeAgo at each unit boundary, HttpGetHandler's null results, and
 * GlobalTask.isFragmentUIActive before and after the home screen is replaced.
 */
package com.alvora.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.alvora.android.utils.GlobalTask;
import com.alvora.android.utils.HttpGetHandler;
import com.alvora.android.utils.TimeAgo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void timeAgoUsesTheLargestWholeUnit() {
        // Each pair sits on either side of a unit change; for example, 3599 s is still "59 menit"
        // while 3600 s is "1 jam".
        long[] ages = {59, 60, 3599, 3600, 86399, 86400, 6 * 86400, 7 * 86400, 29 * 86400, 30 * 86400, 364 * 86400, 365 * 86400};
        String[] said = {"59 detik", "1 menit", "59 menit", "1 jam", "23 jam", "1 hari", "6 hari", "1 minggu", "4 minggu",
                "1 bulan", "12 bulan", "1 tahun"};
        for (int i = 0; i < ages.length; i++) {
            // The extra 500 ms keeps the truncated seconds at ages[i] even if the clock moves on
            // during the call. Age 60 becomes 60500 ms, which truncates to 60 s and gives "1
            // menit".
            Date then = new Date(System.currentTimeMillis() - ages[i] * 1000 - 500);
            assertEquals(said[i], new TimeAgo().timeAgo(then));
        }
    }

    @Test
    public void serviceCallIsNullForAnotherStatusOrABodyThatIsNotJson() throws Exception {
        StandIn.up();
        assertNull(new HttpGetHandler().makeServiceCall("https://api.newsapp.example/api/content/detail?content_id=9999"));
        assertNull(new HttpGetHandler().makeServiceCall("https://feedhub.example/img/1001.jpg"));
        // A 200 answer with a JSON body parses, here with one entry in values.
        assertEquals(1, new HttpGetHandler().makeServiceCall("https://api.newsapp.example/api/content/detail?content_id=1001")
                .getJSONArray("values").length());
    }

    @Test
    public void loadResultsReachAScreenOnlyWhileItIsShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = StandIn.top(activity);
        GlobalTask gt = new GlobalTask(activity, activity, activity.getSupportFragmentManager());
        assertTrue(gt.isFragmentUIActive(home));
        activity.findViewById(R.id.settingBtn).performClick();
        StandIn.top(activity);
        // pushFragment replaced home in content_frame, so home is no longer added and the check
        // fails on isAdded.
        assertFalse(gt.isFragmentUIActive(home));
    }
}
