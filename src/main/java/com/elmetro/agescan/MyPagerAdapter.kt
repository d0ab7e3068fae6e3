/*
 * Supplies a two-page pager: position 0 builds a HomeFragment titled "From Date", position 1 a
 * SavedFragment titled "Saved Age".
 */
package com.elmetro.agescan

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return 2
    }

    override fun getItem(position: Int): Fragment? {
        when (position) {
            0 -> return HomeFragment()

            1 -> return SavedFragment()
        }
        // getCount limits the pager to positions 0 and 1, so this null is reached only for other
        // positions.
        return null
    }

    override fun getPageTitle(position: Int): CharSequence {
        when (position) {
            0 -> return "From Date"
            1 -> return "Saved Age"
        }
        // Any other position gets the second page's title.
        return "Saved Age"
    }
}
