package com.alvora.android;

import static com.alvora.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Before
    public void serverUp() throws Exception {
        StandIn.up();
    }

    /** Opens the videos tab and waits for its first page. */
    private static View openVideos(MainActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.bottom_tab_layout)).getChildAt(1).performClick();
        // The pager's pages are child fragments of the videos fragment; waiting for both the
        // fragment and its view avoids reading a page not yet created.
        StandIn.until(() -> firstPage(activity) != null && firstPage(activity).getView() != null);
        return StandIn.top(activity).getView();
    }

    private static Fragment firstPage(MainActivity activity) {
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, so "f0"
        // is the first page when ids follow positions.
        return StandIn.top(activity).getChildFragmentManager().findFragmentByTag("f0");
    }

    @Test
    public void videosTabShowsThePagerTheHintOnceAndTheDescription() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View videos = openVideos(activity);
        assertEquals(3, ((ViewPager2) videos.findViewById(R.id.viewPager)).getAdapter().getItemCount());
        assertTrue(StandIn.requests().contains("GET beritakini.example/get_request.php?kurio_shorts="));
        Fragment first = firstPage(activity);
        View page = first.getView();
        assertEquals("beritakini", text(page, R.id.username));
        // The posted time must be a bullet, a space, a whole number and one of the listed units.
        assertTrue(text(page, R.id.posted_time).matches("\u2022 \\d+ (jam|hari|minggu|bulan|tahun)"));

        TextView description = page.findViewById(R.id.description);
        assertTrue(description.getText().toString().startsWith("Suasana pagi di pasar ikan"));
        // The description starts at one line, and each click on its holder switches between 1 and
        // Integer.MAX_VALUE lines.
        assertEquals(1, description.getMaxLines());
        page.findViewById(R.id.descriptionHolder).performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        page.findViewById(R.id.descriptionHolder).performClick();
        assertEquals(1, description.getMaxLines());

        View hint = videos.findViewById(R.id.swipeUpInstructionImgHolder);
        assertEquals(View.VISIBLE, hint.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is enough to hide the hint; no move or up event is
        // sent.
        hint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, hint.getVisibility());

        // Leaving the tab takes its pages, and their players, with it.
        ((ViewGroup) activity.findViewById(R.id.bottom_tab_layout)).getChildAt(0).performClick();
        // The call only idles the main looper, so the tab switch has committed before the page is
        // checked.
        StandIn.top(activity);
        assertFalse(first.isAdded());
        assertNull(first.getView());

        // Later opens show no hint, and with the server stopped the saved list.
        StandIn.down();
        // down() also clears the stored process, so the next test's up() starts a new one; this
        // activity has no server to ask.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        View saved = openVideos(again);
        assertEquals(3, ((ViewPager2) saved.findViewById(R.id.viewPager)).getAdapter().getItemCount());
        assertEquals(View.GONE, saved.findViewById(R.id.swipeUpInstructionImgHolder).getVisibility());
    }
}
