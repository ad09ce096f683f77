/*
 * Builds the home screen with two lists fed from ModsStore: a popular row of two randomly drawn
 * mods and a full list of every mod. Both are filled when the store sends a true load signal, and
 * then the progress spinner is hidden. Each list has its own empty-state text. Both adapters
 * receive this fragment as callback. A tap marks the mod as viewed, saves the viewed ids as JSON
 * in the activity's preferences, refreshes both lists and then opens the install sheet. The
 * adapters are kept as fields so that onModSelected can refresh them later.
 */
package dev.orange.seventyfour.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ModAdapter
import app.ui.adapter.PopularAdapter
import app.mods.core.binding.MainBinding
import app.callbacks.ModCallback
import app.mod.detail.ModInstallHost
import app.mods.ModsStore
import app.syrop.guns.R
import com.google.gson.Gson
import dev.orange.seventyfour.MainActivity
import dev.orange.seventyfour.json.ModData

class MainFragment : ModInstallHost(), ModCallback {
    // Binds the inflated layout; the first missing child view is reported by its resource name
    private val binding: MainBinding by lazy {
        // Root is a FrameLayout here; inflating without a parent leaves attachment to the fragment
        // container.
        val view = layoutInflater.inflate(R.layout.fragment_main, null, false)
        var missingId = R.id.banner_container
        val bannerContainer = view.findViewById<FrameLayout>(R.id.banner_container)
        if (bannerContainer != null) {
            missingId = R.id.emptyDataOne
            val emptyDataOne = view.findViewById<TextView>(R.id.emptyDataOne)
            if (emptyDataOne != null) {
                missingId = R.id.emptyDataTwo
                val emptyDataTwo = view.findViewById<TextView>(R.id.emptyDataTwo)
                if (emptyDataTwo != null) {
                    missingId = R.id.main_rv_mods
                    val mainRvMods = view.findViewById<RecyclerView>(R.id.main_rv_mods)
                    if (mainRvMods != null) {
                        missingId = R.id.main_rv_popular
                        val mainRvPopular = view.findViewById<RecyclerView>(R.id.main_rv_popular)
                        if (mainRvPopular != null) {
                            missingId = R.id.nestedScrollView
                            val nestedScrollView = view.findViewById<NestedScrollView>(R.id.nestedScrollView)
                            if (nestedScrollView != null) {
                                missingId = R.id.progressMods
                                val progressMods = view.findViewById<ProgressBar>(R.id.progressMods)
                                if (progressMods != null) {
                                    missingId = R.id.textView
                                    val textView = view.findViewById<TextView>(R.id.textView)
                                    if (textView != null) {
                                        missingId = R.id.textView1
                                        val textView1 = view.findViewById<TextView>(R.id.textView1)
                                        if (textView1 != null) {
                                            return@lazy MainBinding(view as FrameLayout, bannerContainer, emptyDataOne, emptyDataTwo,
                                                    mainRvMods, mainRvPopular, nestedScrollView, progressMods, textView, textView1)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    /**
     * Both adapters stay null until the first true load signal; the safe calls in onModSelected
     * then simply skip the refresh.
     */
    private var modsAdapter: ModAdapter? = null
    private var popularAdapter: PopularAdapter? = null

    /**
     * Makes the activity's bottom navigation visible before building the view; the cast throws
     * ClassCastException if the host is not MainActivity.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        (requireActivity() as MainActivity).bottomNavigationView.visibility = View.VISIBLE

        ModsStore.modsLoaded.observe(
                viewLifecycleOwner,
                object : Observer<Boolean> {
                    override fun onChanged(value: Boolean) {
                        if (value) {
                            // Popular section: when the store holds mods, two ids are drawn with
                            // random(), each draw independent of the other, so they can repeat.
                            if (ModsStore.isModsEmpty()) {
                                binding.emptyDataOne.visibility = View.VISIBLE
                            } else {
                                val mods = ModsStore.modsMap!!
                                val mModsIds = ModsStore.modsIds!!
                                // Example: with ids [3, 7, 9] the draw could give [7, 7];
                                // popularIds then has two entries while popularMods holds only key
                                // 7, and PopularAdapter receives both as they are.
                                val popularIds = listOf(mModsIds.random(), mModsIds.random())
                                val popularMods: MutableMap<Int, ModData> = mutableMapOf()
                                popularIds.forEach {
                                    // Each drawn id is looked up in the full map and copied into
                                    // the smaller map handed to the popular adapter.
                                    popularMods[it] = mods[it]!!
                                }
                                popularAdapter = PopularAdapter(
                                        popularIds,
                                        popularMods,
                                        this@MainFragment
                                )
                                binding.mainRvPopular.adapter = popularAdapter
                            }

                            // This second check drives the full-list section and its own
                            // empty-state text, separately from the popular section.
                            if (ModsStore.isModsEmpty()) {
                                binding.emptyDataTwo.visibility = View.VISIBLE
                            } else {
                                // Receives every id and the whole map, with this fragment as the
                                // callback that routes row taps to onModSelected.
                                modsAdapter = ModAdapter(
                                        ModsStore.modsIds!!,
                                        ModsStore.modsMap!!,
                                        this@MainFragment
                                )
                                binding.mainRvMods.adapter = modsAdapter
                            }
                            // The spinner is hidden after any true signal, whether or not mods
                            // were found.
                            binding.progressMods.visibility = View.GONE
                        }
                    }
                }
        )
        return binding.root
    }

    override fun onModSelected(modData: ModData) {
        // Marks the mod object itself as viewed and records its id in the store's shared viewed
        // collection before persisting.
        modData.viewed = true;ModsStore.viewedIds.add(modData.id)
        Log.d(
                "logtag", "viewed list saved ${ModsStore.viewedIds}"
        )
        // The whole viewed collection is serialized to JSON and written under the key viewed in
        // the activity's private preferences; apply writes asynchronously, so the UI thread is not
        // blocked.
        val json = Gson().toJson(ModsStore.viewedIds)
        val preferences = requireActivity().getPreferences(Context.MODE_PRIVATE)
        if (preferences != null) {
            val editor = preferences.edit()
            editor.putString("viewed", json)
            editor.apply()
        }
        // Refreshes both lists so rows re-bind with the changed viewed flag; the install sheet
        // opens only after this step.
        popularAdapter?.notifyDataSetChanged()
        modsAdapter?.notifyDataSetChanged()

        showInstallSheet(modData)
    }

    companion object {
        internal const val DEFAULT_INDEX = 0
    }
}
