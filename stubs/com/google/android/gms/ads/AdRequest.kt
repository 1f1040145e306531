// Stand-in for play-services-ads' AdRequest and its Builder (see AdView.kt).
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
