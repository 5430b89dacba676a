package apps.ijpdualsimassistance

import android.Manifest
import android.content.ComponentName
import android.accounts.AccountManager
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.provider.ContactsContract
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.SubscriptionManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import apps.ijpdualsimassistance.db.SimData
import apps.ijpdualsimassistance.db.SimDatabase
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.providers.contacts.ContactsProvider
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

/**
 * The stand-in device of the start and the tests: SIMs in slots 0 and 1 with carrier names and
 * call-capable phone accounts, the contacts of stubs/contacts.tsv, the three permissions, an
 * unpaid store and a fresh database.
 */
object StandInDevice {
    val CARRIERS = listOf("Carrier One", "Carrier Two")
    val ICC_IDS = listOf("89010000000000000001", "89010000000000000002")

    fun setUp(sims: Int = 2, permissions: Boolean = true) {
        if (permissions) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)
        }
        val subscriptions = (0 until sims).map { slot ->
            SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot)
                .setCarrierName(CARRIERS[slot]).setIccId(ICC_IDS[slot]).buildSubscriptionInfo()
        }
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(subscriptions)
        val telecomManager = app.getSystemService(TelecomManager::class.java)
        subscriptions.forEach {
            val handle = PhoneAccountHandle(ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService"), it.iccId)
            telecomManager.registerPhoneAccount(
                PhoneAccount.builder(handle, it.carrierName).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build()
            )
        }
        Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
        BillingClient.setTestStore(false)
        FirebaseFirestore.getInstance().readsFail = false
        SimDatabase.simDatabase = null
    }

    val app: DualSIMApplication get() = RuntimeEnvironment.getApplication() as DualSIMApplication

    /** Starts the main screen and waits for the stored row and the purchase check at start. */
    fun startMain(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle({ controller.get().simData.id == 1 })
        settle(millis = 300)
        return controller
    }

    /** Stores the row before the app starts, as a previous run left it. */
    fun storeRow(row: SimData) = runBlocking {
        val dao = SimDatabase.getInstance(app).simDao
        dao.insertSimData(row)
        dao.updateSimData(row)
    }

    /** The stored row, once it passes check or the wait ends. */
    fun awaitRow(check: (SimData) -> Boolean): SimData {
        val data = SimDatabase.getInstance(app).simDao.getAllSimData()
        val observer = Observer<List<SimData>> {}
        data.observeForever(observer)
        settle({ data.value?.firstOrNull()?.let(check) == true })
        data.removeObserver(observer)
        return data.value!!.first()
    }

    /**
     * A stored owner with an acknowledged licence in the store and, if given, its users record
     * with the purchase token; by default an unlimited licence whose record lists this device.
     */
    fun makePaid(
        owner: String,
        sku: String = "support_dev_large_unlimited_device_models_license",
        record: Map<String, Any>? = mapOf("device_license" to listOf(Build.DEVICE), "licenses_purchased" to listOf(sku))
    ) {
        storeRow(SimData(1, "sim 1", "", "", "sim 2", "", "", owner))
        BillingClient.setTestStore(false, Purchase(sku, "token-$owner", true))
        record?.let {
            FirebaseFirestore.getInstance().collection("users").document(owner).set(it + ("purchase_tokens" to listOf("token-$owner")))
        }
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Starts the next activity of this class that the app asked for, as the system would. */
    fun <T : Activity> startedActivity(activityClass: Class<T>): T {
        var intent: Intent? = null
        settle({
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == activityClass.name }
            intent != null
        })
        return Robolectric.buildActivity(activityClass, intent!!).setup().get()
    }

    /** The account picker that the activity opened for a result, if it did. */
    fun accountPicker(activity: Activity): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { it.requestCode >= 0 }?.intent

    /** Answers the account picker that the activity opened with the account chosen. */
    fun pickAccount(activity: Activity, account: String) {
        var request: Intent? = null
        settle({ request = accountPicker(activity); request != null })
        shadowOf(activity).receiveResult(request!!, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account))
        settle(millis = 300)
    }

    /** Runs the main looper while the app's background work (Room, DataStore, WorkManager) lands. */
    fun settle(until: () -> Boolean = { false }, millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    /** The texts that a view tree shows: labels, buttons, fields and the hints of text fields. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextInputLayout -> listOfNotNull(view.hint?.toString()) + texts(view.getChildAt(0))
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
