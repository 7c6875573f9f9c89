/*
 * Supplies three settings pages to a ViewPager2: position 1 is BoltSettingsFragment, position 2 is
 * AdminSettingsFragment, and any other position gets BladeSettingsFragment.
 */
package com.raltelin.numisma;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class SettingsViewPagerAdapter extends FragmentStateAdapter {
    public SettingsViewPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        if (position == 1) {
            return new BoltSettingsFragment();
        } else if (position == 2) {
            return new AdminSettingsFragment();
        } else {
            return new BladeSettingsFragment();
        }
    }

    @Override
    public int getItemCount() {
        // A count of three limits positions to 0, 1 and 2, so the final branch serves only
        // position 0.
        return 3;
    }
}
