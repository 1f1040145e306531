/*
 * Gson mapping for one Arianpour definition, with short JSON keys naming its fields. It holds a
 * phonetic, a grammar note, sub-definitions and idioms. Each idiom nests its own sub-definitions,
 * and each sub-definition nests examples that pair a sentence with its translation. Private
 * setters leave every value read-only to other code.
 */
package com.ixmeto.leitnary.models

import com.google.gson.annotations.SerializedName

class ArianpourDefObj {
    @SerializedName("p")
    var phonetic: String? = null
        private set

    /**
     * Returns an empty string when the "g" key is missing or null, so callers never get null here.
     */
    val grammer: String
        get() = if (mGrammer != null) mGrammer!! else ""

    @SerializedName("g")
    private var mGrammer: String? = null

    @SerializedName("ss")
    var subdefinitions: Array<SubDefinition>? = null
        private set

    @SerializedName("is")
    var idioms: Array<Idiom>? = null
        private set

    class SubDefinition {
        @SerializedName("s")
        var text: String? = null
            private set

        @SerializedName("es")
        var examples: Array<Example>? = null
            private set
    }

    class Idiom {
        @SerializedName("i")
        var idiom: String? = null
            private set

        @SerializedName("ss")
        var subdefinitions: Array<SubDefinition>? = null
            private set
    }

    class Example {
        @SerializedName("e")
        var sentence: String? = null
            private set

        @SerializedName("t")
        var translation: String? = null
            private set
    }
}
