package com.alvora.android;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alvora.android.fragment.BaseFragment;
import com.alvora.android.fragment.HomeFragment;
import com.alvora.android.fragment.VideosFragment;
import com.alvora.android.utils.GlobalTask;

import java.util.UUID;

/**
 * The start: a bottom menu with one tab per R.array.tab_name over content_frame, where each tab
 * shows its root screen and pushed screens stack on top of it. Back pops them, and leaves the app
 * from a tab's root.
 */
public class MainActivity extends AppCompatActivity implements BaseFragment.FragmentNavigation {
    private static LinearLayout bottomTabLayout;
    private final Fragment[] tabRoots = {new HomeFragment(), new VideosFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        // The read-news reports name this install by a random id, made once.
        GlobalTask gt = new GlobalTask(this, this, getSupportFragmentManager());
        if (gt.getCookie("unique_id").isEmpty()) {
            gt.setCookie("unique_id", UUID.randomUUID().toString());
        }

        bottomTabLayout = findViewById(R.id.bottom_tab_layout);
        String[] tabNames = getResources().getStringArray(R.array.tab_name);
        for (int i = 0; i < tabNames.length; i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.tab_item_bottom, bottomTabLayout, false);
            tab.setText(tabNames[i]);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            bottomTabLayout.addView(tab);
        }
        showTab(0);
    }

    private void showTab(int index) {
        for (int i = 0; i < bottomTabLayout.getChildCount(); i++) {
            bottomTabLayout.getChildAt(i).setSelected(i == index);
        }
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.content_frame, tabRoots[index]).commit();
    }

    @Override
    public void pushFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows or hides the bottom menu; full-screen screens hide it while they are open.
     */
    public static void toggleBottomMenu(int visibility) {
        bottomTabLayout.setVisibility(visibility);
    }
}
