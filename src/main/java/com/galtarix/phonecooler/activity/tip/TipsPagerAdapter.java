/*
 * Supplies the five tip fragments to a ViewPager, building each fresh when the pager asks for its
 * position, with tab titles that count from one.
 */
package com.galtarix.phonecooler.activity.tip;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The five tip pages of PresentActivity, numbered on their tabs.
 */
public class TipsPagerAdapter extends FragmentPagerAdapter {

    public TipsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions start at zero, so position 0 is titled "1" and position 4 is titled "5".
        return String.valueOf(position + 1);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new TipTwoFragment();
            case 2:
                return new TipThreeFragment();
            case 3:
                return new TipFourFragment();
            case 4:
                return new TipFiveFragment();
            default:
                // Position 0 lands here, and so does any position outside 1..4.
                return new TipOneFragment();
        }
    }
}
