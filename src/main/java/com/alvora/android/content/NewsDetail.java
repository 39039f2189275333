/*
 * Shows one news post inside an already inflated view: the constructor binds the widgets, and run
 * starts a background load of the post's JSON by id. LoadContent fetches it on a pool thread,
 * stores the response under "post_"+id through GlobalTask and falls back to that saved copy when
 * the request gives nothing. It then flattens the first post into main_arraylist. On the main
 * thread it fills title, image, age, HTML body, category, tags, source link, share buttons and
 * ads, then posts a read report. If no post could be parsed, it shows a failure view that retries
 * the same URL when tapped.
 */
package com.alvora.android.content;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.alvora.android.R;
import com.alvora.android.fragment.BaseFragment;
import com.alvora.android.fragment.BrowserFragment;
import com.alvora.android.fragment.PhotoViewerFragment;
import com.alvora.android.fragment.TagsFragment;
import com.alvora.android.utils.GlobalTask;
import com.alvora.android.utils.HttpGetHandler;
import com.alvora.android.utils.TimeAgo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.OnClickATagListener;

public class NewsDetail {
    private View view;
    private BaseFragment.FragmentNavigation mFragmentNavigation;
    private FragmentManager mFragmentManager;
    private Activity mActivity;
    private GlobalTask gt;
    /**
     * Reset at the start of every load and never filled by the code shown here.
     */
    private ArrayList<HashMap<String, String>> images_arraylist;
    /**
     * Holds at most one map, the first post of the last parsed response; doInBackground writes it
     * on a pool thread and onPostExecute reads it on the main thread only after that write
     * finishes.
     */
    private ArrayList<HashMap<String, String>> main_arraylist;
    private ArrayList<HashMap<String, String>> terkait_arraylist;

    private TextView typetv;
    private TextView titletv;
    private TextView timetv;
    private HtmlTextView desctv;
    private ImageView main_image;
    private ProgressBar loader;
    private FrameLayout contentHolder;
    private LinearLayout load_failed;
    private FlexboxLayout tagsPlace;
    private TextView originalUrlBtn;
    private FrameLayout banner_ads_place, native_ads_place, native_ads_place2;

    /**
     * Only keeps the collaborators and looks up views once, so the layout passed in must contain
     * every id used here or the lookups return null and later calls fail. The GlobalTask built
     * here is shared by the cookie cache, ad loading and the read report.
     */
    public NewsDetail(View view, BaseFragment.FragmentNavigation mFragmentNavigation, FragmentManager fragmentManager, Activity mActivity, Fragment fragment){
        this.mActivity = mActivity;
        this.mFragmentManager = fragmentManager;
        this.mFragmentNavigation = mFragmentNavigation;
        this.gt = new GlobalTask(mActivity, mFragmentNavigation, this.mFragmentManager);

        this.view = view;
        this.images_arraylist = new ArrayList<>();
        this.main_arraylist = new ArrayList<>();
        this.terkait_arraylist = new ArrayList<>();

        this.typetv = this.view.findViewById(R.id.type);
        this.titletv = this.view.findViewById(R.id.titletv);
        this.timetv = this.view.findViewById(R.id.time);
        this.desctv = this.view.findViewById(R.id.desc);

        // image links open in the photo viewer, other links in the browser
        this.desctv.setOnClickATagListener(new OnClickATagListener() {
            @Override
            public void onClick(View widget, String selectedUrl) {
                // The check is a substring test on the lowercased URL, so "PHOTO.JPG?w=300" counts
                // as an image and opens the viewer, while a URL with none of the four extensions
                // opens the browser.
                String ext = selectedUrl.toLowerCase();
                if(ext.contains(".jpg") || ext.contains(".png") || ext.contains(".gif") || ext.contains(".jpeg")){
                    Bundle bundle = new Bundle();
                    ArrayList<HashMap<String, String>> data = new ArrayList<>();

                    HashMap<String, String> map = new HashMap<>();
                    map.put("url", selectedUrl);
                    map.put("caption", "");
                    data.add(map);

                    // The photo viewer receives a one-item list with an empty caption and a
                    // starting position given as the string "0" rather than an int.
                    bundle.putSerializable("data", data);
                    bundle.putString("position", "0");

                    PhotoViewerFragment photoViewerFragment = new PhotoViewerFragment();
                    photoViewerFragment.setArguments(bundle);

                    // Without a navigation host the tap does nothing; no error is shown.
                    if (mFragmentNavigation != null) {
                        mFragmentNavigation.pushFragment(photoViewerFragment);
                    }
                }else{
                    BrowserFragment browserFragment = new BrowserFragment();
                    Bundle b = new Bundle();
                    b.putString("url", selectedUrl);
                    browserFragment.setArguments(b);
                    if (mFragmentNavigation != null) {
                        mFragmentNavigation.pushFragment(browserFragment);
                    }
                }
            }
        });

        this.main_image = this.view.findViewById(R.id.main_image);
        this.loader = this.view.findViewById(R.id.loader);
        this.contentHolder = this.view.findViewById(R.id.contenHolder);
        this.load_failed = this.view.findViewById(R.id.load_failed);
        this.tagsPlace = this.view.findViewById(R.id.tags_place);
        this.originalUrlBtn = this.view.findViewById(R.id.originalUrlBtn);
        this.banner_ads_place = this.view.findViewById(R.id.banner_ads_place);
        this.native_ads_place = this.view.findViewById(R.id.native_ads_place);
        this.native_ads_place2 = this.view.findViewById(R.id.native_ads_place2);
    }

    LinearLayout fb, wa, more_share;
    /**
     * Appended after a blank line to every shared text, so a share carries title, source URL and
     * then this fixed promotion line.
     */
    String share_content = "Baca berita hari ini di aplikasi BERITA KITA. Unduh Aplikasinya Sekarang! https://newsapp.example/apk";
    /**
     * Called from onPostExecute after each successful display, so each call replaces the three
     * click listeners and the latest share_url wins. share_url already holds the title and source
     * link.
     */
    public void shareBtn(String share_url){
        fb = view.findViewById(R.id.fb);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Limiting the intent to one fixed package means startActivity throws
                // ActivityNotFoundException when that app is not installed, which the catch turns
                // into a short toast instead of a crash.
                intent.setPackage("com.facebook.katana");
                intent.putExtra(Intent.EXTRA_TEXT, share_url+"\n\n"+share_content);
                try
                {
                    mActivity.startActivity(intent);
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(mActivity, "Facebook tidak tersedia", Toast.LENGTH_SHORT).show();
                }
            }
        });

        wa = view.findViewById(R.id.wa);
        wa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, share_url+"\n\n"+share_content);
                try
                {
                    mActivity.startActivity(intent);
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(mActivity, "Whatsapp tidak tersedia", Toast.LENGTH_SHORT).show();
                }
            }
        });

        more_share = view.findViewById(R.id.more_share);
        // Unlike the two fixed-app buttons, this one lets the system chooser list every app that
        // accepts plain text.
        more_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Berita Kita");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, share_url+"\n\n"+share_content);
                    // Any exception from starting the chooser is swallowed, so the tap then has no
                    // visible effect.
                    mActivity.startActivity(Intent.createChooser(sendIntent, "Bagikan ke:"));

                } catch(Exception e) {}
            }
        });
    }

    /**
     * The id is appended unencoded to the detail endpoint, and the same id becomes the cache key
     * in the task. Each call starts a new task, because an AsyncTask instance can be executed only
     * once.
     */
    public void run(View view, String post_id){
        String link_href = "https://api.newsapp.example/api/content/detail?content_id="+post_id;

        LoadContent lc = new LoadContent(view, post_id);
        lc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link_href);
    }

    /**
     * The result string is the request URL; onPostExecute ignores it and works from main_arraylist
     * instead.
     */
    private class LoadContent extends AsyncTask<String, String, String> {
        View childView;
        /**
         * link_href is kept so that the retry listener in onPostExecute can start a new task with
         * exactly the same URL.
         */
        String post_id, link_href = "";

        public LoadContent(View childView, String post_id) {
            this.childView = childView;
            this.post_id = post_id;
        }

        @Override
        protected String doInBackground(String... params) {
            // Fresh lists are made before the request so that a retry never shows a post left over
            // from an earlier run.
            link_href = params[0];
            images_arraylist = new ArrayList<>();
            main_arraylist = new ArrayList<>();

            HttpGetHandler sh = new HttpGetHandler();
            // Making a request to url and getting response
            String jsonStr = "";
            // A null result is treated as a failed request; any non-null JSON, even one without
            // posts, is cached and parsed.
            JSONObject json = sh.makeServiceCall(link_href);

            if (json != null) {
                // response in json as string
                jsonStr = json.toString();

                // set cookie
                gt.setCookie("post_"+post_id, jsonStr);
            }else{
                // OR get saved cookie
                if(!gt.getCookie("post_"+post_id).isEmpty()){
                    // The cache is read only when the network gave nothing, so a fresh response
                    // always replaces the saved one first. Example: post_id "42" reads and writes
                    // the key "post_42".
                    jsonStr = gt.getCookie("post_"+post_id);
                }
            }

            // An empty string here means neither the network nor the cache had data; parsing is
            // skipped, the list stays empty and the failure view is shown.
            if (!jsonStr.isEmpty()) {
                try {
                    JSONObject mainObject = new JSONObject(jsonStr);

                    // news section
                    JSONArray posts = mainObject.getJSONArray("values");
                    // Only index 0 is read. An empty "values" array, a missing "values" key or a
                    // missing "user" object throws JSONException before the map is added, which
                    // leads to the same failure view as no data.
                    for(int i = 0; i < 1; i++){
                        JSONObject po = posts.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<>();
                        // optString gives "" for absent keys, so later steps see empty strings
                        // rather than nulls for these fields.
                        map.put("content_id", po.optString("content_id") );
                        map.put("category_name", po.optString("category_name") );
                        map.put("category_id", po.optString("category_id") );
                        map.put("content_title", po.optString("content_title") );
                        map.put("content_date", po.optString("content_date") );
                        map.put("content_image", po.optString("content_image") );
                        map.put("content", po.optString("content") );
                        map.put("original_url", po.optString("original_url") );
                        map.put("tagging", po.optString("tagging") );
                        JSONObject user = po.getJSONObject("user");
                        map.put("fullname", user.optString("fullname") );
                        map.put("avatar", user.optString("avatar") );
                        map.put("username", user.optString("username") );

                        // add to main post array list
                        main_arraylist.add(map);
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

            return params[0];
        }

        @Override
        protected void onPostExecute(String o) {
            // The spinner is hidden on both the success and the failure path.
            loader.setVisibility(View.GONE);

            if(main_arraylist.size() > 0){
                load_failed.setVisibility(View.GONE);

                contentHolder.setVisibility(View.VISIBLE);
                titletv.setText( Html.fromHtml(main_arraylist.get(0).get("content_title")) );

                // Glide loads the image asynchronously and shows the placeholder drawable until it
                // arrives or if the URL is empty.
                Glide.with(mActivity)
                        .load(main_arraylist.get(0).get("content_image"))
                        .placeholder(R.drawable.load_image)
                        .into(main_image);

                /* date time ago */
                String dt = main_arraylist.get(0).get("content_date");
                // Turns an ISO-style "dateTtime+00:00" value into "date time" so it matches the
                // pattern below, which reads it in UTC as the dropped offset said. Any other offset
                // is left in place, and parsing still reads the leading fields.
                dt = dt.replace("T", " ");
                dt = dt.replace("+00:00", "");
                SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = null;
                try {
                    // When parsing fails, d stays null and the age line keeps whatever text the
                    // layout had.
                    d = sdf.parse(dt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                TimeAgo timeAgo = new TimeAgo();

                if (d != null) {
                    String lastdate = timeAgo.timeAgo(d);

                    timetv.setText("\u2022 Dipublikasikan "+lastdate+" yang lalu");
                }

                // The body is rendered as HTML, with inline images fetched by the library's HTTP
                // image getter bound to this view. The movement method on the next line makes
                // links tappable so they reach the click listener set in the constructor.
                desctv.setHtml(main_arraylist.get(0).get("content"), new HtmlHttpImageGetter(desctv, null, true));
                desctv.setMovementMethod(LinkMovementMethod.getInstance());

                // on category click
                typetv.setText(main_arraylist.get(0).get("category_name"));
                // The listener reads main_arraylist when tapped, not when set, so it always uses
                // the most recently loaded post.
                typetv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsFragment tagsFragment = new TagsFragment();
                        Bundle b = new Bundle();
                        b.putString("uid", main_arraylist.get(0).get("category_id"));
                        b.putString("name", main_arraylist.get(0).get("category_name"));
                        b.putString("ctype", "category");

                        tagsFragment.setArguments(b);
                        if (mFragmentNavigation != null) {
                            mFragmentNavigation.pushFragment(tagsFragment);
                        }
                    }
                });

                // tags
                try {
                    // The tagging field is itself a JSON array held as a string. If it is empty or
                    // not an array, the exception is caught here, so no tags appear but the rest
                    // of the page still fills in.
                    JSONArray tg = new JSONArray(main_arraylist.get(0).get("tagging"));
                    for(int i=0; i<tg.length(); i++) {
                        JSONObject t = tg.getJSONObject(i);

                        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // A new row is inflated for each tag and appended to the flex container,
                        // which wraps rows as needed.
                        View tagsView = mInflater.inflate(R.layout.tag_item, null, false);
                        TextView tagtv =  tagsView.findViewById(R.id.tag_name);

                        final String tag_name = t.optString("tag_name");
                        tagtv.setText(tag_name);

                        // add tags view
                        tagsPlace.addView(tagsView);

                        // The slug and the display name are copied into final locals so that each
                        // row's click opens the list for its own tag, marked with ctype "tag"
                        // instead of "category".
                        final String tag_id = t.optString("tag_slug");
                        tagsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TagsFragment tagsFragment = new TagsFragment();
                        Bundle b = new Bundle();
                        b.putString("uid", tag_id);
                        b.putString("name", tag_name);
                        b.putString("ctype", "tag");

                        tagsFragment.setArguments(b);
                        if (mFragmentNavigation != null) {
                            mFragmentNavigation.pushFragment(tagsFragment);
                        }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // original url
                final String ori_url = main_arraylist.get(0).get("original_url");
                // Values shorter than 10 characters, including the "" that optString gives for a
                // missing field, hide the button. The listener is still attached either way, and a
                // hidden button cannot be tapped.
                if(ori_url.length() < 10){
                    originalUrlBtn.setVisibility(View.GONE);
                }

                originalUrlBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowserFragment browserFragment = new BrowserFragment();
                        Bundle b = new Bundle();
                        b.putString("url", ori_url);
                        browserFragment.setArguments(b);
                        if (mFragmentNavigation != null) {
                            mFragmentNavigation.pushFragment(browserFragment);
                        }
                    }
                });

                // share intent
                String share_url = main_arraylist.get(0).get("content_title")+"\n\n"+ori_url;
                // Runs only after the post loaded, so the share buttons have no listeners until
                // then.
                shareBtn(share_url);

                // ads
                gt.loadBanner(banner_ads_place, gt.getCookie("banner_ads"));
                gt.loadNativeAds(mActivity, gt.getCookie("native_ads"), native_ads_place);
                gt.loadNativeAds(mActivity, gt.getCookie("native_ads2"), native_ads_place2);

                // report the read news
                String content_id = main_arraylist.get(0).get("content_id");
                String category_name = main_arraylist.get(0).get("category_name");
                String category_id = main_arraylist.get(0).get("category_id");
                String content_title = main_arraylist.get(0).get("content_title");
                String content_date = main_arraylist.get(0).get("content_date");
                String content_image = main_arraylist.get(0).get("content_image");
                String rfullname = main_arraylist.get(0).get("fullname");
                String ravatar = main_arraylist.get(0).get("avatar");
                // These are the same fields parsed in doInBackground, so each one is a string,
                // possibly empty.
                String rusername = main_arraylist.get(0).get("username");

                // Sent as a form-style body after every successful display, whether the post came
                // from the network or from the saved copy. Each value is encoded, so "&", "=" or
                // spaces in it stay inside its field.
                String formValues = "read_news="+
                        "&unique_id="+Uri.encode(gt.getCookie("unique_id"))+
                        "&content_id="+Uri.encode(content_id)+
                        "&category_name="+Uri.encode(category_name)+
                        "&category_id="+Uri.encode(category_id)+
                        "&content_title="+Uri.encode(content_title)+
                        "&content_date="+Uri.encode(content_date)+
                        "&content_image="+Uri.encode(content_image)+
                        "&fullname="+Uri.encode(rfullname)+
                        "&avatar="+Uri.encode(ravatar)+
                        "&username="+Uri.encode(rusername);

                // Fired without waiting for a response here; whatever GlobalTask does with the
                // reply is handled there.
                gt.post_request(formValues);
            }else{
                load_failed.setVisibility(View.VISIBLE);
                // A tap shows the spinner again and starts a new task with the same view, id and
                // URL; success or failure then goes through onPostExecute as before.
                load_failed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loader.setVisibility(View.VISIBLE);
                        load_failed.setVisibility(View.GONE);
                        LoadContent lc = new LoadContent(childView, post_id);
                        lc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link_href);
                    }
                });
            }
        }
    }
}
