/*
 * Runs the main screen, where the user picks a label for each of two SIM slots from dropdowns and
 * the choice is saved through a SimViewModel built over SimDatabase's dao and SimRepo. Startup is
 * gated on the contacts, phone-state and call-phone permissions: onCreate starts the app only when
 * all three are held, and every onResume checks them again, then either finishes setup or shows a
 * prompt. When the first stored SimData row arrives, the activity creates a SupportHelper, and the
 * owner field decides whether custom names are allowed and whether ads are enabled. The
 * grantAllFeatures and revokeExtraFeatures callbacks switch that state either way. The top-level
 * playCommandDemo cycles contact names and the chosen SIM labels through TextSwitchers on one
 * shared Handler, cancelling any earlier loop first.
 */
package apps.ijpdualsimassistance

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.telecom.TelecomManager
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import apps.ijp.subscribe.CallingAppInterface
import apps.ijp.subscribe.SupportHelper
import apps.ijpdualsimassistance.databinding.ActivityMainBinding
import apps.ijpdualsimassistance.db.SimData
import apps.ijpdualsimassistance.db.SimDatabase
import apps.ijpdualsimassistance.db.SimRepo
import apps.ijpdualsimassistance.manager.PreferenceManager
import apps.ijpdualsimassistance.utils.Dialogs
import apps.ijpdualsimassistance.views.SettingsView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import android.content.ContentResolver
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.widget.TextSwitcher
import apps.ijpdualsimassistance.databinding.ActivityInvalidCommandBinding
import java.util.Collections

/**
 * Implements CallingAppInterface and BuyInterface. The overrides near the end of the class switch
 * the stored owner, the application's ad flags and the donate card text between the supporter and
 * non-supporter states.
 */
class MainActivity : AppCompatActivity(),CallingAppInterface, BuyInterface {
    /**
     * The binding is assigned in onCreate, so reading binding before inflation throws because the
     * lateinit field is not yet set.
     */
    private lateinit var _binding: ActivityMainBinding
    private val binding: ActivityMainBinding get() = _binding

    private lateinit var simViewModel: SimViewModel

    private lateinit var preferenceManager: PreferenceManager

    /**
     * Guards startUpApp from running twice. onCreate, the bundled permission result and
     * checkAllPermissionsAndEnable each set it to true just before they call startUpApp.
     */
    var uiWasSetupWithPermissions = false
    /**
     * Set from the "rdep" extra when no SupportHelper exists yet. Its value is read when the
     * observer builds SupportHelper, so it must be set before the first data emission to have any
     * effect.
     */
    private var userRequestedDontShowAgainFromCallingScreen = false
    /**
     * These request codes are passed to the permission requests. onRequestPermissionsResult only
     * reacts to REQUEST_BUNDLED_PERMISSIONS.
     */
    private val REQUEST_BUNDLED_PERMISSIONS = 1
    private val REQUEST_PHONE_STATE_PERMISSION = 2
    private val REQUEST_CALL_PHONE_PERMISSION = 3
    var name: String = ""
    var phonenumber: String = ""
    /**
     * The simData observer can run many times. This flag limits the helper creation, dropdown
     * setup and carrier lookup to the first non-empty list.
     */
    private var once = true
    var permissionPrompt: androidx.appcompat.app.AlertDialog? = null

    /**
     * Holds the last non-custom label chosen for slot one. revokeExtraFeatures restores this
     * value.
     */
    private var lastSimOneValue  = "sim 1"
    private var lastSimTwoValue = "sim 2"
    private var supportHelper: SupportHelper? = null

    /**
     * These are the base dropdown entries, with "custom" always last. A stored custom name is
     * inserted just before "custom", so the copy in sim1List grows by one. A size equal to this
     * list therefore means no custom entry exists yet.
     */
    private val simOneGlobalList = arrayListOf("sim 1", "primary", "custom")
    private val simTwoGlobalList = arrayListOf("sim 2", "secondary", "custom")

    /**
     * sim1List and sim2List back the dropdown adapters. They are rebuilt from the global lists in
     * startUpApp and then get at most one custom entry each.
     */
    val sim1List = ArrayList<String>()
    val sim2List = ArrayList<String>()

    lateinit var alertDialog: AlertDialog

    /**
     * This in-memory default is used until the observer replaces it with the first stored row. Its
     * owner value is the one every "is supporter" check compares against.
     */
    var simData = SimData(0, "sim1", " ", "", "sim2", "", "", "owner@app.example")

    var numberOfPermissionsGranted = 0

    lateinit var cursor: Cursor

    override fun showAdRightNow() {
        super.showAdRightNow()
    }

    /**
     * Returns true if all the given permissions are granted, or false otherwise.
     */
    private fun hasPermissions(context: Context, vararg permissions: String): Boolean = permissions.all {
        // all() returns true for an empty vararg, so calling with no permissions counts as
        // granted.
        ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Without all three permissions, nothing is set up here. The onResume that follows calls
     * checkAllPermissionsAndEnable, which shows the permission prompt. With all three granted,
     * that same onResume sees uiWasSetupWithPermissions already true and only refreshes the
     * spinners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        preferenceManager = PreferenceManager(this)
        initToolbar()

        if(hasPermissions(this, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE)){
            uiWasSetupWithPermissions = true
            startUpApp()
        }

    }

    private fun startUpApp() {
        // This is true only on the first startUpApp after the default night mode differs from the
        // stored one, because the current mode is saved right after the comparison. The value is
        // handed to SupportHelper.
        val themeChangeRequest = preferenceManager.nightMode != AppCompatDelegate.getDefaultNightMode()
        preferenceManager.nightMode =
            AppCompatDelegate.getDefaultNightMode()

        onClickListenerFunctions()

        // ViewModelProvider returns the same SimViewModel for this activity across configuration
        // changes, so the factory only matters the first time.
        val database = SimDatabase.getInstance(application).simDao
        val repo = SimRepo(database)
        val factory = SimViewModelFactory(repo)

        simViewModel = ViewModelProvider(this, factory)[SimViewModel::class.java]
        // The lists are reset to the base entries before any stored custom name is re-added, so
        // repeated setup cannot stack custom entries.
        sim1List.clear()
        sim2List.clear()

        sim1List.addAll(simOneGlobalList)
        sim2List.addAll(simTwoGlobalList)

        val sim1DropdownMenu : TextInputLayout = findViewById(R.id.simOneSpinner)
        // These adapters hold references to sim1List and sim2List. setUpSpinners later builds
        // fresh adapters over the same lists once a custom entry has been inserted.
        val adapter1 = ArrayAdapter(this, R.layout.list_item, sim1List)
        val textView1 = sim1DropdownMenu.editText as? AutoCompleteTextView
        textView1?.setAdapter(adapter1)
        Log.i("uni",sim1List.toString())

        Log.i("uni",sim2List.toString())

        val sim2DropdownMenu : TextInputLayout = findViewById(R.id.simTwoSpinner)
        val adapter2 = ArrayAdapter(this, R.layout.list_item, sim2List)
        val textView2 = sim2DropdownMenu.editText as? AutoCompleteTextView
        textView2?.setAdapter(adapter2)

        simViewModel.simData.observe(this, Observer { list ->
            if(list.isNotEmpty()){
               if(once){
                   once = false
                   simData = list[0]

                   // SupportHelper is created only here, once real data has arrived. Until then,
                   // freshPurchase, donate and the donate card's click handler do nothing.
                   supportHelper = SupportHelper(
                       this,
                       simData.owner,
                       this,
                       R.drawable.icon_logo,
                       themeChangeRequest,
                       userRequestedDontShowAgainFromCallingScreen
                   )

                   // A stored custom name goes just before "custom". For example, ["sim
                   // 1","primary","custom"] has size 3, equal to the global list, so "Work" is
                   // added at index 2, giving ["sim 1","primary","Work","custom"]. If the list is
                   // already 4 long, index 2 is overwritten instead.
                   if (list[0].simOneCustom.isNotEmpty()) {
                       if (simOneGlobalList.size == sim1List.size) {
                           sim1List.add(sim1List.size - 1, list[0].simOneCustom)
                       } else {
                           sim1List[sim1List.size - 2] = list[0].simOneCustom
                       }

                   }
                   if (list[0].simTwoCustom.isNotEmpty()) {
                       if (simTwoGlobalList.size == sim2List.size) {
                           sim2List.add(sim2List.size - 1, list[0].simTwoCustom)
                       } else {
                           sim2List[sim2List.size - 2] = list[0].simTwoCustom
                       }
                   }
                   setUpSpinners()
                   // The owner is treated as a non-supporter when it still equals the default or
                   // lacks "@". In that case ads are enabled and shown at once; otherwise ads are
                   // disabled and the donate card shows the thank-you text.
                   if(simData.owner == "owner@app.example" || !simData.owner.contains("@")){
                       (application as DualSIMApplication).doNotLoadOrShowAd = false
                       (application as DualSIMApplication).showOpenAppAdRightNow()
                   }
                   else{
                       (application as DualSIMApplication).doNotLoadOrShowAd = true
                       binding.cardDonate.setTitle(getString(R.string.donation_extra_title))
                       binding.cardDonate.setInfo(getString(R.string.thanks))
                   }

                   // This runs after simData holds the stored row, so the carrier names are
                   // written into that row rather than into the in-memory default.
                   findSIMnamesAndSave()

               }
            }

        })

        // onTextChanged also fires for each programmatic setText(..., false) in this class. Every
        // such call therefore writes the shown value back through updateSimData, or reopens the
        // custom flow when that value is "custom".
        sim1DropdownMenu.editText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString() == "custom") {
                    // A non-supporter cannot use "custom", so the field is reset to the saved
                    // label. That reset fires this watcher again with an ordinary value.
                    if(simData.owner == "owner@app.example" || !simData.owner.contains("@")){
                        findViewById<AutoCompleteTextView>(R.id.dropdown_menu_sim_one).setText(simData.simOne, false)
                    }
                    else {
                        // The dialog is seeded with the entry just before "custom" and with the
                        // carrier name read by findSIMnamesAndSave.
                        Dialogs.showCustomNameDialog(
                            this@MainActivity,
                            layoutInflater,
                            sim1List[sim1List.size - 2],
                            simData.simOneActualName,
                            object : Dialogs.DialogCustomName {
                                override fun submitCustomName(name: String?) {
                                    if (name != null) {
                                        // "custom" is rejected because storing it would reopen
                                        // this dialog whenever it is selected, and so is an empty
                                        // name, as for the second SIM.
                                        if (name == "custom" || name.isEmpty()) {
                                            Toast.makeText(
                                                this@MainActivity,
                                                "Invalid data could not be saved",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        } else {
                                            // The name is stored first. It is then put into the
                                            // list in the same slot the observer uses, and setting
                                            // it as the field text fires the watcher, which also
                                            // saves it as simOne.
                                            simData.simOneCustom = name
                                            simViewModel.updateSimData(simData)
                                            if (simOneGlobalList.size == sim1List.size) {
                                                sim1List.add(sim1List.size - 1, name)
                                            } else {
                                                sim1List[sim1List.size - 2] = name
                                            }
                                            findViewById<AutoCompleteTextView>(R.id.dropdown_menu_sim_one).setText(
                                                name, false
                                            )
                                        }
                                    } else {
                                        // A null name is handled like a dismissed dialog.
                                        cancelled()
                                    }
                                }

                                // Cancelling puts back the previous label, so "custom" never stays
                                // shown as the selection.
                                override fun cancelled() {
                                    findViewById<AutoCompleteTextView>(R.id.dropdown_menu_sim_one).setText(
                                        simData.simOne, false
                                    )
                                }
                            })
                    }

                }
                else {
                    // Any other text becomes the selection and is persisted. lastSimOneValue
                    // remembers it so revokeExtraFeatures can restore it.
                    simData.simOne = s.toString()
                    lastSimOneValue = simData.simOne
                    simViewModel.updateSimData(simData)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // Mirrors the slot-one watcher for the second SIM. One difference: when a non-supporter
        // picks "custom" here, freshPurchase also runs before the field is reset.
        sim2DropdownMenu.editText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString() == "custom") {
                    if(simData.owner == "owner@app.example" || !simData.owner.contains("@")){
                        freshPurchase()
                        findViewById<AutoCompleteTextView>(R.id.dropdown_menu_sim_two).setText(simData.simTwo, false)
                    }
                    else {
                        Dialogs.showCustomNameDialog(
                            this@MainActivity,
                            layoutInflater,
                            sim2List[sim2List.size - 2],
                            simData.simTwoActualName,
                            object : Dialogs.DialogCustomName {
                                override fun submitCustomName(name: String?) {
                                    if (name != null) {
                                        if (name == "custom" || name.isEmpty()) {
                                            Toast.makeText(
                                                this@MainActivity,
                                                "Invalid data could not be saved",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        } else {
                                            simData.simTwoCustom = name
                                            simViewModel.updateSimData(simData)
                                            if (simTwoGlobalList.size == sim2List.size) {
                                                sim2List.add(sim2List.size - 1, name)
                                            } else {
                                                sim2List[sim2List.size - 2] = name
                                            }
                                            findViewById<AutoCompleteTextView>(R.id.dropdown_menu_sim_two).setText(
                                                name, false
                                            )
                                        }
                                    } else {
                                        cancelled()
                                    }
                                }

                                override fun cancelled() {
                                    findViewById<AutoCompleteTextView>(R.id.dropdown_menu_sim_two).setText(
                                        simData.simTwo, false
                                    )
                                }
                            })
                    }
                }
                else {
                    simData.simTwo = s.toString()
                    lastSimTwoValue = simData.simTwo
                    simViewModel.updateSimData(simData)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })


        // The "rdep" flag only matters for a non-supporter. With no helper yet, it is stored for
        // the helper's constructor; with a helper, a purchase check starts at once.
        val extras = intent.extras
        if (extras != null) {
            val requestDontShowAgain = extras.getBoolean("rdep")
            if(requestDontShowAgain && (simData.owner == "owner@app.example" || !simData.owner.contains("@"))){
                if(supportHelper == null){
                    userRequestedDontShowAgainFromCallingScreen = true
                } else{
                    freshPurchase()
                }
            }
        }




    }

    /**
     * Fresh adapters are built so that inserted custom names appear. setText uses filter false, so
     * the dropdown shows the saved label without filtering its list; both calls also fire the
     * watchers.
     */
    private fun setUpSpinners() {
        val sim1DropdownMenu : TextInputLayout = findViewById(R.id.simOneSpinner)
        val adapter1 = ArrayAdapter(this, R.layout.list_item, sim1List)
        val textView1 = sim1DropdownMenu.editText as? AutoCompleteTextView
        textView1?.setAdapter(adapter1)

        val sim2DropdownMenu : TextInputLayout = findViewById(R.id.simTwoSpinner)
        val adapter2 = ArrayAdapter(this, R.layout.list_item, sim2List)
        val textView2 = sim2DropdownMenu.editText as? AutoCompleteTextView
        textView2?.setAdapter(adapter2)

        findViewById<AutoCompleteTextView>(R.id.dropdown_menu_sim_one).setText(simData.simOne, false)
        findViewById<AutoCompleteTextView>(R.id.dropdown_menu_sim_two).setText(simData.simTwo, false)

        // Each spinner refresh restarts the demo with the current labels. The invalid-command
        // binding is passed as null so the main binding's switchers are used.
        playCommandDemo(binding, null, contentResolver, this, simData)
    }

    /**
     * Carrier names are saved only when the telecom service reports call-capable accounts and at
     * least two active subscriptions exist. Slot 0 fills simOneActualName and slot 1 fills
     * simTwoActualName, and the row is saved once per subscription. With fewer than two
     * subscriptions a toast is shown; with no call-capable accounts, nothing happens.
     */
    private fun findSIMnamesAndSave() {
        val subscriptionManager = getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        val subscriptionInfoList = subscriptionManager.activeSubscriptionInfoList
        val telecomManager = getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        val list = telecomManager.callCapablePhoneAccounts

        if (list != null && list.size > 0) {
            if (subscriptionInfoList != null && subscriptionInfoList.size >= 2)
                for (subscriptionInfo: SubscriptionInfo in subscriptionInfoList) {
                    val simSlotIndex = subscriptionInfo.simSlotIndex
                    val carrierName = subscriptionInfo.carrierName
                    if (simSlotIndex == 0) {
                        simData.simOneActualName = carrierName.toString()
                    } else if (simSlotIndex == 1) {
                        simData.simTwoActualName = carrierName.toString()
                    }
                    simViewModel.updateSimData(simData)
                }
            else {
                Toast.makeText(this, getString(R.string.no_dual_sim), Toast.LENGTH_LONG).show()
            }
        }
    }


    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.icon_logo)
        toolbar.title = getString(R.string.app_name)
    }

    private fun onClickListenerFunctions() {
        binding.cardLove.setOnClickListener {
            setBottomSheet(this, R.layout.bottom_sheet_love, findViewById(R.id.love_layout))
        }

        // Clicks are ignored until SupportHelper exists. Non-supporters go to the purchase check
        // and supporters go to donate.
        binding.cardDonate.setOnClickListener {
            if(supportHelper != null){
                pauseShowingAd()
                if(simData.owner == "owner@app.example" || !simData.owner.contains("@")){
                    freshPurchase()
                } else{
                    donate()
                }
            }
        }

    }

    /**
     * The application's pauseShowingAd flag is set before handing off to another app's share
     * target.
     */
    private fun share() {
        (application as DualSIMApplication).pauseShowingAd = true
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, this.resources.getString(R.string.share))
        intent.type = "text/plain"
        startActivity(intent)
    }

    private fun visitUrl(url: Uri) {
        (application as DualSIMApplication).pauseShowingAd = true
        val intent = Intent(Intent.ACTION_VIEW, url)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * If no app handles the market URI, startActivity inside visitUrl throws
     * ActivityNotFoundException, and the web URI is tried instead.
     */
    private fun rate() {
        (application as DualSIMApplication).pauseShowingAd = true
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            visitUrl(uri)
        } catch (e: ActivityNotFoundException) {
            val uri = Uri.parse("https://short.example/dual_sim_assistant")
            visitUrl(uri)
        }
    }

    /**
     * When layout is non-null, inflate attaches the sheet to it and returns that root. Otherwise
     * it returns the inflated sheet view, which becomes the dialog content.
     */
    private fun setBottomSheet(context: Context, bottomSheet: Int, layout: ViewGroup?) {
        val bottomSheetDialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(bottomSheet, layout)

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
        when (bottomSheet) {
            R.layout.bottom_sheet_love -> {
                view.findViewById<SettingsView>(R.id.card_share).setOnClickListener { share() }
                view.findViewById<SettingsView>(R.id.card_review).setOnClickListener { rate() }
                view.findViewById<SettingsView>(R.id.card_more).setOnClickListener {
                    val url = Uri.parse("https://apps.example/developer")
                    visitUrl(url)
                }
                view.findViewById<SettingsView>(R.id.card_telegram).setOnClickListener {
                    val url = Uri.parse("https://chat.example/apps")
                    visitUrl(url)
                }
                view.findViewById<SettingsView>(R.id.card_email).setOnClickListener {
                    // Does nothing until SupportHelper has been created.
                    supportHelper?.showDialogForSubscriptionIrrespectiveOfAppOpenStatus()
                }


            }
        }
    }

    /**
     * The boolean "lang" is read from the preferences file named SHARED_PREF_NAME. It is false
     * when it has never been written.
     */
    private fun checkIfLanguagePromptIsAlreadyShown(): Boolean{
        val sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE)
        return sharedPreferences.getBoolean("lang", false)
    }

    /**
     * Called on every onResume. With all permissions granted, setup runs once and the spinners are
     * refreshed each time. Otherwise the prompt is shown.
     */
    private fun checkAllPermissionsAndEnable() {
        val allPermissionGranted = hasPermissions(this, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE)
        if(allPermissionGranted){
            if(!checkIfLanguagePromptIsAlreadyShown()){
                Dialogs.showWhatsNewDialog(this, layoutInflater, preferenceManager, false)
            }
            if(!uiWasSetupWithPermissions){
                uiWasSetupWithPermissions = true
                startUpApp()
            }
            setUpSpinners()

        }
        else{
            // The argument is true only when none of the three permissions needs a rationale,
            // which the platform reports both before the first request and after a permanent
            // denial. If any one needs a rationale, the prompt sends the user to the app's
            // settings screen instead.
            showPromptBeforeRequestingPermission(!shouldShowRequestPermissionRationale(android.Manifest.permission.READ_CONTACTS) && !shouldShowRequestPermissionRationale(android.Manifest.permission.CALL_PHONE) && !shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE))
        }
    }

    private fun showPromptBeforeRequestingPermission(directRequestPermissions: Boolean) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_release, null)
        // The dialog cannot be cancelled, so the grant button is its only action. onResume
        // dismisses it before checking again.
        permissionPrompt = MaterialAlertDialogBuilder(this)
            .setView(dialogView)
            .setCancelable(false)
            .show()

        dialogView.findViewById<TextView>(R.id.alertTitle).text = getString(R.string.permission_title)

        dialogView.findViewById<TextView>(R.id.alertInfo).text =
            getString(R.string.permission_requirement)
        val buttonAccept = dialogView.findViewById<MaterialButton>(R.id.button_ok)

        buttonAccept.text = getString(R.string.grant_text)


        buttonAccept.setOnClickListener {
            // The direct path requests all three permissions together, so
            // onRequestPermissionsResult can check them as one set.
            if(directRequestPermissions){
                requestPermissions(
                    arrayOf(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE),
                    REQUEST_BUNDLED_PERMISSIONS
                )
            } else{
                // Users are sent to this app's details page in system settings. Returning to the
                // app triggers onResume, which checks again.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                Toast.makeText(this, getString(R.string.all_permission_required), Toast.LENGTH_LONG).show()
                startActivity(intent)
            }

        }

        permissionPrompt?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }




    /**
     * Chains the checks: once phone state is granted it moves on to call-phone, and once that is
     * granted it calls startUpApp. A missing permission is requested on its own with its own
     * request code.
     */
    private fun checkAndEnablePhoneStatePermission() {
        // Check if the phone state permission has already been granted
        if (ContextCompat.checkSelfPermission(
                this, // Context
                android.Manifest.permission.READ_PHONE_STATE // String permission
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            // Permission has already been granted
            Toast.makeText(
                this, // Context
                "CONTACTS permission allows us to Access CONTACTS app", // String message to display
                Toast.LENGTH_LONG // int length, integer duration of the toast
            ).show()

            checkAndEnableCallPhonePermission()

        } else {
            // Permission has not been granted, therefore prompt the user to grant permission
            ActivityCompat.requestPermissions(
                this, // Activity
                arrayOf(android.Manifest.permission.READ_PHONE_STATE), // String permission
                REQUEST_PHONE_STATE_PERMISSION // int requestCode
            )
        }
    }

    private fun checkAndEnableCallPhonePermission() {
        if (ContextCompat.checkSelfPermission(
                this, // Context
                android.Manifest.permission.CALL_PHONE // String permission
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            // Permission has already been granted
            Toast.makeText(
                this, // Context
                "CONTACTS permission allows us to Access CONTACTS app", // String message to display
                Toast.LENGTH_LONG // int length, integer duration of the toast
            ).show()

            startUpApp()

        } else {
            // Permission has not been granted, therefore prompt the user to grant permission
            ActivityCompat.requestPermissions(
                this, // Activity
                arrayOf(android.Manifest.permission.CALL_PHONE), // String permission
                REQUEST_CALL_PHONE_PERMISSION // int requestCode
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    /**
     * The super result is always returned, including after one of the two dialogs has been shown.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_theme) {
            Dialogs.showThemeDialog(this, layoutInflater, preferenceManager, MainActivity::class.java)

        } else if(item.itemId == R.id.action_release){
            Dialogs.showWhatsNewDialog(this, layoutInflater, preferenceManager, true)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The old prompt is dismissed before checking again, so returning from settings or a
     * permission dialog does not stack prompts.
     */
    override fun onResume() {
        super.onResume()
        permissionPrompt?.dismiss()
        checkAllPermissionsAndEnable()

    }

    override fun resumeLongPausedAd() {
        (application as DualSIMApplication).longPauseAd = false
    }

    override fun longPauseAd() {
        (application as DualSIMApplication).longPauseAd = true
    }

    /**
     * grantResults[i] is the result for permissions[i], so both arrays are walked together.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_BUNDLED_PERMISSIONS -> {
                // Each permission starts as denied and is overwritten by the result arrays. A
                // permission missing from the result, as after an interrupted request, therefore
                // blocks startup.
                val permSet = HashMap<String, Int>()
                permSet[android.Manifest.permission.CALL_PHONE] = PackageManager.PERMISSION_DENIED
                permSet[android.Manifest.permission.READ_CONTACTS] = PackageManager.PERMISSION_DENIED
                permSet[android.Manifest.permission.READ_PHONE_STATE] = PackageManager.PERMISSION_DENIED

                for ((i, perm) in permissions.withIndex()) {
                    permSet[perm] = grantResults[i]
                }

                // The request is granted, therefore perform the necessary logic
                if(permSet[android.Manifest.permission.CALL_PHONE] == PackageManager.PERMISSION_GRANTED && permSet[android.Manifest.permission.READ_CONTACTS] == PackageManager.PERMISSION_GRANTED && permSet[android.Manifest.permission.READ_PHONE_STATE] == PackageManager.PERMISSION_GRANTED) {

                    // The flag is set before startUpApp, so the onResume that follows only
                    // refreshes the spinners.
                    uiWasSetupWithPermissions = true
                    startUpApp()
                }
                else{
                    // A denial goes back through checkAllPermissionsAndEnable, which shows the
                    // prompt again with either the direct request or the settings route.
                    checkAllPermissionsAndEnable()
                }
            }

        }

    }


    /**
     * Activity results are forwarded to SupportHelper. This does nothing until the helper exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportHelper?.passOnActivityResult(requestCode, resultCode, data)
    }

    /**
     * The billing connection is closed when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        supportHelper?.endBillingConnection()
    }

    /**
     * Validation is started for whatever owner simData currently holds. With no helper yet,
     * nothing happens.
     */
    override fun freshPurchase(){
        supportHelper?.validatePurchaseForAccountName(simData.owner, true, true)
    }

    override fun donate(){
        supportHelper?.donate()
    }

    /**
     * Runs only after startUpApp has created simViewModel, because the method saves through it.
     * The labels are reset to the last remembered values, the owner goes back to the default, ads
     * are re-enabled and the donate card text is restored. The setText calls fire the watchers,
     * which save the restored labels.
     */
    override fun revokeExtraFeatures() {
        if(this::simViewModel.isInitialized) {
            if(simData.simOne != "sim 1" || simData.simOne == "primary"){
                simData.simOne = lastSimOneValue
                findViewById<AutoCompleteTextView>(R.id.dropdown_menu_sim_one).setText(
                    simData.simOne, false
                )
            }
            if(simData.simTwo != "sim 2" || simData.simTwo == "secondary"){
                simData.simTwo = lastSimTwoValue
                findViewById<AutoCompleteTextView>(R.id.dropdown_menu_sim_two).setText(
                    simData.simTwo, false
                )
            }
            simData.owner = "owner@app.example"
            simViewModel.updateSimData(simData)
            (application as DualSIMApplication).doNotLoadOrShowAd = false
            binding.cardDonate.setTitle(getString(R.string.app_support))
            binding.cardDonate.setInfo(getString(R.string.support_info))
        }

    }

    /**
     * Saves the account as owner and switches to the supporter state: ads off and thank-you text
     * on the donate card. From then on, the watchers allow "custom" names.
     */
    override fun grantAllFeatures(accountName: String, freshPurchaseRefreshPage: Boolean) {
        simData.owner = accountName
        simViewModel.updateSimData(simData)
        (application as DualSIMApplication).doNotLoadOrShowAd = true
        binding.cardDonate.setTitle(getString(R.string.donation_extra_title))
        binding.cardDonate.setInfo(getString(R.string.thanks))

    }

    override fun pauseShowingAd() {
        (application as DualSIMApplication).pauseShowingAd = true
    }

}

/**
 * This handler is shared across every call to playCommandDemo, from any screen. Each call clears
 * it before starting, so only one demo loop runs at a time.
 */
var handler: Handler? = null
const val SHARED_PREF_NAME = "lang"

/**
 * The demo index alternates between 0 and 1, so the shown SIM label alternates between the user's
 * two saved choices. Any other index yields an empty label.
 */
fun getSimNameInRotation(simIndex: Int, simData: SimData): CharSequence {
    return when (simIndex) {
        0 -> simData.simOne
        1 -> simData.simTwo
        else -> ""
    }
}

/**
 * The switchers come from the main binding when it is present, otherwise from the invalid-command
 * binding. With both null, the function returns before touching the handler's new loop.
 */
fun playCommandDemo(
    activityMainBinding: ActivityMainBinding?,
    activityInvalidCommandBinding: ActivityInvalidCommandBinding?,
    contentResolver: ContentResolver,
    context: Context,
    simData: SimData
) {
    // Pending ticks from an earlier demo are removed before a new loop is started.
    handler?.removeCallbacksAndMessages(null)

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

    // Every phone row is read, so a contact with several numbers appears several times. The query
    // needs the contacts permission, and !! throws if the provider returns null.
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

    // The contacts are shuffled so each run starts at a random contact.
    Collections.shuffle(storeContacts)

    val okayStrings = arrayOf("Okay", "Hey")
    val useStrings = arrayOf("use", "open")
    val onStrings = arrayOf("on", "through", "with")
    val simStrings = arrayOf("JIO4G", "Airtel")

    // Each switcher slides its new text in from the left and the old text out to the right.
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

    // j walks the contacts and k walks the short word arrays. For example, with 3 contacts, j goes
    // 1, 2, 0, 1 and k goes 1, 0, 1, 0, because k wraps at simStrings.size, which is 2, keeping
    // every k index at 0 or 1.
    var j = 0
    var k = 0

    val myRunnable = object : Runnable {
        override fun run() {
            j++
            k++

            if (j == storeContacts.size) {
                j = 0
            }

            if (k == simStrings.size) {
                k = 0
            }

            contactSwitcher.setText(storeContacts[j].firstName)

            simSwitcher.setText(getSimNameInRotation(k, simData))

            okaySwitcher.setText(okayStrings[k])

            onSwitcher.setText(onStrings[k])

            useSwitcher.setText(useStrings[k])

            // The global handler is read on each tick, so a later call's
            // removeCallbacksAndMessages on it ends this loop.
            handler?.postDelayed(this, 1500)
        }
    }
    // A new main-thread handler is created on each call, and the first tick comes 1500 ms after
    // the initial texts are shown.
    handler = Handler(Looper.getMainLooper())
    handler?.postDelayed(myRunnable, 1500)
}
