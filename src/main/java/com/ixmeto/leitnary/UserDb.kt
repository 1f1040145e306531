/*
 * Stores and queries the app's vocabulary records in the Vocabs table of one SQLite database. The
 * single UserDb, handed out by getInstance, first moves any database file left in older locations
 * into filesDir and only then opens it through UserDbHelper. Every read maps the same twelve
 * columns into a Vocab, and timestamps are kept as whole seconds and turned back into milliseconds
 * on read. getVocab creates a row on a first lookup, updateVocab writes a whole Vocab back by
 * word, and the list methods page, count or pick words due for review.
 */
package com.ixmeto.leitnary

import android.content.Context
import com.google.gson.Gson
import com.ixmeto.leitnary.HelperFuncs.prepareSql
import com.ixmeto.leitnary.models.Vocab
import java.io.File
import java.util.Date
import org.sqlite.database.sqlite.SQLiteDatabase

/**
 * Private so that instances come only from getInstance, which passes the application context.
 */
class UserDb private constructor(context: Context) {
    /**
     * db is a SQLiteDatabase used for storing user data in the app.
     */
    private val db: SQLiteDatabase

    init {
        val oldPreferredDbFile = File(context.filesDir, "user.db")
        val oldDefaultLocationDbFile = File(context.filesDir.path + "user.db")
        // getDatabasePath resolves into the platform's databases directory, which UserDbHelper
        // does not open because its DATABASE_NAME is an absolute path into filesDir.
        val newDefaultLocationDbFile = context.getDatabasePath("user.db")

        // older versions kept the db at context.filesDir.path + "user.db"
        // (no path separator) or in the default databases directory.
        // move it into filesDir. if both exist, the one from the
        // databases directory is kept aside as ~user.db.
        if (oldDefaultLocationDbFile.exists() && newDefaultLocationDbFile.exists()) {
            oldDefaultLocationDbFile.renameTo(oldPreferredDbFile)
            newDefaultLocationDbFile.renameTo(File(context.filesDir, "~user.db"))
        } else if (newDefaultLocationDbFile.exists()) {
            newDefaultLocationDbFile.renameTo(oldPreferredDbFile)
        } else if (oldDefaultLocationDbFile.exists()) {
            oldDefaultLocationDbFile.renameTo(oldPreferredDbFile)
        }

        // Opened only after the moves above, because the helper targets filesDir/user.db and
        // opening it first would create a new file at that path before an older copy could be
        // moved there.
        db = UserDbHelper(context).writableDatabase
    }

    /**
     * Looks the word up by exact match and maps the row into a Vocab; when no row exists it saves
     * a fresh Vocab(word) with checkedCount 0 and returns it, so every call leaves a row for the
     * word behind.
     */
    fun getVocab(word: String): Vocab {

        val sql = prepareSql(
                """
                SELECT word, revision, createdAt, updatedAt, tags, metadata, checkedCount, bookmark,
                leitner_isInLeitnerBox, leitner_enteredLeitnerBoxAt, leitner_currentBox, leitner_enteredCurrentBoxAt
                FROM Vocabs WHERE word = ? 
                """,
                word
        )
        // Null args because prepareSql has already put the word into the SQL text.
        val cursor = db.rawQuery(sql, null)
        // The ?. check treats a null cursor like an empty result, so control falls through to the
        // insert.
        if (cursor?.moveToFirst() == true) {
            val _word = cursor.getString(0)
            // revision is a nullable column; checking isNull first keeps a NULL as null instead of
            // turning it into a number.
            val _revision = if (cursor.isNull(1)) null else cursor.getInt(1)

            // Stored values are seconds, so a stored 5 becomes a Date at 5,000 ms.
            val _createdAt = Date(cursor.getLong(2) * 1000)
            val _updatedAt = Date(cursor.getLong(3) * 1000)
            val _tags = cursor.getString(4)
            val metadataJson = cursor.getString(5)
            // Rows carried over by update1to2 may hold '' here, and Gson returns null for empty
            // input, which reads as no metadata.
            val metadata = Gson().fromJson(metadataJson, Vocab.Metadata::class.java) ?: Vocab.Metadata()
            val _checkedCount = cursor.getInt(6)
            val _bookmark = cursor.getInt(7)

            // Any stored value other than 1, including 0, reads as not in the box.
            val _leitner_isInLeitnerBox = cursor.getInt(8) == 1
            val _leitner_enteredLeitnerBoxAt = if (cursor.isNull(9)) null else Date(cursor.getLong(9) * 1000)
            val _leitner_currentBox = if (cursor.isNull(10)) null else cursor.getInt(10)
            val _leitner_enteredCurrentBoxAt = if (cursor.isNull(11)) null else Date(cursor.getLong(11) * 1000)
            // Closed here because the return below leaves the method before the close that follows
            // the if.
            cursor.close()

            return Vocab(
                    word = _word,
                    revision = _revision,
                    createdAt = _createdAt,
                    updatedAt = _updatedAt,
                    tags = _tags,
                    metadata = metadata,
                    checkedCount = _checkedCount,
                    bookmarkLevel = _bookmark,
                    leitner_isInLeitnerBox = _leitner_isInLeitnerBox,
                    leitner_enteredLeitnerBoxAt = _leitner_enteredLeitnerBoxAt,
                    leitner_currentBox = _leitner_currentBox,
                    leitner_enteredCurrentBoxAt = _leitner_enteredCurrentBoxAt
            )
        }
        cursor?.close()

        // No row matched, so a new Vocab built from its constructor defaults is saved; any of its
        // nullable fields that are null go in as NULL.
        val vocab = Vocab(word)
        vocab.checkedCount = 0
        db.run {
            val vocab_word = vocab.word
            val vocab_revision = vocab.revision
            // Integer division drops the milliseconds: 5,999 ms is stored as 5.
            val vocab_createdAt = vocab.createdAt.time / 1000 //m convert to second scale
            val vocab_updatedAt = vocab.updatedAt.time / 1000 //m convert to second scale
            val vocab_tags = vocab.tags
            val vocab_metadata = Gson().toJson(vocab.metadata)
            val vocab_checkedCount = vocab.checkedCount
            val vocab_bookmarkLevel = vocab.bookmarkLevel

            val vocab_leitner_isInLeitnerBox = if (vocab.leitner_isInLeitnerBox) 1 else 0
            val vocab_leitner_enteredLeitnerBoxAt = vocab.leitner_enteredLeitnerBoxAt?.time?.div(1000) // m convert scale to second
            val vocab_leitner_currentBox = vocab.leitner_currentBox
            val vocab_leitner_enteredCurrentBoxAt = vocab.leitner_enteredCurrentBoxAt?.time?.div(1000) // m convert scale to second
            // Only written, never read back by the SELECTs in this class; getVocabsForReview
            // filters on it.
            val vocab_leitner_needReviewAfter = vocab.getLeitner_needReviewAfter()?.time?.div(1000) // m convert scale to second

            // word is the primary key, so this plain INSERT is reached only after the SELECT above
            // found no row for it.
            execSQL(
                    """
                    INSERT INTO Vocabs 
                    (
                    word, revision, createdAt, updatedAt, tags, metadata, checkedCount, bookmark, 
                    leitner_isInLeitnerBox, leitner_enteredLeitnerBoxAt, leitner_currentBox,
                    leitner_enteredCurrentBoxAt, leitner_needReviewAfter
                    )
                    VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)
                    """,
                    arrayOf(
                            vocab_word, vocab_revision, vocab_createdAt, vocab_updatedAt, vocab_tags,
                            vocab_metadata, vocab_checkedCount, vocab_bookmarkLevel,
                            vocab_leitner_isInLeitnerBox, vocab_leitner_enteredLeitnerBoxAt, vocab_leitner_currentBox,
                            vocab_leitner_enteredCurrentBoxAt, vocab_leitner_needReviewAfter
                    )
            )
        }

        return vocab
    }

    /**
     * Overwrites every stored column of the row whose word equals vocab.word; the word itself only
     * appears in WHERE, so it cannot change here, and when no row matches nothing is written.
     */
    fun updateVocab(vocab: Vocab) {
        // m convert db datetime scale to sql datetime scale
        val vocab_revision = vocab.revision
        val vocab_createdAt = vocab.createdAt.time / 1000 //m convert to second scale
        val vocab_updatedAt = vocab.updatedAt.time / 1000 //m convert to second scale
        val vocab_tags = vocab.tags
        val vocab_metadata = Gson().toJson(vocab.metadata)
        val vocab_checkedCount = vocab.checkedCount
        val vocab_bookmarkLevel = vocab.bookmarkLevel

        val vocab_leitner_isInLeitnerBox = if (vocab.leitner_isInLeitnerBox) 1 else 0
        val vocab_leitner_enteredLeitnerBoxAt = vocab.leitner_enteredLeitnerBoxAt?.time?.div(1000) // m convert scale to second
        val vocab_leitner_currentBox = vocab.leitner_currentBox
        val vocab_leitner_enteredCurrentBoxAt = vocab.leitner_enteredCurrentBoxAt?.time?.div(1000) // m convert scale to second
        // Recomputed on every save, so the stored review time follows any change to the box or its
        // dates.
        val vocab_leitner_needReviewAfter = vocab.getLeitner_needReviewAfter()?.time?.div(1000) // m convert scale to second

        db.execSQL(
                """
                UPDATE Vocabs 
                SET revision = ?,
                createdAt = ?, updatedAt = ?,
                tags = ?, metadata = ?,
                checkedCount = ?, bookmark = ?,
                leitner_isInLeitnerBox = ?,
                leitner_enteredLeitnerBoxAt = ?,
                leitner_currentBox = ?,
                leitner_enteredCurrentBoxAt = ?,
                leitner_needReviewAfter = ?
                WHERE word = ?
                """,
                arrayOf(
                        vocab_revision,
                        vocab_createdAt, vocab_updatedAt, // updatedAt is last time we updated the record
                        vocab_tags, vocab_metadata, vocab_checkedCount, vocab_bookmarkLevel,
                        vocab_leitner_isInLeitnerBox, vocab_leitner_enteredLeitnerBoxAt,
                        vocab_leitner_currentBox, vocab_leitner_enteredCurrentBoxAt, vocab_leitner_needReviewAfter,
                        vocab.word

                )
        )
    }

    /**
     * Matches on the word alone and ignores the other fields of vocab; a word with no row deletes
     * nothing.
     */
    fun deleteVocab(vocab: Vocab) {
        val sql = prepareSql("DELETE FROM Vocabs WHERE word = ?", vocab.word)
        db.execSQL(sql)
    }

    /**
     * Picks the extra WHERE filter used by getVocabs and getVocabsCount: ALL adds none, BOX_1 to
     * BOX_5 need the word in the Leitner box at that box number, DONE matches box 6 without
     * checking leitner_isInLeitnerBox, and BOOKMARKED needs bookmark to equal exactly 1.
     */
    enum class SearchScope {
        ALL,
        BOX_1,
        BOX_2,
        BOX_3,
        BOX_4,
        BOX_5,
        DONE,
        BOOKMARKED,
        IN_LEITNERBOX,
    }

    /**
     * Returns one page of words that start with startWith, newest updatedAt first and then by
     * word. To get the next page, pass the last returned row's updatedAt as beforeTime and its
     * word as afterWord. For example, a last row of (100 s, 'cat') keeps rows with updatedAt below
     * 100, plus rows at 100 whose word sorts after 'cat'.
     */
    fun getVocabs(beforeTime: Date, afterWord: String, startWith: String, scope: SearchScope, limit: Int): ArrayList<Vocab> {
        // The prefix goes through arabicToPersian before matching, while the word column is
        // compared as stored.
        val startWith = HelperFuncs.arabicToPersian(startWith)

        // Each scope fragment is empty unless it is the chosen scope, so at most one AND filter is
        // spliced into the text.
        val sql = """
            SELECT word, revision, createdAt, updatedAt, tags, metadata, checkedCount, bookmark,
            leitner_isInLeitnerBox, leitner_enteredLeitnerBoxAt, leitner_currentBox, leitner_enteredCurrentBoxAt
            FROM Vocabs
            WHERE
                word >= ? COLLATE NOCASE AND word < ? COLLATE NOCASE
                AND ( updatedAt < ? OR ( updatedAt = ? AND word > ? COLLATE NOCASE)) ${
        "" +
                (if (scope == SearchScope.BOOKMARKED) "AND bookmark = 1" else "") +
                (if (scope == SearchScope.IN_LEITNERBOX) "AND leitner_isInLeitnerBox = 1" else "") +
                (if (scope == SearchScope.BOX_1) "AND leitner_isInLeitnerBox = 1 AND leitner_currentBox = 1" else "") +
                (if (scope == SearchScope.BOX_2) "AND leitner_isInLeitnerBox = 1 AND leitner_currentBox = 2" else "") +
                (if (scope == SearchScope.BOX_3) "AND leitner_isInLeitnerBox = 1 AND leitner_currentBox = 3" else "") +
                (if (scope == SearchScope.BOX_4) "AND leitner_isInLeitnerBox = 1 AND leitner_currentBox = 4" else "") +
                (if (scope == SearchScope.BOX_5) "AND leitner_isInLeitnerBox = 1 AND leitner_currentBox = 5" else "") +
                (if (scope == SearchScope.DONE) "AND leitner_currentBox = 6" else "")
        }
                ORDER BY updatedAt DESC, word ASC LIMIT ?
        """ // assumption \uffff means the last character of last word ;)
        // Order follows the placeholders: the two prefix bounds, beforeTime in seconds twice for
        // the < and = tests, afterWord, then limit. For 'ab' the bounds keep 'abc' and drop 'ac'.
        // Every value is passed as a string; SQLite applies the numeric affinity of the INT column
        // when comparing with updatedAt and converts the LIMIT text to a number.
        val args = arrayOf(startWith, startWith + "\uffff", beforeTime.time / 1000, beforeTime.time / 1000, afterWord, limit).map { it.toString() }.toTypedArray()

        val cursor = db.rawQuery(sql, args)

        // limit only sets the starting capacity; the list holds however many rows the cursor
        // returns.
        val result = ArrayList<Vocab>(limit)

        // isAfterLast is true on an empty cursor, so with no matches the loop body never runs.
        cursor.moveToFirst()

        while (!cursor.isAfterLast) {
            val _word = cursor.getString(0)
            val _revision = if (cursor.isNull(1)) null else cursor.getInt(1)

            val _createdAt = Date(cursor.getLong(2) * 1000)
            val _updatedAt = Date(cursor.getLong(3) * 1000)
            val _tags = cursor.getString(4)
            val metadataJson = cursor.getString(5)
            // Null or empty metadata text falls back to an empty Metadata, as in getVocab.
            val metadata = Gson().fromJson(metadataJson, Vocab.Metadata::class.java) ?: Vocab.Metadata()
            val _checkedCount = cursor.getInt(6)
            val _bookmark = cursor.getInt(7)

            val _leitner_isInLeitnerBox = cursor.getInt(8) == 1
            val _leitner_enteredLeitnerBoxAt = if (cursor.isNull(9)) null else Date(cursor.getLong(9) * 1000)
            val _leitner_currentBox = if (cursor.isNull(10)) null else cursor.getInt(10)
            val _leitner_enteredCurrentBoxAt = if (cursor.isNull(11)) null else Date(cursor.getLong(11) * 1000)

            val vocab = Vocab(
                    word = _word,
                    revision = _revision,
                    createdAt = _createdAt,
                    updatedAt = _updatedAt,
                    tags = _tags,
                    metadata = metadata,
                    checkedCount = _checkedCount,
                    bookmarkLevel = _bookmark,
                    leitner_isInLeitnerBox = _leitner_isInLeitnerBox,
                    leitner_enteredLeitnerBoxAt = _leitner_enteredLeitnerBoxAt,
                    leitner_currentBox = _leitner_currentBox,
                    leitner_enteredCurrentBoxAt = _leitner_enteredCurrentBoxAt
            )
            result.add(vocab)
            cursor.moveToNext()
        }
        cursor.close()
        return result
    }

    /**
     * Counts rows by prefix and scope only; the SQL has no updatedAt or afterWord position test
     * and no limit, so the count is not tied to one page.
     */
    fun getVocabsCount(beforeTime: Date, startWith: String, scope: SearchScope): Int {
        val startWith = HelperFuncs.arabicToPersian(startWith)

        val sql = """
            SELECT count(*) AS count
            FROM Vocabs
            WHERE
                word >= ? COLLATE NOCASE AND word < ? COLLATE NOCASE ${
        "" +
                (if (scope == SearchScope.BOOKMARKED) "AND bookmark = 1" else "") +
                (if (scope == SearchScope.IN_LEITNERBOX) "AND leitner_isInLeitnerBox = 1" else "") +
                (if (scope == SearchScope.BOX_1) "AND leitner_isInLeitnerBox = 1 AND leitner_currentBox = 1" else "") +
                (if (scope == SearchScope.BOX_2) "AND leitner_isInLeitnerBox = 1 AND leitner_currentBox = 2" else "") +
                (if (scope == SearchScope.BOX_3) "AND leitner_isInLeitnerBox = 1 AND leitner_currentBox = 3" else "") +
                (if (scope == SearchScope.BOX_4) "AND leitner_isInLeitnerBox = 1 AND leitner_currentBox = 4" else "") +
                (if (scope == SearchScope.BOX_5) "AND leitner_isInLeitnerBox = 1 AND leitner_currentBox = 5" else "") +
                (if (scope == SearchScope.DONE) "AND leitner_currentBox = 6" else "")
        }
        """ // assumption \uffff means the last character of last word ;)

        val realSql = prepareSql(sql, startWith, startWith + "\uffff", beforeTime.time / 1000)

        val cursor = db.rawQuery(realSql, null)

        cursor.moveToFirst()

        // count(*) always yields exactly one row, so reading column 0 after moveToFirst works even
        // when nothing matches, and the value is then 0.
        val count = cursor.getInt(0)
        cursor.close()
        return count
    }

    /**
     * Returns every word in the Leitner box whose box is below 6 and whose stored
     * leitner_needReviewAfter is earlier than date, in no set order and with no limit. Rows with a
     * NULL review time never match, because a comparison with NULL is not true.
     */
    fun getVocabsForReview(date: Date): ArrayList<Vocab> {
        val sql = """
            SELECT word, revision, createdAt, updatedAt, tags, metadata, checkedCount, bookmark, 
            leitner_isInLeitnerBox, leitner_enteredLeitnerBoxAt, leitner_currentBox, leitner_enteredCurrentBoxAt
            FROM Vocabs WHERE leitner_isInLeitnerBox = 1 AND leitner_currentBox < 6 AND leitner_needReviewAfter < ?
        """
        // Compared in seconds and strictly: a date at 10,000 ms becomes 10, so only stored values
        // of 9 or less qualify.
        val realSql = prepareSql(sql, date.time / 1000)

        val cursor = db.rawQuery(realSql, null)

        val vocabs = ArrayList<Vocab>()

        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val _word = cursor.getString(0)
            val _revision = if (cursor.isNull(1)) null else cursor.getInt(1)

            val _createdAt = Date(cursor.getLong(2) * 1000)
            val _updatedAt = Date(cursor.getLong(3) * 1000)
            val _tags = cursor.getString(4)
            val metadataJson = cursor.getString(5)
            val metadata = Gson().fromJson(metadataJson, Vocab.Metadata::class.java) ?: Vocab.Metadata()
            val _checkedCount = cursor.getInt(6)
            val _bookmark = cursor.getInt(7)

            val _leitner_isInLeitnerBox = cursor.getInt(8) == 1
            val _leitner_enteredLeitnerBoxAt = if (cursor.isNull(9)) null else Date(cursor.getLong(9) * 1000)
            val _leitner_currentBox = if (cursor.isNull(10)) null else cursor.getInt(10)
            val _leitner_enteredCurrentBoxAt = if (cursor.isNull(11)) null else Date(cursor.getLong(11) * 1000)

            val vocab = Vocab(
                    word = _word,
                    revision = _revision,
                    createdAt = _createdAt,
                    updatedAt = _updatedAt,
                    tags = _tags,
                    metadata = metadata,
                    checkedCount = _checkedCount,
                    bookmarkLevel = _bookmark,
                    leitner_isInLeitnerBox = _leitner_isInLeitnerBox,
                    leitner_enteredLeitnerBoxAt = _leitner_enteredLeitnerBoxAt,
                    leitner_currentBox = _leitner_currentBox,
                    leitner_enteredCurrentBoxAt = _leitner_enteredCurrentBoxAt
            )
            vocabs.add(vocab)

            cursor.moveToNext()
        }
        cursor.close()

        return vocabs
    }

    companion object {
        /**
         * Set once by the first getInstance call and only read and written inside that
         * synchronized method.
         */
        private var sInstance: UserDb? = null

        /**
         * @return singleton instance of UserDb.
         */
        @Synchronized
        fun getInstance(): UserDb = sInstance ?: UserDb(LeitnaryApplication.context).also { sInstance = it }
    }
}
