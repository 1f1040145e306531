/*
 * Stores a saved word with timestamps, tags, a metadata comment, counters and Leitner-box state,
 * and works out when the word is next due for review. Because word is the only primary-constructor
 * property, the data class equals, hashCode and copy use only word. A copy therefore gets default
 * values for every other field.
 */
package com.ixmeto.leitnary.models

import java.util.Calendar
import java.util.Date

data class Vocab(val word: String){
    var createdAt: Date = Date()
    var updatedAt: Date = Date()
    var tags: String = ""
    var metadata: Metadata = Metadata()
    var revision: Int? = null
    var checkedCount: Int = 0
    var bookmarkLevel: Int = 0
    var leitner_isInLeitnerBox: Boolean = false
    var leitner_enteredLeitnerBoxAt: Date? = null
    var leitner_currentBox: Int? = null
    var leitner_enteredCurrentBoxAt: Date? = null

    /**
     * Sets every field at once, overwriting the defaults that the one-argument constructor gave.
     */
    constructor(
            word: String,
            revision: Int?,
            createdAt: Date,
            updatedAt: Date,
            tags: String,
            checkedCount: Int,
            bookmarkLevel: Int,
            metadata: Metadata
            ,leitner_isInLeitnerBox: Boolean
            ,leitner_enteredLeitnerBoxAt: Date?
            ,leitner_currentBox: Int?
            ,leitner_enteredCurrentBoxAt: Date?
    ) : this(word) {
        this.revision = revision
        this.createdAt = createdAt
        this.updatedAt = updatedAt
        this.tags = tags
        this.checkedCount = checkedCount
        this.bookmarkLevel = bookmarkLevel
        this.metadata = metadata
        this.leitner_isInLeitnerBox = leitner_isInLeitnerBox
        this.leitner_enteredLeitnerBoxAt = leitner_enteredLeitnerBoxAt
        this.leitner_currentBox = leitner_currentBox
        this.leitner_enteredCurrentBoxAt = leitner_enteredCurrentBoxAt
    }

    /**
     * Returns the date the wait in the current box ends, or null when the word is outside the
     * Leitner box or in box 6.
     */
    fun getLeitner_needReviewAfter() : Date? {
        // Days to wait in boxes 1 to 5, indexed by box number minus one.
        val boxCheckDaysCount = intArrayOf(1, 2, 5, 8, 14)
        if(this.leitner_isInLeitnerBox && (this.leitner_currentBox == null || this.leitner_currentBox!! != 6)){
            val calendar = Calendar.getInstance()
            calendar.time = this.leitner_enteredCurrentBoxAt
            // Box 3 gives index 2, which is five days, so a word that entered that box on the 10th
            // is due on the 15th.
            calendar.add(Calendar.DATE, boxCheckDaysCount[this.leitner_currentBox!! - 1])
            return calendar.time
        } else {
            return null
        }
    }

    data class Metadata(var comment: String? = null)
}
