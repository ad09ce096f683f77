package app.mods

import app.mods.ModsStore.adsAppList
import app.mods.ModsStore.adsLoaded
import dev.orange.seventyfour.json.AdsAppList
import n.a.b.q_2

object AdsAppListListener : q_2.b_2<AdsAppList> {
    override fun a(response: AdsAppList?) {
        // A null response keeps the previous adsAppList but still reports false.
        if (response != null) {
            adsAppList = response
            adsLoaded.i(true)
        } else
            adsLoaded.i(false)
    }
}
