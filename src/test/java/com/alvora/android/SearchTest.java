package com.alvora.android;

import static com.alvora.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvora.android.fragment.SearchPostFragment;
import com.alvora.android.utils.TimeAgo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * up() empties the request log every time, so requests() in each test holds only that test's
     * calls; the server process itself is started once and reused.
     */
    @Before
    public void serverUp() throws Exception {
        StandIn.up();
    }

    /**
     * top() idles the main looper before reading content_frame, so the click's fragment
     * transaction has committed before the cast.
     */
    private static SearchPostFragment openSearch(MainActivity activity) {
        activity.findViewById(R.id.searchBtn).performClick();
        return (SearchPostFragment) StandIn.top(activity);
    }

    @Test
    public void searchListsHotNewsThenMatchesEachEditAndOpensThePost() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchPostFragment search = openSearch(activity);
        ListView list = search.getView().findViewById(R.id.listview);
        // Hot news: 10 entries, 3 of them dropped by the filters.
        StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        assertTrue(StandIn.requests().contains("GET buddyku.com/api/content/hotnews?start=0&limit=10"));
        // Passing a null convertView makes the adapter build a fresh row rather than reuse one
        // from the list.
        assertEquals("Ponsel lipat murah mulai dijual", text(list.getAdapter().getView(1, null, list), R.id.title));

        // Typed on while the first search waits for its answer: only the last one's results show.
        EditText input = search.getView().findViewById(R.id.searchInput);
        StandIn.signal("STOP");
        input.setText("Banjir");
        Thread.sleep(300);
        input.setText("Kopi");
        StandIn.signal("CONT");
        // settle runs the main looper until the AsyncTask pool has nothing active or queued, so
        // both answers have been handled before the count is read.
        StandIn.settle();
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(StandIn.requests().contains("search?search=Kopi&content_type=6&start=0&limit=20"));
        View found = list.getAdapter().getView(1, null, list);
        assertEquals("Ekspor kopi naik dua kali lipat", text(found, R.id.title));

        input.setText("   ");
        StandIn.settle();
        // Splitting on the regex "search\\?" gives one more part than there are matches, e.g. two
        // logged searches give three parts, minus one is 2; a third request for the blank text
        // would make it 3.
        assertEquals(2, StandIn.requests().split("search\\?").length - 1);
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 and id 0 are passed as the adapter would; shownPost then waits for a News
        // pager on top and for its first page's loader to be gone.
        list.performItemClick(found, 1, 0);
        assertEquals("Ekspor kopi naik dua kali lipat", text(StandIn.shownPost(activity), R.id.titletv));
    }

    @Test
    public void resultTimesReadUtcOnTheTwentyFourHourClockAndSkipAMissingDate() throws Throwable {
        StandIn.inJakarta(() -> {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            SearchPostFragment search = openSearch(activity);
            // The latest 12:30 UTC at least two minutes ago: a 12-hour or local reading would move it.
            Calendar noonThirty = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            noonThirty.add(Calendar.MINUTE, -2);
            // Example: at 12:31 UTC two minutes back is 12:29, before 12:30, so the previous day's
            // 12:30 is used; at 14:00 it is 13:58, so today's 12:30 stays.
            if (noonThirty.get(Calendar.HOUR_OF_DAY) < 12 || noonThirty.get(Calendar.HOUR_OF_DAY) == 12 && noonThirty.get(Calendar.MINUTE) < 30) {
                noonThirty.add(Calendar.DAY_OF_MONTH, -1);
            }
            noonThirty.set(Calendar.HOUR_OF_DAY, 12);
            noonThirty.set(Calendar.MINUTE, 30);
            noonThirty.set(Calendar.SECOND, 0);
            noonThirty.set(Calendar.MILLISECOND, 0);
            ArrayList<HashMap<String, String>> posts = new ArrayList<>();
            // One post carries the date in the servers' UTC "+00:00" form and one has an empty
            // date.
            for (String date : new String[]{StandIn.serverDate(noonThirty.getTime()), ""}) {
                HashMap<String, String> post = new HashMap<>();
                post.put("content_title", "Siang");
                post.put("content_image", "https://feedhub.example/img/siang.jpg");
                post.put("category_name", "");
                post.put("content_date", date);
                posts.add(post);
            }

            // An inner-class adapter bound to this fragment is built from the hand-made list, so
            // no server answer is involved.
            SearchPostFragment.ListViewAdapter rows = search.new ListViewAdapter(activity, posts);
            View row = rows.getView(0, null, null);
            assertEquals("\u2022" + new TimeAgo().timeAgo(noonThirty.getTime()), text(row, R.id.time));
            // The category is empty, and the row is expected to show "Ragam" in its place.
            assertEquals("Ragam", text(row, R.id.source));
            View undated = rows.getView(1, null, null);
            assertEquals("Siang", text(undated, R.id.title));
            // An empty date must leave the time text empty while the row is still built with its
            // title.
            assertEquals("", text(undated, R.id.time));
        });
    }
}
