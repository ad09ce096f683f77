package app.mods

import dev.orange.seventyfour.json.AdsAppList
import dev.orange.seventyfour.json.ModData
import l.n.o_2

object ModsStore {
    val modsLoaded = o_2<Boolean>()
    val adsLoaded = o_2<Boolean>()

    /**
     * True both before any list arrives and when the map is empty.
     */
    val isModsEmpty: Boolean
        get() = modsMap?.isEmpty() ?: true

    var modsMap: Map<Int, ModData>? = null
    var modsIds: List<Int>? = null
    var adsAppList: AdsAppList? = null
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var boolFlags: ArrayList<Boolean>

    var viewedIds = mutableSetOf<Int>()
    var favIds = arrayListOf<Int>()
    var downloadedIds = arrayListOf<Int>()
}
