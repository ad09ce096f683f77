/*
 * Each received mod is flagged as viewed, favourite or downloaded by matching ids in ModsStore,
 * and gets two adjacent random tags. The list is then indexed by id and modsLoaded is signalled.
 */
package app.mods

import app.mods.ModsStore.downloadedIds
import app.mods.ModsStore.favIds
import app.mods.ModsStore.modsIds
import app.mods.ModsStore.modsLoaded
import app.mods.ModsStore.modsMap
import app.mods.ModsStore.viewedIds
import dev.orange.seventyfour.json.ModsList
import kotlin.random.Random
import com.android.volley.Response

class ModsListListener(val tags: Array<String>) : Response.Listener<ModsList> {
    override fun onResponse(response: ModsList?) {
        // A null or empty list changes nothing and posts nothing to modsLoaded.
        if (response?.isNotEmpty() == true) {
            response.forEach { remMod ->
                viewedIds.forEach {
                    if (it == remMod.id) remMod.viewed = true
                }
                favIds.forEach {
                    if (it == remMod.id) remMod.fav = true
                }
                downloadedIds.forEach {
                    if (it == remMod.id) remMod.downloaded = true
                }
                // picks two neighbouring tags, so the first index stays below the last one
                val rnd = Random.nextInt(tags.size - 1)
                remMod.tagOne = tags[rnd]
                remMod.tagTwo = tags[rnd + 1]
            }
            // For duplicate ids the last mod wins, and modsIds keeps the map's insertion order.
            modsMap = response.associateBy { it.id }
            modsIds = modsMap?.keys?.toList()
            modsLoaded.postValue(true)
        }
    }
}
