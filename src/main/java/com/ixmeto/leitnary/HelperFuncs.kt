package com.ixmeto.leitnary

import android.database.DatabaseUtils
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan

object HelperFuncs {
    private val persianLetters = Regex("[\\u0600-\\u06FF]")
    // a sense number, as in "bank (2)" or "bank(2)"
    private val senseNumber = Regex("\\s?\\((\\d+)\\)")

    /**
     * Replaces each ? of sql, in order, by the next argument as an SQL literal: strings quoted and
     * escaped, numbers as they are. Arguments beyond the placeholders are left unused.
     */
    fun prepareSql(sql: String, vararg args: Any?): String {
        val result = StringBuilder()
        var argIndex = 0
        for (c in sql) {
            if (c == '?' && argIndex < args.size) {
                val arg = args[argIndex++]
                result.append(if (arg is String) DatabaseUtils.sqlEscapeString(arg) else arg.toString())
            } else {
                result.append(c)
            }
        }
        return result.toString()
    }

    /**
     * Text typed with the Arabic letter forms of ye and kaf becomes the Persian forms words are
     * stored with.
     */
    fun arabicToPersian(text: String): String {
        return text.replace('\u064A', '\u06CC').replace('\u0643', '\u06A9')
    }

    fun isPersioan(text: String): Boolean {
        return persianLetters.containsMatchIn(text)
    }

    /**
     * "bank (2)" shows as "bank" with a raised 2; a word with no sense number shows as it is.
     */
    fun indexToSuperscript(word: String): CharSequence {
        val match = senseNumber.find(word) ?: return word
        val start = match.range.first
        val number = match.groupValues[1]
        val text = SpannableStringBuilder(word.substring(0, start)).append(number).append(word.substring(match.range.last + 1))
        text.setSpan(SuperscriptSpan(), start, start + number.length, 0)
        text.setSpan(RelativeSizeSpan(0.6f), start, start + number.length, 0)
        return text
    }
}
