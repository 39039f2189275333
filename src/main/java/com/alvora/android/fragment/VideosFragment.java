/*
 * Shows a pager of short videos fetched from the server, with one VideoContentFragment per item.
 * onCreateView starts LoadVideo, which downloads the list in the background, falls back to the
 * last saved copy when the request returns nothing, fills arraylist and returns the item count.
 * onPostExecute then attaches VideoAdapter, which reads arraylist to build each page. Lifecycle
 * callbacks switch the status bar between black and dark grey and write the "video_visible" flag
 * that each video page reads to decide whether to play.
 */
package com.alvora.android.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alvora.android.R;
import com.alvora.android.utils.GlobalTask;
import com.alvora.android.utils.HttpGetHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosFragment extends BaseFragment {
    private View view;
    private ViewPager2 pager;
    private VideoAdapter adapter;
    /**
     * Shared by LoadVideo, which fills it, and VideoAdapter, which reads it by page position; its
     * size is the page count.
     */
    private ArrayList<HashMap<String, String>> arraylist;
    private ProgressBar loader;
    /**
     * The item count parsed from LoadVideo's result, where -1 means no data.
     */
    private int dataAmount;
    /**
     * Chooses between replacing the list and appending to it, and selects the adapter refresh path
     * in onPostExecute.
     */
    private boolean load_more = false;
    private int position = 0;
    private GlobalTask gt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists from API 21, which is why every callback that sets the color
        // repeats this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        gt = new GlobalTask(getActivity(), mFragmentNavigation, getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the other fragments, this one inflates a new view on each call, and each call
        // also resets the list and starts a fresh load.
        view = inflater.inflate(R.layout.fragment_videos, container, false);

        pager = view.findViewById(R.id.viewPager);
        loader = view.findViewById(R.id.loader);

        arraylist = new ArrayList<HashMap<String, String>>();
        // Runs on the thread-pool executor so the load does not wait behind other AsyncTasks on
        // the default serial executor.
        new LoadVideo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalTask.getDomain() + "get_request.php?kurio_shorts=");

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        // Set on every resume and set to "invisible" in onPause and onDestroyView; video pages
        // check this flag before playing.
        gt.setCookie("video_visible", "visible");

    }

    @Override
    public void onPause() {
        super.onPause();
        // set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(Color.parseColor("#333333"));
        }
        gt.setCookie("video_visible", "invisible");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(Color.parseColor("#333333"));
        }
        gt.setCookie("video_visible", "invisible");

    }

    public class VideoAdapter extends FragmentStateAdapter {

        /**
         * Pages are hosted by this fragment's child manager, so they and their players go with it.
         */
        public VideoAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            VideoContentFragment videoContentFragment = new VideoContentFragment();
            Bundle videoData = new Bundle();

            // Each page gets the item's five fields as its arguments; these keys match the ones
            // LoadVideo writes and the ones VideoContentFragment reads.
            videoData.putString("video_id", arraylist.get(position).get("video_id"));
            videoData.putString("description", arraylist.get(position).get("description"));
            videoData.putString("thumbnail", arraylist.get(position).get("thumbnail"));
            videoData.putString("posted_time", arraylist.get(position).get("posted_time"));
            videoData.putString("username", arraylist.get(position).get("username"));

            videoContentFragment.setArguments(videoData);

            return videoContentFragment;
        }

        @Override
        public int getItemCount() {
            return arraylist.size();
        }
    }

    // LoadVideo AsyncTask
    private class LoadVideo extends AsyncTask<String, String, String> {

        protected String doInBackground(String... urls) {
            // A first load starts from an empty list; a load-more keeps the existing items and
            // appends to them.
            if (!load_more) {
                arraylist = new ArrayList<HashMap<String, String>>();
            }
            HttpGetHandler sh = new HttpGetHandler();
            // Making a request to url and getting response
            JSONObject contentJson = sh.makeServiceCall(urls[0]);

            String contentStr = "";

            if (contentJson != null) {
                contentStr = contentJson.toString();

                // Only a first-page response is saved, so the saved copy is always a first page.
                if (!load_more) {
                    // save the content data
                    gt.setCookie("video", contentStr);
                }
            } else {
                // With no response, the saved copy stands in for a first load. A load-more with no
                // response keeps an empty string and returns "-1".
                if (!gt.getCookie("video").isEmpty()) {
                    // only load the last data if not load more
                    if (!load_more) {
                        contentStr = gt.getCookie("video");
                    }
                }
            }

            if (!contentStr.isEmpty()) {
                try {
                    // Getting JSON Object
                    JSONObject json = new JSONObject(contentStr);

                    // videos JSON Array
                    JSONArray data = json.getJSONArray("data");

                    // looping through all videos
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject c = data.getJSONObject(i);

                        // optString turns a missing field into an empty string instead of
                        // throwing; a missing "data" array still throws and ends in "-1".
                        map.put("video_id", c.optString("video_id"));
                        map.put("description", c.optString("description"));
                        map.put("thumbnail", c.optString("thumbnail"));
                        map.put("posted_time", c.optString("posted_time"));
                        map.put("username", c.optString("username"));

                        // adding HashList to ArrayList
                        arraylist.add(map);
                    }

                    // An empty "data" array returns "0", which onPostExecute treats like a
                    // failure, so the pager gets no adapter.
                    return String.valueOf(data.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return "-1";
        }

        protected void onPostExecute(String data) {
            // When GlobalTask reports the fragment UI as inactive, nothing is touched, so a load
            // that finishes after the user has left leaves the views alone.
            if (gt.isFragmentUIActive(VideosFragment.this)) {
                dataAmount = Integer.parseInt(data);
                if (dataAmount > 0) {
                    if (!load_more) {
                        // On a first load, a new adapter is created on this fragment, so the pages
                        // live in this fragment's child manager.
                        adapter = new VideoAdapter(VideosFragment.this);
                        pager.setAdapter(adapter);

                        // show swipe up tutorial
                        final FrameLayout swipeUpInstructionImgHolder = view.findViewById(R.id.swipeUpInstructionImgHolder);
                        final ImageView swipeUpInstructionImg = view.findViewById(R.id.swipeUpInstructionImg);

                        swipeUpInstructionImgHolder.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                gt.setCookie("first_open", "false");
                                swipeUpInstructionImgHolder.setVisibility(View.GONE);
                                // Returning false leaves the touch unconsumed, so it continues to
                                // other handlers while the hint hides on first contact.
                                return false;
                            }
                        });

                        // Shown until the first touch stores "false"; any other stored value,
                        // including an unset one, shows the hint.
                        if (!gt.getCookie("first_open").equals("false")) {
                            swipeUpInstructionImgHolder.setVisibility(View.VISIBLE);

                            Animation ani_swipe_up = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_up);

                            swipeUpInstructionImg.startAnimation(ani_swipe_up);
                        }

                        // end tutorial

                    } else {
                        // On the append path, the existing adapter is told to refresh, and the
                        // flag is reset for the next first-page load.
                        adapter.notifyDataSetChanged();
                        load_more = false;
                    }
                }
                // remove loader
                loader.setVisibility(View.GONE);
            }
        }
    }

}
