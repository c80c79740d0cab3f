package com.evretro.mobile.presentation.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evretro.mobile.presentation.fragment.EvretroFragment;

import java.util.List;

/**
 * View pager adapter over a variable list of fragments.
 */

public class ComboPagerAdapter extends FragmentStatePagerAdapter {

    private List<EvretroFragment> mViewPagerFragments;


    /**
     * The list is kept by reference, not copied. Callers that change it must call
     * notifyDataSetChanged to update the pager.
     */
    public ComboPagerAdapter(FragmentManager fragmentManager, List<EvretroFragment> viewPagerFragments) {
        super(fragmentManager);
        mViewPagerFragments = viewPagerFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be within 0 to size()-1, or List.get throws.
        return mViewPagerFragments.get(position);
    }

    @Override
    public int getCount() {
        return mViewPagerFragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE here so that the pager recognizes changes in the fragments it uses
        return POSITION_NONE;
    }
}
