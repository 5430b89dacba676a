/*
 * Sells in-app device licenses through Google Play Billing and records which devices each account
 * may use in a Firestore "users" collection. Construction makes sure a Firebase user exists and
 * connects billing. validatePurchaseForAccountName then picks the best owned license and either
 * checks its Firestore record, saves it if unacknowledged, or offers purchase choices. New
 * purchases arrive in onPurchasesUpdated, may need an account picked through an activity result
 * that the host forwards to passOnActivityResult, and continue through purchaseSuccessful,
 * updatePurchaseDetailsOnFirebase and writeToFirebase before being acknowledged or consumed.
 * Results reach the host through callingAppInterface, and several calls cast callingAppContext to
 * an Activity.
 */
package apps.ijp.subscribe

import android.accounts.AccountManager
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.common.AccountPicker
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Source
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * The class is itself the billing PurchasesUpdatedListener. owner is the account validated at
 * startup, themeChangeRequest suppresses the subscription dialog, and
 * userRequestedDontShowAgainFromCallingScreen becomes launchPurchaseDialog on that first
 * validation, so true opens the purchase choices instead.
 */
class SupportHelper(
    val callingAppContext: Context,
    val owner: String,
    val callingAppInterface: CallingAppInterface,
    private val appIconResourceId: Int,
    private var themeChangeRequest: Boolean = false,
    val userRequestedDontShowAgainFromCallingScreen: Boolean = false
) : PurchasesUpdatedListener {
    /**
     * These are tier values for licensePriority and licenseQuantity. With ONE_DEVICE_LICENSE at 0,
     * a larger value means more devices, which lets the purchase scan keep the best tier seen.
     */
    private val TWO_DEVICE_LICENSES: Int = 1
    private val INFINITE_DEVICE_LICENSES: Int = 2

    /**
     * Owning any of these SKUs ends the purchase scan at once with the unlimited tier.
     */
    private val INFINITE_LICENSE_SKUS = arrayOf(
        "support_dev_large_unlimited_device_models_license",
        "support_dev_extra_large_unlimited_device_models_license",
        "support_dev_a_galaxy_large_unlimited_device_models_license"
    )
    /**
     * Buying this SKU, or the same name with an "_extra" suffix, sets additional_license true on
     * the Firestore record, which lets one more device be registered later.
     */
    private val TWO_LICENSE_SKU = "support_dev_big_2_device_models_license"
    /**
     * The purchase scan matches this with contains, so any owned SKU whose name includes this
     * string counts as a one-device license.
     */
    private val ONE_LICENSE_SKU = "support_dev_small_1_device_model_license"
    /**
     * Offered when nothing is owned, or when the record lists neither the one-device nor the
     * two-device SKU. donate sorts by price, so this order does not set the order shown.
     */
    private val NEW_DEFAULT_SKU_LIST = Collections.unmodifiableList(
        listOf(
            ONE_LICENSE_SKU,
            TWO_LICENSE_SKU,
            "support_dev_large_unlimited_device_models_license",
            "support_dev_extra_large_unlimited_device_models_license",
            "support_dev_a_galaxy_large_unlimited_device_models_license"
        )
    )

    /**
     * These request codes are passed to startActivityForResult and matched again in
     * passOnActivityResult. They must differ, so that a picked account goes either to validation
     * or to saving.
     */
    private val PICK_ACCOUNT_TO_VALIDATE_PURCHASE = 1001
    private val PICK_ACCOUNT_TO_SAVE_PURCHASE = 1000
    /**
     * Never reassigned here, so the lowest tier stays 0.
     */
    private var ONE_DEVICE_LICENSE = 0
    private lateinit var billingClient: BillingClient
    private lateinit var firebaseAuth: FirebaseAuth
    private lateinit var firebaseFirestore: FirebaseFirestore

    /**
     * setUpBilling runs only once a Firebase user exists, either one already signed in or one
     * created by anonymous sign-in. If that sign-in fails, an error toast is shown, features are
     * revoked and billing is never connected.
     */
    init {
        // Registering this object as the listener sends every finished purchase flow into
        // onPurchasesUpdated.
        billingClient =
            BillingClient.newBuilder(callingAppContext).setListener(this).enablePendingPurchases()
                .build()
        firebaseAuth = FirebaseAuth.getInstance()
        firebaseFirestore = FirebaseFirestore.getInstance()
        if (firebaseAuth.currentUser == null) {
            firebaseAuth.signInAnonymously().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    setUpBilling()
                } else {
                    Toast.makeText(
                        callingAppContext,
                        task.exception?.message + "\n\nPlease contact developer!",
                        Toast.LENGTH_LONG
                    ).show()
                    callingAppInterface.revokeExtraFeatures()
                }
            }
        } else {
            setUpBilling()
        }
    }

    /**
     * Chooses the best owned license and decides what happens next. accountName must be a real
     * account: null or ANONYMOUS_USER_EMAIL_ADDRESS (compared ignoring case) opens the account
     * picker instead. savePurchase decides whether a device already on the record grants features.
     * launchPurchaseDialog decides, when nothing is owned, between the purchase choices and the
     * subscription dialog.
     */
    fun validatePurchaseForAccountName(
        accountName: String?,
        savePurchase: Boolean,
        launchPurchaseDialog: Boolean
    ) {
        // queryPurchases returns what the Play client already knows without waiting. A null result
        // or a null list falls through to the subscription dialog.
        billingClient?.queryPurchases(BillingClient.SkuType.INAPP)?.let { purchaseResult ->
            purchaseResult.purchasesList?.let { purchases ->
                var licensePriority: Int = ONE_DEVICE_LICENSE
                // Scan example: owning the one-device and two-device SKUs, in either order, yields
                // the two-device purchase with tier 1, because the one-device branch is taken only
                // while the tier is still 0. Owning an unlimited SKU stops the loop with tier 2.
                var purchaseHistory: Purchase? = null
                for (purchase in purchases) {
                    if (INFINITE_LICENSE_SKUS.contains(purchase.sku)) {
                        purchaseHistory = purchase
                        licensePriority =
                            INFINITE_DEVICE_LICENSES
                        break
                    } else if (purchase.sku
                            .equals(TWO_LICENSE_SKU)
                    ) {
                        purchaseHistory = purchase
                        licensePriority =
                            TWO_DEVICE_LICENSES
                    } else if (licensePriority == ONE_DEVICE_LICENSE && purchase.sku.contains(
                            ONE_LICENSE_SKU
                        )
                    ) {
                        purchaseHistory = purchase
                    }
                }
                // An acknowledged purchase was saved before, so its Firestore record is checked.
                // An unacknowledged one goes through purchaseSuccessful to be saved and then
                // acknowledged.
                if (purchaseHistory != null) {
                    if (purchaseHistory.isAcknowledged) {
                        if (accountName != null && !accountName.equals(
                                ANONYMOUS_USER_EMAIL_ADDRESS,
                                true
                            )
                        ) {
                            // Finds user documents whose purchase_tokens array holds this token,
                            // starting from the local cache. queryFirebase retries on the server
                            // if the cache holds none.
                            firebaseFirestore.collection("users").whereArrayContains(
                                "purchase_tokens",
                                purchaseHistory.purchaseToken
                            )
                                .also {
                                    queryFirebase(
                                        it,
                                        Source.CACHE,
                                        accountName,
                                        licensePriority,
                                        savePurchase,
                                        purchaseHistory
                                    )
                                }
                        } else {
                            // The chosen account comes back through passOnActivityResult, which
                            // calls this method again with savePurchase true.
                            launchAccountPickerDialog(PICK_ACCOUNT_TO_VALIDATE_PURCHASE)
                        }
                    } else {
                        if (accountName != null && !accountName.equals(
                                ANONYMOUS_USER_EMAIL_ADDRESS,
                                true
                            )
                        )
                            // oldUser is false here. The record update waits for the subscription
                            // dialog callback set up in purchaseSuccessful.
                            purchaseSuccessful(accountName, purchaseHistory.sku, purchaseHistory.purchaseToken, false)
                        else
                            launchAccountPickerDialog(PICK_ACCOUNT_TO_SAVE_PURCHASE)
                    }
                    // Returning skips the revoke below and leaves the grant or revoke to the
                    // asynchronous Firestore or save path.
                    return
                } else if (launchPurchaseDialog) {
                    donate(NEW_DEFAULT_SKU_LIST, false)
                } else {
                    checkThemeAndDecideToShowSubscriptionDialog()
                }
            } ?: checkThemeAndDecideToShowSubscriptionDialog()
        } ?: checkThemeAndDecideToShowSubscriptionDialog()
        // Reached when no license purchase was found or the purchase query gave null, after the
        // purchase choices or the subscription dialog were started.
        callingAppInterface.revokeExtraFeatures()
    }

    /**
     * Nothing is shown while themeChangeRequest is true. The cast requires callingAppContext to be
     * an Activity.
     */
    private fun checkThemeAndDecideToShowSubscriptionDialog() {
        if (!themeChangeRequest)
            (callingAppContext as Activity).decideToShowSubscriptionDialog(
                appIconResourceId,
                passedCallingAppInterface = callingAppInterface
            )
    }

    /**
     * Lets the user pick a Google account of the type named in resources, always prompting, with
     * ads paused first. The host activity receives the result with requestCode and must forward it
     * to passOnActivityResult. If no picker activity exists, only a toast appears and features
     * stay as they were. The cast requires an AppCompatActivity.
     */
    private fun launchAccountPickerDialog(requestCode: Int) {
        Log.v("launchAccount", requestCode.toString())
        Log.v("loger", "pause2")
        callingAppInterface.pauseShowingAd()
        val intent = AccountPicker.newChooseAccountIntent(
            null, null,
            arrayOf(callingAppContext.getString(R.string.GOOGLE_ACCOUNT_TYPE)), true,
            null, null, null, null
        )
        val options = Bundle()
        try {
            (callingAppContext as AppCompatActivity).startActivityForResult(intent, requestCode, options)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                callingAppContext,
                callingAppContext.getString(R.string.account_picker_not_found),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Connects only when the client is not ready yet, so repeated calls do not start a second
     * connection. On an OK setup the owner is validated with savePurchase false, so at startup a
     * device already on the record grants nothing in queryFirebase. Any other response shows a
     * Play error toast and revokes features.
     */
    private fun setUpBilling() {
        billingClient?.let {
            if (!it.isReady) {
                it.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            validatePurchaseForAccountName(
                                owner,
                                false,
                                userRequestedDontShowAgainFromCallingScreen
                            )
                        } else {
                            Toast.makeText(
                                callingAppContext,
                                callingAppContext.getString(R.string.play_error),
                                Toast.LENGTH_LONG
                            )
                                .show()
                            callingAppInterface.revokeExtraFeatures()
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                        // Do nothing
                    }
                })
            }
        }
    }

    /**
     * Runs the token query from the given source and applies the device rules to the matching
     * record. An empty cache result triggers one retry from SERVER, and an empty server result
     * revokes features. A failed task from either source shows the error and revokes without
     * trying the server.
     */
    private fun queryFirebase(
        userOnFirebase: Query,
        source: Source,
        accountName: String,
        licenseQuantity: Int,
        savePurchase: Boolean,
        purchaseToBeChecked: Purchase
    ) {
        userOnFirebase.get(source)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // A null result counts as empty.
                    if ((task.result?.documents?.size ?: 0) == 0) {
                        // The retry passes SERVER, so this recursion goes at most one level deep.
                        if (Source.CACHE == source) {
                            queryFirebase(
                                userOnFirebase,
                                Source.SERVER,
                                accountName,
                                licenseQuantity,
                                savePurchase,
                                purchaseToBeChecked
                            )
                        } else {
                            callingAppInterface.revokeExtraFeatures()
                        }
                    } else {
                        task.result?.let { snapshot ->
                            for (documentSnapshot in snapshot) {
                                // Documents are keyed by account name, so only the one with this
                                // id is evaluated. Every other returned document holding the token
                                // revokes features.
                                if (documentSnapshot.id == accountName) {
                                    // Both casts expect list fields as written by
                                    // updatePurchaseDetailsOnFirebase.
                                    val deviceList =
                                        documentSnapshot["device_license"] as List<String>
                                    val purchaseList =
                                        documentSnapshot["licenses_purchased"] as List<String>

                                    // A device already on the record grants features only when
                                    // savePurchase is true, as after the account picker.
                                    if (deviceList.contains(Build.DEVICE)) {
                                        if (savePurchase) {
                                            callingAppInterface.grantAllFeatures(accountName)
                                        }
                                    } else if (licenseQuantity == INFINITE_DEVICE_LICENSES && !deviceList.contains(
                                            Build.DEVICE
                                        )
                                    ) {
                                        // On the unlimited tier, any new device is appended to the
                                        // record.
                                        @Suppress("UNCHECKED_CAST")
                                        saveCurrentDeviceRecordToFireBase(
                                            documentSnapshot.data as HashMap<String, Any>,
                                            savePurchase,
                                            accountName
                                        )
                                    } else if (licenseQuantity == TWO_DEVICE_LICENSES) {
                                        // Two-device example: buying the SKU on device A stores
                                        // devices [A] with additional_license true. Device B is
                                        // then appended and the flag is set false. Device C finds
                                        // it false and is offered more licenses.
                                        val additionalLicense =
                                            documentSnapshot.getBoolean("additional_license")
                                                ?: false
                                        if (additionalLicense) {
                                            @Suppress("UNCHECKED_CAST")
                                            saveCurrentDeviceRecordToFireBase(
                                                documentSnapshot.data as HashMap<String, Any>,
                                                savePurchase,
                                                accountName
                                            )
                                        } else {
                                            promptToBuyAdditionalLicense(purchaseList)
                                        }
                                    } else {
                                        // One-device tier on a device not on the record, so more
                                        // licenses are offered.
                                        promptToBuyAdditionalLicense(purchaseList)
                                    }
                                } else {
                                    callingAppInterface.revokeExtraFeatures()
                                }
                            }
                        }
                    }
                } else {
                    // On a Firestore error the message is shown and features are revoked.
                    Toast.makeText(
                        callingAppContext,
                        task.exception?.message + "\n\nPlease contact developer!",
                        Toast.LENGTH_LONG
                    ).show()
                    callingAppInterface.revokeExtraFeatures()
                }
            }
    }

    /**
     * Chooses which purchase list to offer from the SKUs already on the record, then revokes
     * features while the choice is open. Example: a record with both ONE_LICENSE_SKU and
     * TWO_LICENSE_SKU gets SKU_SINGLE_AND_DOUBLE_CONSUMABLE_LIST. One with only TWO_LICENSE_SKU
     * gets SKU_DOUBLE_CONSUMABLE_LIST. One with neither gets NEW_DEFAULT_SKU_LIST.
     */
    private fun promptToBuyAdditionalLicense(licensesPurchased: List<String>) {
        if (licensesPurchased.contains(ONE_LICENSE_SKU) && licensesPurchased.contains(
                TWO_LICENSE_SKU
            )
        ) {
            donate(
                SKU_SINGLE_AND_DOUBLE_CONSUMABLE_LIST,
                false
            )
        } else if (licensesPurchased.contains(
                ONE_LICENSE_SKU
            )
        ) {
            donate(
                SKU_SINGLE_CONSUMABLE_LIST,
                false
            )
        } else if (licensesPurchased.contains(
                TWO_LICENSE_SKU
            )
        ) {
            donate(
                SKU_DOUBLE_CONSUMABLE_LIST,
                false
            )
        } else {
            donate(
                NEW_DEFAULT_SKU_LIST,
                false
            )
        }
        callingAppInterface.revokeExtraFeatures()
    }

    /**
     * Registers this device on an existing record by editing the map read from the snapshot and
     * writing it back whole with set, so all other fields are kept as read.
     */
    private fun saveCurrentDeviceRecordToFireBase(
        userDetails: HashMap<String, Any>,
        savePurchase: Boolean,
        accountName: String
    ) {
        // Clearing the flag spends the extra slot of a two-device license on this device.
        userDetails["additional_license"] = false
        @Suppress("UNCHECKED_CAST")
        val deviceList: MutableList<String> = (userDetails["device_license"] as MutableList<String>)
            ?: ArrayList<String>()
        // deviceList is the same list object held in userDetails, so the set below writes the new
        // device.
        deviceList.add(Build.DEVICE)
        firebaseFirestore.collection("users").document(accountName).set(
            userDetails
        ).addOnSuccessListener {
            // Features are granted only when savePurchase is true. At startup the record is
            // updated without a grant.
            if (savePurchase) {
                callingAppInterface.grantAllFeatures(accountName)
            }
        }.addOnFailureListener { throw NotImplementedError("An operation is not implemented: Not yet implemented") }
    }

    /**
     * Receives the result of each billing flow. A non-OK response, a user cancel included, or a
     * null list resumes and shows ads. Otherwise each unacknowledged purchase starts a coroutine
     * that reads the DataStore once and then saves under owner or asks for an account.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult?,
        purchases: MutableList<Purchase>?
    ) {
        if (billingResult?.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            callingAppInterface.resumeLongPausedAd()
            callingAppInterface.showAdRightNow()
            return
        }

        for (purchase in purchases) {
            if (!purchase.isAcknowledged) {
                var existingEmailAddress: String? = null
                // The completion step starts an activity and dialogs, so it runs on
                // Dispatchers.Main.
                CoroutineScope(Dispatchers.Main).launch {
                    callingAppContext.dataStore.data.onCompletion {
                        // owner counts as an account when it is not the anonymous value and
                        // contains "@".
                        if (owner != null && !owner.equals(ANONYMOUS_USER_EMAIL_ADDRESS, true) && owner.contains("@")) {
                            saveUnacknowledgedPurchase(owner)
                        } else {
                            launchAccountPickerDialog(PICK_ACCOUNT_TO_SAVE_PURCHASE)
                        }
                    }.collect {
                        existingEmailAddress = it[EXISTING_EMAIL_ADDRESS_KEY]
                        // Cancelling after the first emission ends the collection, and
                        // onCompletion then runs the save or picker step.
                        cancel()
                    }
                }
            }
        }
    }

    /**
     * Ends the Play connection only when it is ready. Nothing in this class reconnects afterwards.
     */
    fun endBillingConnection() {
        billingClient?.let {
            if (it.isReady) {
                it.endConnection()
            }
        }
    }

    /**
     * Handles only the first unacknowledged purchase it finds, with oldUser false, and then
     * returns. With none, nothing happens.
     */
    private fun saveUnacknowledgedPurchase(supporterEmailAddress: String) {
        billingClient.queryPurchases(BillingClient.SkuType.INAPP)?.purchasesList?.let { purchases ->
            for (purchase in purchases) {
                if (purchase.isAcknowledged) {
                    // This purchase has already been acknowledged - skip
                    continue
                }
                // Grant entitlement to the user and acknowledge.
                purchaseSuccessful(
                    supporterEmailAddress,
                    purchase.sku,
                    purchase.purchaseToken, false
                )
                return
            }
        }
    }

    /**
     * ANONYMOUS_USER_EMAIL_ADDRESS is compared ignoring case and means no account.
     * EXISTING_EMAIL_ADDRESS_KEY is the DataStore key read in onPurchasesUpdated.
     */
    companion object {
        const val ANONYMOUS_USER_EMAIL_ADDRESS = "owner@app.example"
        private const val EMAIL_KEY = "esnxcedfbal"
        val EXISTING_EMAIL_ADDRESS_KEY: Preferences.Key<String> = stringPreferencesKey(EMAIL_KEY)
    }

    /**
     * The host activity must call this from its activity-result handling, or the picker has no
     * effect. A cancelled picker or missing data does nothing. Saving uses the picked name
     * directly. Validation passes savePurchase true, so a registered device grants features, and
     * launchPurchaseDialog false.
     */
    fun passOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PICK_ACCOUNT_TO_SAVE_PURCHASE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)?.let {
                    saveUnacknowledgedPurchase(it)
                }
            }
        } else if (requestCode == PICK_ACCOUNT_TO_VALIDATE_PURCHASE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                validatePurchaseForAccountName(
                    data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
                    true, false
                )
            }
        }
    }

    /**
     * Consuming lets the same SKU be bought again. The consumeAsync result is ignored.
     */
    private fun consumePurchase(purchaseToken: String) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.consumeAsync(consumeParams) { _, _ -> }
    }

    /**
     * Saves a purchase under the supporter's account before it is acknowledged. Donations are
     * consumed at once, with no record and no grant. Otherwise the document keyed by
     * supporterEmailAddress is read and then updated or built fresh. Example: devices [A] and
     * licenses [ONE] with TWO_LICENSE_SKU bought on device B become devices [A, B], licenses [ONE,
     * TWO] and additional_license true.
     */
    private fun updatePurchaseDetailsOnFirebase(
        name: String,
        supporterEmailAddress: String,
        sku: String,
        purchaseToken: String,
        oldUser: Boolean
    ) {
        if (SKU_DONATION_LIST.contains(sku)) {
            consumePurchase(purchaseToken)
        } else {
            firebaseFirestore.collection("users").document(supporterEmailAddress)
                .also { userDocument ->
                    userDocument.get().addOnCompleteListener { task ->
                        if (task.isSuccessful && task.result != null) {
                            val userSnapshot = task.result!!
                            val userDetails: HashMap<String, Any>
                            if (userSnapshot.exists()) {
                                @Suppress("UNCHECKED_CAST")
                                userDetails = userSnapshot.data as HashMap<String, Any>
                                @Suppress("UNCHECKED_CAST")
                                var deviceList = (userDetails["device_license"]
                                    ?: ArrayList<String>()) as MutableList<String>
                                if (!deviceList.contains(Build.DEVICE) || oldUser) {
                                    if (!deviceList.contains(Build.DEVICE)) {
                                        deviceList.add(Build.DEVICE)
                                    }
                                }
                                userDetails["name"] = name
                                userDetails["device_license"] = deviceList
                                @Suppress("UNCHECKED_CAST")
                                val purchaseList = (userDetails["licenses_purchased"]
                                    ?: ArrayList<String>()) as MutableList<String>
                                // Appended without a duplicate check, so buying the same SKU again
                                // lists it twice.
                                purchaseList.add(sku)
                                userDetails["licenses_purchased"] = purchaseList
                                @Suppress("UNCHECKED_CAST")
                                val purchaseTokensList = (userDetails["purchase_tokens"]
                                    ?: ArrayList<String>()) as MutableList<String>
                                // This token list is what the startup query in
                                // validatePurchaseForAccountName searches with whereArrayContains.
                                purchaseTokensList.add(purchaseToken)
                                userDetails["purchase_tokens"] = purchaseTokensList

                                // The "_extra" variant sets the extra-device flag just like the
                                // two-device SKU.
                                if (sku.equals(TWO_LICENSE_SKU, true) || sku.equals("support_dev_big_2_device_models_license_extra", true)) {
                                    userDetails["additional_license"] = true
                                }
                                writeToFirebase(
                                    supporterEmailAddress,
                                    userDetails,
                                    purchaseToken,
                                    sku
                                )
                            } else {
                                // For a new account the record is written only after
                                // subscription_status is read from the DataStore, with -1 when
                                // absent.
                                userDetails = HashMap()
                                var subscriptionStatus = -1
                                // The fields are filled in onCompletion, which runs once cancel()
                                // in collect stops the read at its first value.
                                CoroutineScope(Dispatchers.IO).launch {
                                    callingAppContext.dataStore.data.onCompletion {
                                        userDetails["licenses_purchased"] =
                                            Arrays.asList(sku)
                                        userDetails["name"] = name
                                        userDetails["device_license"] =
                                            Arrays.asList(Build.DEVICE)
                                        userDetails["purchase_tokens"] =
                                            Arrays.asList(purchaseToken)
                                        userDetails["subscription_status"] =
                                            subscriptionStatus

                                        if (TWO_LICENSE_SKU.equals(
                                                sku,
                                                true
                                            ) || sku.equals(
                                                "support_dev_big_2_device_models_license_extra",
                                                true
                                            )
                                        ) {
                                            userDetails["additional_license"] = true
                                        }

                                        writeToFirebase(
                                            supporterEmailAddress,
                                            userDetails,
                                            purchaseToken,
                                            sku
                                        )
                                    }.collect {
                                        subscriptionStatus =
                                            it[SubscribeToDevNews.SUBSCRIPTION_STATUS_KEY] ?: -1
                                        cancel()
                                    }

                                }
                            }
                        } else {
                            // A read failure shows the message. Features are not revoked, and the
                            // purchase stays unacknowledged.
                            Toast.makeText(
                                callingAppContext,
                                """
                                ${task.exception!!.message}
                                Please contact developer!
                                """.trimIndent(),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    }

                }
        }
    }

    /**
     * Overwrites the whole document with set. Acknowledgement follows only a successful write, so
     * after a failure the purchase stays unacknowledged and the next startup validation sends it
     * through purchaseSuccessful again.
     */
    private fun writeToFirebase(
        supporterEmailAddress: String,
        userDetails: Map<String, Any>,
        purchaseToken: String,
        sku: String
    ) {
        firebaseFirestore.collection("users").document(supporterEmailAddress)
            .set(userDetails)
            .addOnSuccessListener {
                acknowledgePurchaseAfterSavingToFirebase(
                    supporterEmailAddress,
                    purchaseToken,
                    sku
                )
            }
            .addOnFailureListener { }
    }

    /**
     * Grants features first, then settles the purchase with Play. The first two entries of
     * SKU_SINGLE_AND_DOUBLE_CONSUMABLE_LIST are consumed so they can be bought again; any other
     * SKU is acknowledged.
     */
    private fun acknowledgePurchaseAfterSavingToFirebase(
        supporterEmailAddress: String,
        purchaseToken: String,
        sku: String
    ) {
        callingAppInterface.grantAllFeatures(supporterEmailAddress, true)
        if (SKU_SINGLE_AND_DOUBLE_CONSUMABLE_LIST[0] == sku || SKU_SINGLE_AND_DOUBLE_CONSUMABLE_LIST[1] == sku) {
            consumePurchase(purchaseToken)
        } else {
            billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken)
                    .build()
            ) {
                // The thank-you toast appears for any acknowledgement result, since the callback
                // does not check it.
                Toast.makeText(
                    callingAppContext,
                    callingAppContext.getString(R.string.thanks),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Public entry for donations. It offers SKU_DONATION_LIST with donation true, which selects
     * CONTRIBUTION_LIST_DONATION for the labels.
     */
    fun donate() {
        donate(
            SKU_DONATION_LIST, true
        )
    }

    /**
     * Fetches Play details for skuList and shows a choice dialog, and picking an entry starts the
     * billing flow. A non-OK response shows a Play error toast instead.
     */
    private fun donate(skuList: List<String>, donation: Boolean) {
        billingClient.let {
            it.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
                    .setSkusList(skuList).build()
            ) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Sorting by priceAmountMicros puts the cheapest first. For example, 990000
                    // (0.99) comes before 4990000 (4.99).
                    skuDetailsList?.let { skuDetails ->
                        skuDetails.sortWith(
                            Comparator { o1, o2 ->
                                o1.priceAmountMicros.compareTo(
                                    o2.priceAmountMicros
                                )
                            })
                        val choicePairList = ArrayList<Pair<String, SkuDetails>>()
                        val donationList: List<String> =
                            if (!donation) CONTRIBUTION_LIST else CONTRIBUTION_LIST_DONATION
                        // Labels pair with details by position, so the first label goes with the
                        // cheapest item. The label list must not be longer than the returned
                        // details.
                        for ((i, item) in donationList.withIndex()) {
                            choicePairList.add(Pair(item, skuDetails[i]))
                        }
                        showContributionChoiceDialog(
                            choicePairList,
                            object : SelectedChoice {
                                override fun selectedChoice(skuDetails: SkuDetails) {
                                    launchBilling(skuDetails)
                                }
                            }, donation
                        )
                    }
                } else {
                    Toast.makeText(
                        callingAppContext,
                        callingAppContext.getString(R.string.play_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Starts a long ad pause before the Play purchase screen opens. The result returns to
     * onPurchasesUpdated, which resumes ads on failure. The cast requires an Activity.
     */
    private fun launchBilling(skuDetails: SkuDetails) {
        BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build().also {
            Log.v("loger", "pause3")
            callingAppInterface.longPauseAd()
            billingClient.launchBillingFlow(
                callingAppContext as Activity,
                it
            )
        }
    }

    /**
     * Shows the subscription dialog in purchase mode. The Firestore save, and with it the
     * acknowledgement, runs only when the dialog calls subscriptionStatusUpdated with a name.
     */
    private fun purchaseSuccessful(
        supporterEmailAddress: String,
        sku: String,
        purchaseToken: String,
        oldUser: Boolean
    ) {
        (callingAppContext as Activity).decideToShowSubscriptionDialog(
            appIconResourceId,
            object : SubscriptionCallBackInterface {
                override fun subscriptionStatusUpdated(name: String) {
                    updatePurchaseDetailsOnFirebase(
                        name,
                        supporterEmailAddress,
                        sku,
                        purchaseToken,
                        oldUser
                    )
                }
            },
            purchaseTriggeredPrompt = true
        )

    }

    /**
     * Unlike checkThemeAndDecideToShowSubscriptionDialog, this ignores themeChangeRequest and sets
     * emailNewsLetterSubscriptionRequest.
     */
    fun showDialogForSubscriptionIrrespectiveOfAppOpenStatus() {
        (callingAppContext as Activity).decideToShowSubscriptionDialog(
            appIconResourceId,
            passedCallingAppInterface = callingAppInterface,
            emailNewsLetterSubscriptionRequest = true
        )
    }
}
