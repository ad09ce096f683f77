/*
 * Walks the downloaded, favourites and settings screens, the rate dialog, and persistence across a
 * restart. Each test starts from preferences written beforehand and content served by
 * ContentServerRule. Navigation uses the open extension, which taps a bottom-navigation item and
 * returns the activity so calls chain. The restart test clears ModsStore between two activities,
 * so only what was saved in preferences can come back.
 */
package dev.orange.seventyfour

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.installer.InstallState
import app.mod.detail.ModDetailSheet
import app.mods.ModsStore
import app.syrop.guns.R
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class ScreensTest {
    @get:Rule
    val content = ContentServerRule()

    private fun MainActivity.open(item: Int): MainActivity = also { findViewById<View>(item).tap() }

    /**
     * Reads each laid-out child's mod_name in display order, so an empty list gives an empty
     * result.
     */
    private fun names(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.mod_name).text.toString() }

    /** The rate dialog's own preferences (the stand-in's). */
    private fun rateDialogPreferences() =
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("rate_dialog", Context.MODE_PRIVATE)

    @Test
    fun downloadedScreenListsDownloadedModsAndOpensOne() {
        // Downloads saved as [103,101] are listed in that saved order, not sorted by id.
        activityPreferences().edit().putString("downloads", "[103,101]").commit()
        val activity = startAppWithContent().open(R.id.downloadedFragment)
        val list = activity.findViewById<RecyclerView>(R.id.downloaded_mods)
        assertEquals(listOf("Pistols and Revolvers", "Assault Rifle Pack"), names(list))
        list.getChildAt(0).tap()
        assertEquals(103, (activity.supportFragmentManager.findFragmentByTag("installMod") as ModDetailSheet).mod.id)
    }

    @Test
    fun favouritesScreenListsFavouritesAndOpensOne() {
        activityPreferences().edit().putString("favorites", "[102]").putString("downloads", "[102]").commit()
        val activity = startAppWithContent().open(R.id.favFragment)
        val row = activity.findViewById<RecyclerView>(R.id.fav_rv_mods).getChildAt(0)
        val mod = ModsStore.modsMap!![102]!!
        // The row shows mod 102's name and the two tags the store computed for it.
        assertEquals(listOf("Sniper Rifles", mod.tagOne, mod.tagTwo),
            listOf(R.id.mod_name, R.id.mod_tag_one, R.id.mod_tag_two).map { row.findViewById<TextView>(it).text.toString() })
        row.tap()
        assertEquals(102, (activity.supportFragmentManager.findFragmentByTag("installMod") as ModDetailSheet).mod.id)
    }

    @Test
    fun emptyDownloadedAndFavouritesShowTheEmptyMessage() {
        val activity = startAppWithContent().open(R.id.downloadedFragment)
        // Both screens use an emptyData view; with nothing saved it is shown and the list has no
        // children.
        assertTrue(activity.findViewById<View>(R.id.emptyData).isShown)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.downloaded_mods).childCount)
        activity.open(R.id.favFragment)
        assertTrue(activity.findViewById<View>(R.id.emptyData).isShown)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.fav_rv_mods).childCount)
    }

    @Test
    fun settingsStartWithDefaultsAndSaveEachChange() {
        val activity = startAppWithContent().open(R.id.settingsFragment)
        val switches = listOf(R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4)
            .map { activity.findViewById<SwitchMaterial>(it) }
        // With no saved settings, only the fourth switch starts on.
        assertEquals(listOf(false, false, false, true), switches.map { it.isChecked })
        // Each tap saves the whole list at once, so toggling switch 2 stores
        // [false,true,false,true], and then toggling switch 4 stores [false,true,false,false].
        switches[1].tap()
        assertEquals("[false,true,false,true]", activityPreferences().getString("settings", null))
        switches[3].tap()
        assertEquals(listOf(false, true, false, false), ModsStore.boolFlags)
        assertEquals("[false,true,false,false]", activityPreferences().getString("settings", null))
    }

    @Test
    fun rateDialogCountsVisitsShowsAndThanksForARating() {
        val activity = startAppWithContent().open(R.id.downloadedFragment)
        // Opening the downloaded screen counts one visit in the rate_dialog preferences and shows
        // the dialog on that visit.
        assertEquals(1, rateDialogPreferences().getInt("numOfAccess", 0))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.rateus_title), shadowOf(dialog).title)
        assertEquals(activity.getString(R.string.rateus_body), shadowOf(dialog).message)
        // Searches the dialog's view tree depth first and returns the first RatingBar found, or
        // null.
        fun find(v: View): RatingBar? = v as? RatingBar ?: (v as? ViewGroup)?.let { g ->
            (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // A rating of 5 shows the thanks toast, closes the dialog and sets the disabled flag.
        find(dialog.window!!.decorView)!!.rating = 5f
        assertEquals(activity.getString(R.string.rateus_thanks), ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        assertTrue(rateDialogPreferences().getBoolean("disabled", false))

        // once disabled it only counts
        activity.open(R.id.settingsFragment)
        // With disabled set, a further visit raises the count to 2 but shows no dialog.
        assertEquals(2, rateDialogPreferences().getInt("numOfAccess", 0))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun savedStateComesBackAfterARestart() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val first = startAppWithContent()
        // Row 2 is mod 103, Pistols and Revolvers; opening its sheet marks it viewed.
        val sheet = openSheet(first, 2)
        sheet.binding.modFav.tap()
        sheet.binding.modInstallBtn.tap()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // Waiting for DOWNLOAD_COMPLETE ensures the download was recorded before the sheet is
        // closed.
        idleMainUntil { sheet.installer.state.value == InstallState.DOWNLOAD_COMPLETE }
        sheet.dismiss()
        first.open(R.id.settingsFragment)
        first.findViewById<View>(R.id.switch1).tap()
        first.finish()
        // Idling after finish lets the first activity be destroyed before the second one starts.
        shadowOf(Looper.getMainLooper()).idle()

        // Clears the in-memory store as a new process would, so the second start can only read
        // what was saved.
        resetModsStore()
        val second = startAppWithContent()
        val row = second.findViewById<RecyclerView>(R.id.main_rv_mods).getChildAt(2)
        // Viewed, downloaded, favourite and switch states all return from preferences alone.
        assertFalse(row.findViewById<View>(R.id.mod_not_viewed).isShown)
        assertTrue(row.findViewById<View>(R.id.mod_downloaded_checked).isShown)
        second.open(R.id.favFragment)
        assertEquals(listOf("Pistols and Revolvers"), names(second.findViewById(R.id.fav_rv_mods)))
        second.open(R.id.downloadedFragment)
        assertEquals(listOf("Pistols and Revolvers"), names(second.findViewById(R.id.downloaded_mods)))
        second.open(R.id.settingsFragment)
        assertTrue(second.findViewById<SwitchMaterial>(R.id.switch1).isChecked)
    }
}
