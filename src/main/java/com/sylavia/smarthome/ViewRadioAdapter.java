package com.sylavia.smarthome;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of the radio tabs, in the order of the tabs in frag_radio: favorites, genres and
 * locations. Only the page on screen is resumed, so only it receives ticks and frames.
 */
public class ViewRadioAdapter extends FragmentPagerAdapter {

    int NumTabs;

    public ViewRadioAdapter(FragmentManager fm, int tabs) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        NumTabs = tabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new Frag_genero();
            case 2:
                return new Frag_location();
            default:
                return new Frag_favorite();
        }
    }

    @Override
    public int getCount() {
        return NumTabs;
    }
}
