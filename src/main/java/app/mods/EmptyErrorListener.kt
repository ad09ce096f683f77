/*
 * Volley error listener that ignores every error and changes no state.
 */
package app.mods

import com.android.volley.Response
import com.android.volley.VolleyError

object EmptyErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) { }
}
