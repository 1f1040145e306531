/*
 * Holds one Arianpour row and works out isPersian once, when the entry is built.
 */
package com.ixmeto.leitnary.models

import com.google.gson.Gson
import com.ixmeto.leitnary.HelperFuncs

class ArianpourEntry(val word:String, private val meaning : String, val ukPronunciation:Boolean, val usPronunciation:Boolean) {

    val isPersian : Boolean

    //(force laze initialize with by lazy)
    val arianpourDefArray: Array<ArianpourDefObj> by lazy {
        // Parses the meaning text as a JSON array on first read, using one Gson instance shared by
        // all entries; later reads reuse the result.
        arianpourGsonParser.fromJson<Array<ArianpourDefObj>>(this.meaning, Array<ArianpourDefObj>::class.java)
    }

    init {
        isPersian = HelperFuncs.isPersioan(this.word)
    }

    companion object {
        private val arianpourGsonParser = Gson()
    }

}
