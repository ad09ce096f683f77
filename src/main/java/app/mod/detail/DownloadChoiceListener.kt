/*
 * Handles a pick in the file chooser that the install button opens. The tapped index selects one
 * of the mod's download files and the installer is switched to DOWNLOAD. The download subscription
 * is stored on the installer, then the mod is marked downloaded and the downloaded ids are saved.
 */
package app.mod.detail

import android.content.Context
import android.content.DialogInterface
import android.os.Environment

import app.installer.DownloadCompleteAction
import app.installer.InstallErrorHandler
import app.installer.InstallState
import app.installer.UnitResultHandler
import app.mods.ModsStore

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

class DownloadChoiceListener(val sheet: ModDetailSheet) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        sheet.requireActivity().apply {
            val installer = sheet.installer
            // which is the row index; rows are built from download_files in the same order, so
            // tapping the third row (which = 2) downloads download_files[2].
            val file = sheet.mod.meta_box.download_files[which]
            val url = file.url
            val name = file.name
            // Set before the download starts so the sheet's observer locks the sheet and starts
            // the animation.
            installer.state.value = InstallState.DOWNLOAD
            val path = installer.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
            val task = h.a.a.h.a(url, name, name, path)
            // Starts the download with the library defaults and reports back on the main thread
            installer.disposable = h.a.a.c.a(task, h.a.a.c.b, 3, 5242880L, h.a.a.d.a.a_4, h.a.a.j.a.a_4, h.a.a.g.b_2.d, h.a.a.f.b_2.b, h.a.a.k.b_2.c)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = InstallErrorHandler(installer),
                    onComplete = DownloadCompleteAction(installer, name),
                    onNext = UnitResultHandler
                )
            // The flag keeps the id from being added twice on repeat downloads; the whole id list
            // is saved as JSON under "downloads".
            if (!sheet.mod.downloaded) {
                sheet.mod.downloaded = true
                ModsStore.downloadedIds.add(sheet.mod.id)
                val downloadsJson = Gson().toJson(ModsStore.downloadedIds)
                getPreferences(Context.MODE_PRIVATE)?.let {
                    with(it.edit()) {
                        putString("downloads", downloadsJson)
                        apply()
                    }
                }
            }
        }
        dialog.dismiss()
    }

}
