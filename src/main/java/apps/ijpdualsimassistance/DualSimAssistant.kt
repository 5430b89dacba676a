/*
 * Takes a command URI carrying a contact name and a SIM label, and calls that contact from the SIM
 * slot whose stored name matches the label. onCreate checks permissions, then reacts only to the
 * first non-empty emission of the stored SIM settings. That emission runs the whole flow: parse
 * the query parameters, choose slot 0 or 1, look up the contact's preferred number, and build an
 * ACTION_CALL intent with a PhoneAccountHandle for that slot. Success goes to setUpCallingActivity
 * and each failure goes to setUpInvalidCommandScreen. Both screen builders and setUpAdAndShow read
 * simData, so it must be assigned before any of them runs.
 */
package apps.ijpdualsimassistance

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.SubscriptionManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider

import apps.ijpdualsimassistance.databinding.ActivityCallingScreenBinding
import apps.ijpdualsimassistance.databinding.ActivityInvalidCommandBinding
import apps.ijpdualsimassistance.db.SimData
import apps.ijpdualsimassistance.db.SimDatabase
import apps.ijpdualsimassistance.db.SimRepo

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import java.util.Locale

/**
 * Extra key, with value true, attached to the MainActivity intent that the unlock button starts.
 */
const val REQUEST_UNLOCK = "rdep"

class DualSimAssistant : AppCompatActivity() {

    /**
     * Assigned from the first row of the observed SIM list; the owner field and the two SIM names
     * are read from here later.
     */
    private lateinit var simData : SimData
    var name: String = ""
    /**
     * Makes the observer act on one non-empty emission only; without it, a later database update
     * would repeat the lookup and place a second call.
     */
    private var once = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The command is handled only on a fresh start; after a configuration change the saved
        // state is non-null and nothing runs again, so no repeat call is placed.
        if(savedInstanceState == null) {
            // The flow continues only when all three permissions are granted and no rationale is
            // pending for any of them; otherwise the toast is shown and no layout is set.
            if (listOf(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE).any {
                    ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
                }
                ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.READ_CONTACTS
                )
                ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                )
                ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CALL_PHONE
                )
            ) {
                Toast.makeText(
                    this,
                    "You need to open Dual SIM app and grant all permissions!",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // ViewModelProvider returns the same view model instance for this activity across
                // configuration changes; the factory supplies it with the repository built on the
                // shared database DAO.
                val dao = SimDatabase.getInstance(application).simDao
                val repository = SimRepo(dao)
                val factory = SimViewModelFactory(repository)
                val simVM = ViewModelProvider(this, factory).get(SimViewModel::class.java)

                simVM.simData.observe(this) {
                    if (it.isNotEmpty() && once) {
                        once = false
                        simData = it[0]
                        var name = ""
                        //get the contact's name from uri
                        val data = intent.dataString?.let { Uri.parse(it) }
                        // The whole command arrives as the intent's data URI; without one, the
                        // invalid screen shows with both default placeholders.
                        if (data == null) setUpInvalidCommandScreen()
                        else {
                            // orEmpty maps a missing parameter to "", so an absent value and an
                            // empty value are handled the same way below.
                            val simType = data.getQueryParameter("simType").orEmpty()
                            name = data.getQueryParameter("name").orEmpty()

                            // A non-blank label is trimmed, lowercased and split on runs of
                            // whitespace, for example "  Work  SIM " becomes ["work", "sim"].
                            if (simType != "") {
                                //remove spaces from both ends, lowercase, then turn the words into a clean list
                                val list =
                                    simType.trim { c -> c <= ' ' }.lowercase(Locale.getDefault())
                                        .split("\\s+".toRegex())
                                // A label without a contact name fails here, and the screen echoes
                                // the label it received.
                                if (name.equals("", true)) setUpInvalidCommandScreen(
                                    name,
                                    simType
                                )
                                else {
                                    // Slot 0 wins if the first stored SIM name, spaces removed, is
                                    // one of the words or contains the whole label with spaces
                                    // removed; only then is the second SIM tried the same way.
                                    // Both tests are case-sensitive. Example: simOne "jio", simTwo
                                    // "airtel", label "Airtel Sim" gives ["airtel", "sim"]; both
                                    // tests on "jio" fail, "airtel" is in the list, so simSlot
                                    // becomes 1. A value of -1 means neither SIM matched.
                                    var simSlot = -1
                                    //find the sim type specified among the list
                                    if (list.contains(simData.simOne.replace(" ", ""))) simSlot = 0
                                    else if (simData.simOne.replace(" ", "")
                                            .contains(simType.replace(" ", ""))
                                    ) simSlot = 0
                                    else if (list.contains(simData.simTwo.replace(" ", ""))) simSlot =
                                        1
                                    else if (simData.simTwo.replace(" ", "")
                                            .contains(simType.replace(" ", ""))
                                    ) simSlot = 1


                                    //the correct sim was not specified
                                    if (simSlot == -1) setUpInvalidCommandScreen(name, simType)
                                    else {
                                        // Stays null if no contact matches, if the first match has
                                        // no number, or if its phone query returns no rows; each
                                        // of these cases ends on the invalid screen.
                                        var phoneNo: String? = null //this is the number of the contact
                                        val projection = arrayOf(
                                            ContactsContract.Contacts._ID,
                                            ContactsContract.Contacts.LOOKUP_KEY,
                                            ContactsContract.Contacts.DISPLAY_NAME,
                                            ContactsContract.Contacts.HAS_PHONE_NUMBER
                                        )
                                        // With LIKE, "$name%" is a prefix match, so "ann" also
                                        // matches "Anna Smith". No sort order is given, so only
                                        // the first row the provider returns is used.
                                        val selectionArgs = arrayOf("$name%")
                                        val contactCursor = contentResolver.query(
                                            ContactsContract.Contacts.CONTENT_URI,
                                            projection,
                                            ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?",
                                            selectionArgs,
                                            null
                                        )
                                        // try/finally closes the contact cursor even if a column
                                        // read throws; the !! makes a null cursor from the
                                        // provider throw instead of being skipped.
                                        try {
                                            if (contactCursor!!.moveToNext()) {
                                                // HAS_PHONE_NUMBER is 1 only for contacts with at
                                                // least one number, and only then is the phone table
                                                // queried by the contact's _ID.
                                                if (contactCursor.getInt(contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) == 1) {
                                                    //query the contacts phone number table
                                                    //to get the phone no using the contact ID

                                                    val phoneProjection =
                                                        arrayOf(
                                                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                                                            ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
                                                            ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY
                                                        )

                                                    //where to select the number from based
                                                    val selection =
                                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?"
                                                    //getting the ID and putting it in this array
                                                    val selectionArgs2 =
                                                        arrayOf(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID)))
                                                    //sort the selected numbers by this
                                                    val sortOrder =
                                                        ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC, " + ContactsContract.CommonDataKinds.Phone.IS_PRIMARY + " DESC"
                                                    // The sort order puts the super-primary (default)
                                                    // number first and primary numbers next, so the
                                                    // first row is the contact's preferred number
                                                    // whenever one is marked.
                                                    val cursor = contentResolver.query(
                                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                        phoneProjection,
                                                        selection,
                                                        selectionArgs2,
                                                        sortOrder
                                                    )
                                                    try {
                                                        //use the first number
                                                        if (cursor!!.moveToNext()) {
                                                            phoneNo =
                                                                cursor.getString(
                                                                    cursor.getColumnIndex(
                                                                        ContactsContract.CommonDataKinds.Phone.NUMBER
                                                                    )
                                                                )
                                                        }
                                                    } finally {
                                                        // The same close-in-finally rule applies to the
                                                        // inner phone cursor.
                                                        cursor!!.close()
                                                    }
                                                }
                                            }
                                        } finally {
                                            contactCursor!!.close()
                                        }

                                        if (phoneNo != null) {
                                            // Generate intent for SIM based on slot
                                            var phoneAccountHandle: PhoneAccountHandle? = null
                                            val subscriptionManager =
                                                getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                                            // Each active subscription reports the SIM slot it
                                            // occupies, and that slot index links the chosen slot
                                            // to a subscription.
                                            val subs = subscriptionManager.activeSubscriptionInfoList
                                            val telecomManager =
                                                getSystemService(TELECOM_SERVICE) as TelecomManager
                                            val accountHandleLists =
                                                telecomManager.callCapablePhoneAccounts
                                            // The first call-capable account supplies only the
                                            // component name; the handle's id is then set to the
                                            // iccId of the subscription in the chosen slot.
                                            if (accountHandleLists != null && accountHandleLists.size > 0) {
                                                val phoneAccountComponent = accountHandleLists[0].componentName
                                                // A handle is built only when at least two
                                                // subscriptions are active. If none sits in the
                                                // chosen slot, the handle id is an empty string.
                                                if (subs != null && subs.size >= 2) {
                                                    phoneAccountHandle = PhoneAccountHandle(
                                                        phoneAccountComponent,
                                                        subs.find { info ->
                                                            info.simSlotIndex == simSlot
                                                        }?.run { iccId } ?: ""
                                                    )
                                                } else {
                                                    // With fewer than two active SIMs the user is told
                                                    // and the activity finishes; phoneAccountHandle
                                                    // stays null, so the else branch below also runs.
                                                    Toast.makeText(
                                                        this@DualSimAssistant,
                                                        getString(R.string.no_dual_sim),
                                                        Toast.LENGTH_LONG
                                                    ).show()
                                                    finish()
                                                }
                                                //successfully got phoneAccountHandle
                                                if (phoneAccountHandle != null) {
                                                    // NEW_TASK lets the call start in its own task,
                                                    // apart from this activity's task.
                                                    val callIntent = Intent(Intent.ACTION_CALL)
                                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                                                    // ACTION_CALL dials the number immediately rather
                                                    // than opening the dialer, which is why CALL_PHONE
                                                    // is checked in onCreate.
                                                    callIntent.data = Uri.parse("tel:$phoneNo")
                                                    callIntent.putExtra(
                                                        "com.android.phone.force.slot", true
                                                    )
                                                    callIntent.putExtra("Cdma_Supp", true)
                                                    //Add the phone account handle of the selected SIM to the intent.
                                                    callIntent.putExtra(
                                                        TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                                                        phoneAccountHandle
                                                    )
                                                    // The contact name and the raw label are passed on
                                                    // only for the confirmation text.
                                                    setUpCallingActivity(name, simType, callIntent)
                                                } else setUpInvalidCommandScreen(name, simType)
                                            } else setUpInvalidCommandScreen(name, simType)
                                        } else setUpInvalidCommandScreen(name, simType)
                                    }
                                }
                            } else setUpInvalidCommandScreen(name, simType)
                        }
                    }
                }

            }
        }
    }

    /**
     * When the owner string differs from the fixed value and contains "@", the call starts and the
     * activity finishes with no screen shown. In every other case, a confirmation screen with an
     * ad, a dismiss area and an unlock button is inflated first, and the call is started last so
     * this screen stays behind it.
     */
    private fun setUpCallingActivity(name: String, simSelected: String, callIntent: Intent){
        //show ad only if not premium

        if(simData.owner != "owner@app.example" && simData.owner.contains("@")) {
            startActivity(callIntent)
            finish()
        }
        else {
            // This branch runs when the same owner test fails, and it is the only case in which
            // the ad holder below gets an ad view.
            val binding = ActivityCallingScreenBinding.inflate(layoutInflater)
            setContentView(binding.root)

            setUpAdAndShow(binding.supHolder)

            // Tapping anywhere on the background only closes this screen; the call has already
            // been started.
            binding.rlBackground.setOnClickListener {
                finish()
            }
            binding.promptToUnlockButton.setOnClickListener {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra(REQUEST_UNLOCK, true)
                // NO_HISTORY keeps MainActivity off the back stack once the user leaves it;
                // CLEAR_TOP reuses an existing instance by removing the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

            // For example, name "ann" and label "work sim" give "<app name> called ann on work
            // sim", using the raw label and not the matched slot.
            binding.calledWhoText.text =
                "${getString(R.string.app_name)} called $name on $simSelected"

            startActivity(callIntent)
        }
    }

    /**
     * Both parameters default to "", so calls that have nothing parsed yet still produce a
     * readable message.
     */
    private fun setUpInvalidCommandScreen(
        contactName: String = "",
        simSelected: String = ""
    ) {
        val binding = ActivityInvalidCommandBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The layout's own text is kept as a prefix. Each empty value is replaced by a
        // placeholder, for example "Ann" and "" give "... can't call Ann on SIM <no sim
        // specified>".
        binding.invalidCommandTV.text =
            "${binding.invalidCommandTV.text} ${getString(R.string.app_name)} can't call ${
                if(contactName == "") "<empty contact name>" else contactName} on SIM ${
                    if(simSelected == "") "<no sim specified>" else simSelected}"

        setUpAdAndShow(binding.supHolder)

        binding.rlBackground.setOnClickListener {
            finish()
        }
        // Opens the main app without the unlock extra, using the same back-stack flags as the
        // unlock button.
        binding.openApp.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }

        playCommandDemo(null, binding,contentResolver,this,simData)
    }

    /**
     * The flag is set on every resume, not only the first, and nothing here resets it.
     */
    override fun onResume() {
        super.onResume()
        (application as DualSIMApplication).pauseShowingAd = true
    }

    /**
     * Uses the same owner test as setUpCallingActivity, so the two places agree on when no ad view
     * is added. Otherwise a medium-rectangle AdView, as wide as its holder, is added, and the
     * holder is made visible only after an ad loads.
     */
    private fun setUpAdAndShow(adHolder: FrameLayout) {
        if(simData.owner != "owner@app.example" && simData.owner.contains("@"))return

        val adView = AdView(this)
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE)
        adView.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        adView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        adHolder.addView(adView)

        // Create an ad request.
        val adRequest: AdRequest = AdRequest.Builder().build()
        // On a failed load the holder's visibility is left unchanged, so it remains as the layout
        // defines it.
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                adHolder.visibility = View.VISIBLE
                // The layout is requested again because the holder's size changes when it becomes
                // visible with the loaded ad.
                adHolder.requestLayout()
            }
        }
        // loadAd returns at once and reports through the listener above; any exception thrown
        // while starting the load is caught and ignored, so the screen is still shown.
        try {
            // Start loading the ad in the background.
            adView.loadAd(adRequest)
        } catch (e: Exception) {
        }
    }
}
