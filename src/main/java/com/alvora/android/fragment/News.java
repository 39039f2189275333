/*
 * Shows a swipeable pager of article pages, built from the list and start index passed in the
 * arguments. Each page is a fresh news_detail layout that a NewsDetail fills from that item's
 * "content_id". onCreate sets up a GlobalTask and starts loading an interstitial ad, and
 * onDestroyView shows that ad if one has loaded. The inflated view is kept in a field, so the
 * pager and its position are reused rather than rebuilt when the fragment's view is created again.
 * The static activity field lets closeFragment pop this screen from outside the fragment.
 */
package com.alvora.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvora.android.R;
import com.alvora.android.content.NewsDetail;
import com.alvora.android.utils.GlobalTask;

import java.util.ArrayList;
import java.util.HashMap;

public class News extends BaseFragment {
    private LinearLayout fb, wa, more_share ;
    private ArrayList<HashMap<String, String>> arraylist;
    private View view;
    private GlobalTask gt;
    private ViewPager pager;
    /**
     * Set in each onCreate, so closeFragment acts on the activity of the News fragment created
     * most recently.
     */
    public static Activity mActivity;
    private String share_url;
    /**
     * Index of the page on screen. It starts from the "position" argument, and the page listener
     * updates it on each swipe.
     */
    private int current_position;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set global task
        gt = new GlobalTask(getActivity(),mFragmentNavigation,getChildFragmentManager());
        mActivity = getActivity();
        // The ad unit value comes from a cookie read through GlobalTask. The ad is only loaded
        // here and shown in onDestroyView.
        GlobalTask.loadInterstitialAds(getContext(),gt.getCookie("interstitial_ads"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and reading the arguments happen only the first time, so a view rebuilt from
        // the back stack keeps its existing pages and the page the user had reached.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_news, container, false);
            // "position" must be a numeric string, or parseInt throws NumberFormatException. A
            // search result, for example, arrives as "0" together with a one-item list.
            current_position = Integer.parseInt(getArguments().getString("position"));
            arraylist = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("data");

            pager = view.findViewById(R.id.viewpager);
            CustomPagerAdapter adapter = new CustomPagerAdapter(this.getContext(),arraylist);
            pager.setAdapter(adapter);

            // The jump to the start item comes before the page listener is added, so it does not
            // go through onPageSelected.
            pager.setCurrentItem(current_position);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                @Override
                public void onPageSelected(int position) {
                    current_position = position;
                }
                @Override
                public void onPageScrollStateChanged(int state) {}

            });

            // Builds one page on each side of the current one, so at page 4 only pages 3, 4 and 5
            // exist, each with its own NewsDetail.
            pager.setOffscreenPageLimit(1);

            LinearLayout closebtn = view.findViewById(R.id.closeBtn);
            closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        return view;
    }

    public static void closeFragment(){
        mActivity.onBackPressed();
    }

    public class CustomPagerAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<HashMap<String, String>> mData;

        public CustomPagerAdapter(Context context,ArrayList<HashMap<String, String>> arylist) {
            mContext = context;
            mData = arylist;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layout = inflater.inflate(R.layout.news_detail, collection,false);
            // Each page gets its own NewsDetail, wired to this fragment and its child fragment
            // manager. run then loads the article whose "content_id" is at this position in the
            // fragment's list.
            NewsDetail news = new NewsDetail(layout, mFragmentNavigation, getChildFragmentManager(), getActivity(), News.this);
            news.run(layout,arraylist.get(position).get("content_id"));
            // Tags each page with its index, for example "item2" for position 2.
            layout.setTag("item" + position);
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nothing is shown if the interstitial has not finished loading by the time the view is
        // torn down.
        if(GlobalTask.mInterstitialAd != null){
            GlobalTask.mInterstitialAd.show(getActivity());
        }
    }
}
