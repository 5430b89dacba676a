/*
 * Callbacks for granting or revoking features and pausing or showing ads; showAdRightNow does
 * nothing by default.
 */
package apps.ijp.subscribe

interface CallingAppInterface {
    fun grantAllFeatures(accountName: String, freshPurchaseRefreshPage: Boolean = false)
    fun pauseShowingAd()
    fun longPauseAd()
    fun resumeLongPausedAd()
    fun showAdRightNow() {

    }

    fun revokeExtraFeatures()

}
