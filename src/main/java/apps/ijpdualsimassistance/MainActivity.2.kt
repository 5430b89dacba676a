package apps.ijpdualsimassistance

import android.content.ContentResolver
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.widget.TextSwitcher
import apps.ijpdualsimassistance.databinding.ActivityInvalidCommandBinding
import apps.ijpdualsimassistance.databinding.ActivityMainBinding
import apps.ijpdualsimassistance.db.SimData
import java.util.Collections

/**
 * Shared across calls so a new demo can cancel the rotation that an earlier call queued.
 */
var handler: Handler? = null
const val SHARED_PREF_NAME = "lang"

/**
 * Index 0 and 1 pick the two SIM names; any other index gives an empty label.
 */
fun getSimNameInRotation(simIndex: Int, simData: SimData): CharSequence {
    return when (simIndex) {
        0 -> simData.simOne
        1 -> simData.simTwo
        else -> ""
    }
}

fun playCommandDemo(
    activityMainBinding: ActivityMainBinding?,
    activityInvalidCommandBinding: ActivityInvalidCommandBinding?,
    contentResolver: ContentResolver,
    context: Context,
    simData: SimData
) {
    // Drops runnables still pending from an earlier call, so two loops never drive the same
    // switchers.
    handler?.removeCallbacksAndMessages(null)

    // The main binding wins when both are passed; with neither, the function returns before
    // reading contacts.
    val contactSwitcher: TextSwitcher = if (activityMainBinding != null) {
        activityMainBinding.demoCommandIncluded.contactSwitcher
    } else if (activityInvalidCommandBinding != null) {
        activityInvalidCommandBinding.demoCommandIncluded.contactSwitcher
    } else {
        return
    }
    val simSwitcher: TextSwitcher = if (activityMainBinding != null) {
        activityMainBinding.demoCommandIncluded.simSwitcher
    } else if (activityInvalidCommandBinding != null) {
        activityInvalidCommandBinding.demoCommandIncluded.simSwitcher
    } else {
        return
    }
    val okaySwitcher: TextSwitcher = if (activityMainBinding != null) {
        activityMainBinding.demoCommandIncluded.okaySwitcher
    } else if (activityInvalidCommandBinding != null) {
        activityInvalidCommandBinding.demoCommandIncluded.okaySwitcher
    } else {
        return
    }
    val useSwitcher: TextSwitcher = if (activityMainBinding != null) {
        activityMainBinding.demoCommandIncluded.useSwitcher
    } else if (activityInvalidCommandBinding != null) {
        activityInvalidCommandBinding.demoCommandIncluded.useSwitcher
    } else {
        return
    }
    val onSwitcher: TextSwitcher = if (activityMainBinding != null) {
        activityMainBinding.demoCommandIncluded.onSwitcher
    } else if (activityInvalidCommandBinding != null) {
        activityInvalidCommandBinding.demoCommandIncluded.onSwitcher
    } else {
        return
    }

    // Reads every phone row, so a contact with several numbers appears once per number.
    val cursor = contentResolver.query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        null,
        null,
        null,
        null
    )!!
    var index: Int
    //store all contacts from the device into storeContacts
    val storeContacts: ArrayList<StoreContacts> = ArrayList()

    while (cursor.moveToNext()) {
        index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
        val contactName: String = cursor.getString(index)

        index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
        val contactNumber: String = cursor.getString(index)

        storeContacts.add(StoreContacts(contactName, contactNumber))
    }
    cursor.close()

    // Shuffled so the demo starts on a different contact each time.
    Collections.shuffle(storeContacts)

    val okayStrings = arrayOf("Okay", "Hey")
    val useStrings = arrayOf("use", "open")
    val onStrings = arrayOf("on", "through", "with")
    val simStrings = arrayOf("JIO4G", "Airtel")

    contactSwitcher.setInAnimation(context, android.R.anim.slide_in_left)
    contactSwitcher.setOutAnimation(context, android.R.anim.slide_out_right)
    simSwitcher.setInAnimation(context, android.R.anim.slide_in_left)
    simSwitcher.setOutAnimation(context, android.R.anim.slide_out_right)
    okaySwitcher.setInAnimation(context, android.R.anim.slide_in_left)
    okaySwitcher.setOutAnimation(context, android.R.anim.slide_out_right)
    useSwitcher.setInAnimation(context, android.R.anim.slide_in_left)
    useSwitcher.setOutAnimation(context, android.R.anim.slide_out_right)
    onSwitcher.setInAnimation(context, android.R.anim.slide_in_left)
    onSwitcher.setOutAnimation(context, android.R.anim.slide_out_right)

    contactSwitcher.setText(storeContacts[0].firstName)
    simSwitcher.setText(simStrings[0])
    useSwitcher.setText(useStrings[0])
    okaySwitcher.setText(okayStrings[0])
    onSwitcher.setText(onStrings[0])

    // j walks the contacts and wraps at their count. k wraps at 2 and drives all four word
    // switchers, so they change together: first SIM with Okay/use/on, then second SIM with
    // Hey/open/through.
    var j = 0
    var k = 0
    var l = 0
    var m = 0
    var n = 0

    val myRunnable = object : Runnable {
        override fun run() {
            j++
            k++
            l++
            m++
            n++

            if (j == storeContacts.size) {
                j = 0
            }

            if (k == simStrings.size) {
                k = 0
            }

            if (l == simStrings.size) {
                l = 0
            }

            if (m == simStrings.size) {
                m = 0
            }

            if (n == simStrings.size) {
                n = 0
            }

            contactSwitcher.setText(storeContacts[j].firstName)

            simSwitcher.setText(getSimNameInRotation(k, simData))

            okaySwitcher.setText(okayStrings[k])

            onSwitcher.setText(onStrings[k])

            useSwitcher.setText(useStrings[k])

            // Reposts through the current shared handler every 1500 ms, so the loop runs until
            // removed.
            handler?.postDelayed(this, 1500)
        }
    }
    // The main looper is used because the runnable updates views.
    handler = Handler(Looper.getMainLooper())
    handler?.postDelayed(myRunnable, 1500)
}
