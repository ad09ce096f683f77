/*
 * Shows the downloaded mods once the shared mod store signals that loading has finished, and opens
 * the install sheet when a row is picked. The view comes from the lazy binding, so it is inflated
 * once per fragment instance and the same root is returned on later onCreateView calls. On each
 * true load signal the fragment either reveals the empty-state text or attaches a
 * DownloadsAdapter. That adapter holds the downloaded ids, the full mods map and this fragment as
 * the selection callback. Picks come back through onModSelected and go to the inherited
 * showInstallSheet.
 */
package dev.orange.seventyfour.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.DownloadsAdapter
import app.mods.core.binding.DownloadedBinding
import app.callbacks.ModCallback
import app.mod.detail.ModInstallHost
import app.mods.ModsStore
import app.syrop.guns.R
import dev.orange.seventyfour.MainActivity
import dev.orange.seventyfour.json.ModData

class DownloadedFragment : ModInstallHost(), ModCallback {
    // Binds the inflated layout; the first missing child view is reported by its resource name
    private val binding: DownloadedBinding by lazy {
        // Inflated with no parent; the fragment container attaches the returned root itself.
        val view = layoutInflater.inflate(R.layout.fragment_downloaded, null, false)
        var missingId = R.id.banner_container
        val bannerContainer = view.findViewById<FrameLayout>(R.id.banner_container)
        if (bannerContainer != null) {
            missingId = R.id.downloaded_mods
            val downloadedMods = view.findViewById<RecyclerView>(R.id.downloaded_mods)
            if (downloadedMods != null) {
                missingId = R.id.emptyData
                val emptyData = view.findViewById<TextView>(R.id.emptyData)
                if (emptyData != null) {
                    missingId = R.id.textView
                    val textView = view.findViewById<TextView>(R.id.textView)
                    if (textView != null) {
                        return@lazy DownloadedBinding(view as LinearLayout, bannerContainer, downloadedMods, emptyData, textView)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ):View {
        // Registered with the view lifecycle owner, so updates stop when the view is destroyed and
        // a new view registers a fresh observer.
        ModsStore.modsLoaded.observe(
                viewLifecycleOwner,
                object : Observer<Boolean>{
                    override fun onChanged(value: Boolean) {
                        // A false signal is ignored, so nothing is shown until loading completes.
                        if (value){
                            val mDownloadedIds = ModsStore.downloadedIds

                            // A null or empty id list, or an empty store, falls back to the
                            // empty-state text, and no adapter is set in that case.
                            if (mDownloadedIds.isNullOrEmpty() || ModsStore.isModsEmpty()){
                                binding.emptyData.visibility = View.VISIBLE
                            }else{
                                binding.downloadedMods.adapter = DownloadsAdapter(mDownloadedIds, ModsStore.modsMap!!, this@DownloadedFragment)
                            }
                        }
                    }
                }
        )
        return binding.root
    }

    /**
     * Casts the host to MainActivity, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MainActivity).showRateDialog()
    }

    override fun onModSelected(modData: ModData) {
        showInstallSheet(modData)
    }

    companion object {
        internal const val DEFAULT_INDEX = 0
    }
}
