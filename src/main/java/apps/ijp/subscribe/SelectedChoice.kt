/*
 * Receives the SkuDetails of the option tapped in the contribution choice sheet.
 */
package apps.ijp.subscribe

import com.android.billingclient.api.SkuDetails

interface SelectedChoice {
    fun selectedChoice(skuDetails: SkuDetails)
}
