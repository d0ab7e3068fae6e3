/*
 * Searches the stored age records by name and lists each match with its current age. onCreate
 * loads the layout's banner ad, hooks a watcher on the search box and lists all records. Each
 * keystroke that leaves text in the box calls loadQuery with a substring pattern. Both loads
 * refill the shared personList and install a new srAdapter. srAdapter calls the activity's calage
 * before reading its res fields, as in SavedFragment. A delete here drops the row from the
 * database and from the list in place, with no reload.
 */
package com.elmetro.agescan

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.util.Calendar

class searchage : AppCompatActivity() {

    /**
     * Shared by reference with the current srAdapter, so the adapter's remove on delete changes
     * this list as well.
     */
    private var personList = ArrayList<AgeModel>()
    private var startYear: Int = 0
    private var startMonth: Int = 0
    private var startDay: Int = 0
    /**
     * Read once at creation, so ages are computed against the moment the screen opened.
     */
    var cal = Calendar.getInstance()
    private var endYear: Int = 0
    private var endMonth: Int = 0
    private var endDay: Int = 0
    private var resYear: Int = 0
    private var resMonth: Int = 0
    private var resDay: Int = 0
    lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searchage)

//banner seting
        val adBanner = AdView(this)
        adBanner.adSize = AdSize.BANNER
        adBanner.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        // The ad that loads is the one declared in the layout as banner_sr.
        mAdView = findViewById(R.id.banner_sr)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        val etSearch = findViewById<EditText>(R.id.etSearch)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the box makes no query, so the last results stay on screen.
                if (s.isEmpty()) return
                // The % wildcards make the LIKE match any pname that contains the typed text, e.g.
                // typing "an" gives "%an%".
                loadQuery("%$s%")
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        loadQueryAll()
    }

    /**
     * Replaces personList with the records whose pname matches title and installs a new adapter over
     * it.
     */
    fun loadQuery(title: String) {
        val projections = arrayOf("ageid", "pname", "dob", "gend")
        val selectionArgs = arrayOf(title)
        // The pattern is passed as a bound argument for the ? placeholder, not spliced into the
        // selection text.
        val cursor = AgeDbManager(this).query(projections, "pname like ?", selectionArgs, "pname")
        personList.clear()
        if (cursor.moveToFirst()) {
            do {
                val ageid = cursor.getString(cursor.getColumnIndex("ageid"))
                val name = cursor.getString(cursor.getColumnIndex("pname"))
                val dob = cursor.getString(cursor.getColumnIndex("dob"))
                val gend = cursor.getString(cursor.getColumnIndex("gend"))
                personList.add(AgeModel(ageid, name, dob, gend))
            } while (cursor.moveToNext())
        }
        cursor.close()

        // A new adapter is built on every keystroke over the same refilled list.
        val adapter = srAdapter(this, this, personList)
        val lvPersons = findViewById<ListView>(R.id.serchper)
        lvPersons.adapter = adapter

    }

    /**
     * Initial listing of every record, shown before anything is typed.
     */
    private fun loadQueryAll() {

        val cursor = AgeDbManager(this).queryAll()
        personList.clear()
        if (cursor.moveToFirst()) {
            do {
                val ageid = cursor.getString(cursor.getColumnIndex("ageid"))
                val name = cursor.getString(cursor.getColumnIndex("pname"))
                val dob = cursor.getString(cursor.getColumnIndex("dob"))
                val gend = cursor.getString(cursor.getColumnIndex("gend"))
                personList.add(AgeModel(ageid, name, dob, gend))
            } while (cursor.moveToNext())
        }
        cursor.close()

        val adapter = srAdapter(this, this, personList)
        val lvPersons = findViewById<ListView>(R.id.serchper)
        lvPersons.adapter = adapter
        lvPersons.isTextFilterEnabled = true

    }


    /**
     * Holds the activity so that it can use its inflater, run its calage and read the age that
     * calage leaves in the activity's fields.
     */
    class srAdapter(private val searchActivity: searchage, context: Context, persList: ArrayList<AgeModel>) : BaseAdapter() {

        private var personList = ArrayList<AgeModel>()
        private var context: Context? = null

        init {
            this.personList = persList
            this.context = context
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ViewHolder
            // Recycled rows reuse the ViewHolder kept in tag, so the child lookups happen only on
            // first inflation.
            if (convertView == null) {
                view = searchActivity.layoutInflater.inflate(R.layout.rows, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            val person = personList[position]

            val dob = person.dob.toString()
            // Fills the activity's resYear, resMonth and resDay for the string built two lines
            // below.
            searchActivity.calage(dob)
            holder.tvTitle.text = person.name
            val agestr = "DOB: " + person.dob + "(" + person.gend + "),  Age: " + searchActivity.resYear + " Years " + searchActivity.resMonth + " Months " + searchActivity.resDay + " Days"
            holder.tvContent.text = agestr
            holder.ivDelete.setOnClickListener {
                // Removes the stored record by ageid and its row from personList, so the current
                // results lose it at once.
                AgeDbManager(context!!).delete("ageid=?", arrayOf(person.ageid.toString()))
                personList.remove(person)
                // Redraws the list with the row removed from personList.
                notifyDataSetChanged()
                Toast.makeText(searchActivity, "Deleted Successfully!", Toast.LENGTH_LONG).show()
            }
            return view
        }

        override fun getItem(i: Int): Any {
            return personList[i]
        }

        override fun getItemId(i: Int): Long {
            // Position doubles as the id, so a row's id shifts after a delete.
            return i.toLong()
        }

        override fun getCount(): Int {
            return personList.size
        }
    }

    /**
     * Caches the title, detail and delete views of one rows layout for reuse across binds.
     */
    private class ViewHolder(view: View) {

        val tvTitle: TextView = view.findViewById(R.id.person_title)
        val tvContent: TextView = view.findViewById(R.id.person_det)
        val ivDelete: ImageView = view.findViewById(R.id.ivDelete)
    }

    /**
     * E.g. dob "20-01-2000" with today 5 January 2024: years 24; months 1-1 = 0; day 5 < 20 gives
     * 5-20+30 = 15, and with no month to borrow, months 11 and years 23, so 23 years 11 months 15
     * days.
     */
    private fun calage(dob: String) {

        startYear = 0
        startMonth = 0
        startDay = 0
        endYear = cal.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based; one is added to match the stored month, 1 to 12.
        endMonth = cal.get(Calendar.MONTH) + 1
        endDay = cal.get(Calendar.DAY_OF_MONTH)
        // dob is stored as day-month-year
        val dobar = dob.split("-")
        // The dob is split on dashes as day-month-year; a missing part throws an index error and a
        // non-numeric part throws NumberFormatException.
        startYear = Integer.parseInt(dobar[2])
        startMonth = Integer.parseInt(dobar[1])

        startDay = Integer.parseInt(dobar[0])
        calculateYear()
        calculateMonth()
        calculateDay()


    }

    private fun calculateYear() {
        resYear = endYear - startYear

    }

    /**
     * A birth month still ahead this year borrows 12 months from the year count.
     */
    private fun calculateMonth() {
        if (endMonth >= startMonth) {
            resMonth = endMonth - startMonth
        } else {
            resMonth = endMonth - startMonth
            resMonth = 12 + resMonth
            resYear = resYear - 1

        }
    }

    /**
     * A birth day still ahead borrows a flat 30 days from the month count, or from the year when
     * the month count is 0, leaving 11 months.
     */
    private fun calculateDay() {
        if (endDay >= startDay) {
            resDay = endDay - startDay

        } else {
            resDay = endDay - startDay
            resDay = 30 + resDay
            if (resMonth == 0) {
                resMonth = 11
                resYear = resYear - 1
            } else {
                resMonth = resMonth - 1
            }
        }
    }



}
