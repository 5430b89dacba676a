package apps.ijpdualsimassistance

import android.content.Intent
import android.net.Uri
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.SubscriptionManager
import android.view.View
import android.widget.FrameLayout
import apps.ijpdualsimassistance.StandInDevice.app
import apps.ijpdualsimassistance.StandInDevice.settle
import apps.ijpdualsimassistance.StandInDevice.texts
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VoiceCommandTest {
    /** Opens the deep link as a voice command does and waits for the stored names. */
    private fun command(query: String): DualSimAssistant {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("dualsim://call?$query"))
        val activity = Robolectric.buildActivity(DualSimAssistant::class.java, intent).setup().get()
        // Stops as soon as the activity finishes or shows either result view; if neither happens,
        // the wait lasts the full 1.5 seconds.
        settle({ activity.isFinishing || listOf(R.id.invalidCommandTV, R.id.calledWhoText).any { activity.findViewById<View>(it) != null } })
        return activity
    }

    /**
     * Gives null when no intent is left, which fails here because the declared return type is
     * non-null.
     */
    private fun nextIntent(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun unpaidCallsTheContactOnTheNamedSimAndShowsTheCallingScreenWithAnAd() {
        StandInDevice.setUp()
        // %20 decodes to a space, so the command names the SIM "sim 2".
        val activity = command("simType=sim%202&name=Alice")
        val call = nextIntent()
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals(Uri.parse("tel:+15550100"), call.data)
        val handle = call.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, PhoneAccountHandle::class.java)!!
        // setUp used each ICC ID as its phone account's handle ID, so this shows that the call
        // went out on the slot-1 SIM.
        assertEquals(StandInDevice.ICC_IDS[1], handle.id)
        assertTrue("Dual SIM Assistant called Alice on sim 2" in texts(activity.window.decorView))
        val adHolder = activity.findViewById<FrameLayout>(R.id.supHolder)
        assertEquals(View.VISIBLE, adHolder.visibility)
        assertTrue(adHolder.getChildAt(0) is AdView)
        assertFalse(activity.isFinishing)

        // The call intent was taken above, so the next one is the unlock request.
        activity.findViewById<View>(R.id.promptToUnlockButton).performClick()
        val unlock = nextIntent()
        assertEquals(MainActivity::class.java.name, unlock.component?.className)
        assertTrue(unlock.getBooleanExtra(REQUEST_UNLOCK, false))
    }

    @Test
    fun paidPlacesTheCallAlone() {
        StandInDevice.setUp()
        // Stores an owner and an acknowledged unlimited licence whose Firestore record lists this
        // device.
        StandInDevice.makePaid("caller@mail.example")
        // The name is lowercase here, and the assertion below still expects a call to a number.
        val activity = command("simType=sim%201&name=bob")
        assertEquals(Uri.parse("tel:+15550102"), nextIntent().data)
        assertTrue(activity.isFinishing)
        assertNull(activity.findViewById(R.id.calledWhoText))
    }

    @Test
    fun aCommandItCannotFollowShowsTheReasonAndOpensTheApp() {
        StandInDevice.setUp()
        // Each query maps to the reason text expected after the fixed prefix: no name, a third SIM
        // that setUp never made, and a name the test expects to be unknown.
        val reasons = mapOf(
            "simType=sim%202" to "can't call <empty contact name> on SIM sim 2",
            "simType=sim%203&name=Alice" to "can't call Alice on SIM sim 3",
            "simType=sim%201&name=Zed" to "can't call Zed on SIM sim 1"
        )
        for ((query, reason) in reasons) {
            val activity = command(query)
            val message = activity.findViewById<android.widget.TextView>(R.id.invalidCommandTV).text.toString()
            assertEquals("${app.getString(R.string.invalid_command)} Dual SIM Assistant $reason", message)
            // No call or other activity may start for a command that is rejected.
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test
    fun theInvalidCommandScreenOpensTheApp() {
        StandInDevice.setUp()
        val activity = command("simType=sim%203&name=Alice")
        assertTrue(activity.findViewById<FrameLayout>(R.id.supHolder).getChildAt(0) is AdView)
        activity.findViewById<View>(R.id.openApp).performClick()
        assertEquals(MainActivity::class.java.name, nextIntent().component?.className)
    }

    @Test
    fun withOneSimOrNoneListedItTellsOfTheMissingDualSimAndFinishes() {
        // Only the slot-0 subscription exists.
        StandInDevice.setUp(sims = 1)
        var activity = command("simType=sim%201&name=Alice")
        assertEquals(app.getString(R.string.no_dual_sim), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)

        // Clears the first toast so the second assertion can't pass on it.
        ShadowToast.reset()
        StandInDevice.setUp()
        // Replaces the two subscriptions that setUp just made with a null list.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(null)
        activity = command("simType=sim%201&name=Alice")
        assertEquals(app.getString(R.string.no_dual_sim), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutThePermissionsItAsksForThemAndCallsNobody() {
        StandInDevice.setUp(permissions = false)
        command("simType=sim%201&name=Alice")
        // The message is matched as literal English, not through a string resource.
        assertEquals("You need to open Dual SIM app and grant all permissions!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
