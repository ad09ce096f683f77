/*
 * Process-wide store shared by the network listeners: mods keyed by id, the ads list, the viewed,
 * favourite and downloaded ids, and LiveData flags announcing load results.
 */
package app.mods

import dev.orange.seventyfour.json.AdsAppList
import dev.orange.seventyfour.json.ModData
import androidx.lifecycle.MutableLiveData

object ModsStore {
    val modsLoaded = MutableLiveData<Boolean>()
    val adsLoaded = MutableLiveData<Boolean>()

    /**
     * A map not yet loaded counts as empty.
     */
    fun isModsEmpty(): Boolean = modsMap?.isEmpty() ?: true

    var modsMap: Map<Int, ModData>? = null
    var modsIds: List<Int>? = null
    var adsAppList: AdsAppList? = null
    /**
     * Null until settings are first saved or restored.
     */
    var boolFlags: ArrayList<Boolean>? = null

    var viewedIds = mutableSetOf<Int>()
    var favIds = arrayListOf<Int>()
    var downloadedIds = arrayListOf<Int>()
}
