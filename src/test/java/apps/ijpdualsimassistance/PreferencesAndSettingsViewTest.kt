/*
 * Robolectric tests of PreferenceManager's widget-id mappings and version number, and of
 * SettingsView built from attribute sets. Each SettingsView is made in an unstarted MainActivity
 * given AppTheme, so theme attributes resolve, and it reads its title, info, icon, tint and three
 * visibilities from the attributes passed in.
 */
package apps.ijpdualsimassistance

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import apps.ijpdualsimassistance.manager.PreferenceManager
import apps.ijpdualsimassistance.views.SettingsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesAndSettingsViewTest {
    @Test
    fun widgetMappingsReadTheNoneSentinelAsNull() {
        val preferences = PreferenceManager(RuntimeEnvironment.getApplication())
        preferences.setWidgetObjectId(7, "object-7")
        // (None) is stored like any id but is read back as null.
        preferences.setWidgetObjectId(8, "(None)")
        assertEquals("object-7", preferences.getWidgetObjectId(7))
        assertNull(preferences.getWidgetObjectId(8))
        // After deletion the mapping reads back as null, just like one that was never set.
        preferences.deleteWidgetInfo(7)
        assertNull(preferences.getWidgetObjectId(7))
        preferences.setVersionNumber(6)
        // Clearing resets the version number to its default of 0, even though 6 was stored.
        preferences.clearSharedPreferences()
        assertEquals(0, preferences.versionNumber)
    }

    private fun settingsView(vararg attributes: Pair<Int, String>): SettingsView {
        // get without setup gives a context whose lifecycle has not run.
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        activity.setTheme(R.style.AppTheme)
        val attrs = Robolectric.buildAttributeSet()
        attributes.forEach { attrs.addAttribute(it.first, it.second) }
        return SettingsView(activity, attrs.build())
    }

    @Test
    fun settingsViewReadsItsAttributesByIndex() {
        val card = settingsView(
            R.attr.settingTitle to "Title", R.attr.settingInfo to "Info", R.attr.settingInfoVisibility to "visible",
            R.attr.settingIcon to "@drawable/icon_logo", R.attr.settingIconTintColor to "#FF0000",
            R.attr.settingOpenVisibility to "gone", R.attr.settingSwitchVisibility to "invisible"
        )
        assertEquals("Title", card.findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals("Info", card.findViewById<TextView>(R.id.text_info).text.toString())
        val icon = card.findViewById<ImageView>(R.id.image_icon)
        assertEquals(View.VISIBLE, icon.visibility)
        // The icon is visible because an icon attribute was given, and #FF0000 turns into a red
        // tint list.
        assertEquals(ColorStateList.valueOf(Color.RED), icon.imageTintList)
        assertEquals(View.GONE, card.findViewById<View>(R.id.image_open).visibility)
        assertEquals(View.INVISIBLE, card.findViewById<View>(R.id.switch_state).visibility)
        card.setTitle("New title")
        card.setInfo("New info")
        assertEquals("New title", card.findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals("New info", card.findViewById<TextView>(R.id.text_info).text.toString())
    }

    @Test
    fun withoutAnIconTheOpenVisibilityHidesTheIconAndTheTitleGrows() {
        val card = settingsView(R.attr.settingInfo to "Info", R.attr.settingInfoVisibility to "gone")
        // With no icon attribute the icon is gone, and with info set to gone the info text is
        // hidden too.
        assertEquals(View.GONE, card.findViewById<View>(R.id.image_icon).visibility)
        assertEquals(View.GONE, card.findViewById<View>(R.id.text_info).visibility)
        val title = card.findViewById<TextView>(R.id.text_title)
        // 20sp converted with the view's display metrics is compared with textSize, which is in
        // pixels.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, title.resources.displayMetrics), title.textSize)
    }
}
