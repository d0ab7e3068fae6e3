/*
 * Sets up the screen: a ViewPager filled by MyPagerAdapter, with a TabLayout linked to it, so the
 * tab titles come from the adapter and selecting a tab turns the page.
 */
package com.elmetro.agescan

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = MyPagerAdapter(supportFragmentManager)
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)
    }
}
