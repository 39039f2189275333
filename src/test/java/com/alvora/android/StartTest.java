package com.alvora.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvora.android.fragment.HomeFragment;
import com.alvora.android.fragment.SearchPostFragment;
import com.alvora.android.fragment.VideosFragment;
import com.alvora.android.utils.GlobalTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void serverUp() throws Exception {
        StandIn.up();
    }

    @Test
    public void opensOnTheFeedWithTheBottomMenu() {
        MainActivity activity = StandIn.startOnFeed();
        assertTrue(StandIn.top(activity) instanceof HomeFragment);
        ListView feed = StandIn.feed(activity);
        // Header views are counted in the list's positions, so the first feed item sits at the
        // header count, not at zero.
        TextView title = feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed).findViewById(R.id.title);
        assertEquals("Banjir rendam tiga kecamatan di pesisir utara", title.getText().toString());

        LinearLayout menu = activity.findViewById(R.id.bottom_tab_layout);
        assertEquals("Berita", ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals("Video", ((TextView) menu.getChildAt(1)).getText().toString());
        assertTrue(menu.getChildAt(0).isSelected());
        // A GlobalTask is built with null arguments only to read the cookie; an empty value fails
        // the test.
        assertFalse(new GlobalTask(activity, null, null).getCookie("unique_id").isEmpty());

        activity.findViewById(R.id.searchBtn).performClick();
        assertTrue(StandIn.top(activity) instanceof SearchPostFragment);
        activity.onBackPressed();
        assertTrue(StandIn.top(activity) instanceof HomeFragment);

        // Clicking the second menu child must both show the videos screen and move the selection
        // to it.
        menu.getChildAt(1).performClick();
        assertTrue(StandIn.top(activity) instanceof VideosFragment);
        assertTrue(menu.getChildAt(1).isSelected());
    }
}
