/*
 * Shows a full-screen, swipeable photo gallery. The list of images and the start index come from
 * the fragment arguments. Creating the view sets the window's fullscreen flag and hides the bottom
 * menu, and onDestroyView undoes both, so the two methods must stay paired. Each page loads its
 * image through Glide into a zoomable PhotoView, hides its spinner once the bitmap arrives, and
 * renders its caption as HTML. A title counter shows the one-based page number over the total and
 * is refreshed on every page change.
 */
package com.alvora.android.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.alvora.android.MainActivity;
import com.alvora.android.R;
import com.alvora.android.utils.GlobalTask;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoViewerFragment extends BaseFragment{
    private GlobalTask gt;
    private ViewPager pager;
    private ArrayList<HashMap<String, String>> arraylist;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gt = new GlobalTask(getContext(),mFragmentNavigation,getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fullscreen is set on the activity's window, not on this view, so it stays on until
        // onDestroyView clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The bottom menu is hidden here and made visible again in onDestroyView.
        MainActivity.toggleBottomMenu(View.GONE);
        // Unlike News, the layout is inflated anew on each onCreateView, so the gallery always
        // reopens at the argument's start index.
        view = inflater.inflate(R.layout.fragment_photoviewer, container, false);
        // The "position" argument is a numeric string and "data" is a list of maps with "url" and
        // "caption".
        final int current_position = Integer.parseInt(getArguments().getString("position"));
        arraylist = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("data");

        pager = view.findViewById(R.id.view_pager);
        CustomPagerAdapter adapter = new CustomPagerAdapter(this.getContext(),arraylist);
        pager.setAdapter(adapter);

        // This jump happens before the page listener is attached, so it does not reach
        // onPageSelected. That is why the counter is set by hand just below.
        pager.setCurrentItem(current_position);

        final TextView image_number = view.findViewById(R.id.title);
        // The counter is one-based. Starting at index 2 of 5 images shows "3/5".
        image_number.setText((current_position+1)+"/"+arraylist.size());

        // Each selected page rewrites the counter in the same "n/total" form.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                image_number.setText((position+1)+"/"+arraylist.size());
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        LinearLayout closebtn = view.findViewById(R.id.closeBtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    public class CustomPagerAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<HashMap<String, String>> mData;

        public CustomPagerAdapter(Context context,ArrayList<HashMap<String, String>> arylist) {
            mContext = context;
            mData = arylist;
        }

        @Override
        public View instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layout = inflater.inflate(R.layout.photoviewer_item, collection,false);
            final ProgressBar loader = layout.findViewById(R.id.loader);
            final PhotoView photoView = layout.findViewById(R.id.photoview);
            // Only onResourceReady hides the spinner, so a load that fails leaves the spinner
            // visible over an empty PhotoView.
            Glide.with(mContext)
                    .asBitmap()
                    .load(mData.get(position).get("url"))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            photoView.setImageBitmap(resource);
                            loader.setVisibility(View.GONE);
                        }
                    });
            TextView caption = layout.findViewById(R.id.image_caption);
            // The caption is parsed as HTML, so markup in it shows as styled text rather than
            // literal tags.
            caption.setText(Html.fromHtml(mData.get(position).get("caption")));

            // The inflated page is itself the key returned to ViewPager, which isViewFromObject
            // matches by identity.
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // ViewPager calls this for pages that move beyond its offscreen limit, and the page is
            // rebuilt, with a new image load, if the user swipes back to it.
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
        // Restores the state changed in onCreateView, so the rest of the app is not left
        // fullscreen with no bottom menu.
        MainActivity.toggleBottomMenu(View.VISIBLE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
