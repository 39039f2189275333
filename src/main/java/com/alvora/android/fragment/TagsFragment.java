/*
 * Shows a news list for one tag or one category. The arguments select the title text and the feed
 * address, and NewsContent loads that address into the list, which sits inside a swipe-to-refresh
 * layout. The view is built once and reused on later onCreateView calls.
 */
package com.alvora.android.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvora.android.R;
import com.alvora.android.content.NewsContent;
import com.alvora.android.utils.GlobalTask;

public class TagsFragment extends BaseFragment {
    private View view;
    private GlobalTask gt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gt = new GlobalTask(getContext(), mFragmentNavigation, getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tags, container, false);

            TextView title = view.findViewById(R.id.title);

            // All three arguments are read without checks; ctype must be non-null, since equals is
            // called on it.
            String name = getArguments().getString("name");
            String uid = getArguments().getString("uid");
            String ctype = getArguments().getString("ctype");
            // Stays empty when ctype is neither "tag" nor "category"; in that case the title also
            // keeps its layout text.
            String url = "";

            if (ctype.equals("tag")) {
                title.setText(name);
                // Both feeds ask for the first 20 items, with start=0 and limit=20.
                url = "https://feedhub.example/api/tag/tag/latest?topic=" + uid + "&start=0&limit=20";
            } else if (ctype.equals("category")) {
                // The name is wrapped in bold markup and rendered as styled text.
                title.setText(Html.fromHtml("kategori: <b>" + name + "</b>"));
                url = "https://feedhub.example/api/content/v2/home-new?category_id=" + uid + "&start=0&limit=20";
            }

            // get views
            ListView listView = view.findViewById(R.id.listview);
            SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

            // run first
            NewsContent nc = new NewsContent(getContext(), mFragmentNavigation, this, uid);
            // Loading starts as soon as the views are found. The uid goes to NewsContent and is
            // also embedded in the address.
            nc.run(url, listView, mSwipeRefreshLayout);

            // close button
            LinearLayout closeBtn = view.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

        }
        return view;
    }

}
