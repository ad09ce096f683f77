/*
 * Shows a splash screen that restores saved id lists and settings flags from the activity's
 * private preferences into ModsStore. It then enqueues two Volley requests, for the mods list and
 * the ads app list, and replaces itself with the main screen. All of this runs in one pass inside
 * onCreateView, and navigation does not wait for the responses, which the listeners receive later.
 * onResume calls navigateToMain again, and the ready flag and the current-destination check stop
 * it from navigating twice.
 */
package dev.orange.seventyfour.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.mods.AdsAppListListener
import app.mods.AdsErrorListener
import app.mods.EmptyErrorListener
import app.mods.ModsListListener
import app.mods.ModsStore
import app.network.GsonRequest
import app.syrop.guns.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dev.orange.seventyfour.json.AdsAppList
import dev.orange.seventyfour.json.ModsList
import kotlinx.coroutines.Job
import com.android.volley.toolbox.Volley
import n.b.a.material.MaterialUtilsKt
import java.util.ArrayList

class SplashFragment : Fragment() {

    lateinit var progressBar: ProgressBar
    lateinit var tags: Array<String>
    lateinit var animJob: Job
    /**
     * navigateToMain does nothing while this is false; it becomes true only after loading has been
     * started.
     */
    var ready = false

    /**
     * These stay empty when the matching preference key is missing or blank.
     */
    var favorites = ArrayList<Int>()
    var downloads = ArrayList<Int>()
    var viewed = ArrayList<Int>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_splash, container, false)
        progressBar = view.findViewById(R.id.progressBar)
        // Progress moves through 10, 33, 67 and 100 as the steps of loading are passed.
        progressBar.progress = 10
        tags = resources.getStringArray(R.array.mod_tags)

        val loadingDots = view.findViewById<TextView>(R.id.loading_dots_tv)
        val text = resources.getStringArray(R.array.loading_dots)
        animJob = MaterialUtilsKt.launchTextJob(loadingDots, text, 500L)

        loadSavedData()
        progressBar.progress = 100
        // The dots job is cancelled before the view is returned, and it is cancelled again in
        // onPause.
        MaterialUtilsKt.cancelChildren(animJob)
        ready = true
        navigateToMain()
        return view
    }

    override fun onPause() {
        MaterialUtilsKt.cancelChildren(animJob)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        navigateToMain()
    }

    fun loadSavedData() {
        // Each key is read with an empty default, and blank values are skipped, so ModsStore keeps
        // what it already held for that key.
        requireActivity().getPreferences(Context.MODE_PRIVATE)?.run {
            val gson = Gson()
            val savedFavs = getString("favorites", "")
            if (!savedFavs.isNullOrBlank()) {
                favorites = gson.fromJson(savedFavs, FavoritesType().type)
                ModsStore.favIds = favorites
            }
            val savedDownloads = getString("downloads", "")
            if (!savedDownloads.isNullOrBlank()) {
                downloads = gson.fromJson(savedDownloads, DownloadsType().type)
                ModsStore.downloadedIds = downloads
            }
            val savedSettings = getString("settings", "")
            if (!savedSettings.isNullOrBlank()) {
                ModsStore.boolFlags = gson.fromJson(savedSettings, SettingsType().type)
            }
            val savedViewed = getString("viewed", "")
            if (!savedViewed.isNullOrBlank()) {
                viewed = gson.fromJson(savedViewed, ViewedType().type)
                // Copying into a set drops duplicates; a saved [3, 3, 5] becomes {3, 5}.
                ModsStore.viewedIds = mutableSetOf<Int>().also {
                    viewed.forEach { id -> it.add(id) }
                }
            }
            progressBar.progress = 33

            // The URL joins the three string resources in order, with no separator added between
            // them.
            val request = GsonRequest(
                getString(R.string.api_link) + getString(R.string.api_request) + getString(R.string.api_ending),
                ModsList::class.java,
                null,
                ModsListListener(tags),
                EmptyErrorListener
            )
            // Each request is added to a newly created queue of its own.
            Volley.newRequestQueue(requireContext()).add(request)
            progressBar.progress = 67

            val request2 = GsonRequest(
                getString(R.string.api_ads_app) + getString(R.string.api_ads_app_request),
                AdsAppList::class.java,
                null,
                AdsAppListListener,
                AdsErrorListener
            )
            Volley.newRequestQueue(requireContext()).add(request2)
        }
    }

    fun navigateToMain() {
        // Once the splash has handed over, a later call (onResume) finds main shown and pushes no
        // second main screen.
        if (ready && findNavController().currentDestination?.id == R.id.splashFragment) {
            // Removing the splash inclusively before navigating leaves no splash under main, so
            // going back does not return to it.
            findNavController().popBackStack(R.id.splashFragment, true)
            findNavController().navigate(R.id.mainFragment)
        }
    }

    /**
     * Subclassing TypeToken keeps the generic argument at runtime, so Gson can build a typed
     * List<Int>.
     */
    internal open class FavoritesType : TypeToken<List<Int>>()

    internal open class DownloadsType : TypeToken<List<Int>>()

    internal open class ViewedType : TypeToken<List<Int>>()

    /**
     * The settings are stored as a list of booleans, which loadSavedData assigns to
     * ModsStore.boolFlags.
     */
    internal open class SettingsType : TypeToken<List<Boolean>>()
}
