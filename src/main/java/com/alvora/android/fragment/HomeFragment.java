package com.alvora.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvora.android.R;
import com.alvora.android.content.NewsContent;

/**
 * The news tab's root: the home feed, with buttons to search and settings.
 */
public class HomeFragment extends BaseFragment {
    /**
     * The category feed of TagsFragment without a category. ServerChecker watches it too.
     */
    public static final String FEED_URL = "https://feedhub.example/api/content/v2/home-new?start=0&limit=20";
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once, so coming back keeps the loaded list.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);

            ListView listView = view.findViewById(R.id.listview);
            SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            NewsContent nc = new NewsContent(getContext(), mFragmentNavigation, this, "home");
            nc.run(FEED_URL, listView, mSwipeRefreshLayout);

            view.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragmentNavigation.pushFragment(new SearchPostFragment());
                }
            });
            view.findViewById(R.id.settingBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragmentNavigation.pushFragment(new SettingFragment());
                }
            });
        }
        return view;
    }
}
