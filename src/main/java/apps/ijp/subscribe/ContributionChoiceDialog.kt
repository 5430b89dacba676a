/*
 * Shows a bottom sheet of up to five priced options and hands the tapped option's SkuDetails to a
 * SelectedChoice. showContributionChoiceDialog stores the option list, the callback and the
 * donation flag in top-level variables, then starts the activity, whose onCreate reads them, so
 * they must be set before the start. Dismissing the sheet, by a tap or otherwise, finishes the
 * activity.
 */
@file:JvmName("ContributionChoiceDialogKt")

package apps.ijp.subscribe

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.SkuDetails
import com.google.android.material.bottomsheet.BottomSheetDialog

class ContributionChoiceDialog: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_activity)
        val dialog = BottomSheetDialog(this)
        // Both layouts are expected to hold views donate1 to donate5.
        val layout = if (donation) R.layout.bottom_sheet_donation  else R.layout.bottom_sheet_purchase
        val view: View = LayoutInflater.from(this).inflate(layout, null)
        val donationChoiceList = ArrayList<DonationView>()
        donationChoiceList.add(view.findViewById(R.id.donate1))
        donationChoiceList.add(view.findViewById(R.id.donate2))
        donationChoiceList.add(view.findViewById(R.id.donate3))
        donationChoiceList.add(view.findViewById(R.id.donate4))
        donationChoiceList.add(view.findViewById(R.id.donate5))

        // Entries pair with views by position, so more than five entries would make
        // donationChoiceList[index] throw.
        listWithPricing.forEachIndexed { index, item ->
            val option = donationChoiceList[index]
            option.title = item.first
            option.price = item.second.price
        }

        dialog.setOnDismissListener {
            finish()
        }

        dialog.setContentView(view)
        dialog.show()

        donationChoiceList.forEach {
            it.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // indexOf maps the clicked view back to its position. For example,
                            // tapping donate3 gives index 2, so the third pair's SkuDetails is
                            // passed on.
                            selectedChoice.selectedChoice(listWithPricing[donationChoiceList.indexOf(v)].second)
                            dialog.dismiss()
                        }
                    })
        }
    }
}

var donation = false

lateinit var selectedChoice: SelectedChoice

var listWithPricing = ArrayList<Pair<String, SkuDetails>>()

/**
 * Each call overwrites the shared values from any earlier call.
 */
fun SupportHelper.showContributionChoiceDialog(contributionListWithPricing: ArrayList<Pair<String, SkuDetails>>, selectedChoiceInterface: SelectedChoice, passedDonationValue: Boolean){
    donation = passedDonationValue
    listWithPricing = contributionListWithPricing
    selectedChoice = selectedChoiceInterface
    val intent = Intent(callingAppContext,  ContributionChoiceDialog::class.java)
    callingAppContext.startActivity(intent)
}
