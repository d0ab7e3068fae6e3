/*
 * Wraps one SQLite table: each manager opens the database writable when constructed, and every
 * method passes its arguments straight to the matching SQLiteDatabase call on that table,
 * returning a row id, a cursor or a count. The helper creates the table the first time the
 * database is opened.
 */
package com.elmetro.agescan

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The saved records: one table of ageid, pname, dob (day-month-year) and gend.
 */
class AgeDbManager(context: Context) {

    /**
     * Opening here runs the helper's onCreate on first use, so the table exists before any method
     * below is called.
     */
    private val sqlDB: SQLiteDatabase = DatabaseHelper(context).writableDatabase

    fun insert(values: ContentValues): Long {
        // Returns the new row's ageid, or -1 if SQLite rejects the row.
        return sqlDB.insert(dbTable, null, values)
    }

    fun queryAll(): Cursor {
        return sqlDB.query(dbTable, null, null, null, null, null, null)
    }

    fun query(projection: Array<String>, selection: String, selectionArgs: Array<String>, sortOrder: String): Cursor {
        return sqlDB.query(dbTable, projection, selection, selectionArgs, null, null, sortOrder)
    }

    fun delete(selection: String, selectionArgs: Array<String>): Int {
        return sqlDB.delete(dbTable, selection, selectionArgs)
    }

    private class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, dbName, null, dbVersion) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS $dbTable (ageid INTEGER PRIMARY KEY AUTOINCREMENT, pname TEXT, dob TEXT, gend TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    companion object {
        private const val dbName = "AgeScan"
        private const val dbTable = "Ages"
        private const val dbVersion = 1
    }
}
