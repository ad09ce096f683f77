/*
 * Each switch gets its own listener tied to one configList slot, and every toggle writes that slot
 * and then saves the whole list at once.
 */
package dev.orange.seventyfour.ui

import android.widget.CompoundButton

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
