// Stand-in for play-services-ads' AdView, which no registry here serves; an ad service is not
// rebuilt. Loading an ad always tells the listener that it failed.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var adListener: AdListener? = null

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    fun loadAd(request: AdRequest) {
        adListener?.onAdFailedToLoad(LoadAdError())
    }
}
