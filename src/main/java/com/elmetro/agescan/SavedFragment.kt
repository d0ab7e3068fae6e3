/*
 * Lists every stored age record with each person's current age, and offers a button that opens the
 * searchage screen. loadQueryAll reads all rows through AgeDbManager into personList and installs
 * a fresh PersonAdapter on the ListView. It runs when the activity is created and again each time
 * the page becomes visible. For each row, PersonAdapter calls the fragment's calage, which writes
 * its answer into the fragment's res fields, and then reads those fields back. So calage must run
 * immediately before each read, and a delete reloads the whole list from storage.
 */
package com.elmetro.agescan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import java.util.Calendar

class SavedFragment : Fragment() {

    /**
     * The same list object is cleared and refilled on each load and is handed to the adapter, so
     * the adapter shows whatever the last load left here.
     */
    private var personList = ArrayList<AgeModel>()

    /**
     * Captured once when the fragment is created, so every age is measured against that moment
     * rather than the time the row is drawn.
     */
    var cal = Calendar.getInstance()

    /**
     * Scratch state for calage: the start fields hold the birth date, the end fields hold today,
     * and the res fields hold the answer that PersonAdapter reads.
     */
    private var startYear: Int = 0
    private var startMonth: Int = 0
    private var startDay: Int = 0
    private var endYear: Int = 0
    private var endMonth: Int = 0
    private var endDay: Int = 0
    private var resYear: Int = 0
    private var resMonth: Int = 0
    private var resDay: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_saved, container, false)
    }

    /**
     * Reloads whenever the user pages to this tab, so records saved on the other page show up
     * here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadQueryAll()
        }
    }

    /**
     * First load happens here, once the view exists, because loadQueryAll looks up the ListView
     * through view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadQueryAll()
        val btnSer = view!!.findViewById<FloatingActionButton>(R.id.btn_ser_open)
        btnSer.setOnClickListener {
            val intent = Intent(context, searchage::class.java)
            startActivity(intent)
        }
    }

    /**
     * Each row's four columns are read as strings into an AgeModel, and a new adapter replaces the
     * old one.
     */
    fun loadQueryAll() {

        val cursor = AgeDbManager(requireContext()).queryAll()
        personList.clear()
        // moveToFirst is false on an empty result, so the list stays empty and an adapter with
        // zero rows is installed.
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
        val adapter = PersonAdapter(this, requireContext(), personList)
        val lvPersons = view!!.findViewById<ListView>(R.id.personList)
        lvPersons.adapter = adapter
    }

    /**
     * Holds the fragment so that it can use the fragment's inflater, run its calage and read the
     * results it leaves behind.
     */
    class PersonAdapter(private val savedFragment: SavedFragment, context: Context, persList: ArrayList<AgeModel>) : BaseAdapter() {

        private var personList = ArrayList<AgeModel>()
        private var context: Context? = null

        init {
            this.personList = persList
            this.context = context
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ViewHolder
            // A recycled row already carries its ViewHolder in tag, so the child lookups run only
            // when a row is first inflated.
            if (convertView == null) {
                view = savedFragment.layoutInflater.inflate(R.layout.rows, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            val person = personList[position]

            val dob = person.dob.toString()
            // Sets the fragment's resYear, resMonth and resDay, which the next line but one reads.
            savedFragment.calage(dob)
            holder.tvTitle.text = person.name
            // E.g. "DOB: 15-08-1990(M),  Age: 33 Years 6 Months 25 Days".
            val agestr = "DOB: " + person.dob + "(" + person.gend + "),  Age: " + savedFragment.resYear + " Years " + savedFragment.resMonth + " Months " + savedFragment.resDay + " Days"
            holder.tvContent.text = agestr

            // Deletes by ageid, then rebuilds the whole list from storage with a new adapter, so
            // the row goes away.
            holder.ivDelete.setOnClickListener {
                AgeDbManager(context!!).delete("ageid=?", arrayOf(person.ageid.toString()))
                savedFragment.loadQueryAll()
                Toast.makeText(savedFragment.context, "Deleted Successfully!", Toast.LENGTH_LONG).show()
            }


            return view

        }


        override fun getItem(i: Int): Any {
            return personList[i]
        }

        /**
         * The row position serves as the id, so ids move when rows are deleted.
         */
        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getCount(): Int {
            return personList.size
        }
    }

    /**
     * E.g. dob "15-08-1990" with today 10 March 2024: years 34; month 3 < 8 gives 3-8+12 = 7 and
     * years 33; day 10 < 15 gives 10-15+30 = 25 and months 6, so 33 years 6 months 25 days.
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
        // A dob with fewer than three dash-separated parts throws an index error, and a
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
     * When this year's birth month is still ahead, the code borrows a year as 12 months.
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
     * When the birth day is still ahead, the code borrows a month as a flat 30 days, whatever the
     * month's real length. If no month is left to borrow, it takes a year instead, giving 11
     * months.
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

    /**
     * Caches the three child views of one rows layout, so getView doesn't search for them on every
     * bind.
     */
    private class ViewHolder(view: View) {

        val tvTitle: TextView = view.findViewById(R.id.person_title)
        val tvContent: TextView = view.findViewById(R.id.person_det)
        val ivDelete: ImageView = view.findViewById(R.id.ivDelete)

    }
}
