/*
 * Robolectric tests of the paid side: the donate card's option sheet, a purchase through
 * BillingClient that ends in the Firestore users record, the start-up check of an owned licence
 * against that record, and donations by users who already paid. Results are read back from the
 * purchases the billing client reports, from the users document keyed by e-mail, from the row that
 * awaitRow returns and from the app's ad flags. Each test starts with StandInDevice.setUp and a
 * cleared dataStore.
 */
package apps.ijp.subscribe

import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import apps.ijpdualsimassistance.MainActivity
import apps.ijpdualsimassistance.R
import apps.ijpdualsimassistance.StandInDevice
import apps.ijpdualsimassistance.StandInDevice.app
import apps.ijpdualsimassistance.StandInDevice.awaitRow
import apps.ijpdualsimassistance.StandInDevice.latestDialog
import apps.ijpdualsimassistance.StandInDevice.settle
import apps.ijpdualsimassistance.StandInDevice.startedActivity
import com.android.billingclient.api.BillingClient
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SupportHelperTest {
    /**
     * The owner that the assertions expect whenever no account holds a licence, as after a
     * cancelled flow or a revoked licence.
     */
    private val placeholder = "owner@app.example"
    private val users = FirebaseFirestore.getInstance().collection("users")

    @Before
    fun setUp() {
        StandInDevice.setUp()
        runBlocking { app.dataStore.edit { it.clear() } }
    }

    /**
     * The !! fails the test at once when no document was written.
     */
    private fun record(email: String) = users.document(email).get().result.data!!

    /**
     * In-app purchases that the billing client currently reports as owned.
     */
    private fun owned() = BillingClient.newBuilder(app).build().queryPurchases(BillingClient.SkuType.INAPP).purchasesList

    /** The sheet of options that the donate card opens: each option's title and price. */
    private fun openSheet(main: MainActivity): List<DonationView> {
        main.findViewById<View>(R.id.card_donate).performClick()
        startedActivity(ContributionChoiceDialog::class.java)
        val sheet = latestDialog()
        // The five option views in sheet order, which the tests compare with the price-sorted
        // titles.
        return listOf(R.id.donate1, R.id.donate2, R.id.donate3, R.id.donate4, R.id.donate5).map { sheet.findViewById(it) }
    }

    /**
     * Child texts in view order, the title first and the price second, because DonationView adds
     * them in that order.
     */
    private fun DonationView.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    private fun click(id: Int) {
        latestDialog().findViewById<View>(id).performClick()
        settle(millis = 300)
    }

    @Test
    fun unpaidDonateCardListsTheLicencesCheapestFirstAndACancelledFlowLeavesTheUserUnpaid() {
        val main = StandInDevice.startMain().get()
        val options = openSheet(main)
        // Titles are paired with prices by index, cheapest first; for example, Small licence goes
        // with €1.99.
        assertEquals(CONTRIBUTION_LIST.zip(listOf("€1.99", "€2.99", "€4.99", "€9.99", "€19.99")) { title, price -> listOf(title, price) },
            options.map { it.texts() })
        // The first option is clicked but no purchase is completed, so afterwards longPauseAd is
        // clear, the owner is unchanged and nothing is owned.
        options[0].performClick()
        settle(millis = 300)
        assertFalse(app.longPauseAd)
        assertEquals(placeholder, main.simData.owner)
        assertTrue(owned().isEmpty())
    }

    @Test
    fun aCompletedPurchaseIsRecordedAcknowledgedAndUnlocksTheFullVersion() {
        BillingClient.setTestStore(true)
        val main = StandInDevice.startMain().get()
        // Index 1 is the second-cheapest option, which the assertions below expect to be the
        // two-device licence.
        openSheet(main)[1].performClick()
        StandInDevice.pickAccount(main, "buyer@mail.example")
        startedActivity(SubscribeToDevNews::class.java)
        click(R.id.button_ok)
        latestDialog().findViewById<TextView>(R.id.edit_query).text = "Buyer"
        click(R.id.button_ok)
        // Acknowledgement is the last step awaited, so the record and the row are checked only
        // after it.
        settle({ owned().single().isAcknowledged })

        val purchase = owned().single()
        assertEquals("support_dev_big_2_device_models_license", purchase.sku)
        val record = record("buyer@mail.example")
        // The record holds one-element lists for the sku, the token and the device, plus the name
        // typed in the news prompt.
        assertEquals(listOf(purchase.sku), record["licenses_purchased"])
        assertEquals(listOf(purchase.purchaseToken), record["purchase_tokens"])
        assertEquals(listOf(Build.DEVICE), record["device_license"])
        assertEquals("Buyer", record["name"])
        // The row's owner changes from placeholder to the picked account.
        assertEquals("buyer@mail.example", awaitRow { it.owner != placeholder }.owner)
        assertTrue(app.doNotLoadOrShowAd)
        assertTrue(app.getString(R.string.thanks) in StandInDevice.texts(main.findViewById(R.id.card_donate)))
    }

    private fun startPaid(owner: String, sku: String, record: Map<String, Any>?): MainActivity {
        // makePaid runs before startMain, so the start-up check meets this owner, sku and record;
        // a null record means no document.
        StandInDevice.makePaid(owner, sku, record)
        return StandInDevice.startMain().get()
    }

    @Test
    fun theStartUpCheckKeepsRevokesOrOffersByTheRecordAndTheLicence() {
        val unlimited = "support_dev_large_unlimited_device_models_license"
        // The record lists this device, so the licence is kept, ads are off and the row's owner
        // matches the screen's.
        val kept = startPaid("kept@mail.example", unlimited, mapOf("device_license" to listOf(Build.DEVICE), "licenses_purchased" to listOf(unlimited)))
        assertTrue(app.doNotLoadOrShowAd)
        assertEquals(kept.simData.owner, awaitRow { true }.owner)

        // With no record, the owner falls back to placeholder and ads come back.
        startPaid("unknown@mail.example", unlimited, null)
        assertEquals(placeholder, awaitRow { it.owner == placeholder }.owner)
        assertFalse(app.doNotLoadOrShowAd)

        // An unlimited licence with another device recorded gets this device appended, giving two
        // entries in that order.
        val added = startPaid("added@mail.example", unlimited, mapOf("device_license" to listOf("other-phone"), "licenses_purchased" to listOf(unlimited)))
        settle({ (record(added.simData.owner)["device_license"] as List<*>).size == 2 })
        assertEquals(listOf("other-phone", Build.DEVICE), record(added.simData.owner)["device_license"])

        val two = "support_dev_big_2_device_models_license"
        // A two-device licence with both devices used and additional_license false opens the
        // choice sheet and resets the owner.
        startPaid("two@mail.example", two, mapOf("device_license" to listOf("phone-1", "phone-2"), "licenses_purchased" to listOf(two), "additional_license" to false))
        startedActivity(ContributionChoiceDialog::class.java)
        // Only the set of skus in listWithPricing is compared, so the order of the offers is not
        // checked.
        assertEquals(SKU_DOUBLE_CONSUMABLE_LIST.toSet(), listWithPricing.map { it.second.sku }.toSet())
        assertEquals(placeholder, awaitRow { it.owner == placeholder }.owner)
    }

    @Test
    fun aPaidDonateCardOffersDonationsAndADonationIsConsumed() {
        runBlocking { app.dataStore.edit { it[SubscribeToDevNews.SUBSCRIPTION_STATUS_KEY] = SubscribeToDevNews.SUBSCRIPTION_STATUS_ALLOWED } }
        StandInDevice.makePaid("donor@mail.example")
        val licence = owned().single()
        BillingClient.setTestStore(true, licence)
        val main = StandInDevice.startMain().get()
        val options = openSheet(main)
        // Paid users see the donation titles instead of the licence titles.
        assertEquals(CONTRIBUTION_LIST_DONATION, options.map { it.texts()[0] })
        options[0].performClick()
        // After the donation only one purchase remains, and its token is the licence's, so the
        // donation was consumed.
        settle({ owned().size == 1 }, 3000)
        assertEquals(listOf(licence.purchaseToken), owned().map { it.purchaseToken })
    }
}
