package unnamed

import android.widget.CompoundButton
import dev.orange.seventyfour.ui.SettingsFragment

/**
 * Writes a switch's new state into the fragment's configList at index and saves the settings.
 */
class SwitchListener(private val index: Int, private val fragment: SettingsFragment) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        fragment.configList[index] = isChecked
        SettingsFragment.saveSettings(fragment)
    }
}
