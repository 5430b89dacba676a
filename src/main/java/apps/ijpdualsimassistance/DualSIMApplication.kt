package apps.ijpdualsimassistance

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration
import apps.ijpdualsimassistance.manager.PreferenceManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd

class DualSIMApplication : Application(), Configuration.Provider, Application.ActivityLifecycleCallbacks {
    /** Skips the next app-open ad only, e.g. on the return from share or rate. */
    var pauseShowingAd = false
    /** Keeps the app-open ad away while it is set, e.g. during the billing flow. */
    var longPauseAd = false
    /** Set for paid users: no app-open ad at all. */
    var doNotLoadOrShowAd = false
    private var resumedActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        // The stored theme is applied before any screen starts, so a choice outlives a restart.
        AppCompatDelegate.setDefaultNightMode(PreferenceManager(this).nightMode)
        registerActivityLifecycleCallbacks(this)
    }

    fun showOpenAppAdRightNow() {
        if (doNotLoadOrShowAd || longPauseAd) return
        if (pauseShowingAd) {
            pauseShowingAd = false
            return
        }
        AppOpenAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    resumedActivity?.let { ad.show(it) }
                }
            })
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (resumedActivity === activity) resumedActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
