package com.elmetro.agescan

/**
 * One saved record, as read from AgeDbManager's table; dob is day-month-year.
 */
class AgeModel(var ageid: String?, var name: String?, var dob: String?, var gend: String?)
