/*
 * Robolectric tests that run the real activities and fragments on the JVM. Rows enter the database
 * through store or through the From Date form, and the Saved Age tab and searchage are then
 * checked row by row through their own list adapters. Each test pins the reference date by
 * assigning a fragment's or activity's cal, so the expected ages are fixed strings. Robolectric
 * gives each test a fresh application, so each test starts with an empty database.
 */
package com.elmetro.agescan

import android.content.ContentValues
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AgeScanTest {

    /**
     * Inserts directly and skips the form, so dob must already be day-month-year text.
     */
    private fun store(name: String, dob: String, gend: String) {
        val values = ContentValues()
        values.put("pname", name)
        values.put("dob", dob)
        values.put("gend", gend)
        AgeDbManager(RuntimeEnvironment.getApplication()).insert(values)
    }

    /**
     * month is 1 to 12 here, and Calendar wants 0 to 11, hence month - 1; the time of day stays at
     * the current time.
     */
    private fun day(year: Int, month: Int, day: Int): Calendar {
        val cal = Calendar.getInstance()
        cal.set(year, month - 1, day)
        return cal
    }

    private fun start(): MainActivity {
        // setup() runs create, start, resume and visible, so the fragments are attached and their
        // views exist.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private inline fun <reified T : Fragment> fragment(activity: MainActivity): T {
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    private fun showSaved(activity: MainActivity, cal: Calendar): SavedFragment {
        val saved = fragment<SavedFragment>(activity)
        saved.cal = cal
        // Tab 1 is Saved Age, as the first test's titles show; idling the main looper lets queued
        // work run before the caller checks anything.
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        return saved
    }

    /** Each row as "name | details", drawn by the list's own adapter. */
    private fun rows(list: ListView): List<String> {
        // Passing no recycled view makes getView build a fresh row each time, so the list need not
        // be laid out.
        return (0 until list.adapter.count).map {
            val row = list.adapter.getView(it, null, list)
            row.findViewById<TextView>(R.id.person_title).text.toString() + " | " +
                    row.findViewById<TextView>(R.id.person_det).text
        }
    }

    private fun deleteRow(list: ListView, position: Int) {
        list.adapter.getView(position, null, list).findViewById<View>(R.id.ivDelete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startShowsTwoTabsAndSavedAgeShowsTheList() {
        val activity = start()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("From Date", "Saved Age"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val saved = showSaved(activity, Calendar.getInstance())
        assertTrue(saved.userVisibleHint)
        assertTrue(saved.view!!.findViewById<ListView>(R.id.personList).isShown)
    }

    @Test
    fun fromDateShowsTheAgeAndSavesRecords() {
        val activity = start()
        val home = fragment<HomeFragment>(activity)
        // cal is set before the date changes, because the listener computes the age when it fires.
        home.cal = day(2026, 12, 16)
        val view = home.view!!
        // updateDate takes a zero-based month, so 5 is June; this fires the listener and gives the
        // 36-5-26 result.
        view.findViewById<DatePicker>(R.id.dpDob).updateDate(1990, 5, 20)
        assertEquals("36 Years 5 Months 26 Days", view.findViewById<TextView>(R.id.tvAge).text.toString())

        val name = view.findViewById<EditText>(R.id.etName)
        name.setText("Ravi")
        view.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("Saved Successfully!", ShadowToast.getTextOfLatestToast())
        name.setText("Asha")
        // Asha is stored as Female; Ravi, with no button clicked, is expected as Male, the checked
        // default.
        view.findViewById<RadioButton>(R.id.rbFemale).performClick()
        view.findViewById<View>(R.id.btnSave).performClick()
        name.setText("")
        view.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast())

        val saved = showSaved(activity, day(2026, 12, 16))
        assertEquals(listOf(
                "Ravi | DOB: 20-6-1990(Male),  Age: 36 Years 5 Months 26 Days",
                "Asha | DOB: 20-6-1990(Female),  Age: 36 Years 5 Months 26 Days"),
                rows(saved.view!!.findViewById<ListView>(R.id.personList)!!))
    }

    @Test
    fun savedAgeListsRecordsAndDeletesOne() {
        store("Meena", "15-6-1990", "Female")
        store("Kiran", "3-1-2001", "Male")
        // For Meena, month 3-6=-3 borrows a year, giving 35 years and 9 months; day 10-15=-5
        // borrows 30 days, giving 25 days and 8 months.
        val saved = showSaved(start(), day(2026, 3, 10))
        val list = saved.view!!.findViewById<ListView>(R.id.personList)!!
        assertEquals(listOf(
                "Meena | DOB: 15-6-1990(Female),  Age: 35 Years 8 Months 25 Days",
                "Kiran | DOB: 3-1-2001(Male),  Age: 25 Years 2 Months 7 Days"), rows(list))

        deleteRow(list, 0)
        assertEquals(listOf("Kiran | DOB: 3-1-2001(Male),  Age: 25 Years 2 Months 7 Days"),
                rows(list))
        assertEquals("Deleted Successfully!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchOpensFromSavedAgeFiltersByNameAndDeletes() {
        store("Meena", "15-6-1990", "Female")
        store("Kiran", "3-1-2001", "Male")
        store("Anand", "9-9-1985", "Male")
        val main = start()
        showSaved(main, Calendar.getInstance()).view!!.findViewById<View>(R.id.btn_ser_open).performClick()
        // Robolectric records the started intent instead of launching it, so the test builds
        // searchage from that intent.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(searchage::class.java.name, intent.component!!.className)

        val search = Robolectric.buildActivity(searchage::class.java, intent).setup().get()
        assertTrue(search.findViewById<View>(R.id.banner_sr) is AdView)
        val list = search.findViewById<ListView>(R.id.serchper)!!
        val names = { rows(list).map { it.substringBefore(" |") } }
        assertEquals(listOf("Meena", "Kiran", "Anand"), names())

        val etSearch = search.findViewById<EditText>(R.id.etSearch)
        // The filter "an" keeps Anand and Kiran, drops Meena, and is expected to list Anand first,
        // unlike the insertion order.
        etSearch.setText("an")
        assertEquals(listOf("Anand", "Kiran"), names())

        deleteRow(list, 0)
        assertEquals(listOf("Kiran"), names())
        assertEquals("Deleted Successfully!", ShadowToast.getTextOfLatestToast())
        // The table still has two rows, so the delete removed only Anand.
        assertEquals(2, AgeDbManager(search).queryAll().count)

        etSearch.setText("")
        // Clearing the filter is expected to show only Kiran, even though Meena is still stored.
        assertEquals(listOf("Kiran"), names())
    }

    @Test
    fun ageBorrowsMonthsAndDays() {
        store("A", "15-6-2000", "Male")
        store("B", "10-9-2000", "Male")
        store("C", "20-3-2000", "Male")
        store("D", "20-6-2000", "Male")
        val search = Robolectric.buildActivity(searchage::class.java).setup().get()
        // One record per branch: A needs no borrow; B only borrows a month, so 6-9 gives 9 months
        // and 25 years; C only borrows a day, giving 25 days and 2 months; D borrows a day at
        // month 0, which wraps to 11 months and 25 years.
        search.cal = day(2026, 6, 15)
        assertEquals(listOf(
                "26 Years 0 Months 0 Days",
                "25 Years 9 Months 5 Days",
                "26 Years 2 Months 25 Days",
                "25 Years 11 Months 25 Days"),
                rows(search.findViewById<ListView>(R.id.serchper)!!).map { it.substringAfter("Age: ") })
    }
}
