/*
 * Robolectric tests of the developer-news prompt that SubscribeToDevNews runs, started either from
 * the love sheet's e-mail card or from decideToShowSubscriptionDialog on a plain Activity. Each
 * test then checks what lands in the app's dataStore, in the Firestore users collection and in
 * WorkManager's succeeded or re-enqueued work. Every test begins with StandInDevice.setUp and
 * cleared news preferences, so the first-open flag and the status both start unset. The helpers
 * click a control in the latest dialog and then call settle before the next step.
 */
package apps.ijp.subscribe

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import apps.ijpdualsimassistance.R
import apps.ijpdualsimassistance.StandInDevice
import apps.ijpdualsimassistance.StandInDevice.app
import apps.ijpdualsimassistance.StandInDevice.latestDialog
import apps.ijpdualsimassistance.StandInDevice.settle
import apps.ijpdualsimassistance.StandInDevice.startedActivity
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscribeToDevNewsTest {
    @Before
    fun setUp() {
        StandInDevice.setUp()
        // Clearing makes both stored news values null, which the first-open test relies on.
        storeNews { it.clear() }
    }

    /** What the app stored of the news decision: [opened at least once, subscription status]. */
    private fun storedNews() = runBlocking { app.dataStore.data.first() }
        .let { listOf(it[SubscribeToDevNews.APP_OPENED_ATLEAST_ONCE_KEY], it[SubscribeToDevNews.SUBSCRIPTION_STATUS_KEY]) }

    /**
     * runBlocking waits for the edit to finish, so the next read sees it.
     */
    private fun storeNews(change: (MutablePreferences) -> Unit) = runBlocking { app.dataStore.edit { change(it) } }

    /**
     * The document id is the e-mail address, as every assertion below reads it.
     */
    private fun userRecord(email: String) = FirebaseFirestore.getInstance().collection("users").document(email).get().result

    private fun click(id: Int) {
        latestDialog().findViewById<View>(id).performClick()
        // The 300 ms settle lets the next latestDialog lookup find what the click opened.
        settle(millis = 300)
    }

    /** The e-mail card of the love sheet, through the opt-in, the account picker and the name dialog. */
    private fun subscribeByTheEmailCard(email: String, name: String?) {
        val main = StandInDevice.startMain().get()
        main.findViewById<View>(R.id.card_love).performClick()
        latestDialog().findViewById<View>(R.id.card_email).performClick()
        val prompt = startedActivity(SubscribeToDevNews::class.java)
        click(R.id.button_ok)
        // OK on the opt-in sets pauseShowingAd, so coming back from the account picker skips one
        // app-open ad.
        assertTrue(app.pauseShowingAd)
        StandInDevice.pickAccount(prompt, email)
        // A null name ends the name dialog with Cancel instead of typing one.
        if (name == null) {
            click(R.id.button_cancel)
        } else {
            latestDialog().findViewById<TextView>(R.id.edit_query).text = name
            click(R.id.button_ok)
        }
    }

    @Test
    fun theEmailCardSavesTheNameAndDeviceThroughTheWorkerAndKeepsANameWhenNoneIsGiven() {
        subscribeByTheEmailCard("reader@mail.example", "Reader")
        settle({ userRecord("reader@mail.example").exists() }, 5000)
        assertEquals(mapOf("name" to "Reader", "device" to Build.DEVICE), userRecord("reader@mail.example").data)
        assertEquals(SubscribeToDevNews.SUBSCRIPTION_STATUS_ALLOWED, storedNews()[1])

        // The second run gives no name, yet after both works succeed the record still holds
        // Reader, so an empty name does not overwrite a stored one.
        subscribeByTheEmailCard("reader@mail.example", null)
        val done = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.SUCCEEDED)).build()
        // Two succeeded works means one per subscription run.
        settle({ WorkManager.getInstance(app).getWorkInfos(done).get().size == 2 }, 5000)
        assertEquals(mapOf("name" to "Reader", "device" to Build.DEVICE), userRecord("reader@mail.example").data)
    }

    @Test
    fun aFailedReadKeepsTheStoredRecordAndRetriesTheWork() {
        val stored = mapOf("name" to "Reader", "device" to "phone", "licenses_purchased" to listOf("support_dev_small"))
        FirebaseFirestore.getInstance().collection("users").document("keeper@mail.example").set(stored)
        // With readsFail set, the work cannot read the existing record; the record must stay
        // untouched and the work must be scheduled again.
        FirebaseFirestore.getInstance().readsFail = true
        subscribeByTheEmailCard("keeper@mail.example", "New name")
        val retried = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.ENQUEUED)).build()
        // An ENQUEUED work with runAttemptCount 1 has run once and is waiting for its retry.
        settle({ WorkManager.getInstance(app).getWorkInfos(retried).get().any { it.runAttemptCount == 1 } }, 5000)
        // Reads are turned back on so that userRecord itself can read the document.
        FirebaseFirestore.getInstance().readsFail = false
        assertEquals(stored, userRecord("keeper@mail.example").data)
    }

    @Test
    fun theFirstOpenStoresOnlyTheFlagAndALaterOpenPromptsWhoseCancelStoresDenied() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var calledBack = false
        activity.decideToShowSubscriptionDialog(R.drawable.icon_logo, object : SubscriptionCallBackInterface {
            override fun subscriptionStatusUpdated(name: String) {
                calledBack = true
            }
        })
        // The first call only stores the flag, giving [true, null], and starts no prompt, though
        // the callback still runs.
        settle({ calledBack && storedNews()[0] == true })
        assertEquals(listOf(true, null), storedNews())
        assertNull(shadowOf(app).nextStartedActivity)

        // With the flag now stored, the second call opens the prompt, and Cancel stores DENIED.
        activity.decideToShowSubscriptionDialog(R.drawable.icon_logo)
        startedActivity(SubscribeToDevNews::class.java)
        click(R.id.button_cancel)
        settle({ storedNews()[1] != null })
        assertEquals(SubscribeToDevNews.SUBSCRIPTION_STATUS_DENIED, storedNews()[1])
    }

    @Test
    fun thePurchaseTriggeredPromptHandsTheTypedNameToTheCallback() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var given: String? = null
        activity.decideToShowSubscriptionDialog(R.drawable.icon_logo, object : SubscriptionCallBackInterface {
            override fun subscriptionStatusUpdated(name: String) {
                given = name
            }
        }, purchaseTriggeredPrompt = true)
        val prompt = startedActivity(SubscribeToDevNews::class.java)
        click(R.id.button_ok)
        // In the purchase-triggered flow OK leads straight to the name dialog, with no account
        // picker.
        assertNull(StandInDevice.accountPicker(prompt))
        latestDialog().findViewById<TextView>(R.id.edit_query).text = "Buyer"
        click(R.id.button_ok)
        // The typed name reaches the callback unchanged.
        assertEquals("Buyer", given)
    }
}
