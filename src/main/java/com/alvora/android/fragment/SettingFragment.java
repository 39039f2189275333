/*
 * Builds the settings screen once and keeps its view, wiring rows that share the app, clear and
 * re-measure the cache, open the store listing, push in-app browser pages for the privacy and
 * about addresses, and show the app version and current year. The cache row is fed by
 * initializeCache, which sums getDirSize over the internal and external cache directories and
 * formats the total with readableFileSize. Clearing goes through deleteCache and deleteDir, then
 * recounts. onCreateView hides the bottom menu of MainActivity and onDestroyView shows it again,
 * so the two calls must stay paired.
 */
package com.alvora.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alvora.android.MainActivity;
import com.alvora.android.R;
import com.alvora.android.utils.GlobalTask;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;

public class SettingFragment extends BaseFragment {
    /**
     * Kept across view destruction, so returning from the back stack reuses the same view with its
     * listeners already bound; everything inside the null check below runs only on first
     * inflation.
     */
    private View view;
    private GlobalTask gt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gt = new GlobalTask(getActivity(), mFragmentNavigation, getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // hide bottom menu
        MainActivity.toggleBottomMenu(View.GONE);

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_setting, container, false);

            TextView shareBtn = view.findViewById(R.id.shareBtn);
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure while building or starting the share chooser, such as a null
                    // context, is caught and dropped, so the tap just does nothing.
                    try {
                        Intent share_intent = new Intent(Intent.ACTION_SEND);
                        share_intent.setType("text/plain");
                        share_intent.putExtra(Intent.EXTRA_SUBJECT, "Berita Kini");
                        share_intent.putExtra(Intent.EXTRA_TEXT, "\n" + "Baca berita hari ini hanya di aplikasi BERITA KINI." + "\n" +
                                "Download sekarang!" + "\n"
                                + "\n" + "https://play.google.com/store/apps/details?id=" + getContext().getPackageName() + "\n\n");
                        startActivity(Intent.createChooser(share_intent, "Bagikan ke:"));
                    } catch (Exception e) {
                    }
                }
            });

            final TextView cacheSize = view.findViewById(R.id.cacheSize);
            // Measured once at first inflation; the label is refreshed again only after a
            // confirmed clear below.
            cacheSize.setText(initializeCache());

            TextView clearCacheBtn = view.findViewById(R.id.clearCacheBtn);
            clearCacheBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("Konfirmasi")
                            .setMessage("Anda yakin ingin membersihkan penyimpanan?")
                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // continue with delete
                                    deleteCache(getContext());

                                    // recount
                                    cacheSize.setText(initializeCache());

                                    Toast.makeText(getContext(), "Penyimpanan berhasil dibersihkan.", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton("Tidak", null)
                            .show();
                }
            });

            TextView rateBtn = view.findViewById(R.id.rateBtn);
            rateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The market scheme opens the store app directly; the flags keep the store
                    // screen out of this task's history and let it open as its own document.
                    Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                    }
                }
            });

            TextView privacyBtn = view.findViewById(R.id.privacyBtn);
            privacyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserFragment browserFragment = new BrowserFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://beritakini.example/privacy");

                    browserFragment.setArguments(bundle);

                    // When mFragmentNavigation is null the tap is ignored; the about row uses the
                    // same guard.
                    if (mFragmentNavigation != null) {
                        mFragmentNavigation.pushFragment(browserFragment);
                    }
                }
            });

            TextView aboutBtn = view.findViewById(R.id.aboutBtn);
            aboutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserFragment browserFragment = new BrowserFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://beritakini.example/about");

                    browserFragment.setArguments(bundle);

                    if (mFragmentNavigation != null) {
                        mFragmentNavigation.pushFragment(browserFragment);
                    }
                }
            });

            // version
            TextView appVersionName = view.findViewById(R.id.appVersionName);
            try {
                // Flags of 0 request only the basic package fields, which include versionName; if
                // the lookup fails, the label keeps its layout text.
                PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                String version = pInfo.versionName;
                appVersionName.setText(version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // copyright title
            TextView copyright_title = view.findViewById(R.id.copyright_title);
            Calendar calendar = Calendar.getInstance();
            // Read from the device clock when the view is first inflated, so the text stays the
            // same until the fragment builds a new view.
            int year = calendar.get(Calendar.YEAR);

            copyright_title.setText("© COPYRIGHT " + year + " Berita Kini");

            // close button
            LinearLayout closeBtn = view.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the screen through the activity's back handling, the same path as the
                    // system back button.
                    getActivity().onBackPressed();
                }
            });
        }

        return view;
    }

    /**
     * Both caches are counted because deleteCache clears both; a missing external cache adds 0
     * through getDirSize's null check. For example, 1,000,000 bytes internal plus 572,864 external
     * gives 1,572,864, shown as "1.5 MB".
     */
    private String initializeCache() {
        return readableFileSize(getDirSize(getActivity().getCacheDir()) + getDirSize(getActivity().getExternalCacheDir()));
    }

    /**
     * Walks the tree depth-first, adding file lengths and recursing into subdirectories; entries
     * that are neither files nor directories add nothing, and an empty directory yields 0.
     */
    public long getDirSize(File dir) {
        long size = 0;
        // external cache may be unavailable, and unreadable dirs list as null
        if (dir == null) {
            return size;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return size;
        }
        for (File file : files) {
            if (file != null && file.isDirectory()) {
                size += getDirSize(file);
            } else if (file != null && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    public static String readableFileSize(long size) {
        // Zero and negative sizes return early, which also keeps Math.log10 away from 0, where it
        // returns negative infinity.
        if (size <= 0) return "0 Bytes";
        final String[] units = new String[]{"Bytes", "kB", "MB", "GB", "TB"};
        // The unit index is the base-1024 exponent, truncated. For 1536, log10(1536)/log10(1024)
        // is about 1.06, giving index 1, and 1536/1024 = 1.5 formats as "1.5 kB"; any size below
        // 1024 stays at index 0, in Bytes.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern groups thousands and keeps at most one decimal, so 1.0 shows as "1" and 1.25
        // becomes "1.2" under DecimalFormat's default half-even rounding.
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Deletes the internal and the external cache, the two that initializeCache counts.
     * Exceptions are swallowed, so a failure can leave the cache partly deleted with no signal to
     * the caller.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            // The internal cache goes first; if it throws, the external cache is not attempted,
            // because one catch wraps both calls.
            deleteDir(dir);
            deleteDir(context.getExternalCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries. The
     * first child that cannot be removed stops the walk and returns false, leaving later siblings
     * and the directory itself in place. Null or nonexistent paths return false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the GONE in onCreateView. It runs even though the view is kept for reuse, so the
        // next onCreateView hides the menu again.
        super.onDestroyView();
        // show bottom menu
        MainActivity.toggleBottomMenu(View.VISIBLE);
    }
}
