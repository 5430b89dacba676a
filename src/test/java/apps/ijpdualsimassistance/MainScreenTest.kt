/*
 * Robolectric tests of the main screen: the permission prompt and both of its ways out, the SIM
 * name dropdowns and their stored row, carrier names and the no-dual-SIM toast, paid and unpaid
 * custom names, the theme menu, the what's-new dialog, the love sheet's share and review cards,
 * and the app-open ad. Dialogs are found through ShadowDialog and read back as their visible
 * texts, while stored state is checked through awaitRow and PreferenceManager. Each test calls
 * StandInDevice.setUp itself, some with permissions off or with one SIM.
 */
package apps.ijpdualsimassistance

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import apps.ijp.subscribe.ContributionChoiceDialog
import apps.ijpdualsimassistance.StandInDevice.app
import apps.ijpdualsimassistance.StandInDevice.awaitRow
import apps.ijpdualsimassistance.StandInDevice.latestDialog
import apps.ijpdualsimassistance.StandInDevice.settle
import apps.ijpdualsimassistance.StandInDevice.startMain
import apps.ijpdualsimassistance.StandInDevice.texts
import apps.ijpdualsimassistance.manager.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * The three permissions the prompt must request together, in this order.
     */
    private val permissions = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)

    private fun MainActivity.dropdown(id: Int) = findViewById<AutoCompleteTextView>(id)

    /** Picks an entry of a SIM dropdown, as a tap on its list does. */
    private fun MainActivity.pick(id: Int, entry: String) {
        val dropdown = dropdown(id)
        val adapter = dropdown.adapter
        // first throws when the entry is missing from the adapter, so a wrong name fails the test
        // at once.
        val item = (0 until adapter.count).map { adapter.getItem(it).toString() }.first { it == entry }
        // Passing false sets the text without filtering, so no suggestion list opens.
        dropdown.setText(item, false)
        settle(millis = 300)
    }

    /**
     * Only dialogs still showing count, so dismissed ones from earlier steps are ignored.
     */
    private fun dialogShowing(text: String) =
        ShadowDialog.getShownDialogs().any { it.isShowing && text in texts(it.window!!.decorView) }

    @Test
    fun withPermissionsTheScreenShowsTheStoredNamesAndRotatesTheDemo() {
        StandInDevice.setUp()
        val activity = startMain().get()
        val shown = texts(activity.window.decorView)
        assertTrue(shown.containsAll(listOf(activity.getString(R.string.app_name), "sim 1", "sim 2",
            activity.getString(R.string.love_title), activity.getString(R.string.app_support))))
        val contactSwitcher = activity.findViewById<View>(R.id.contactSwitcher)
        // The contact shown is one of the four demo names; which one is not fixed.
        assertTrue(texts(contactSwitcher).single() in listOf("Alice", "Bob", "Carol", "David"))
        // The SIM switcher flips every 1500 ms of main-looper time, showing sim 2 after the first
        // step and sim 1 after the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(listOf("sim 2"), texts(activity.findViewById(R.id.simSwitcher)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(listOf("sim 1"), texts(activity.findViewById(R.id.simSwitcher)))
    }

    @Test
    fun withoutPermissionsThePromptRequestsThemAndTheGrantStartsTheScreen() {
        StandInDevice.setUp(permissions = false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(dialogShowing(activity.getString(R.string.permission_title)))
        latestDialog().findViewById<View>(R.id.button_ok).performClick()
        // OK asks for all three permissions in a single request.
        assertEquals(permissions.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        ShadowDialog.reset()
        // An empty result leaves the screen unset and brings the prompt back.
        activity.onRequestPermissionsResult(1, emptyArray(), IntArray(0))
        assertFalse(activity.uiWasSetupWithPermissions)
        assertTrue(dialogShowing(activity.getString(R.string.permission_title)))

        // The grant is made in the shadow first, so the result below matches what the app then
        // finds; the screen sets up, simData.id becomes 1 and SIM one shows sim 1.
        shadowOf(app).grantPermissions(*permissions)
        activity.onRequestPermissionsResult(1, permissions, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        settle({ activity.simData.id == 1 })
        assertEquals("sim 1", activity.dropdown(R.id.dropdown_menu_sim_one).text.toString())
    }

    @Test
    fun oncePermissionsWereRefusedThePromptOpensTheAppSettings() {
        StandInDevice.setUp(permissions = false)
        // With the rationale flag set for READ_CONTACTS, OK opens this app's details page in
        // system settings instead of asking again.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        latestDialog().findViewById<View>(R.id.button_ok).performClick()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.parse("package:apps.ijpdualsimassistance"), settings.data)
    }

    @Test
    fun aPickedSimNameIsStoredAndShownOnTheNextStart() {
        StandInDevice.setUp()
        val controller = startMain()
        controller.get().pick(R.id.dropdown_menu_sim_one, "primary")
        // The pick is in the stored row before the activity is destroyed, and a fresh start reads
        // it back.
        assertEquals("primary", awaitRow { it.simOne == "primary" }.simOne)
        controller.pause().stop().destroy()

        val next = startMain().get()
        assertEquals("primary", next.dropdown(R.id.dropdown_menu_sim_one).text.toString())
    }

    @Test
    fun carrierNamesAreStoredOrTheMissingDualSimIsToldOf() {
        StandInDevice.setUp()
        startMain()
        // A non-empty name for SIM two marks that both carrier names have been stored.
        val row = awaitRow { it.simTwoActualName.isNotEmpty() }
        assertEquals(StandInDevice.CARRIERS, listOf(row.simOneActualName, row.simTwoActualName))

        StandInDevice.setUp()
        // A null subscription list and a single SIM both lead to the no_dual_sim toast.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(null)
        startMain()
        assertEquals(app.getString(R.string.no_dual_sim), ShadowToast.getTextOfLatestToast())

        // Resetting makes sure the next toast checked comes from the one-SIM start.
        ShadowToast.reset()
        StandInDevice.setUp(sims = 1)
        startMain()
        assertEquals(app.getString(R.string.no_dual_sim), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPaidCustomNameIsSavedAndSelectedAndCustomItselfIsRefused() {
        StandInDevice.setUp()
        StandInDevice.makePaid("buyer@mail.example")
        val activity = startMain().get()
        activity.pick(R.id.dropdown_menu_sim_one, "custom")
        val dialog = latestDialog()
        val field = dialog.findViewById<TextView>(R.id.edit_query)
        // For a paid user, custom opens a name dialog pre-filled with SIM one's carrier name.
        assertEquals("Carrier One", field.text.toString())
        field.text = "Work"
        dialog.findViewById<View>(R.id.button_ok).performClick()
        settle(millis = 300)
        // The new name is inserted before custom in sim1List, selected, and stored as both simOne
        // and simOneCustom.
        assertEquals(listOf("sim 1", "primary", "Work", "custom"), activity.sim1List)
        assertEquals("Work", activity.dropdown(R.id.dropdown_menu_sim_one).text.toString())
        val row = awaitRow { it.simOne == "Work" }
        assertEquals("Work", row.simOneCustom)

        activity.pick(R.id.dropdown_menu_sim_two, "custom")
        // The literal custom is refused with a toast, and SIM two keeps sim 2.
        latestDialog().findViewById<TextView>(R.id.edit_query).text = "custom"
        latestDialog().findViewById<View>(R.id.button_ok).performClick()
        settle(millis = 300)
        assertEquals("Invalid data could not be saved", ShadowToast.getTextOfLatestToast())
        assertEquals("sim 2", activity.dropdown(R.id.dropdown_menu_sim_two).text.toString())
    }

    @Test
    fun unpaidCustomPutsTheStoredNameBackAndOnSimTwoStartsThePurchase() {
        StandInDevice.setUp()
        val activity = startMain().get()
        activity.pick(R.id.dropdown_menu_sim_one, "custom")
        // For an unpaid user, SIM one reverts to its stored name, and the row keeps sim 1.
        assertEquals("sim 1", activity.dropdown(R.id.dropdown_menu_sim_one).text.toString())
        assertEquals("sim 1", awaitRow { true }.simOne)

        // Draining every started activity means the next read comes from this pick alone.
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        activity.pick(R.id.dropdown_menu_sim_two, "custom")
        assertEquals("sim 2", activity.dropdown(R.id.dropdown_menu_sim_two).text.toString())
        // On SIM two the unpaid pick also starts ContributionChoiceDialog.
        assertEquals(ContributionChoiceDialog::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aChosenThemeIsAppliedStoredAndKeptAfterARestart() {
        StandInDevice.setUp()
        val activity = startMain().get()
        shadowOf(activity).clickMenuItem(R.id.action_theme)
        latestDialog().findViewById<View>(R.id.radio_dark).performClick()
        // Choosing dark sets the global mode, stores it, and restarts MainActivity so it opens in
        // the new theme.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, PreferenceManager(app).nightMode)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // Resetting the mode and then running onCreate shows that the stored mode is applied at
        // start.
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Resetting again keeps the global mode from carrying into other tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun whatsNewShowsForANewerVersionUntilOkStoresIt() {
        StandInDevice.setUp()
        val controller = startMain()
        val whatsNew = app.getString(R.string.whats_new)
        assertTrue(dialogShowing(whatsNew))
        ShadowDialog.getShownDialogs().first { whatsNew in texts(it.window!!.decorView) }
            .findViewById<View>(R.id.button_ok).performClick()
        // OK stores the current VERSION_CODE, so a resume no longer shows the dialog, though the
        // release menu item still opens it.
        assertEquals(BuildConfig.VERSION_CODE, PreferenceManager(app).versionNumber)

        ShadowDialog.reset()
        controller.pause().resume()
        assertFalse(dialogShowing(whatsNew))
        shadowOf(controller.get()).clickMenuItem(R.id.action_release)
        assertTrue(dialogShowing(whatsNew))
    }

    @Test
    fun theLoveSheetSharesAndRatesOnTheWebWhenNoStoreAppIsThere() {
        StandInDevice.setUp()
        val activity = startMain().get()
        activity.findViewById<View>(R.id.card_love).performClick()
        latestDialog().findViewById<View>(R.id.card_share).performClick()
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(activity.getString(R.string.share), share.getStringExtra(Intent.EXTRA_TEXT))
        // Leaving for share sets pauseShowingAd, so the return skips one app-open ad.
        assertTrue(app.pauseShowingAd)

        val web = Uri.parse("https://short.example/dual_sim_assistant")
        // With activity checks on and only the web address resolvable, the review card has to fall
        // back to that address.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web), ResolveInfo())
        latestDialog().findViewById<View>(R.id.card_review).performClick()
        assertEquals(web, shadowOf(app).nextStartedActivity.data)
    }

    @Test
    fun theAppOpenAdShowsForUnpaidUsersUnlessPaused() {
        StandInDevice.setUp()
        startMain()
        assertTrue(dialogShowing("Ad: app open"))

        ShadowDialog.reset()
        // pauseShowingAd skips exactly one ad and is cleared by that skip.
        app.pauseShowingAd = true
        startMain()
        assertFalse(dialogShowing("Ad: app open"))
        assertFalse(app.pauseShowingAd)

        // A paid user gets doNotLoadOrShowAd set and sees no ad.
        StandInDevice.makePaid("payer@mail.example")
        startMain()
        assertFalse(dialogShowing("Ad: app open"))
        assertTrue(app.doNotLoadOrShowAd)
    }
}
