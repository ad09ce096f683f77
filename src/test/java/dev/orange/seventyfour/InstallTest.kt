/*
 * Drives ModDetailSheet's installer through its states by tapping the one install button:
 * DOWNLOAD, DOWNLOAD_COMPLETE, INSTALL, INSTALL_COMPLETE, CHECK, COMPLETE, and then opening the
 * file. It also covers denied permissions, a failed download and an empty file path. Timed stages
 * are moved forward by idling the main looper for virtual seconds, while the real download is
 * awaited with idleMainUntil. The sheet can be cancelled only outside DOWNLOAD and INSTALL.
 */
package dev.orange.seventyfour

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.installer.InstallState
import app.mod.detail.ModDetailSheet
import app.mods.ModsStore
import app.syrop.guns.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
class InstallTest {
    @get:Rule
    val content = ContentServerRule()

    /**
     * Granting both storage permissions lets the install tap go straight to the file picker
     * instead of a permission request.
     */
    private fun grantStorage() = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * The picker must list the mod's download file names in their order; the item at index which
     * is then chosen, which starts the download.
     */
    private fun pickFile(sheet: ModDetailSheet, which: Int) {
        sheet.binding.modInstallBtn.tap()
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(sheet.mod.meta_box.download_files.map { it.name },
            (0 until picker.listView.adapter.count).map { picker.listView.adapter.getItem(it).toString() })
        shadowOf(picker).clickOnItem(which)
    }

    /**
     * Virtual time only: delayed main-thread posts up to that many seconds run at once.
     */
    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun installDownloadsStepsThroughAndOpensInTheGame() {
        grantStorage()
        val activity = startAppWithContent()
        val sheet = openSheet(activity, 0)
        val binding = sheet.binding
        // Index 1 for mod 101 is mod1_rp.mcpack, the file checked below.
        pickFile(sheet, 1)
        assertEquals(InstallState.DOWNLOAD, sheet.installer.state.value)
        assertFalse(sheet.isCancelable)
        // The mod is recorded and saved as downloaded when the download starts, not when it
        // finishes.
        assertEquals(listOf(101), ModsStore.downloadedIds)
        assertEquals("[101]", activityPreferences().getString("downloads", null))

        idleMainUntil { sheet.installer.state.value != InstallState.DOWNLOAD }
        assertEquals(InstallState.DOWNLOAD_COMPLETE, sheet.installer.state.value)
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "mod1_rp.mcpack")
        assertArrayEquals(File("stubs/content/files/mod1_rp.mcpack").readBytes(), file.readBytes())
        assertEquals(activity.getString(R.string.btn_next), binding.modInstallBtn.text.toString())

        binding.modInstallBtn.tap()
        assertEquals(InstallState.INSTALL, sheet.installer.state.value)
        assertFalse(sheet.isCancelable)
        // One second in, the button and the dots show progress; after eight more, nine in all, the
        // install stage is complete. The check stage takes another nine seconds.
        advance(1)
        assertTrue(binding.modInstallBtn.text.startsWith(activity.getString(R.string.install_btn)))
        assertTrue(binding.modInstallThreeDots.text.isNotEmpty())
        advance(8)
        assertEquals(InstallState.INSTALL_COMPLETE, sheet.installer.state.value)
        assertTrue(sheet.isCancelable)

        binding.modInstallBtn.tap()
        assertEquals(InstallState.CHECK, sheet.installer.state.value)
        advance(9)
        assertEquals(InstallState.COMPLETE, sheet.installer.state.value)
        assertEquals(activity.getString(R.string.btn_open), binding.modInstallBtn.text.toString())

        binding.modInstallBtn.tap()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val open = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The file is shared through the FileProvider authority with a downloads path; reading it
        // back shows that the provider, installed by AppTestRunner, maps to the downloaded file.
        val uri = Uri.parse("content://app.syrop.guns.provider/downloads/mod1_rp.mcpack")
        assertEquals(uri, open.data)
        assertEquals(uri, open.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The open intent targets the game's package and grants read access to the uri.
        assertEquals("com.mojang.minecraftpe", open.`package`)
        assertTrue(open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        activity.contentResolver.openInputStream(uri)!!.use { assertArrayEquals(file.readBytes(), it.readBytes()) }
        // Opening also closes the sheet.
        assertNull(activity.supportFragmentManager.findFragmentByTag("installMod"))
    }

    @Test
    fun installAsksForStoragePermissionWhenBothAreDenied() {
        val activity = startAppWithContent()
        val sheet = openSheet(activity, 0)
        sheet.binding.modInstallBtn.tap()
        // Without grants, the tap asks for WRITE then READ, in that order, and shows neither the
        // picker nor any installer state.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            request.requestedPermissions.toList())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNull(sheet.installer.state.value)
    }

    @Test
    fun failedDownloadEndsInErrorAndUnlocksSheet() {
        grantStorage()
        val activity = startAppWithContent()
        val sheet = openSheet(activity, 2)
        // The server is stopped before the pick, so the download request fails and the installer
        // moves to ERROR.
        content.server.stop(0)
        pickFile(sheet, 0)
        idleMainUntil { sheet.installer.state.value != InstallState.DOWNLOAD }
        assertEquals(InstallState.ERROR, sheet.installer.state.value)
        assertTrue(sheet.isCancelable)
        assertTrue(sheet.binding.modInstallBtn.isEnabled)
        assertEquals(activity.getString(R.string.status_error), sheet.binding.modInstallStatus.text.toString())
        // Gives the rule a running server again in place of the one stopped above.
        content.server = startContentServer()
    }

    @Test
    fun openWithEmptyPathLaunchesNothingAndClosesSheet() {
        val activity = startAppWithContent()
        val sheet = openSheet(activity, 0)
        // Setting COMPLETE directly skips the download, so there is no file path; the Open tap
        // starts nothing and only closes the sheet.
        sheet.installer.state.value = InstallState.COMPLETE
        sheet.binding.modInstallBtn.tap()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(activity.supportFragmentManager.findFragmentByTag("installMod"))
    }
}
