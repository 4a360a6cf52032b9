/*
 * Supplies one full-width SuraPageFragment per page of the current sura. Both the sura and the
 * page count are read from DataSelector each time the pager asks, so they must be set before the
 * pager queries the adapter.
 */
package com.allera.tahfeem_ul_quran.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allera.tahfeem_ul_quran.data.DataSelector;
import com.allera.tahfeem_ul_quran.fragment.SuraPageFragment;

public class SuraPagerAdapter extends FragmentPagerAdapter {
    public SuraPagerAdapter(FragmentManager fm) {
        super(fm);
    }



    @Override
    public float getPageWidth(int position) {
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager position is passed as the page number.
        return SuraPageFragment.newInstance(DataSelector.get().getCurrentSura(),position);
    }

    @Override
    public int getCount() {
        return DataSelector.get().getPagesCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only the first three positions have titles; every other position gets an empty string.
        switch (position) {
            case 0:
                return "SECTION 1";
            case 1:
                return "SECTION 2";
            case 2:
                return "SECTION 3";
        }
        return "";
    }
}
