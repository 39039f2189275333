/*
 * Drives the news list through MainActivity and NewsContent: the first page with ad rows and
 * filtered entries, and the next page loaded by scrolling. It also covers a refresh that must not
 * confuse taps, dates read as UTC, the failure footer with its retry, the saved page shown while
 * the server is down, and the empty-list message.
 */
package com.alvora.android;

import static com.alvora.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvora.android.content.NewsContent;
import com.alvora.android.fragment.BaseFragment;
import com.alvora.android.fragment.HomeFragment;
import com.alvora.android.fragment.TagsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class NewsFeedTest {

    @Before
    public void serverUp() throws Exception {
        StandIn.up();
    }

    /** The list's rows, without its header and footer. */
    private static int rows(ListView list) {
        // The adapter count includes header and footer views, so 23 entries with one header and
        // one footer make 21 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    @Test
    public void feedShowsPostsWithAdRowsPagesAndRefreshes() throws Exception {
        MainActivity activity = StandIn.startOnFeed();
        ListView feed = StandIn.feed(activity);
        // The first page has 20 entries, 5 of them dropped by the filters: 15 posts and 6 ad rows.
        assertEquals(21, rows(feed));
        View first = row(feed, 0);
        assertEquals("Nasional", text(first, R.id.source));
        // The time label is a bullet followed by TimeAgo's text, here in hours or days.
        assertTrue(text(first, R.id.time).matches("\u2022\\d+ (jam|hari)"));
        // Row 3 is an ad row, known by its template place, while row 2 is a post.
        assertNotNull(row(feed, 3).findViewById(R.id.template));
        assertNull(row(feed, 2).findViewById(R.id.template));
        // An ad row opens nothing.
        feed.performItemClick(null, feed.getHeaderViewsCount() + 3, 0);
        // Home stays on top, so no screen was pushed.
        assertTrue(StandIn.top(activity) instanceof HomeFragment);

        // The next page reaches the shown list only on the main thread, with a notification.
        StandIn.startTask(() -> {
            for (int i = 0; i < 30; i++) {
                feed.scrollListBy(feed.getHeight());
            }
        });
        // Right after the scrolling starts, the list still holds only the first page.
        assertEquals(21, rows(feed));
        // Page 2 adds 12 rows: 33 − 21.
        StandIn.until(() -> rows(feed) == 33);
        // The second page starts at offset 20, one page size after the first.
        assertTrue(StandIn.requests().contains("home-new?start=20&limit=20"));
        StandIn.settle();

        // A row of page 2 tapped while a refresh is loading opens that row's post.
        String tapped = ((HashMap<String, String>) feed.getAdapter().getItem(feed.getHeaderViewsCount() + 25)).get("content_id");
        // The refresh listener is read from the layout's mListener field so the refresh can be
        // started directly.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(
                activity.findViewById(R.id.swipeRefreshLayout), "mListener");
        StandIn.startTask(refresh::onRefresh);
        feed.performItemClick(null, feed.getHeaderViewsCount() + 25, 0);
        // The opened screen gets posts in its "data" argument. Its first entry must be the tapped
        // post, not whatever sits at index 25 once the refresh resets the list.
        ArrayList<HashMap<String, String>> opened = (ArrayList<HashMap<String, String>>) StandIn.top(activity).getArguments().getSerializable("data");
        assertEquals(tapped, opened.get(0).get("content_id"));
        // The refresh brings the list back to the first page's 21 rows.
        assertEquals(21, rows(feed));
    }

    @Test
    public void rowTimesReadTheServersDatesAsUtc() throws Throwable {
        // inJakarta runs this away from UTC (Jakarta is UTC+7). A server date taken as local time
        // would be seven hours early, showing "9 jam" instead of "2 jam".
        StandIn.inJakarta(() -> {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            HashMap<String, String> post = new HashMap<>();
            post.put("ctype", "post");
            post.put("content_title", "Dua jam lalu");
            post.put("category_name", "Nasional");
            post.put("content_date", StandIn.serverDate(new Date(System.currentTimeMillis() - 2 * 3600 * 1000)));
            ArrayList<HashMap<String, String>> posts = new ArrayList<>();
            posts.add(post);
            NewsContent content = new NewsContent(activity, activity, (BaseFragment) StandIn.top(activity), "utc");
            // ListViewAdapter is an inner class of NewsContent, hence content.new.
            assertEquals("\u20222 jam", text(content.new ListViewAdapter(activity, posts).getView(0, null, null), R.id.time));
        });
    }

    @Test
    public void failedFirstLoadOffersRetryAndLaterFailuresShowTheCachedPage() throws Exception {
        // The server is down before the activity starts, so the very first load fails.
        StandIn.down();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = StandIn.feed(activity);
        // Waits until the only adapter entry is the footer showing a message, which means zero
        // rows.
        StandIn.until(() -> feed.getFooterViewsCount() == 1 && feed.getAdapter().getCount() == 1
                && feed.getAdapter().getView(0, null, feed).findViewById(R.id.content) != null);
        View failed = feed.getAdapter().getView(0, null, feed);
        assertEquals("Gagal memuat berita", text(failed, R.id.title));
        // Pull-to-refresh stays disabled while the failure footer is all there is.
        assertFalse(activity.findViewById(R.id.swipeRefreshLayout).isEnabled());

        StandIn.up();
        // Tapping the failure footer retries, and more than 20 entries means a page arrived.
        failed.performClick();
        StandIn.until(() -> feed.getAdapter().getCount() > 20);

        StandIn.down();
        MainActivity again = StandIn.startOnFeed();
        // A fresh activity with the server down still shows the first post, from the page saved by
        // the successful load.
        assertEquals("Banjir rendam tiga kecamatan di pesisir utara", text(row(StandIn.feed(again), 0), R.id.title));
    }

    @Test
    public void emptyListSaysSo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("uid", "tidak-ada");
        args.putString("name", "Tidak Ada");
        args.putString("ctype", "tag");
        TagsFragment tags = new TagsFragment();
        tags.setArguments(args);
        activity.pushFragment(tags);
        ListView list = StandIn.feed(activity);
        StandIn.until(() -> list.getFooterViewsCount() == 1 && list.getAdapter().getCount() == 1
                && list.getAdapter().getView(0, null, list).findViewById(R.id.content) != null);
        View empty = list.getAdapter().getView(0, null, list);
        assertEquals("Belum ada berita.", text(empty, R.id.content));
        assertEquals(View.GONE, empty.findViewById(R.id.title).getVisibility());
    }
}
