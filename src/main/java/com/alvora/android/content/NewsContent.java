/*
 * Loads a paged JSON feed of posts into a ListView, keeps the first page cached per mUniqueID, and
 * opens a News fragment when a post row is tapped. run inflates the shared footer and header
 * views, sets up the refresh, click and scroll listeners, and starts the first LoadContent. Each
 * LoadContent fetches and filters on a background thread, then in onPostExecute either replaces
 * the shown lists (first page) or appends to them (load more). The fields load_more, page and
 * dataAmount are shared by the listeners and every task and decide which of the two happens.
 * ListViewAdapter draws post rows and small native ad rows from arraylist, so run must be called
 * before anything else uses these fields.
 */
package com.alvora.android.content;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.alvora.android.R;
import com.alvora.android.customview.RoundedImageView;
import com.alvora.android.fragment.BaseFragment;
import com.alvora.android.fragment.News;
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

public class NewsContent {

    private Context mContext;
    private BaseFragment mFragment;
    private String mUniqueID;
    private BaseFragment.FragmentNavigation mFragmentNavigation;
    /**
     * Helper used for native ads, string storage through getCookie and setCookie, and the
     * fragment-active check; it is built once with the fragment's child fragment manager.
     */
    private GlobalTask gt;
    /**
     * Inflated once in run and reused by every load: the load-more spinner footer, the failure
     * footer that also serves as a retry button, and the native ad header.
     */
    private View mProgressBarFooter;
    private  View failed_load;
    private  View native_ads_layout;
    /**
     * Rows on screen, holding both "post" and "ads" maps; a first page swaps in a new list and a
     * load-more appends to it.
     */
    private ArrayList<HashMap<String, String>> arraylist;
    /**
     * The same posts without ad rows; the whole list is handed to News under the key "terkait".
     */
    private ArrayList<HashMap<String, String>> terkait_arraylist;
    private ListViewAdapter adapter;
    /**
     * True while a next-page task is pending; it selects append over replace, keeps page from
     * being reset and keeps the response out of the cache.
     */
    private boolean load_more = false;
    /**
     * Size of the raw "values" array in the last response, counted before filtering, or -1 on
     * failure; it starts at 0, so scrolling cannot request a next page before a first page has
     * loaded.
     */
    private int dataAmount = 0;
    /**
     * Offset put into the "start=" query value, growing by 20 per page; a first-page task sets it
     * back to 0.
     */
    private int page = 0;

    public NewsContent(Context mContext, BaseFragment.FragmentNavigation mFragmentNavigation, BaseFragment mFragment, String mUniqueID) {
        this.mContext = mContext;
        this.mFragmentNavigation = mFragmentNavigation;
        this.mFragment = mFragment;
        this.mUniqueID = mUniqueID;
        gt = new GlobalTask(mContext,mFragmentNavigation,mFragment.getChildFragmentManager());
    }


    /**
     * Called once per list with a URL that carries "start=0"; the same url is reused for
     * refreshes, and paging derives its page URLs from it.
     */
    public void run(final String url,final ListView listview,final SwipeRefreshLayout srl){
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mProgressBarFooter = layoutInflater.inflate(R.layout.load_more_progressbar, null, false);
                failed_load = layoutInflater.inflate(R.layout.failed_load, null, false);
                native_ads_layout = layoutInflater.inflate(R.layout.native_ads_place,null,false);
                // The progress footer is in place before any adapter is set, so the spinner shows
                // while the first page loads.
                listview.addFooterView(mProgressBarFooter, "", false);
                listview.setAdapter(null);
                arraylist = new ArrayList<HashMap<String, String>>();
                terkait_arraylist = new ArrayList<HashMap<String, String>>();
                // This empty adapter is not bound to the list; it only lets onScroll call getCount
                // (0) before onPostExecute binds the real one.
                adapter = new ListViewAdapter(mContext, arraylist);
                new LoadContent(listview,srl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // With the flag cleared, the task resets page to 0, caches the response
                        // and replaces the shown lists.
                        load_more = false;
                        new LoadContent(listview,srl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    }
                });

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions count the native ad header, so the header count is subtracted
                        // to index into arraylist. A negative result means the header was tapped.
                        // Ad rows hold no post, so they open nothing.
                        final int i = position-listview.getHeaderViewsCount();
                        if(i >= 0 && !arraylist.get(i).get("ctype").equals("ads")) {
                            // News receives a one-element data list with position "0", copied from
                            // the tapped row's six fields, plus the whole related-post list.
                            Bundle bundle = new Bundle();
                            ArrayList<HashMap<String, String>> data = new ArrayList<>();
                            HashMap<String, String> content = new HashMap<>();
                            content.put("content_id", arraylist.get(i).get("content_id"));
                            content.put("category_name", arraylist.get(i).get("category_name"));
                            content.put("category_id", arraylist.get(i).get("category_id"));
                            content.put("content_title", arraylist.get(i).get("content_title"));
                            content.put("content_date", arraylist.get(i).get("content_date"));
                            content.put("content_image", arraylist.get(i).get("content_image"));
                            data.add(0, content);
                            bundle.putString("position", "0");
                            bundle.putSerializable("data", data);
                            bundle.putSerializable("terkait", terkait_arraylist);
                            News fragment = new News();
                            fragment.setArguments(bundle);
                            if (mFragmentNavigation != null) {
                                mFragmentNavigation.pushFragment(fragment);
                            }
                        }
                    }
                });

                // Adding loadMoreListener to the listview
                listview.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                        // Check if the last view is visible
                        if ((listview.getLastVisiblePosition() - listview.getHeaderViewsCount() -
                                listview.getFooterViewsCount()) >= (adapter.getCount() - 1) && !load_more) {
                            // dataAmount holds the count from the last response, so paging stops
                            // after a page reports zero entries or fails (-1).
                            if(dataAmount > 0) {
                                // Worked example: after the first page, page goes 0 to 20 and
                                // "start=0" becomes "start=20"; the next call gives "start=40".
                                // Because url itself never changes, the replace always works on
                                // the original text.
                                page = page + 20;
                                String page_url = url.replace("start=0", "start="+page);
                                // This flag makes the next LoadContent append to the current list
                                // instead of resetting it. It is set before the task starts, which
                                // reads it on its own thread.
                                load_more = true;
                                new LoadContent(listview, srl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page_url);
                            }
                        }
                    }
                });
    }
    /**
     * Reads the shared list it was given directly and inflates a new view on every call, without
     * reusing convertView, choosing the layout by the row's "ctype".
     */
    public class ListViewAdapter extends BaseAdapter {

        Context context;
        /**
         * Holds the row of the most recent getView call only.
         */
        HashMap<String, String> resultp = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> data;

        public ListViewAdapter(Context context,
                               ArrayList<HashMap<String, String>> arraylist) {
            this.context = context;
            data = arraylist;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            resultp = data.get(position);
            View itemView;
            LayoutInflater inflater = LayoutInflater.from(context);

            // Ad rows fill the small native template, using the ad unit id stored under
            // "small_native_ads".
            if(resultp.get("ctype").equals("ads")){
                itemView = inflater.inflate(R.layout.small_native_template_view, null);
                gt.loadSmallNativeAds(itemView,gt.getCookie("small_native_ads"));
            }else{
                itemView = inflater.inflate(R.layout.listview_item, null);
                TextView title = itemView.findViewById(R.id.title);
                TextView time = itemView.findViewById(R.id.time);
                TextView source = itemView.findViewById(R.id.source);
                RoundedImageView image = itemView.findViewById(R.id.image);
                // The placeholder drawable shows until Glide has loaded the post image.
                Glide.with(mContext).load(resultp.get("content_image")).placeholder(R.drawable.load_image).into(image);
                title.setText(Html.fromHtml(resultp.get("content_title")));
                TimeAgo timeAgo = new TimeAgo();
                String date = resultp.get("content_date");
                // Turns a server value shaped like "yyyy-MM-ddTHH:mm:ss+00:00" into "yyyy-MM-dd
                // HH:mm:ss" so the pattern below can parse it, in UTC as the dropped offset said.
                date = date.replace("T"," ");
                date = date.replace("+00:00","");
                // Parsed in UTC below; a value that does not fit this pattern leaves d null.
                String myFormat = "yyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = null;
                try {
                    d = sdf.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // On a parse failure the time view keeps whatever text its layout gives it.
                if (d != null) {
                    time.setText("\u2022"+ timeAgo.timeAgo(d));
                }
                source.setText(Html.fromHtml(resultp.get("category_name")));
            }
            return itemView;
        }


    }

    /**
     * Returns, as a string, the raw entry count of the response or "-1"; the rows it builds are
     * published only on the main thread.
     */
    private class LoadContent extends AsyncTask<String, String, String> {

        /**
         * Kept so the failure footer's retry reloads the same URL this task used.
         */
        String url = "";
        ListView listview;
        SwipeRefreshLayout srl;
        // This task's rows, and its posts without ads. They reach the shown lists only in
        // onPostExecute, on the main thread, so the adapter and the item clicks never read a list
        // that is being filled.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        ArrayList<HashMap<String, String>> terkait_rows = new ArrayList<>();
        public LoadContent(ListView listview, SwipeRefreshLayout srl){
            this.listview = listview;
            this.srl = srl;
        }
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // A first-page load starts from offset 0.
            if(!load_more){
                // page is reset here on the worker thread, before the request is made.
                page = 0;
            }
            url = params[0];
            HttpGetHandler sh = new HttpGetHandler();
            // A null result is treated as a failed request.
            JSONObject getJSON = sh.makeServiceCall(url);
            if (getJSON != null) {
                result = getJSON.toString();
                if(!load_more) {
                    // Only first-page responses are stored, under a key per mUniqueID, so each
                    // list keeps its own cached first page.
                    gt.setCookie("main_"+mUniqueID,result);
                }
            } else {
                // Fall back to the cached first page when the request fails
                if(!load_more) {
                    if(!gt.getCookie("main_"+mUniqueID).isEmpty()){
                        result = gt.getCookie("main_"+mUniqueID);
                    }
                }
            }
            // Empty means the request failed and no cached first page was available, or the task
            // was a load-more.
            if(!result.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray jsonArray = json.getJSONArray("values");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // getJSONObject throws when "user" or "user_category" is absent, so one
                        // malformed entry makes the whole page count as "-1".
                        String name = obj.getJSONObject("user").getJSONObject("user_category").getString("label_front");
                        String type = obj.optString("content_type");
                        String image = obj.optString("content_image");
                        // A row is kept only when the username is not the one excluded here, an
                        // image is present, content_name is "article", label_front is "Official
                        // Account" and content_type is "1".
                        if(!obj.getJSONObject("user").optString("username").equals("buddyku") && !image.isEmpty()
                                && obj.optString("content_name").equals("article") && name.equals("Official Account")
                                && type.equals("1")){
                            map.put("ctype","post");
                            map.put("content_id", obj.optString("content_id"));
                            map.put("category_name", obj.optString("category_name"));
                            map.put("category_id", obj.optString("category_id"));
                            map.put("content_title", obj.optString("content_title"));
                            map.put("content_date", obj.optString("content_date"));
                            map.put("content_image", obj.optString("content_image"));
                            rows.add(map);
                            // The same map object is put in both lists.
                            terkait_rows.add(map);
                        }
                    }
                    // Ad rows are added only to a first page, and each check uses the size left by
                    // the previous insertion. Example with 10 posts: inserts at 3, 6, 9 and 12
                    // give 14 rows, with posts at 0 to 2, 4 to 5, 7 to 8, 10 to 11 and 13.
                    if(!load_more) {
                        HashMap<String, String> ads = new HashMap<>();
                        ads.put("ctype","ads");
                        if (rows.size() > 3) {
                            rows.add(3, ads);
                        }
                        if (rows.size() > 6) {
                            rows.add(6, ads);
                        }
                        if (rows.size() > 9) {
                            rows.add(9, ads);
                        }
                        if (rows.size() > 12) {
                            rows.add(12, ads);
                        }
                        if (rows.size() > 15) {
                            rows.add(15, ads);
                        }
                        if (rows.size() > 18) {
                            rows.add(18, ads);
                        }
                    }
                    // The raw count is returned, not the kept rows, so paging goes on even when a
                    // page filters down to no rows.
                    return String.valueOf(jsonArray.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is reported as a failure, the same as an empty result.
                    return "-1";
                }
            }else{
                return "-1";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment's UI is gone, nothing is touched, and dataAmount keeps its earlier
            // value.
            if(gt.isFragmentUIActive(mFragment)) {
                dataAmount = Integer.parseInt(result);
                if (dataAmount <= 0) {
                    // Zero or a failure ends paging, so the spinner footer goes; a load-more that
                    // returns nothing does only this.
                    listview.removeFooterView(mProgressBarFooter);
                }
                if (dataAmount > 0) {
                    if (!load_more) {
                        FrameLayout adsPlace = native_ads_layout.findViewById(R.id.adsPlace);
                        // The ad header is removed before it is added, so repeated first-page
                        // loads never stack two copies.
                        gt.loadNativeAds(mFragment.getActivity(), gt.getCookie("native_ads"), adsPlace);
                        if (listview.getHeaderViewsCount() > 0) {
                            listview.removeHeaderView(native_ads_layout);
                        }
                        listview.addHeaderView(native_ads_layout, "", false);
                        // A first page replaces the shown lists, and the adapter with them.
                        arraylist = rows;
                        terkait_arraylist = terkait_rows;
                        adapter = new ListViewAdapter(mContext, arraylist);
                        listview.setAdapter(adapter);
                    } else {
                        // A load-more appends to the list already bound to the adapter. Clearing
                        // the flag allows the next page.
                        arraylist.addAll(rows);
                        terkait_arraylist.addAll(terkait_rows);
                        adapter.notifyDataSetChanged();
                        load_more = false;
                    }
                    // Clears a failure footer left by an earlier attempt.
                    listview.removeFooterView(failed_load);
                    // Rows arrived, so pull-to-refresh works again after a failure.
                    srl.setEnabled(true);
                } else {
                    if (!load_more) {
                        TextView title = failed_load.findViewById(R.id.title);
                        TextView content = failed_load.findViewById(R.id.content);
                        // A failure disables pull-to-refresh until rows arrive and makes the footer
                        // a tap-to-retry.
                        // An empty feed shows a fixed message instead.
                        if (dataAmount == -1) {
                            srl.setEnabled(false);
                            if (listview.getHeaderViewsCount() > 0) {
                                listview.removeHeaderView(native_ads_layout);
                            }
                            failed_load.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry loading the same URL
                                    new LoadContent(listview,srl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                                    listview.removeFooterView(failed_load);
                                    listview.addFooterView(mProgressBarFooter, "", false);
                                    listview.setAdapter(null);
                                }
                            });
                        } else {
                            title.setVisibility(View.GONE);
                            content.setText("Belum ada berita.");
                        }
                        // The spinner footer was already removed above, so the count is zero
                        // unless the failure footer is already there; this prevents adding it
                        // twice.
                        if (listview.getFooterViewsCount() == 0) {
                            listview.addFooterView(failed_load, "", false);
                            // With the adapter cleared, the list wraps only its footers, so just
                            // the message stays visible.
                            listview.setAdapter(null);
                        }
                    }
                }
                // Stops the pull-to-refresh spinner however the load ended.
                if (srl.isRefreshing()) {
                    srl.setRefreshing(false);
                }
            }
        }
    }


}
