/*
 * Models one row of a definition list as a sealed class whose subclasses carry that row's data
 * plus an integer view type. Each subclass defaults its type to the matching companion constant,
 * giving eight distinct values from 0 to 7. Because type is a constructor parameter, a caller can
 * pass a value that differs from the subclass's default.
 */
package com.ixmeto.leitnary.definition

import com.ixmeto.leitnary.models.ArianpourDefObj
import com.ixmeto.leitnary.models.BabyloneDefObj
import com.ixmeto.leitnary.models.BabyloneEntry
import com.ixmeto.leitnary.models.Vocab

sealed class RowType(val type:Int){
    companion object {
        val TYPE_AR_EN2FA_HEADER = 0
        val TYPE_AR_FA2EN_HEADER = 1
        val TYPE_BA_EN_HEADER = 2
        val TYPE_AR_FA2EN_DEFINITION = 3
        val TYPE_AR_EN2FA_DEFINITION = 4
        val TYPE_BA_DEFINITION = 5
        val TYPE_IDIOM_HEADER = 6
        val TYPE_NOTE = 7
    }

     /**
      * idx defaults to 0 when omitted, so callers that build a single header need not pass it.
      */
     class AR_EN2FA_HEADER constructor(val idx: Int = 0, val word:String, val arianpourDefObj: ArianpourDefObj, type : Int = TYPE_AR_EN2FA_HEADER) : RowType(type)

     class AR_FA2EN_HEADER constructor(val word: String, val arianpourDefObj: ArianpourDefObj, type : Int = TYPE_AR_FA2EN_HEADER) : RowType(type)

     class BA_EN_HEADER constructor(val babyloneEntry: BabyloneEntry, type : Int = TYPE_BA_EN_HEADER) : RowType(type)

     class AR_FA2EN_DEFINITION constructor(val subDefinition: ArianpourDefObj.SubDefinition, type : Int = TYPE_AR_FA2EN_DEFINITION) : RowType(type)

     class AR_EN2FA_DEFINITION constructor(val subDefinition: ArianpourDefObj.SubDefinition, type : Int = TYPE_AR_EN2FA_DEFINITION) : RowType(type)

     class BA_DEFINITION constructor(val enSubDefinition: BabyloneDefObj.EnSubDefinition, type : Int = TYPE_BA_DEFINITION) : RowType(type)

     class IDIOM_HEADER constructor(val idiom: ArianpourDefObj.Idiom, type : Int = TYPE_IDIOM_HEADER) : RowType(type)

     class NOTE constructor(val vocab: Vocab, type : Int = TYPE_NOTE) : RowType(type)
}
