package com.alvora.android.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Every screen is a BaseFragment. Its host activity opens further screens through
 * mFragmentNavigation, which is taken from that activity on attach.
 */
public class BaseFragment extends Fragment {
    protected FragmentNavigation mFragmentNavigation;

    public interface FragmentNavigation {
        void pushFragment(Fragment fragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mFragmentNavigation = (FragmentNavigation) context;
    }
}
