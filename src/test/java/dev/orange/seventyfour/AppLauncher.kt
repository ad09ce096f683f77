/*
 * Runs the app as a manual launcher rather than an assertion test. The order is fixed: the server
 * starts first, then the activity; the test waits for the content signals, navigates, waits for
 * pictures, draws, and finally stops the server. The screen property only chooses which view is
 * tapped before drawing.
 */
package dev.orange.seventyfour

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.mods.ModsStore
import app.syrop.guns.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.net.BindException

/**
 * Starts the app for a person: mvn -q test -Dtest=AppLauncher [-Dscreen=main|downloaded|fav|settings|sheet]
 * Starts the content server from stubs/ (unless one already listens on its port), then MainActivity
 * under Robolectric; prints the texts visible on the screen (or on the dialog over it) and writes a PNG
 * under target/screenshots.
 * (Not a *Test class, so plain `mvn test` does not run it.)
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun launch() {
        // A BindException means the port is already taken, presumably by a running server, so that
        // one is used; server stays null and is not stopped at the end.
        val server = try { startContentServer() } catch (e: BindException) { null }
        val screen = System.getProperty("screen", "main")
        val activity = startApp()
        // Mods must be signalled as loaded, while ads only need some outcome, true or false,
        // before any navigation tap can reach populated lists.
        idleMainUntil { ModsStore.modsLoaded.value == true && ModsStore.adsLoaded.value != null }
        // An unknown screen value matches no branch, so the main screen is captured.
        when (screen) {
            "downloaded" -> activity.findViewById<View>(R.id.downloadedFragment).performClick()
            "fav" -> activity.findViewById<View>(R.id.favFragment).performClick()
            "settings" -> activity.findViewById<View>(R.id.settingsFragment).performClick()
            "sheet" -> activity.findViewById<RecyclerView>(R.id.main_rv_mods).getChildAt(0).performClick()
        }
        Thread.sleep(500) // pictures come from the server on Picasso's threads
        // Running the main looper again applies the image results that were posted during the
        // sleep, before drawing.
        idleMainUntil { true }
        val root = activity.root()
        // The bitmap takes the laid-out root's size; with the configured w360dp-h640dp at xhdpi
        // (2x), a full-screen root gives 720 x 1280 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        var texts = visibleTexts(root)
        // a sheet or the rate dialog is a window of its own
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { sheetRoot ->
            // the activity, dimmed, with the dialog's window drawn over it
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            // The dialog's decor view has its own screen offset, so the canvas is shifted there
            // first and the dialog lands where it appears over the activity.
            val location = IntArray(2).also { sheetRoot.getLocationOnScreen(it) }
            canvas.translate(location[0].toFloat(), location[1].toFloat())
            sheetRoot.draw(canvas)
            // When a dialog is showing, only its texts are printed, in place of the activity's.
            texts = visibleTexts(sheetRoot)
        }
        val file = File(screenshotDir(), "launcher-$screen.png")
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== ${activity.getString(R.string.app_name)} — screen '$screen' ===")
        texts.forEach { println("  | $it") }
        println("screenshot: ${file.absolutePath}")
        // Only a server this run started is stopped; a server that was already running stays up.
        server?.stop(0)
    }
}
