/*
 * Volley success listener that stores the ads list in ModsStore and posts whether a non-null list
 * arrived.
 */
package app.mods

import app.mods.ModsStore.adsAppList
import app.mods.ModsStore.adsLoaded
import dev.orange.seventyfour.json.AdsAppList
import com.android.volley.Response

object AdsAppListListener : Response.Listener<AdsAppList> {
    override fun onResponse(response: AdsAppList?) {
        if (response != null) {
            adsAppList = response
            adsLoaded.postValue(true)
        } else
            adsLoaded.postValue(false)
    }
}
