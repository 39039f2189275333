package com.alvora.android;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test (surefire leaves it out unless asked with -Dtest=Start): runs the server
 * stand-in and MainActivity under Robolectric and prints what the home screen lists.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandIn.up();
        MainActivity activity = StandIn.startOnFeed();
        ListView feed = StandIn.feed(activity);
        StringBuilder out = new StringBuilder(activity.getString(R.string.app_name) + ", home feed:\n");
        for (int i = feed.getHeaderViewsCount(); i < feed.getCount() - feed.getFooterViewsCount(); i++) {
            View row = feed.getAdapter().getView(i, null, feed);
            TextView title = row.findViewById(R.id.title);
            if (title == null) {
                out.append("  [ad]\n");
            } else {
                out.append("  ").append(title.getText()).append("  (")
                        .append(((TextView) row.findViewById(R.id.source)).getText()).append(" ")
                        .append(((TextView) row.findViewById(R.id.time)).getText()).append(")\n");
            }
        }
        System.out.print(out);
    }
}
