@file:JvmName("ContributionChoiceDialogKt")

package apps.ijp.subscribe

import android.content.Intent
import com.android.billingclient.api.SkuDetails

var donation = false

lateinit var selectedChoice: SelectedChoice

var listWithPricing = ArrayList<Pair<String, SkuDetails>>()

/**
 * The launched activity reads these file-level values, not intent extras, so they must be set
 * before startActivity.
 */
fun SupportHelper.showContributionChoiceDialog(contributionListWithPricing: ArrayList<Pair<String, SkuDetails>>, selectedChoiceInterface: SelectedChoice, passedDonationValue: Boolean){
    donation = passedDonationValue
    listWithPricing = contributionListWithPricing
    selectedChoice = selectedChoiceInterface
    val intent = Intent(callingAppContext,  ContributionChoiceDialog::class.java)
    callingAppContext.startActivity(intent)
}
