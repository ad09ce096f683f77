/*
 * Holds one ad and, on any click, passes its url to the PathCallback, ignoring the clicked view.
 */
package app.ui.adapter

import android.view.View
import app.callbacks.PathCallback
import dev.orange.seventyfour.json.AdsAppData

class AdsClickListener(private val handler: PathCallback, private val ad: AdsAppData) :
    View.OnClickListener {

    override fun onClick(item: View?) = handler.onPath(ad.url)

}
