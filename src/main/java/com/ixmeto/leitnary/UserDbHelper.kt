/*
 * Opens the user database at a fixed path in filesDir and keeps its schema at version 2. A fresh
 * install gets the Vocabs table and its two indexes from onCreate, while a version-1 database is
 * moved into the new table by update1to2 through onUpgrade.
 */
package com.ixmeto.leitnary

import android.content.Context
import org.sqlite.database.sqlite.SQLiteDatabase
import org.sqlite.database.sqlite.SQLiteOpenHelper

class UserDbHelper(
        context: Context
) : SQLiteOpenHelper(
        context,
        DATABASE_NAME,
        null,
        DATABASE_VERSION
) {
    /**
     * Runs the step only when the stored version is below 2, so a version-1 database goes through
     * update1to2 once.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2)
            update1to2(db)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE_TABLE)
        db.execSQL(SQL_CREATE_INDEX_UPDATEDAT)
        db.execSQL(SQL_CREATE_INDEX_NEEDREVIWAFTER)
    }

    /**
     * Copies the legacy Vocab table into Vocabs and then drops it. The suffixes ' (1)' to ' (4)'
     * are stripped from words, so 'run (2)' becomes 'run', and INSERT OR IGNORE keeps just one row
     * when several words collapse to the same key. A NULL metadata becomes an empty string to
     * satisfy NOT NULL.
     */
    private fun update1to2(db: SQLiteDatabase) {
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Vocabs(
            	word TEXT PRIMARY KEY,
				revision INT,
				createdAt INT NOT NULL,
				updatedAt INT NOT NULL,
				tags TEXT NOT NULL,
				metadata TEXT NOT NULL,
				checkedCount INT NOT NULL,
				bookmark INT NOT NULL,
				leitner_isInLeitnerBox INT NOT NULL,
				leitner_enteredLeitnerBoxAt INT,
				leitner_currentBox INT,
				leitner_enteredCurrentBoxAt INT,
				leitner_needReviewAfter INT
			) WITHOUT ROWID;
        """)
        db.execSQL("""
            INSERT OR IGNORE INTO
                Vocabs (
				    word, revision, createdAt, updatedAt, tags, metadata, checkedCount, bookmark, 
					leitner_isInLeitnerBox, leitner_enteredLeitnerBoxAt, 
					leitner_currentBox, leitner_enteredCurrentBoxAt, leitner_needReviewAfter
				)
			SELECT
				replace(replace(replace(replace(word,' (1)',''),' (2)',''),' (3)',''),' (4)',''),
				NULL,
				firstCheckedAt,
				lastCheckedAt,
				'',
				ifnull(metadata, ''),
				checkedCount,
				bookmark, 
				leitner_isInLeitnerBox,
				leitner_enteredLeitnerBoxAt, 
				leitner_currentBox,
				leitner_enteredCurrentBoxAt,
				leitner_needReviewAfter
			FROM Vocab
        """)
        db.execSQL(
                """
            DROP TABLE Vocab;
        """.trimIndent()
        )
    }

    companion object {
        val DATABASE_VERSION = 2
        /**
         * An absolute path, so the file opened is filesDir/user.db, the location UserDb.init moves
         * older copies into.
         */
        val DATABASE_NAME = "${LeitnaryApplication.context.filesDir.path}/user.db"
        private const val SQL_CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS Vocabs(
            	word TEXT PRIMARY KEY,
				revision INT,
				createdAt INT NOT NULL,
				updatedAt INT NOT NULL,
				tags TEXT NOT NULL,
				metadata TEXT NOT NULL,
				checkedCount INT NOT NULL,
				bookmark INT NOT NULL,
				leitner_isInLeitnerBox INT NOT NULL,
				leitner_enteredLeitnerBoxAt INT,
				leitner_currentBox INT,
				leitner_enteredCurrentBoxAt INT,
				leitner_needReviewAfter INT
			) WITHOUT ROWID;
        """
        private const val SQL_CREATE_INDEX_UPDATEDAT = """
            CREATE INDEX IF NOT EXISTS index_updatedAt ON Vocabs(updatedAt);
        """
        /**
         * Serves the leitner_needReviewAfter filter in UserDb.getVocabsForReview, as
         * index_updatedAt serves the updatedAt ordering.
         */
        private const val SQL_CREATE_INDEX_NEEDREVIWAFTER = """
            CREATE INDEX IF NOT EXISTS index_needReviewAfter ON Vocabs(leitner_needReviewAfter)
        """
    }
}
