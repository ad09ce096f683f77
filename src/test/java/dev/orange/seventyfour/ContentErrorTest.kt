/*
 * Checks what the app does when content is unreachable or unusable: no server at all, a body that
 * is not the expected JSON, and empty lists. The tests watch ModsStore's two signals. The ads
 * signal always ends as true or false, while the mods signal stays null unless a non-empty list
 * arrives or a test sets it directly. The progress bar and empty messages follow the mods signal.
 */
package dev.orange.seventyfour

import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.mod.detail.ModDetailSheet
import app.mods.ModsStore
import app.network.GsonRequest
import app.syrop.guns.R
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import dev.orange.seventyfour.json.Content
import dev.orange.seventyfour.json.MetaBox
import dev.orange.seventyfour.json.ModData
import dev.orange.seventyfour.json.ModsList
import dev.orange.seventyfour.json.Title
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import java.io.File

@RunWith(AppTestRunner::class)
class ContentErrorTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun serverDownLeavesModsUnsignalledAndHidesAdsStrip() {
        // No ContentServerRule here, so the app starts with nothing listening.
        val activity = startApp()
        idleMainUntil { ModsStore.adsLoaded.value != null }
        // A failed ads load is recorded as false, but a failed mods load leaves its signal null,
        // so the progress bar stays visible.
        assertEquals(false, ModsStore.adsLoaded.value)
        assertNull(ModsStore.modsLoaded.value)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressMods).visibility)

        // The mod is built by hand because no content loaded; it has no download files and no
        // picture path.
        val mod = ModData(Content(""), 7, "", MetaBox(emptyList()), Title("Offline mod"))
        ModDetailSheet(mod).show(activity.supportFragmentManager, "installMod")
        idleMainUntil { true }
        val sheet = activity.supportFragmentManager.findFragmentByTag("installMod") as ModDetailSheet
        // With adsLoaded false, the sheet hides the ads title bar.
        assertEquals(View.GONE, sheet.binding.adsAppTitleBar.visibility)
    }

    @Test
    fun bodyThatIsNotTheJsonExpectedIsAParseError() {
        // The name must match the path requested below, since the server serves files from the
        // temporary folder.
        File(folder.root, "mods.json").writeText("<html>maintenance</html>")
        val server = startContentServer(folder.root)
        var error: VolleyError? = null
        val queue = Volley.newRequestQueue(ApplicationProvider.getApplicationContext())
        // The success listener throws, so a body that parsed by accident would fail the test
        // instead of passing silently.
        queue.add(GsonRequest("http://127.0.0.1:${server.address.port}/mods.json", ModsList::class.java, null,
            Response.Listener { throw AssertionError("parsed $it") }, Response.ErrorListener { error = it }))
        idleMainUntil { error != null }
        // A readable response that Gson cannot map to ModsList reaches the error listener as a
        // ParseError, not as a network error.
        assertTrue(error is ParseError)
        queue.stop()
        server.stop(0)
    }

    @Test
    fun emptyListSignalsNothingAndEmptyStoreShowsEmptyMessages() {
        File(folder.root, "mods.json").writeText("[]")
        File(folder.root, "ads.json").writeText("[]")
        val server = startContentServer(folder.root)
        val activity = startApp()
        // Only the ads signal is awaited, because an empty mods list never sets modsLoaded.
        idleMainUntil { ModsStore.adsLoaded.value != null }
        server.stop(0)
        // an empty list changes nothing: the main screen keeps waiting
        assertNull(ModsStore.modsLoaded.value)
        assertTrue(ModsStore.isModsEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressMods).visibility)

        // Forcing the signal on with an empty store shows that the main screen swaps the progress
        // bar for both empty messages.
        ModsStore.modsLoaded.value = true
        idleMainUntil { true }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyDataOne).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyDataTwo).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressMods).visibility)
    }
}
