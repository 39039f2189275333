/*
 * Lists article posts in a ListView, first from a fixed request for 10 hot-news items and then
 * from a search run on each non-blank edit of the input. Each request runs as a searchContent task
 * on the thread-pool executor. A new search cancels the previous task, so only the latest search
 * can fill the list. The background step filters the JSON posts into maps. onPostExecute then
 * removes the loading footer, places a native ad as the list header, and binds a new
 * ListViewAdapter over the results. Tapping a row opens News with a one-item list holding that
 * post.
 */
package com.alvora.android.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvora.android.R;
import com.alvora.android.customview.RoundedImageView;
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

public class SearchPostFragment extends BaseFragment {
 private ListView listview;
 private ListViewAdapter adapter;
 private ArrayList<HashMap<String, String>> arraylist;
 private View view,native_ads_layout;
 /**
  * Holds the latest task so that the next text change can cancel it before starting another.
  */
 private searchContent searchAsynctask = null;
 private GlobalTask gt;
 /**
  * A loading spinner shown as the list footer while a request runs. onPostExecute removes it, and
  * each new search adds it back.
  */
 private View mProgressBarFooter;
 private EditText searchInput;

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  //set global task
  gt = new GlobalTask(getActivity(),mFragmentNavigation,getChildFragmentManager());

 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
  if (view == null ) {
   // Inflate the layout for this fragment
   view = inflater.inflate(R.layout.fragment_search, container, false);
   mProgressBarFooter = inflater.inflate(R.layout.load_more_progressbar,
           null, false);
   // Inflated once and reused as the list header for the native ad. Each bind removes it before
   // adding it, so it never appears twice.
   native_ads_layout = inflater.inflate(R.layout.native_ads_place, null, false);

   searchInput = view.findViewById(R.id.searchInput);
   searchInput.addTextChangedListener(mTextWatcher);

   // Locate the ListView
   listview = view.findViewById(R.id.listview);
   // The footer is not selectable. setAdapter(null) makes the list show just the spinner, with no
   // rows, until results arrive.
   listview.addFooterView(mProgressBarFooter, "", false);
   listview.setAdapter(null);
   //start search content
   searchAsynctask = new searchContent();
   // The first request carries no search term and asks for items from offset 0 with a limit of 10.
   searchAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"https://buddyku.com/api/content/hotnews?start=0&limit=10");

   // Capture ListView item click
   listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
     // Row positions include the ad header. With the header present, the first article arrives as
     // position 1 and maps to index 0. Negative results are ignored.
     int adjustedPosition = position - listview.getHeaderViewsCount();
     if(adjustedPosition >= 0){
      Bundle bundle = new Bundle();
      ArrayList<HashMap<String, String>> items = new ArrayList<>();
      HashMap<String, String> item = new HashMap<String, String>();
      // Copies six fields into a new map, so News receives a one-item list and opens it at
      // position "0".
      item.put("content_id", arraylist.get(adjustedPosition).get("content_id"));
      item.put("category_name", arraylist.get(adjustedPosition).get("category_name"));
      item.put("category_id", arraylist.get(adjustedPosition).get("category_id"));
      item.put("content_title", arraylist.get(adjustedPosition).get("content_title"));
      item.put("content_date", arraylist.get(adjustedPosition).get("content_date"));
      item.put("content_image", arraylist.get(adjustedPosition).get("content_image"));
      items.add(0,item);

      bundle.putString("position", String.valueOf(0));
      bundle.putSerializable("data",items);
      News onePost = new News();
      onePost.setArguments(bundle);
      // Nothing is pushed when the fragment has no navigation callback.
      if (mFragmentNavigation != null)
       mFragmentNavigation.pushFragment(onePost);
     }
    }
   });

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

 public TextWatcher mTextWatcher = new TextWatcher() {

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {  }
  @Override
  public void afterTextChanged(Editable s) {
   // Blank or whitespace-only text starts nothing. Clearing the field leaves the last results on
   // screen and lets any running task finish.
   if(!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
    if (searchAsynctask != null) {
     // A cancelled AsyncTask never reaches onPostExecute, so results from an older query cannot
     // replace those of the newer one.
     searchAsynctask.cancel(true);
    }
    
    // The footer is added back only if the last result removed it, and setAdapter(null) clears the
    // old rows while the new search loads.
    if(listview.getFooterViewsCount() == 0){
     listview.addFooterView(mProgressBarFooter, "", false);
     listview.setAdapter(null);
    }

    // The ad header is dropped so that it is not left above an empty list during loading.
    if(listview.getHeaderViewsCount() > 0){
     listview.removeHeaderView(native_ads_layout);
    }

    //start search content
    String json_url = "https://buddyku.com/api/search/v2/buddyku/search?search=" + Uri.encode(searchInput.getText().toString()) + "&content_type=6&start=0&limit=20";
    searchAsynctask = new searchContent();
    searchAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, json_url);
   }
  }
 };

 // Download JSON
 private class searchContent extends AsyncTask<String,String,String> {
  // This task's results. They become the shared list only in onPostExecute, so a cancelled task
  // still running adds nothing to the list that a later search shows.
  ArrayList<HashMap<String, String>> results = new ArrayList<>();

  @Override
  protected String doInBackground(String... params) {
   HttpGetHandler handler = new HttpGetHandler();
   // A null response leaves jsonStr empty, and the task then reports "-1".
   JSONObject json = handler.makeServiceCall(params[0]);
   String jsonStr = "";
   if (json != null) {
    jsonStr = json.toString();
   }
   if (!jsonStr.isEmpty()){
    // The returned count is the number of raw posts, not of kept items. Twenty posts with three
    // kept return "20", while an empty "values" array returns "0". With "0", onPostExecute only
    // removes the footer and keeps the previous adapter.
    try {
     // Getting JSON Array from response
     JSONArray posts = json.getJSONArray("values");
     // Retrieve JSON Objects
     for (int i = 0; i < posts.length(); i++) {
      HashMap<String, String> map = new HashMap<String, String>();
      JSONObject post = posts.getJSONObject(i);
      // getJSONObject and getString throw if "user", "user_category" or "label_front" is missing.
      // That aborts the whole batch with "-1", and the list is then cleared.
      JSONObject user = post.getJSONObject("user");
      JSONObject user_category = user.getJSONObject("user_category");
      String label_front = user_category.getString("label_front");

      String content_type = post.optString("content_type");
      String content_image = post.optString("content_image");
      // A post is kept only if its author's username differs from one fixed excluded name, it has
      // an image, its content_name is "article", its category label is "Official Account" and its
      // content_type is "1".
      if (!user.optString("username").equals("buddyku") && !content_image.isEmpty()){
       if (post.optString("content_name").equals("article") && label_front.equals("Official Account")){
        if (content_type.equals("1")) {
         map.put("content_id", post.optString("content_id"));
         map.put("category_name", post.optString("category_name"));
         map.put("category_id", post.optString("category_id"));
         map.put("content_title", post.optString("content_title"));
         map.put("content_date", post.optString("content_date"));
         map.put("content_image", post.optString("content_image"));

         results.add(map);
        }
       }
      }

     }
     return String.valueOf(posts.length());
    } catch (JSONException e) {
     e.printStackTrace();
     return "-1";
    }
   } else { return "-1"; }
  }

  @Override
  protected void onPostExecute(String result) {
   // The result is applied only while GlobalTask reports the fragment's UI as still active.
   if (gt.isFragmentUIActive(SearchPostFragment.this)) {
    // Binds the Adapter to the ListView
    listview.removeFooterView(mProgressBarFooter);
    // The result is the post count as a string, or "-1" on a missing response or a JSON error.
    int code = Integer.parseInt(result);
    if (code > 0) {
     FrameLayout adsLayout = native_ads_layout.findViewById(R.id.adsPlace);
     // Native ad loading is started into the header's ad slot on each successful result.
     gt.loadNativeAds(getActivity(),gt.getCookie("native_ads"),adsLayout);

     if(listview.getHeaderViewsCount() > 0){
      listview.removeHeaderView(native_ads_layout);
     }
     // The header is added before the new adapter is set and is not selectable, so taps on the ad
     // do not open an article.
     listview.addHeaderView(native_ads_layout,"",false);

     // The task's own list becomes the shared one here, and the click handler reads articles from
     // it.
     arraylist = results;
     adapter = new ListViewAdapter(getContext(), arraylist);
     listview.setAdapter(adapter);

    } else if (code == -1) {
     // A failed request empties the list, leaving no rows, footer or header.
     listview.setAdapter(null);
    }
   }
  }
 }

 public class ListViewAdapter extends BaseAdapter {
  // Declare Variables
  Context context;
  ArrayList<HashMap<String, String>> data;
  /**
   * Overwritten by each getView call with the row being drawn.
   */
  HashMap<String, String> resultp = new HashMap<>();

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
   // Every row reports id 0, so the click handler works from positions, not ids.
   return 0;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {
   // Declare Variables
   TextView title, source, time;
   RoundedImageView image;

   resultp = data.get(position);

   LayoutInflater inflater = LayoutInflater.from(context);
   View itemView = inflater.inflate(R.layout.listview_item, null);

   // Locate the TextViews in listview_item.xml
   title = itemView.findViewById(R.id.title);
   time = itemView.findViewById(R.id.time);
   source = itemView.findViewById(R.id.source);

   image = itemView.findViewById(R.id.image);

   // Load image using glide
   Glide.with(getContext())
           .load(resultp.get("content_image"))
           .placeholder(R.drawable.load_image)
           .into(image);

   title.setText(Html.fromHtml(resultp.get("content_title")));

   //set time
   TimeAgo timeAgo = new TimeAgo();
   // Turns an ISO timestamp with a "T" separator and a "+00:00" suffix into space-separated date
   // and time text for the pattern below, read in UTC as the dropped suffix said.
   String date = resultp.get("content_date").replace("T", " ").replace("+00:00","");
   // In parsing, the three-letter year field reads the four-digit year literally. Text that does
   // not match the pattern makes parse throw, which leaves parsedDate null.
   SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
   sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
   Date parsedDate = null;
   try {
    parsedDate = sdf.parse(date);
   } catch (ParseException e) {
    e.printStackTrace();
   }
   // The relative time is shown after a bullet sign. A date that cannot be parsed leaves it empty.
   if (parsedDate != null) {
    String dateString = "\u2022" + timeAgo.timeAgo(parsedDate);
    time.setText(dateString);
   }

   //set source
   String cat_name = resultp.get("category_name");
   // An empty category name shows a fixed fallback label instead, so the source line is never
   // blank.
   if(cat_name.isEmpty()){
    source.setText("Ragam");
   } else {
    source.setText(cat_name);
   }

   return itemView;
  }
 }

}
