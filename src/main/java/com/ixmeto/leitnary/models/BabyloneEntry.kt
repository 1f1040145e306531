/*
 * Wraps one Babylon row and parses its definition JSON only on first access, through a Gson
 * instance shared by every entry.
 */
package com.ixmeto.leitnary.models

import com.google.gson.Gson

class BabyloneEntry(val caseInsensitiveWord: String, val definition: String, val wordForms: String?) {

    val babyloneDefObj: BabyloneDefObj by lazy {
        babyloneGsonParser.fromJson(this.definition, BabyloneDefObj::class.java)
    }

    companion object {
        private val babyloneGsonParser = Gson()
    }
}
