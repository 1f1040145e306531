// Stand-in for the SQLite Android bindings' SQLiteDatabase, which no registry here serves: the
// members the app calls, handing the work on to android.database.sqlite.
package org.sqlite.database.sqlite

import android.database.Cursor

class SQLiteDatabase internal constructor(private val db: android.database.sqlite.SQLiteDatabase) {
    fun rawQuery(sql: String, selectionArgs: Array<String>?): Cursor = db.rawQuery(sql, selectionArgs)

    fun execSQL(sql: String) = db.execSQL(sql)

    fun execSQL(sql: String, bindArgs: Array<out Any?>) = db.execSQL(sql, bindArgs)
}
