/*
 * Decides whether to show a newsletter opt-in flow, then runs it as an activity of dialogs that
 * records the user's choice. The flow starts with Activity.decideToShowSubscriptionDialog, which
 * stores the caller's interfaces in top-level variables and reads one snapshot of the "settings"
 * DataStore. From the stored app-opened flag and subscription status it either calls back at once
 * or starts SubscribeToDevNews. The activity shows an opt-in dialog, optionally a Google account
 * picker, and then a name dialog. It writes ALLOWED or DENIED back to the same DataStore and,
 * outside the purchase-triggered path, enqueues a SaveSubscriptionRequestWorker with the email and
 * name.
 */
package apps.ijp.subscribe

import android.accounts.AccountManager
import android.content.ActivityNotFoundException
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.android.gms.common.AccountPicker
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import apps.ijp.subscribe.SubscribeToDevNews.Companion.APP_OPENED_ATLEAST_ONCE_KEY
import apps.ijp.subscribe.SubscribeToDevNews.Companion.SUBSCRIPTION_STATUS_ALLOWED
import apps.ijp.subscribe.SubscribeToDevNews.Companion.SUBSCRIPTION_STATUS_KEY
import apps.ijp.subscribe.SubscribeToDevNews.Companion.SUBSCRIPTION_STATUS_UNKNOWN
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion

/**
 * Every exit path ends in finish(), so the activity lives only for one pass through its dialogs.
 * It reads callBackInterface and callingAppInterface, so it must only be started after
 * decideToShowSubscriptionDialog has assigned them.
 */
class SubscribeToDevNews : AppCompatActivity() {

    /**
     * Registered as a field initializer so registration happens before the activity is started,
     * which the Activity Result API requires. A non-OK result, missing result data or a missing
     * account name finishes the activity without writing any status.
     */
    private val accountPicker =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            // AccountPicker result: ask for the user name of the chosen account
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                if (data == null) {
                    finish()
                } else {
                    val accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                    if (accountName == null) {
                        finish()
                    } else {
                        showGetUserNameDialog(accountName)
                    }
                }
            } else {
                finish()
            }
        }


    private var appIconResourceId = -1
    private var purchaseTriggeredSubscriptionPrompt = false

    /**
     * Both extras come from the intent built in decideToShowSubscriptionDialog. Missing extras
     * fall back to -1 and false, which selects the account-picker path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appIconResourceId = intent.getIntExtra(APP_ICON_RESOURCE_ID, -1)
        purchaseTriggeredSubscriptionPrompt = intent.getBooleanExtra(PURCHASE_TRIGGERED_PROMPT, false)
        showRedesignedOptInDialog()
    }

    /**
     * Ads are paused through the global interface before the picker opens. The intent filters to
     * the account type read from resources and always shows the chooser. If no activity can handle
     * it, a toast is shown and the activity finishes.
     */
    private fun launchAccountPickerDialog() {
        Log.v("loger", "pause1")
        callingAppInterface.pauseShowingAd()
        val intent = AccountPicker.newChooseAccountIntent(
            null,
            null,
            arrayOf(this.getString(R.string.GOOGLE_ACCOUNT_TYPE)),
            true,
            null,
            null,
            null,
            null
        )
        try {
            accountPicker.launch(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                this.getString(R.string.account_picker_not_found),
                Toast.LENGTH_LONG
            ).show()
            finish()
        }
    }

    /**
     * OK leads to the name dialog directly when a purchase triggered the prompt, because no
     * account is picked then; otherwise it opens the account picker first.
     */
    private fun showRedesignedOptInDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_connect, null)

        val alertDialog = MaterialAlertDialogBuilder(this)
            .setView(dialogView)
            .setCancelable(true)
            .show()

        val okButton = dialogView.findViewById<MaterialButton>(R.id.button_ok)
        val cancelButton = dialogView.findViewById<MaterialButton>(R.id.button_cancel)

        okButton.setOnClickListener {
            if (purchaseTriggeredSubscriptionPrompt)
                showGetUserNameDialog()
            else
                launchAccountPickerDialog()

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }

        cancelButton.setOnClickListener {

            // The DENIED write runs on its own unscoped IO coroutine, so finish() below does not
            // wait for it.
            CoroutineScope(Dispatchers.IO).launch {
                dataStore.edit { settings ->
                    settings[SUBSCRIPTION_STATUS_KEY] = SUBSCRIPTION_STATUS_DENIED
                }
            }
            if (purchaseTriggeredSubscriptionPrompt)
                callBackInterface.subscriptionStatusUpdated()

            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            finish()
        }

        // Back or an outside touch triggers this listener because the dialog is cancelable. No
        // status is written here, so a stored UNKNOWN stays and a later
        // decideToShowSubscriptionDialog call can open the prompt again.
        alertDialog.setOnCancelListener {
            Log.v("onDimissListener", "DISMISS!")
            if (purchaseTriggeredSubscriptionPrompt)
                callBackInterface.subscriptionStatusUpdated()
            finish()
        }
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * The empty default is used on the purchase-triggered path, where no account was chosen.
     */
    private fun showGetUserNameDialog(emailAddressSelected: String = "") {

        val dialogView = layoutInflater.inflate(R.layout.dialog_name, null)

        val alertDialog = MaterialAlertDialogBuilder(this)
            .setView(dialogView)
            .setCancelable(true)
            .show()

        val okButton = dialogView.findViewById<MaterialButton>(R.id.button_ok)
        val cancelButton = dialogView.findViewById<MaterialButton>(R.id.button_cancel)
        val queryEditText = dialogView.findViewById<TextInputEditText>(R.id.edit_query)

        okButton.let { button ->
            button.setOnClickListener {
                // OK, Cancel and dismiss all store ALLOWED; they differ only in whether the typed
                // name is passed on. The write is asynchronous, so it may not be finished when the
                // callback or worker runs.
                updateLocalSubscriptionStatusToAllowed()
                if (purchaseTriggeredSubscriptionPrompt)
                    callBackInterface.subscriptionStatusUpdated(queryEditText.text.toString())

                else {
                    confirmSubscription(emailAddressSelected, queryEditText.text.toString())
                }

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                finish()
            }
        }
        cancelButton.let { cancelButton ->
            cancelButton.setOnClickListener {
                updateLocalSubscriptionStatusToAllowed()

                if (purchaseTriggeredSubscriptionPrompt)
                    callBackInterface.subscriptionStatusUpdated()
                else
                    confirmSubscription(emailAddressSelected)
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
                finish()
            }
        }

        alertDialog.setOnCancelListener {
            updateLocalSubscriptionStatusToAllowed()
            if (purchaseTriggeredSubscriptionPrompt)
                callBackInterface.subscriptionStatusUpdated()
            else
                confirmSubscription(emailAddressSelected)
            finish()
        }

        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Each call starts a fresh IO coroutine that is not tied to the activity, so the write can
     * outlive finish().
     */
    private fun updateLocalSubscriptionStatusToAllowed() {
        CoroutineScope(Dispatchers.IO).launch {
            dataStore.edit { settings ->
                settings[SUBSCRIPTION_STATUS_KEY] = SUBSCRIPTION_STATUS_ALLOWED
            }
        }

    }

    /**
     * The email and name reach the worker only as input data under EMAIL_ADDRESS and USER_NAME. An
     * empty userName is sent when the user skipped the name.
     */
    private fun confirmSubscription(emailAddressSelected: String, userName: String = "") {
        Toast.makeText(
            this, "Email Address: $emailAddressSelected" +
                    "\n User Name: $userName", Toast.LENGTH_SHORT
        ).show()

        val instance = WorkManager.getInstance(this)
        val inputData = Data.Builder()
            .putString(EMAIL_ADDRESS, emailAddressSelected)
            .putString(USER_NAME, userName)
            .build()

        val saveSubscriptionWorkRequest =
            OneTimeWorkRequestBuilder<SaveSubscriptionRequestWorker>()
                .setInputData(inputData)
                .build()

        instance.enqueue(saveSubscriptionWorkRequest)
    }

    companion object {
        /**
         * These strings are the stored preference names. Changing one would make previously saved
         * values unreadable under the new key.
         */
        private const val APP_OPEN_ATLEAST_ONCE = "xnappO"

        private const val SUBSCRIPTION_STATUS = "ksnxcensubal"

        /**
         * UNKNOWN is also what a missing stored value reads as in decideToShowSubscriptionDialog.
         */
        const val SUBSCRIPTION_STATUS_UNKNOWN = -1
        const val SUBSCRIPTION_STATUS_ALLOWED = 0
        const val SUBSCRIPTION_STATUS_DENIED = 1

        val SUBSCRIPTION_STATUS_KEY =
            intPreferencesKey(SUBSCRIPTION_STATUS)

        val APP_OPENED_ATLEAST_ONCE_KEY = booleanPreferencesKey(APP_OPEN_ATLEAST_ONCE)

        const val EMAIL_ADDRESS = "emxi"

        const val USER_NAME = "usn_"

    }
}

const val APP_ICON_RESOURCE_ID  = "app_icon_resource_id"
const val PURCHASE_TRIGGERED_PROMPT = "p_trigger"
const val PURCHASE_TRIGGERED_EMAIL_PRE_SELECTED = "pre_trigger"

/**
 * Declared once at top level so every Context uses the same DataStore for the "settings" file.
 * DataStore does not allow two active instances for one file.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/**
 * This is a fire-and-forget write; callers get no signal when it completes.
 */
fun Activity.changeAppOpenConfig(appOpened:Boolean){
    CoroutineScope(Dispatchers.IO).launch {
        dataStore.edit {
            it[APP_OPENED_ATLEAST_ONCE_KEY] = appOpened
        }
    }
}

/**
 * These are global and are replaced on every decideToShowSubscriptionDialog call, so the last
 * caller's interfaces are the ones the activity uses.
 */
lateinit var callBackInterface: SubscriptionCallBackInterface
lateinit var callingAppInterface: CallingAppInterface

/**
 * By default the callback ignores updates and pauseShowingAd does nothing.
 */
fun Activity.decideToShowSubscriptionDialog(appIconResourceId: Int,
                                   passedCallBackInterface: SubscriptionCallBackInterface=object : SubscriptionCallBackInterface {
                                       override fun subscriptionStatusUpdated(name: String) {
                                       }
                                   },
                                   passedCallingAppInterface: CallingAppInterface= object : CallingAppInterface {
                                       override fun longPauseAd() {
                                           TODO("Not yet implemented")
                                       }

                                       override fun resumeLongPausedAd() {
                                           TODO("Not yet implemented")
                                       }

                                       override fun grantAllFeatures(accountName:String,freshPurchaseRefreshPage:Boolean) = Unit
                                       override fun revokeExtraFeatures()=Unit
                                       override fun pauseShowingAd()=Unit
                                   },
                                   purchaseTriggeredPrompt:Boolean=false,
                                   emailNewsLetterSubscriptionRequest:Boolean=false
){
    callingAppInterface=passedCallingAppInterface
    callBackInterface=passedCallBackInterface
    val callingContext = this
    CoroutineScope(Dispatchers.IO).launch {

        var appOpenedAtleastOnce = false
        // -1000 matches none of the status constants; the first emission normally overwrites it.
        var subscriptionStatus = -1000
        callingContext.dataStore.data
            .onCompletion {
                // On the very first app open with no flags set, the app-opened flag is stored and
                // the callback fires without showing any prompt.
                if(!appOpenedAtleastOnce && !purchaseTriggeredPrompt && !emailNewsLetterSubscriptionRequest) {
                    CoroutineScope(Dispatchers.IO).launch {
                        callingContext.dataStore.edit {
                            it[APP_OPENED_ATLEAST_ONCE_KEY] = true
                        }
                    }
                   callBackInterface.subscriptionStatusUpdated()
                } else if(subscriptionStatus == SUBSCRIPTION_STATUS_UNKNOWN || (purchaseTriggeredPrompt && subscriptionStatus != SUBSCRIPTION_STATUS_ALLOWED)  || emailNewsLetterSubscriptionRequest){
                    // This branch opens the prompt when the status is UNKNOWN (-1), when a
                    // purchase triggered the call and the status is not ALLOWED (0), or whenever a
                    // newsletter request was made. For example, a purchase with stored DENIED (1)
                    // reaches here because 1 != 0. A plain launch with DENIED matches no branch,
                    // so nothing happens and no callback fires.
                    val openSubscriptionPromptIntent  = Intent(callingContext, SubscribeToDevNews::class.java)
                    openSubscriptionPromptIntent.putExtra(APP_ICON_RESOURCE_ID,appIconResourceId)
                    openSubscriptionPromptIntent.putExtra(PURCHASE_TRIGGERED_PROMPT, purchaseTriggeredPrompt)
                    callingContext.startActivity(openSubscriptionPromptIntent,null)
                }
                else if(purchaseTriggeredPrompt){
                   // This is reached when a purchase triggered the call and the status is already
                   // ALLOWED, so no prompt is needed.
                   callBackInterface.subscriptionStatusUpdated()
                }
            }
            .collect {
                // Missing keys read as not-opened and UNKNOWN, which is the state on a fresh
                // install.
                appOpenedAtleastOnce = it[APP_OPENED_ATLEAST_ONCE_KEY] ?: false
                subscriptionStatus= it[SUBSCRIPTION_STATUS_KEY] ?: SUBSCRIPTION_STATUS_UNKNOWN
                // Only the first emission is needed; cancelling ends the flow and runs onCompletion
                this.cancel()
            }
    }
}
