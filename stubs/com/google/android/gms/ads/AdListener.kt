// Stand-in for play-services-ads' AdListener (see AdView.kt).
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
