/*
 * Callback contract that receives the ModData of a selected mod.
 */
package app.callbacks

import dev.orange.seventyfour.json.ModData

interface ModCallback {
    fun onModSelected(modData: ModData)
}
