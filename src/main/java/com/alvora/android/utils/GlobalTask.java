package com.alvora.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alvora.android.R;
import com.alvora.android.fragment.BaseFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers every screen shares: the saved strings ("cookies"), the fragment liveness check, the
 * report to the app's own server and the ad places.
 */
public class GlobalTask {
    /**
     * The last interstitial that finished loading, or null while none is ready.
     */
    public static InterstitialAd mInterstitialAd;

    private Context mContext;

    /**
     * Screens hand in their navigation and fragment manager too; none of these helpers needs them.
     */
    public GlobalTask(Context mContext, BaseFragment.FragmentNavigation mFragmentNavigation, FragmentManager mFragmentManager) {
        this.mContext = mContext;
    }

    /**
     * The app's own server, which serves the videos list and takes the read-news reports.
     */
    public static String getDomain() {
        return "https://beritakini.example/";
    }

    private SharedPreferences cookies() {
        return mContext.getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    /**
     * Returns the saved string, or "" when nothing was saved under that name.
     */
    public String getCookie(String name) {
        return cookies().getString(name, "");
    }

    public void setCookie(String name, String value) {
        cookies().edit().putString(name, value).apply();
    }

    /**
     * True only while the fragment is added to a live activity and is not being removed, so a
     * finished load may still touch its views.
     */
    public boolean isFragmentUIActive(Fragment fragment) {
        return fragment.isAdded() && !fragment.isRemoving()
                && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed();
    }

    /**
     * Posts the form body to the app's own server on the thread pool. The answer is not read.
     */
    public void post_request(final String formValues) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(getDomain() + "post_request.php").openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(formValues.getBytes("UTF-8"));
                    }
                    conn.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    public void loadBanner(final FrameLayout place, String unitId) {
        final AdView adView = new AdView(mContext);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                place.removeAllViews();
                place.addView(adView);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadNativeAds(Activity activity, String unitId, FrameLayout place) {
        loadNative(activity, unitId, place);
    }

    /**
     * Fills the template of an ad row in a news list.
     */
    public void loadSmallNativeAds(View itemView, String unitId) {
        loadNative(itemView.getContext(), unitId, itemView.findViewById(R.id.template));
    }

    private void loadNative(final Context context, String unitId, final FrameLayout place) {
        new AdLoader.Builder(context, unitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                NativeAdView adView = new NativeAdView(context);
                TextView headline = new TextView(context);
                headline.setText(nativeAd.getHeadline());
                adView.addView(headline);
                adView.setHeadlineView(headline);
                adView.setNativeAd(nativeAd);
                place.removeAllViews();
                place.addView(adView);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitialAds(Context context, String unitId) {
        InterstitialAd.load(context, unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }
}
