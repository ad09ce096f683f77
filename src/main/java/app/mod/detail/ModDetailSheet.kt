/*
 * Shows one mod as a bottom sheet with its title, picture, tags, favourite button, an ads row and
 * an install button that walks the installer through its steps. onCreateView creates the
 * Installer, wires both buttons to ActionClickListener and observes two LiveData sources: the ads
 * flag in ModsStore and installer.state. Taps on the install button move the state forward one
 * step at a time. The observer reacts to each state by locking or unlocking the sheet, relabelling
 * the button and starting or stopping the dot animations. A tap with no state yet opens a file
 * chooser whose pick DownloadChoiceListener handles.
 */
package app.mod.detail

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import app.callbacks.PathCallback
import app.installer.InstallState
import app.installer.Installer
import app.mod.binding.InstallBinding
import app.mods.ModsStore
import app.syrop.guns.R
import app.ui.adapter.AdsAdapter

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import dev.orange.seventyfour.json.ModData

import kotlinx.coroutines.Job

import n.b.a.material.MaterialUtilsKt

import java.io.File

class ModDetailSheet(val mod: ModData) : BottomSheetDialogFragment(), PathCallback {

    /**
     * Assigned in onCreateView before any listener or observer is attached, so every use through
     * them finds it set.
     */
    lateinit var installer: Installer
    /**
     * Running dot animations, kept so stopInstallAnimation can cancel them; null until the first
     * busy state.
     */
    private var loadingAnim: Job? = null
    private var installButtonAnim: Job? = null

    /**
     * Inflated once on first access and shared with the click listener, which updates the
     * favourite icon through it.
     */
    val binding by lazy {
        InstallBinding.inflate(layoutInflater)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding.modTitle.text = mod.title.rendered
        // A new Installer is made each time the view is created, bound to this sheet's views.
        installer = Installer(binding, requireContext())
        if (mod.jetpack_featured_media_url.isNotEmpty()) {
            Picasso.get().load(mod.jetpack_featured_media_url).into(binding.modPictures, null)
        }
        binding.modTagOne.text = mod.tagOne
        binding.modTagTwo.text = mod.tagTwo
        // Only the filled icon is set here; a mod that is not a favourite keeps the layout's icon.
        if (mod.fav) {
            binding.modFav.setImageResource(R.drawable.ic_fav_fill)
        }
        binding.modFav.setOnClickListener(ActionClickListener(0, this))
        binding.modInstallBtn.setOnClickListener(ActionClickListener(1, this))
        // Observed with the view's lifecycle, so updates stop when the view is destroyed. The
        // title bar shows whenever ads are loaded, but the list only gets an adapter when it holds
        // at least one app; the sheet itself is passed to the adapter.
        ModsStore.adsLoaded.observe(viewLifecycleOwner) { isLoaded ->
            if (isLoaded) {
                binding.adsAppTitleBar.visibility = View.VISIBLE
                val adsAppList = ModsStore.adsAppList
                if (!adsAppList.isNullOrEmpty()) {
                    binding.adsAppRv.adapter = AdsAdapter(adsAppList, this)
                }
            } else {
                binding.adsAppTitleBar.visibility = View.GONE
            }
        }
        // DOWNLOAD, INSTALL and CHECK lock the sheet (isCancelable = false) so it cannot be swiped
        // away mid-step. Each completion state unlocks it and relabels the button for the next
        // tap; a failed download (ERROR) unlocks it too, so the next tap can try again. Null and
        // other states change nothing.
        installer.state.observe(viewLifecycleOwner) { state ->
            state?.let {
                when (state) {
                    InstallState.DOWNLOAD -> {
                        isCancelable = false
                        binding.modInstallStatus.text = getString(R.string.status_download)
                        startInstallAnimation()
                    }
                    InstallState.INSTALL -> {
                        isCancelable = false
                        binding.modInstallStatus.text = getString(R.string.status_install)
                        startInstallAnimation()
                    }
                    InstallState.CHECK -> {
                        isCancelable = false
                        binding.modInstallStatus.text = getString(R.string.status_check)
                        startInstallAnimation()
                    }
                    InstallState.DOWNLOAD_COMPLETE -> {
                        isCancelable = true
                        stopInstallAnimation()
                        binding.modInstallStatus.text = getString(R.string.status_d_complete)
                        binding.modInstallBtn.text = getString(R.string.btn_next)
                    }
                    InstallState.INSTALL_COMPLETE -> {
                        isCancelable = true
                        stopInstallAnimation()
                        binding.modInstallStatus.text = getString(R.string.status_i_complete)
                        binding.modInstallBtn.text = getString(R.string.btn_next)
                    }
                    InstallState.COMPLETE -> {
                        isCancelable = true
                        stopInstallAnimation()
                        binding.modInstallStatus.text = getString(R.string.status_finish)
                        binding.modInstallBtn.text = getString(R.string.btn_open)
                    }
                    InstallState.ERROR -> {
                        isCancelable = true
                        stopInstallAnimation()
                        binding.modInstallStatus.text = getString(R.string.status_error)
                    }
                    else -> {
                    }
                }
            }
        }
        return binding.root
    }

    /**
     * Disables the button and starts two 500 ms jobs cycling the loading_dots array, one on the
     * dots label and one on the button. The observer has already received installer.state.value,
     * so CHECK shows the check label while DOWNLOAD or INSTALL show the install label.
     */
    private fun startInstallAnimation() = with(binding.modInstallBtn) {
        isEnabled = false
        loadingAnim = MaterialUtilsKt.launchTextJob(binding.modInstallThreeDots, resources.getStringArray(R.array.loading_dots), 500L)
        when (installer.state.value) {
            InstallState.CHECK -> {
                installButtonAnim = MaterialUtilsKt.launchButtonJob(binding.modInstallBtn, getString(R.string.check_btn), resources.getStringArray(R.array.loading_dots), 500L)
            }
            else -> {
                installButtonAnim = MaterialUtilsKt.launchButtonJob(binding.modInstallBtn, getString(R.string.install_btn), resources.getStringArray(R.array.loading_dots), 500L)
            }
        }
    }

    /**
     * Re-enables the button, cancels the children of whichever jobs exist and blanks the dots
     * label; the caller then sets the status and, except for ERROR, the button label.
     */
    private fun stopInstallAnimation() = with(binding.modInstallBtn) {
        isEnabled = true
        loadingAnim?.let { MaterialUtilsKt.cancelChildren(it) }
        installButtonAnim?.let { MaterialUtilsKt.cancelChildren(it) }
        binding.modInstallThreeDots.text = ""
    }

    /**
     * Opens the given URL with whatever activity handles ACTION_VIEW for it.
     */
    override fun onPath(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    /**
     * Uses the style from getTheme, so the dialog gets R.style.BottomSheetDialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    // kind 0 handles the favourite button, kind 1 the install button
    private class ActionClickListener(
        private val kind: Int,
        private val sheet: ModDetailSheet) : View.OnClickListener {

        override fun onClick(v: View) {
            when (kind) {
                0 -> {
                    // A mod stays a favourite once set; a second tap only shows a toast, which
                    // also keeps its id from being added to favIds twice.
                    if (sheet.mod.fav) {
                        Toast.makeText(sheet.requireContext(), sheet.getString(R.string.already_in_fav), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(sheet.requireContext(), sheet.getString(R.string.added_to_fav), Toast.LENGTH_LONG).show()
                        sheet.mod.fav = true
                        sheet.binding.modFav.setImageResource(R.drawable.ic_fav_fill)
                        ModsStore.favIds.add(sheet.mod.id)
                        // The whole favIds list is serialised, and apply writes it to the
                        // activity's preferences in the background.
                        val favoritesJson = Gson().toJson(ModsStore.favIds)
                        val sp = sheet.requireActivity().getPreferences(Context.MODE_PRIVATE)
                        if (sp != null) {
                            with(sp.edit()) {
                                putString("favorites", favoritesJson)
                                apply()
                            }
                        }
                    }
                }
                1 -> {
                    // Each tap advances one step: DOWNLOAD_COMPLETE to INSTALL, INSTALL_COMPLETE
                    // to CHECK, COMPLETE to opening the file. The busy states disable the button,
                    // so taps reach the else branch with no state yet, after ERROR or in any other
                    // state.
                    when (sheet.installer.state.value) {
                        InstallState.DOWNLOAD_COMPLETE -> {
                            with(sheet.installer) {
                                // Setting the state first lets the observer lock the sheet and
                                // label the step before startProgress runs.
                                state.value = InstallState.INSTALL
                                startProgress()
                            }
                        }
                        InstallState.INSTALL_COMPLETE -> {
                            with(sheet.installer) {
                                state.value = InstallState.CHECK
                                startProgress()
                            }
                        }
                        InstallState.COMPLETE -> {
                            // Hands the downloaded file to Minecraft
                            with(sheet.installer) {
                                // With an empty path nothing is launched, but the sheet is still
                                // dismissed below.
                                if (path.isNotEmpty()) {
                                    val fileName = path.substringAfterLast("/")
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    // path is resolved under the app's external Downloads
                                    // directory, the same directory whose path
                                    // DownloadChoiceListener passes along with the download.
                                    val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), path)
                                    val fileUri = FileProvider.getUriForFile(context, "app.syrop.guns.provider", file)
                                    intent.type = ".mcpack"
                                    // The read grant lets the receiving app open the content URI
                                    // that FileProvider produces instead of a raw file path.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    intent.putExtra(Intent.EXTRA_STREAM, fileUri)
                                    // The MIME type is looked up from the extension of the content
                                    // URI, falling back to text/plain when none is known.
                                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileUri.toString()))
                                    intent.setDataAndType(fileUri, mimeType ?: "text/plain")
                                    // With the package set, the chooser can only list that app's
                                    // matching activities.
                                    intent.`package` = "com.mojang.minecraftpe"
                                    context.startActivity(Intent.createChooser(intent, "Open with"))
                                }
                            }
                            sheet.dismiss()
                        }
                        else -> {
                            val hasWritePermission = ContextCompat.checkSelfPermission(sheet.requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            val hasReadPermission = ContextCompat.checkSelfPermission(sheet.requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            var isPermissionGranted = true
                            // The request is made only when neither permission is granted; that
                            // tap then ends without the chooser, which appears on a later tap once
                            // either permission is held.
                            if (hasWritePermission != PackageManager.PERMISSION_GRANTED && hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                                val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                // Request code 1; the result goes to the activity, not to this
                                // sheet.
                                ActivityCompat.requestPermissions(sheet.requireActivity(), permission, 1)
                                isPermissionGranted = false
                            }
                            if (isPermissionGranted) {
                                val builder = AlertDialog.Builder(sheet.requireContext())
                                // Row i shows download_files[i].name, so the index the chooser
                                // reports maps straight back to the same file in
                                // DownloadChoiceListener.
                                val dialogItems = Array(sheet.mod.meta_box.download_files.size) {
                                    sheet.mod.meta_box.download_files[it].name
                                }
                                builder.setTitle(sheet.getString(R.string.choose_download_file))
                                builder.setItems(dialogItems, DownloadChoiceListener(sheet))
                                val dialog = builder.create()
                                dialog.show()
                            }
                        }
                    }
                }
            }
        }

    }

}
