/*
 * Checks UserDb's queries on words stored through putVocab, with clearVocabs emptying the shared
 * database before each test. The tests cover which words are due for review, how each SearchScope
 * filters and counts, and that paging on updatedAt and word neither drops nor repeats rows. They
 * also check that quotes and a differently coded prefix still match the stored word.
 */
package com.ixmeto.leitnary

import com.ixmeto.leitnary.UserDb.SearchScope
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class UserDbTest {
    /**
     * As a getter, each use asks UserDb.getInstance again rather than holding one instance.
     */
    private val db get() = UserDb.getInstance()

    @Before
    fun setUp() = clearVocabs()

    /**
     * Date() and an empty word form the starting cursor; the paging test moves on with a row's
     * updatedAt and word instead.
     */
    private fun words(startWith: String, scope: SearchScope) =
            db.getVocabs(Date(), "", startWith, scope, 100).map { it.word }.toSet()

    @Test
    fun aWordIsDueTheBoxsDaysAfterItEnteredTheBox() {
        val now = System.currentTimeMillis()
        // Box n waits the nth of 1, 2, 5, 8 and 14 days, and each box gets one word a minute past
        // its wait and one a minute short. For example, box 3 entered 5 days plus 60 seconds ago
        // is due, but 5 days less 60 seconds is not.
        intArrayOf(1, 2, 5, 8, 14).forEachIndexed { index, days ->
            val box = index + 1
            putVocab("due$box", inBox(box, Date(now - days * DAY - 60_000)))
            putVocab("early$box", inBox(box, Date(now - days * DAY + 60_000)))
        }
        putVocab("done", inBox(6, Date(now - 100 * DAY)))
        putVocab("out", inBox(1, Date(now - 100 * DAY)))
        // putVocab reads the stored row back first, so the box set above stays and only the flag
        // changes.
        putVocab("out") { leitner_isInLeitnerBox = false }

        assertEquals((1..5).map { "due$it" }.toSet(), db.getVocabsForReview(Date(now)).map { it.word }.toSet())
    }

    @Test
    fun scopesFilterByBoxAndFlagAndTheCountAgrees() {
        for (box in 1..5) {
            putVocab("in$box", inBox(box))
            putVocab("out$box", inBox(box))
            putVocab("out$box") { leitner_isInLeitnerBox = false }
        }
        putVocab("done", inBox(6))
        putVocab("done") { leitner_isInLeitnerBox = false }
        putVocab("marked") { bookmarkLevel = 1 }

        // A box number without the flag does not match BOX_n or IN_LEITNERBOX, yet box 6 without
        // it matches DONE; marked, in no box, appears only under BOOKMARKED.
        val expected = mapOf(
                SearchScope.BOX_1 to setOf("in1"), SearchScope.BOX_2 to setOf("in2"), SearchScope.BOX_3 to setOf("in3"),
                SearchScope.BOX_4 to setOf("in4"), SearchScope.BOX_5 to setOf("in5"), SearchScope.DONE to setOf("done"),
                SearchScope.BOOKMARKED to setOf("marked"), SearchScope.IN_LEITNERBOX to (1..5).map { "in$it" }.toSet())
        for ((scope, words) in expected) {
            assertEquals(scope.name, words, words("", scope))
            assertEquals(scope.name, words.size, db.getVocabsCount(Date(), "", scope))
        }
        assertEquals(setOf("in1", "in2", "in3", "in4", "in5"), words("in", SearchScope.ALL))
        assertEquals(5, db.getVocabsCount(Date(), "in", SearchScope.ALL))
    }

    @Test
    fun pagesFollowEachOtherWithNoRowLostOrRepeated() {
        val now = System.currentTimeMillis()
        for (i in 0 until 7) {
            // words 0 to 4 share one updatedAt
            putVocab("w$i") { updatedAt = Date(now - (if (i < 5) 1 else i) * DAY) }
        }
        // Newest updatedAt comes first and ties go by word: w0 to w4 tie one day back, and w5 and
        // w6 are five and six days old.
        val all = db.getVocabs(Date(), "", "", SearchScope.ALL, 100).map { it.word }
        // In pages of two, the word is what keeps w2 and w4 from repeating or being skipped among
        // the five rows with one updatedAt.
        val paged = db.getVocabs(Date(), "", "", SearchScope.ALL, 2)
        while (paged.size < all.size) {
            val last = paged.last()
            val page = db.getVocabs(last.updatedAt, last.word, "", SearchScope.ALL, 2)
            // An empty page ends the loop, so a cursor that stops advancing cannot spin forever.
            if (page.isEmpty()) break
            paged.addAll(page)
        }
        assertEquals(listOf("w0", "w1", "w2", "w3", "w4", "w5", "w6"), all)
        assertEquals(all, paged.map { it.word })
    }

    @Test
    fun aWordWithQuotesIsStoredFoundAndDeleted() {
        // The apostrophes and question mark are SQL quote and placeholder characters, yet the word
        // must pass unchanged through store, lookup, prefix count and delete.
        putVocab("don't say 'why?'") { checkedCount = 3 }

        assertEquals(3, db.getVocab("don't say 'why?'").checkedCount)
        assertEquals(1, db.getVocabsCount(Date(), "don't", SearchScope.ALL))
        db.deleteVocab(db.getVocab("don't say 'why?'"))
        assertEquals(0, db.getVocabsCount(Date(), "don't", SearchScope.ALL))
    }

    @Test
    fun aPrefixInArabicLettersFindsTheStoredPersianWord() {
        putVocab("\u06A9\u062A\u0627\u0628\u06CC")

        // The prefix uses other code points for its first and last letters than the stored word,
        // and both the listing and the count still match.
        assertEquals(setOf("\u06A9\u062A\u0627\u0628\u06CC"), words("\u0643\u062A\u0627\u0628\u064A", SearchScope.ALL))
        assertEquals(1, db.getVocabsCount(Date(), "\u0643\u062A\u0627\u0628\u064A", SearchScope.ALL))
    }
}
