/*
 * Gson mapping for one Babylon definition. Key "ss" holds English sub-definitions, each with a
 * definition, grammar and phonetic under short keys.
 */
package com.ixmeto.leitnary.models

import com.google.gson.annotations.SerializedName

class BabyloneDefObj {

    @SerializedName("ss")
    var mSubdefinitions: Array<EnSubDefinition>? = null
        private set

    /**
     * Has no SerializedName, so Gson matches it by its field name, mWordForms.
     */
    var mWordForms: String? = null
        private set

    class EnSubDefinition {
        @SerializedName("d")
        var definition: String? = null
            private set

        @SerializedName("g")
        var grammer: String? = null
            private set

        @SerializedName("p")
        var phonetic: String? = null
            private set
    }
}
