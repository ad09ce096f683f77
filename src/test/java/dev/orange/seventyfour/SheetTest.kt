/*
 * Checks what ModDetailSheet shows for a mod: title, tags, the heart icon, the picture and the ads
 * strip, plus how the heart adds a mod to favourites only once. Drawables are compared by
 * constantState, because each load of the same resource gives a new object that shares that state.
 */
package dev.orange.seventyfour

import android.content.Intent
import android.view.View
import app.mods.ModsStore
import app.syrop.guns.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SheetTest {
    @get:Rule
    val content = ContentServerRule()

    @Test
    fun sheetShowsModAndAdsAndOpensAnAd() {
        // Mod 102 is saved as a favourite, so its sheet opens with the filled heart.
        activityPreferences().edit().putString("favorites", "[102]").commit()
        val activity = startAppWithContent()
        val sheet = openSheet(activity, 1)
        val binding = sheet.binding
        assertEquals("Sniper Rifles", binding.modTitle.text.toString())
        val mod = ModsStore.modsMap!![102]!!
        assertEquals(listOf(mod.tagOne, mod.tagTwo), listOf(binding.modTagOne.text.toString(), binding.modTagTwo.text.toString()))
        assertSame(activity.getDrawable(R.drawable.ic_fav_fill)!!.constantState, binding.modFav.drawable.constantState)
        // The picture and the ads rows arrive asynchronously from the server, so both are awaited
        // before they are checked.
        idleMainUntil { binding.modPictures.drawable != null }

        assertEquals(View.VISIBLE, binding.adsAppTitleBar.visibility)
        idleMainUntil { binding.adsAppRv.childCount == 2 }
        // Tapping the second ad starts an ACTION_VIEW intent with that app's page address.
        binding.adsAppRv.getChildAt(1).tap()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://127.0.0.1:8074/apps/app2.html", intent.dataString)
    }

    @Test
    fun favouriteIsAddedOnceAndSaved() {
        val activity = startAppWithContent()
        val binding = openSheet(activity, 0).binding
        val emptyHeart = binding.modFav.drawable.constantState
        binding.modFav.tap()
        assertEquals(activity.getString(R.string.added_to_fav), ShadowToast.getTextOfLatestToast())
        // The first tap swaps the heart icon, adds 101 and saves "[101]".
        assertNotSame(emptyHeart, binding.modFav.drawable.constantState)
        assertEquals(listOf(101), ModsStore.favIds)
        assertEquals("[101]", activityPreferences().getString("favorites", null))

        // A second tap leaves the list unchanged and only shows the already_in_fav toast.
        binding.modFav.tap()
        assertEquals(activity.getString(R.string.already_in_fav), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(101), ModsStore.favIds)
    }
}
