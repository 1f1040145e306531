/*
 * Builds two schema-version-one user databases before UserDb is first opened, then checks what the
 * first open does with them. The file at filesDir.path plus "user.db" is gone afterwards, and a
 * ~user.db exists inside the files directory. The words read back are that file's rows, not plum
 * from the database path. Suffixes such as " (1)" are dropped from words, while notes and box
 * numbers come through.
 */
package com.ixmeto.leitnary

import android.database.sqlite.SQLiteDatabase
import com.ixmeto.leitnary.UserDb.SearchScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Date

/**
 * Alone in its class, so that UserDb opens first here, as on the first start after an update.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {
    /**
     * Creates the eleven-column Vocab table; each row is a SQL values list pasted into an INSERT,
     * so strings inside it carry their own quotes.
     */
    private fun versionOneDatabase(file: File, vararg rows: String) {
        file.parentFile!!.mkdirs()
        val db = SQLiteDatabase.openOrCreateDatabase(file, null)
        db.execSQL("""CREATE TABLE Vocab(word TEXT PRIMARY KEY, firstCheckedAt INT, lastCheckedAt INT, metadata TEXT,
            checkedCount INT, bookmark INT, leitner_isInLeitnerBox INT, leitner_enteredLeitnerBoxAt INT,
            leitner_currentBox INT, leitner_enteredCurrentBoxAt INT, leitner_needReviewAfter INT)""")
        for (row in rows) db.execSQL("INSERT INTO Vocab VALUES ($row)")
        // The stored version 1 is what the open helper compares with its own version to choose an
        // upgrade.
        db.version = 1
        db.close()
    }

    @Test
    fun anOlderDatabaseIsMovedIntoFilesDirAndCarriedToVersionTwo() {
        val context = LeitnaryApplication.context
        // Times in these rows are seconds, not milliseconds.
        val now = System.currentTimeMillis() / 1000
        // With no separator between filesDir.path and "user.db", this file sits beside the files
        // directory, and the assert below checks that same path.
        versionOneDatabase(File(context.filesDir.path + "user.db"),
                "'apple (1)', $now, $now, NULL, 2, 1, 0, NULL, NULL, NULL, NULL",
                "'pear (4)', $now, $now, '{\"comment\":\"ripe\"}', 1, 0, 1, $now, 2, $now, NULL")
        versionOneDatabase(context.getDatabasePath("user.db"), "'plum', $now, $now, NULL, 1, 0, 0, NULL, NULL, NULL, NULL")

        val db = UserDb.getInstance()

        assertTrue(File(context.filesDir, "~user.db").exists())
        assertFalse(File(context.filesDir.path + "user.db").exists())
        assertEquals(setOf("apple", "pear"), db.getVocabs(Date(), "", "", SearchScope.ALL, 100).map { it.word }.toSet())
        assertNull(db.getVocab("apple").metadata.comment)
        assertEquals("ripe", db.getVocab("pear").metadata.comment)
        // pear was stored with leitner_isInLeitnerBox 1 and leitner_currentBox 2, so it alone
        // falls under BOX_2.
        assertEquals(setOf("pear"), db.getVocabs(Date(), "", "", SearchScope.BOX_2, 100).map { it.word }.toSet())
    }
}
