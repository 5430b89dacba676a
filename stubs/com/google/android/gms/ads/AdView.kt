/*
 * Stand-in for the Mobile Ads SDK's banner (play-services-ads is not served; ads are not
 * rebuilt here): loading shows a plain placeholder at once and fetches nothing.
 */
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    private var adSize = AdSize.MEDIUM_RECTANGLE

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        val density = resources.displayMetrics.density
        removeAllViews()
        addView(adPlaceholder(context, "Ad"), LayoutParams((adSize.width * density).toInt(), (adSize.height * density).toInt()))
        adListener?.onAdLoaded()
    }
}

/** A grey box with dark text: what every stand-in ad shows. */
fun adPlaceholder(context: Context, label: String) = TextView(context).apply {
    text = label
    gravity = Gravity.CENTER
    setTextColor(Color.BLACK)
    setBackgroundColor(Color.LTGRAY)
}
