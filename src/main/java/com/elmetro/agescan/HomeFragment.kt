/*
 * Lets the user pick a birth date, shows the age measured to the fragment's stored moment, and
 * saves a named record. onCreateView only inflates the layout; onActivityCreated then finds the
 * views and wires the date listener and the Save button. Each date change recomputes the age text
 * with calage, and Save writes the name, the day-month-year date and the gender label through a
 * new AgeDbManager.
 */
package com.elmetro.agescan

import android.content.ContentValues
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import java.util.Calendar

class HomeFragment : Fragment() {

    /**
     * Captured once when the fragment is created; ages are measured to that moment.
     */
    var cal = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Not null here, because onCreateView has already returned the inflated layout.
        val view = view!!
        val dpDob = view.findViewById<DatePicker>(R.id.dpDob)
        val tvAge = view.findViewById<TextView>(R.id.tvAge)
        // DatePicker months are zero-based; the age rule takes them 1 to 12.
        dpDob.init(dpDob.year, dpDob.month, dpDob.dayOfMonth) { _, year, month, day ->
            tvAge.text = calage(day, month + 1, year)
        }
        view.findViewById<View>(R.id.btnSave)!!.setOnClickListener {
            val name = view.findViewById<EditText>(R.id.etName).text.toString()
            // An empty name stops the save with a toast, but a name of only spaces still passes.
            if (name.isEmpty()) {
                Toast.makeText(context, "Please enter a name", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // The checked button's label text, not its id, is what gets stored as gend.
            val gender = view.findViewById<RadioGroup>(R.id.rgGender).checkedRadioButtonId
            val values = ContentValues()
            values.put("pname", name)
            // dob is stored as day-month-year, as SavedFragment reads it
            values.put("dob", "" + dpDob.dayOfMonth + "-" + (dpDob.month + 1) + "-" + dpDob.year)
            values.put("gend", view.findViewById<RadioButton>(gender).text.toString())
            // Each save constructs a new manager, which opens the database again.
            AgeDbManager(requireContext()).insert(values)
            Toast.makeText(context, "Saved Successfully!", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The rule of SavedFragment's calage: borrow a year when today's month is earlier, then a 30-day
     * month when today's day is earlier, wrapping the month to 11 and taking a year when none is left.
     */
    private fun calage(day: Int, month: Int, year: Int): String {
        // Example: cal 16-12-2026 and dob 20-6-1990 give year 36, month 12-6=6 and day 16-20=-4;
        // the day borrow makes 26 days and 5 months, so the result is 36 Years 5 Months 26 Days.
        var resYear = cal.get(Calendar.YEAR) - year
        var resMonth = cal.get(Calendar.MONTH) + 1 - month
        var resDay = cal.get(Calendar.DAY_OF_MONTH) - day
        if (resMonth < 0) {
            resMonth = 12 + resMonth
            resYear = resYear - 1
        }
        if (resDay < 0) {
            resDay = 30 + resDay
            if (resMonth == 0) {
                resMonth = 11
                resYear = resYear - 1
            } else {
                resMonth = resMonth - 1
            }
        }
        return "" + resYear + " Years " + resMonth + " Months " + resDay + " Days"
    }
}
