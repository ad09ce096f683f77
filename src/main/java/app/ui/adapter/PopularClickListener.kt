/*
 * Bound to one mod; any click on the card sends that mod to ModCallback.onModSelected, ignoring
 * the view argument.
 */
package app.ui.adapter

import android.view.View
import app.callbacks.ModCallback
import dev.orange.seventyfour.json.ModData

class PopularClickListener(private val callback: ModCallback,
                           private val mod: ModData
) : View.OnClickListener {
    override fun onClick(v: View?) = callback.onModSelected(mod)
}
