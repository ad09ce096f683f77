/*
 * Lists the mods the user marked as favourites, and hands a tapped mod to the inherited install
 * sheet. It follows the same flow as the downloads screen. The binding inflates the layout once,
 * and the view-lifecycle observer waits for a true load signal from ModsStore. It then chooses
 * between the empty-state text and a FavAdapter built from the favourite ids and the full mods
 * map. The fragment passes itself to that adapter, which routes selections back to onModSelected.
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
import app.ui.adapter.FavAdapter
import app.mods.core.binding.FavBinding
import app.callbacks.ModCallback
import app.mod.detail.ModInstallHost
import app.mods.ModsStore
import app.syrop.guns.R
import dev.orange.seventyfour.MainActivity
import dev.orange.seventyfour.json.ModData

class FavFragment : ModInstallHost(), ModCallback {
    // Binds the inflated layout; the first missing child view is reported by its resource name
    private val binding: FavBinding by lazy {
        // Root is a LinearLayout; the container attaches it after onCreateView returns.
        val view = layoutInflater.inflate(R.layout.fragment_fav, null, false)
        var missingId = R.id.banner_container
        val bannerContainer = view.findViewById<FrameLayout>(R.id.banner_container)
        if (bannerContainer != null) {
            missingId = R.id.emptyData
            val emptyData = view.findViewById<TextView>(R.id.emptyData)
            if (emptyData != null) {
                missingId = R.id.fav_rv_mods
                val favRvMods = view.findViewById<RecyclerView>(R.id.fav_rv_mods)
                if (favRvMods != null) {
                    missingId = R.id.textView
                    val textView = view.findViewById<TextView>(R.id.textView)
                    if (textView != null) {
                        return@lazy FavBinding(view as LinearLayout, bannerContainer, emptyData, favRvMods, textView)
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

        // The observer's lifetime is tied to the view, not the fragment, so it detaches with each
        // destroyed view.
        ModsStore.modsLoaded.observe(
                viewLifecycleOwner,
                object : Observer<Boolean>{
                    override fun onChanged(value: Boolean) {
                        if (value){
                            val favIdsList = ModsStore.favIds
                            // The empty text appears when no favourite ids exist or the store
                            // holds no mods; otherwise the adapter gets every favourite id
                            // together with the whole map for lookups.
                            if (favIdsList.isNullOrEmpty() || ModsStore.isModsEmpty()){
                                binding.emptyData.visibility = View.VISIBLE
                            }else{
                                binding.favRvMods.adapter = FavAdapter(favIdsList, ModsStore.modsMap!!, this@FavFragment)
                            }
                        }
                    }
                }
        )
        return binding.root
    }

    /**
     * Requires a MainActivity host, since the cast throws ClassCastException otherwise.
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
