package app.mods

import app.mods.ModsStore.adsLoaded
import n.a.b.q_2
import n.a.b.u

/**
 * Every error, including a null one, marks ads as not loaded.
 */
object AdsErrorListener : q_2.a {
    override fun a(error: u?) {
        adsLoaded.i(false)
    }
}
