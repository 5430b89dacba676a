package apps.ijp.subscribe

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import apps.ijp.subscribe.SubscribeToDevNews.Companion.APP_OPENED_ATLEAST_ONCE_KEY
import apps.ijp.subscribe.SubscribeToDevNews.Companion.SUBSCRIPTION_STATUS_KEY
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

const val APP_ICON_RESOURCE_ID  = "app_icon_resource_id"
const val PURCHASE_TRIGGERED_PROMPT = "p_trigger"
const val PURCHASE_TRIGGERED_EMAIL_PRE_SELECTED = "pre_trigger"

/**
 * The delegate keeps one store per process for the "settings" file.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

fun Activity.changeAppOpenConfig(appOpened:Boolean){
    // Fire-and-forget; the function returns before the write lands.
    CoroutineScope(Dispatchers.IO).launch {
        dataStore.edit {
            it[APP_OPENED_ATLEAST_ONCE_KEY] = appOpened
        }
    }
}

lateinit var callBackInterface: SubscriptionCallBackInterface
lateinit var callingAppInterface: CallingAppInterface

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
    // Set before launching because the completion handler reads these globals.
    callingAppInterface=passedCallingAppInterface
    callBackInterface=passedCallBackInterface
    val callingContext = this
    CoroutineScope(Dispatchers.IO).launch {

        var appOpenedAtleastOnce = false
        // Only stays -1000 if the flow completes without emitting; otherwise the collector
        // overwrites it.
        var subscriptionStatus = -1000
        callingContext.dataStore.data
            .onCompletion {
                // On the very first open with no prompt requested, the flag is set and the
                // callback fires, but no prompt is shown.
                if(!appOpenedAtleastOnce && !purchaseTriggeredPrompt && !emailNewsLetterSubscriptionRequest) {
                    // The outer coroutine is already cancelled here, so the edit runs in a new
                    // scope; a suspending call in the cancelled one would not run.
                    CoroutineScope(Dispatchers.IO).launch {
                        callingContext.dataStore.edit {
                            it[APP_OPENED_ATLEAST_ONCE_KEY] = true
                        }
                    }
                   callBackInterface.subscriptionStatusUpdated()
                } else if(subscriptionStatus == -1 || (purchaseTriggeredPrompt && subscriptionStatus != 0)  || emailNewsLetterSubscriptionRequest){
                    val openSubscriptionPromptIntent  = Intent(callingContext, SubscribeToDevNews::class.java)
                    openSubscriptionPromptIntent.putExtra(APP_ICON_RESOURCE_ID,appIconResourceId)
                    openSubscriptionPromptIntent.putExtra(PURCHASE_TRIGGERED_PROMPT, purchaseTriggeredPrompt)
                    callingContext.startActivity(openSubscriptionPromptIntent,null)
                }
                else if(purchaseTriggeredPrompt){
                   callBackInterface.subscriptionStatusUpdated()
                }
            }
            .collect {
                appOpenedAtleastOnce = it[APP_OPENED_ATLEAST_ONCE_KEY] ?: false
                // A missing status reads as -1, which the completion check treats as never
                // answered.
                subscriptionStatus= it[SUBSCRIPTION_STATUS_KEY] ?:-1
                // Only the first emission is needed; cancelling ends the flow and runs onCompletion
                this.cancel()
            }
    }
}
