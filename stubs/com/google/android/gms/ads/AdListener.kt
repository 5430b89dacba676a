/* Stand-in for the Mobile Ads SDK's listener (see AdView). */
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(p0: LoadAdError) {}
}

class LoadAdError
