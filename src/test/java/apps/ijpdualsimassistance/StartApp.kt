package apps.ijpdualsimassistance

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The start (README): runs the app under Robolectric on the stand-in device and prints what it
 * shows. With -Duri=<deep link> it opens DualSimAssistant with that ACTION_VIEW intent, else
 * MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        StandInDevice.setUp()
        // A missing property reads as empty and so opens MainActivity.
        val uri = System.getProperty("uri").orEmpty()
        val activity = if (uri.isEmpty()) {
            Robolectric.buildActivity(MainActivity::class.java).setup().get()
        } else {
            Robolectric.buildActivity(DualSimAssistant::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get()
        }
        // With no stop condition, this runs the main looper for the whole 1.5 seconds.
        StandInDevice.settle()
        println("== ${activity.javaClass.simpleName}")
        StandInDevice.texts(activity.window.decorView).forEach { println("  $it") }
        activity.findViewById<View>(R.id.demoCommandIncluded)?.let { demo ->
            repeat(3) {
                println("== command demo: " + StandInDevice.texts(demo).joinToString(" "))
                // Advances simulated time so that the next snapshot shows what the demo shows 1.5
                // seconds later.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            }
        }
        // Shown dialogs include dismissed ones, hence the filter.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
            println("== dialog")
            StandInDevice.texts(dialog.window!!.decorView).forEach { println("  $it") }
        }
        val app = RuntimeEnvironment.getApplication()
        ShadowToast.getTextOfLatestToast()?.let { println("== toast: $it") }
        // Each call takes one started intent off the application and null ends the sequence, so
        // this drains them all.
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { intent ->
            val handle = intent.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, PhoneAccountHandle::class.java)
            println("== intent: ${intent.action} ${intent.data ?: intent.component?.className}" + (handle?.let { " on phone account ${it.id}" } ?: ""))
        }
    }
}
