/*
 * On any Volley error, posts false to adsLoaded so observers see the ads failed.
 */
package app.mods

import app.mods.ModsStore.adsLoaded
import com.android.volley.Response
import com.android.volley.VolleyError

object AdsErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        adsLoaded.postValue(false)
    }
}
