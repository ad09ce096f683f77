/*
 * Opens a ModDetailSheet for the given mod through the activity's fragment manager, tagged
 * installMod.
 */
package app.mod.detail

import androidx.fragment.app.Fragment

import dev.orange.seventyfour.json.ModData

open class ModInstallHost : Fragment() {

    fun showInstallSheet(mod: ModData) {
        ModDetailSheet(mod).show(requireActivity().supportFragmentManager, "installMod")
    }

}
