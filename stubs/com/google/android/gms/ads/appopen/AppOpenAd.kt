/*
 * Stand-in for the Mobile Ads SDK's app-open ad (see AdView): it loads at once, fetches nothing
 * and shows a plain placeholder dialog over the activity.
 */
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.adPlaceholder

class AppOpenAd private constructor() {
    fun show(activity: Activity) {
        Dialog(activity).apply {
            setContentView(adPlaceholder(activity, "Ad: app open"))
            show()
        }
    }

    abstract class AppOpenAdLoadCallback {
        abstract fun onAdLoaded(ad: AppOpenAd)
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) =
            callback.onAdLoaded(AppOpenAd())
    }
}
