// Stand-in for play-services-ads' LoadAdError (see AdView.kt): the stand-in's ads never load.
package com.google.android.gms.ads

class LoadAdError
