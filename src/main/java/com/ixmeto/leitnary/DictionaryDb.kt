package com.ixmeto.leitnary

import android.content.Context
import com.google.gson.JsonParser
import com.ixmeto.leitnary.models.ArianpourEntry
import com.ixmeto.leitnary.models.BabyloneEntry
import org.sqlite.database.sqlite.SQLiteDatabase
import org.sqlite.database.sqlite.SQLiteOpenHelper

/**
 * Single access point for the dictionary. Its database is made from assets/dictionary.txt the
 * first time it is opened.
 */
class DictionaryDb private constructor(context: Context) {
    private val db: SQLiteDatabase = object : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE Arianpour(word TEXT PRIMARY KEY, meaning TEXT NOT NULL, ukPronunciation INT NOT NULL, usPronunciation INT NOT NULL)")
            db.execSQL("CREATE TABLE Babylone(word TEXT PRIMARY KEY COLLATE NOCASE, definition TEXT NOT NULL, wordForms TEXT)")
            db.execSQL("CREATE TABLE Idioms(idiom TEXT NOT NULL, word TEXT NOT NULL, definition TEXT NOT NULL)")
            // one entry a line, its fields split by tabs; lines starting with # are comments
            context.assets.open("dictionary.txt").bufferedReader().forEachLine { line ->
                val fields = line.split('\t')
                when (fields[0]) {
                    "A" -> {
                        db.execSQL("INSERT INTO Arianpour VALUES (?,?,?,?)", arrayOf(fields[1], fields[4], fields[2], fields[3]))
                        // each idiom is kept with the word whose entry holds it, in the ArianpourDefObj shape
                        JsonParser.parseString(fields[4]).asJsonArray.forEach { defObj ->
                            defObj.asJsonObject.getAsJsonArray("is")?.forEach { idiom ->
                                db.execSQL("INSERT INTO Idioms VALUES (?,?,?)",
                                        arrayOf(idiom.asJsonObject.get("i").asString, fields[1], idiom.toString()))
                            }
                        }
                    }
                    "B" -> db.execSQL("INSERT INTO Babylone VALUES (?,?,?)", arrayOf(fields[1], fields[3], fields[2]))
                }
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }.writableDatabase

    fun getArianpourEntry(word: String): ArianpourEntry? {
        return getArianpourEntries("WHERE word = ?", word, "1").firstOrNull()
    }

    /**
     * Case is ignored, as the Babylon dictionary keys its words.
     */
    fun getBabyloneEntry(word: String): BabyloneEntry? {
        val cursor = db.rawQuery("SELECT word, definition, wordForms FROM Babylone WHERE word = ? COLLATE NOCASE", arrayOf(word))
        val entry = if (cursor.moveToFirst()) BabyloneEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2)) else null
        cursor.close()
        return entry
    }

    /**
     * The first MAX_MATCHES entries in word order whose word starts with prefix.
     */
    fun getMatchedWords(prefix: String): List<ArianpourEntry> {
        val startWith = HelperFuncs.arabicToPersian(prefix)
        return getArianpourEntries("WHERE word >= ? COLLATE NOCASE AND word < ? COLLATE NOCASE ORDER BY word COLLATE NOCASE",
                startWith, startWith + "\uffff", MAX_MATCHES.toString())
    }

    /**
     * Each idiom as (idiom, the word whose entry holds it, its definition JSON).
     */
    fun getMatchedIdioms(prefix: String): List<Triple<String, String, String>> {
        val startWith = HelperFuncs.arabicToPersian(prefix)
        val cursor = db.rawQuery("""
            SELECT idiom, word, definition FROM Idioms
            WHERE idiom >= ? COLLATE NOCASE AND idiom < ? COLLATE NOCASE ORDER BY idiom COLLATE NOCASE LIMIT ?
            """, arrayOf(startWith, startWith + "\uffff", MAX_MATCHES.toString()))
        val idioms = ArrayList<Triple<String, String, String>>()
        while (cursor.moveToNext()) {
            idioms.add(Triple(cursor.getString(0), cursor.getString(1), cursor.getString(2)))
        }
        cursor.close()
        return idioms
    }

    /**
     * Runs the SELECT with where and a LIMIT; the last of args is the limit.
     */
    private fun getArianpourEntries(where: String, vararg args: String): List<ArianpourEntry> {
        val cursor = db.rawQuery("SELECT word, meaning, ukPronunciation, usPronunciation FROM Arianpour $where LIMIT ?", arrayOf(*args))
        val entries = ArrayList<ArianpourEntry>()
        while (cursor.moveToNext()) {
            entries.add(ArianpourEntry(cursor.getString(0), cursor.getString(1), cursor.getInt(2) == 1, cursor.getInt(3) == 1))
        }
        cursor.close()
        return entries
    }

    companion object {
        private const val DATABASE_NAME = "dictionary.db"
        private const val DATABASE_VERSION = 1
        private const val MAX_MATCHES = 50

        private var sInstance: DictionaryDb? = null

        /**
         * @return singleton instance of DictionaryDb.
         */
        @Synchronized
        fun getInstance(): DictionaryDb = sInstance ?: DictionaryDb(LeitnaryApplication.context).also { sInstance = it }
    }
}
