/*
 * Checks that start-up reads saved lists from the activity's preferences into ModsStore, merges
 * them with the served mods and ads, and that the main list and bottom navigation respond to taps.
 * Preferences are committed before startAppWithContent so they exist when start-up reads them.
 */
package dev.orange.seventyfour

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mod.detail.ModDetailSheet
import app.mods.ModsStore
import app.syrop.guns.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class MainScreenTest {
    @get:Rule
    val content = ContentServerRule()

    @Test
    fun startRestoresSavedStateAndLoadsContent() {
        // Saved values are JSON arrays; commit writes them synchronously before the app starts.
        // The duplicate 103 in viewed comes back as a one-element set, while favorites and
        // downloads stay lists.
        activityPreferences().edit().putString("favorites", "[101]").putString("downloads", "[102]")
            .putString("viewed", "[103,103]").putString("settings", "[true,false,true,false]").commit()
        val activity = startAppWithContent()

        assertEquals(listOf(101), ModsStore.favIds)
        assertEquals(listOf(102), ModsStore.downloadedIds)
        assertEquals(setOf(103), ModsStore.viewedIds)
        assertEquals(listOf(true, false, true, false), ModsStore.boolFlags)
        val mods = ModsStore.modsMap!!
        // Mod ids keep the server's order, 101 to 104.
        assertEquals(listOf(101, 102, 103, 104), ModsStore.modsIds)
        assertEquals(listOf(101), mods.values.filter { it.fav }.map { it.id })
        assertEquals(listOf(102), mods.values.filter { it.downloaded }.map { it.id })
        assertEquals(listOf(103), mods.values.filter { it.viewed }.map { it.id })
        val tags = activity.resources.getStringArray(R.array.mod_tags).toList()
        // For every mod, tagTwo is the entry right after tagOne in mod_tags; for example, tagOne
        // at index 3 means tagTwo at index 4.
        mods.values.forEach { assertEquals(tags.indexOf(it.tagOne) + 1, tags.indexOf(it.tagTwo)) }
        assertEquals(listOf("Sample app 1", "Sample app 2"), ModsStore.adsAppList!!.map { it.name })
        // Ads were served, so the ads signal is true rather than merely set.
        assertTrue(ModsStore.adsLoaded.value!!)
    }

    @Test
    fun mainScreenListsModsAndTapMarksViewedAndOpensSheet() {
        activityPreferences().edit().putString("downloads", "[102]").commit()
        val activity = startAppWithContent()
        val list = activity.findViewById<RecyclerView>(R.id.main_rv_mods)
        // The popular strip holds two items for the served content, and the progress bar is gone
        // once mods have loaded.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.main_rv_popular).adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressMods).visibility)
        assertEquals(4, list.childCount)
        val rows = (0 until 4).map { list.getChildAt(it) }
        assertEquals(listOf("Assault Rifle Pack", "Sniper Rifles", "Pistols and Revolvers", "Shotgun Arsenal"),
            rows.map { it.findViewById<TextView>(R.id.mod_name).text.toString() })
        // Row 1 is mod 102, the saved download, so only it shows the check mark; row 0, mod 101,
        // was never viewed.
        assertTrue(rows[1].findViewById<View>(R.id.mod_downloaded_checked).isShown)
        assertFalse(rows[0].findViewById<View>(R.id.mod_downloaded_checked).isShown)
        assertTrue(rows[0].findViewById<View>(R.id.mod_not_viewed).isShown)

        // One tap marks 101 viewed, saves "[101]", rebinds the row without the unviewed mark, and
        // opens the sheet under the installMod tag.
        rows[0].tap()
        assertTrue(ModsStore.modsMap!![101]!!.viewed)
        assertEquals("[101]", activityPreferences().getString("viewed", null))
        assertFalse(list.getChildAt(0).findViewById<View>(R.id.mod_not_viewed).isShown)
        val sheet = activity.supportFragmentManager.findFragmentByTag("installMod") as ModDetailSheet
        assertEquals(101, sheet.mod.id)
        assertTrue(sheet.dialog!!.isShowing)
    }

    @Test
    fun bottomNavigationDisablesCurrentItem() {
        val activity = startApp()
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).menu
        val items = listOf(R.id.mainFragment, R.id.downloadedFragment, R.id.favFragment, R.id.settingsFragment)
        // Visits items two to four and then returns to the first, so each item is current once;
        // only the current item is disabled.
        for (target in items.drop(1) + items.first()) {
            activity.findViewById<View>(target).tap()
            assertEquals(target, activity.navController().currentDestination?.id)
            items.forEach { assertEquals(it != target, menu.findItem(it).isEnabled) }
        }
    }
}
