// Stand-in for the SQLite Android bindings' SQLiteOpenHelper, which no registry here serves: the
// members the app calls, handing the work on to android.database.sqlite's helper.
package org.sqlite.database.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase.CursorFactory

abstract class SQLiteOpenHelper(context: Context, name: String?, factory: CursorFactory?, version: Int) {
    private val helper = object : android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
        override fun onCreate(db: android.database.sqlite.SQLiteDatabase) =
                this@SQLiteOpenHelper.onCreate(SQLiteDatabase(db))

        override fun onUpgrade(db: android.database.sqlite.SQLiteDatabase, oldVersion: Int, newVersion: Int) =
                this@SQLiteOpenHelper.onUpgrade(SQLiteDatabase(db), oldVersion, newVersion)
    }

    val writableDatabase: SQLiteDatabase
        get() = SQLiteDatabase(helper.writableDatabase)

    abstract fun onCreate(db: SQLiteDatabase)

    abstract fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
}
