/*
 * Opens posts from the feed or by id and checks what the post screen shows and does. This covers
 * title, time, body, category and tags, and the read report sent to the app's server. It also
 * covers links to the photo viewer and browser, the share buttons, the failure view with retry,
 * and the saved copy shown when the server is down.
 */
package com.alvora.android;

import static com.alvora.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvora.android.fragment.BrowserFragment;
import com.alvora.android.fragment.News;
import com.alvora.android.fragment.PhotoViewerFragment;
import com.alvora.android.fragment.TagsFragment;
import com.alvora.android.utils.GlobalTask;
import com.google.android.flexbox.FlexboxLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReadPostTest {

    @Before
    public void serverUp() throws Exception {
        StandIn.up();
    }

    /**
     * Finds the body's link span with exactly this URL and clicks it as a tap would. If the link
     * is missing, the test fails with the whole body text.
     */
    private static void tapLink(View post, String url) {
        TextView desc = post.findViewById(R.id.desc);
        Spanned body = (Spanned) desc.getText();
        for (URLSpan link : body.getSpans(0, body.length(), URLSpan.class)) {
            if (link.getURL().equals(url)) {
                link.onClick(desc);
                return;
            }
        }
        throw new AssertionError("no link to " + url + " in " + body);
    }

    private static String browsed(MainActivity activity) {
        BrowserFragment browser = (BrowserFragment) StandIn.top(activity);
        // Returns the last URL loaded by the WebView of the BrowserFragment on top.
        return shadowOf((WebView) browser.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void tappedRowOpensThePostAndReportsTheRead() {
        MainActivity activity = StandIn.startOnFeed();
        ListView feed = StandIn.feed(activity);
        // The position equal to the header count is the first post row.
        feed.performItemClick(null, feed.getHeaderViewsCount(), 0);
        View post = StandIn.shownPost(activity);

        assertEquals("Banjir rendam tiga kecamatan di pesisir utara", text(post, R.id.titletv));
        // The label is a bullet, "Dipublikasikan", then TimeAgo's count and unit, then "yang
        // lalu".
        assertTrue(text(post, R.id.time).matches("\u2022 Dipublikasikan \\d+ (jam|hari|minggu) yang lalu"));
        assertTrue(text(post, R.id.desc).contains("Baca juga berita terkait."));
        assertEquals("Nasional", text(post, R.id.type));
        assertEquals("Banjir", text(((FlexboxLayout) post.findViewById(R.id.tags_place)).getChildAt(0), R.id.tag_name));

        // The read report goes out from GlobalTask.post_request on a pool thread, so its arrival
        // is awaited.
        StandIn.until(() -> StandIn.requests().contains("POST beritakini.example/post_request.php"));
        // This is the install id that MainActivity.onCreate saved once.
        String uniqueId = new GlobalTask(activity, null, null).getCookie("unique_id");
        // The form body is percent-encoded, with spaces as %20, ':' as %3A, '+' as %2B and '/' as
        // %2F. read_news comes first with an empty value, then unique_id, then the post's fields
        // in the order shown.
        assertTrue(StandIn.requests().contains("read_news=&unique_id=" + uniqueId + "&content_id=1001&category_name=Nasional"
                + "&category_id=1&content_title=Banjir%20rendam%20tiga%20kecamatan%20di%20pesisir%20utara"
                + "&content_date=2026-12-16T21%3A00%3A00%2B00%3A00&content_image=https%3A%2F%2Ffeedhub.example%2Fimg%2F1001.jpg"
                + "&fullname=Redaksi%20Berita%20Kini&avatar=https%3A%2F%2Ffeedhub.example%2Fimg%2Fredaksi.jpg&username=redaksi\n"));
    }

    @Test
    public void linksOpenThePhotoViewerOrTheBrowser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View post = StandIn.openPost(activity, "1002");
        View menu = activity.findViewById(R.id.bottom_tab_layout);

        // An image link opens PhotoViewerFragment, which hides the bottom menu and sets the window
        // full screen while it is open.
        tapLink(post, "https://feedhub.example/img/1002-foto.jpg");
        PhotoViewerFragment photo = (PhotoViewerFragment) StandIn.top(activity);
        assertEquals("1/1", text(photo.getView(), R.id.title));
        assertEquals(View.GONE, menu.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Closing returns to the post and must restore both the menu and the window flag.
        photo.getView().findViewById(R.id.closeBtn).performClick();
        assertTrue(StandIn.top(activity) instanceof News);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Any other link opens BrowserFragment on that URL.
        tapLink(post, "https://beritakini.example/terkait/1002");
        assertEquals("https://beritakini.example/terkait/1002", browsed(activity));
        // Back pops the browser so the post's own buttons can be tapped again.
        activity.onBackPressed();
        // The original-source button also opens the browser, on the post's original URL.
        post.findViewById(R.id.originalUrlBtn).performClick();
        assertEquals("https://beritakini.example/asli/1002", browsed(activity));
    }

    @Test
    public void tagAndCategoryOpenTheirLists() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View post = StandIn.openPost(activity, "1001");

        ((FlexboxLayout) post.findViewById(R.id.tags_place)).getChildAt(0).performClick();
        // The first tag chip's click put TagsFragment on top, titled with the tag's name.
        TagsFragment tag = (TagsFragment) StandIn.top(activity);
        assertEquals("Banjir", text(tag.getView(), R.id.title));
        ListView list = tag.getView().findViewById(R.id.listview);
        StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // The tag's list asks the tag endpoint for its first 20 entries.
        assertTrue(StandIn.requests().contains("GET feedhub.example/api/tag/tag/latest?topic=banjir&start=0&limit=20"));

        activity.onBackPressed();
        // The category label opens the same list type, titled with a "kategori: " prefix, which
        // loads the home feed filtered by category_id.
        post.findViewById(R.id.type).performClick();
        TagsFragment category = (TagsFragment) StandIn.top(activity);
        assertEquals("kategori: Nasional", text(category.getView(), R.id.title));
        StandIn.until(() -> StandIn.requests().contains("GET feedhub.example/api/content/v2/home-new?category_id=1&start=0&limit=20"));
    }

    @Test
    public void shareButtonsSendTheirIntents() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View post = StandIn.openPost(activity, "1002");

        // more_share wraps the share text in a chooser: the title, a blank line, the original URL,
        // then a blank line.
        post.findViewById(R.id.more_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Harga beras stabil menjelang akhir tahun\n\nhttps://beritakini.example/asli/1002\n\n"));

        // With activity checking on, starting an intent that nothing can handle fails, and the wa
        // button answers with a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        post.findViewById(R.id.wa).performClick();
        assertEquals("Whatsapp tidak tersedia", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPostRetriesOnTapAndSavedCopyShowsWhenServerIsDown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View missing = StandIn.openPost(activity, "9999");
        // Post 9999 cannot be loaded, so the failure view shows and the content holder is hidden.
        assertEquals(View.VISIBLE, missing.findViewById(R.id.load_failed).getVisibility());
        assertEquals(View.GONE, missing.findViewById(R.id.contenHolder).getVisibility());
        missing.findViewById(R.id.load_failed).performClick();
        // Three pieces mean two requests for 9999, the first load and the retry, and the failure
        // view is back afterwards.
        StandIn.until(() -> StandIn.requests().split("content_id=9999").length == 3
                && missing.findViewById(R.id.load_failed).getVisibility() == View.VISIBLE);

        activity.onBackPressed();
        // Opening 1003 while the server is up leaves a saved copy of it.
        View saved = StandIn.openPost(activity, "1003");
        // Its original_url is empty, so there is no source link.
        assertEquals(View.GONE, saved.findViewById(R.id.originalUrlBtn).getVisibility());
        StandIn.down();
        activity.onBackPressed();
        // With the server down, the same post still opens from that saved copy.
        View again = StandIn.openPost(activity, "1003");
        assertEquals("Pemerintah umumkan hari libur nasional 2027", text(again, R.id.titletv));
    }

    @Test
    public void publishedTimeReadsTheServersDateAsUtc() throws Throwable {
        StandIn.inJakarta(() -> {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The post has an empty user object and a date two hours back. It is saved below under
            // post_7777, shaped like a server answer with the post in values.
            JSONObject post = new JSONObject().put("content_title", "Dua jam lalu").put("user", new JSONObject())
                    .put("content_date", StandIn.serverDate(new Date(System.currentTimeMillis() - 2 * 3600 * 1000)));
            // The stand-in knows no post 7777, so the saved copy shows.
            new GlobalTask(activity, null, null).setCookie("post_7777", new JSONObject().put("values", new JSONArray().put(post)).toString());
            // Under inJakarta, the saved UTC date must still read as two hours ago.
            assertEquals("\u2022 Dipublikasikan 2 jam yang lalu", text(StandIn.openPost(activity, "7777"), R.id.time));
        });
    }
}
