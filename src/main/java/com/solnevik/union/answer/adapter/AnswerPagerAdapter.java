/*
 * Serves a list of fragments supplied by the caller as ViewPager pages. setFragments swaps the
 * list and refreshes. Every page reports POSITION_NONE and the adapter saves no state, so each
 * refresh rebuilds all pages from the current list.
 */
package com.solnevik.union.answer.adapter;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class AnswerPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public AnswerPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be attached before setFragments is
        // called.
        return fragments == null ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
