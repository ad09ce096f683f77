/*
 * Gives the Robolectric tests shared helpers: starting MainActivity and waiting until it reaches
 * the main screen or has its content, finding the nav controller and the shown fragment, tapping
 * views, reading visible texts and saving screenshots. Background threads run for real, so the
 * waiting helpers poll the main looper instead of idling once. resetModsStore returns the
 * ModsStore singleton to a fresh state between tests. ContentServerRule starts the local content
 * server before each test and stops it after.
 */
package dev.orange.seventyfour

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import app.mod.detail.ModDetailSheet
import app.mods.ModsStore
import app.syrop.guns.R
import com.sun.net.httpserver.HttpServer
import contentserver.ContentServer
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/** Runs main-looper tasks until [done] holds; other threads (Volley, Dispatchers.IO, Rx io) run for real. */
fun idleMainUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    // The deadline is checked only after done() fails, so a condition already true returns even
    // with a zero timeout.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Throws IllegalStateException once the deadline has passed.
        check(System.currentTimeMillis() < end) { "timed out after $timeoutMs ms" }
        // Gives the real background threads time to post their results to the main looper.
        Thread.sleep(5)
    }
}

/** Texts of the TextViews (buttons, switches, menu labels included) that are visible on screen. */
fun visibleTexts(root: View): List<String> {
    val out = mutableListOf<String>()
    fun walk(v: View) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        if (!v.isShown) return
        // getGlobalVisibleRect returns false for a view wholly clipped out of the window, so such
        // text is left out.
        if (v is TextView && v.text.isNotBlank() && v.getGlobalVisibleRect(Rect())) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return out
}

/** Draws [root] into a bitmap (needs @GraphicsMode(NATIVE) for real pixels) and writes it as PNG. */
fun writeScreenshot(root: View, file: File): Bitmap {
    // Bitmap.createBitmap throws on a zero size, so a view that is not laid out fails here with
    // its size in the message.
    check(root.width > 0 && root.height > 0) { "view not laid out: ${root.width}x${root.height}" }
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    file.parentFile?.mkdirs()
    // PNG is lossless, so the quality of 100 has no effect.
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return bitmap
}

/**
 * The screenshot.dir system property overrides the default, a path relative to the working
 * directory.
 */
fun screenshotDir(): File = File(System.getProperty("screenshot.dir") ?: "target/screenshots")

fun Activity.root(): View = window.decorView

/** ModsStore as a new process has it: no lists, no marks, and its LiveData never set. */
fun resetModsStore() {
    ModsStore.modsMap = null
    ModsStore.modsIds = null
    ModsStore.adsAppList = null
    ModsStore.boolFlags = null
    ModsStore.viewedIds = mutableSetOf()
    ModsStore.favIds = arrayListOf()
    ModsStore.downloadedIds = arrayListOf()
    for (data in listOf(ModsStore.modsLoaded, ModsStore.adsLoaded)) {
        // NOT_SET is LiveData's private marker for no value, and -1 its start version, so value
        // reads null and a new observer is not sent an old value.
        val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        LiveData::class.java.getDeclaredField("mData").apply { isAccessible = true }.set(data, notSet)
        LiveData::class.java.getDeclaredField("mVersion").apply { isAccessible = true }.setInt(data, -1)
    }
}

/** Runs the content server from stubs/ around each test. */
class ContentServerRule : ExternalResource() {
    lateinit var server: HttpServer
    override fun before() {
        server = startContentServer()
    }
    /**
     * A delay of 0 stops at once, without waiting for exchanges in progress.
     */
    override fun after() = server.stop(0)
}

/** The content server from stubs/, on the port the app's strings name, serving [root]. */
fun startContentServer(root: File = File("stubs/content")): HttpServer =
    ContentServer.start(root.toPath(), ContentServer.PORT)

/** Starts MainActivity and idles until the splash handed over to the main screen. */
fun startApp(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Polls because the handover to the main screen may wait on background work that a single idle
    // would not cover.
    idleMainUntil { activity.navController().currentDestination?.id == R.id.mainFragment }
    return activity
}

fun MainActivity.navController(): NavController = Navigation.findNavController(this, R.id.fragment)

/** The fragment the nav host shows now. */
fun MainActivity.currentFragment(): Fragment =
    supportFragmentManager.findFragmentById(R.id.fragment)!!.childFragmentManager.primaryNavigationFragment!!

/** The preferences MainActivity.getPreferences reads and writes. */
fun activityPreferences(): SharedPreferences = ApplicationProvider.getApplicationContext<Context>()
    .getSharedPreferences(MainActivity::class.java.name, Context.MODE_PRIVATE)

/** Starts the app and idles until the mods list and the ads list (or their errors) arrived. */
fun startAppWithContent(): MainActivity = startApp().also {
    // Mods must have loaded as true, while any value on adsLoaded, false included, ends the wait
    // for ads.
    idleMainUntil { ModsStore.modsLoaded.value == true && ModsStore.adsLoaded.value != null }
}

/** Taps a view and runs what the tap posted. */
fun View.tap() {
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Taps the mod at [position] in the main list and returns its sheet. */
fun openSheet(activity: MainActivity, position: Int): ModDetailSheet {
    // getChildAt counts rows laid out on screen, so position is counted from the first visible
    // row, not from the adapter's first item.
    activity.findViewById<RecyclerView>(R.id.main_rv_mods).getChildAt(position).tap()
    // The cast throws if the tap showed no fragment tagged installMod.
    return activity.supportFragmentManager.findFragmentByTag("installMod") as ModDetailSheet
}
