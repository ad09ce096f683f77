package app.mods.core.binding

import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * Views of fragment_settings, as SettingsFragment looks them up.
 */
class SettingsBinding(
    val root: ScrollView,
    val switch1: SwitchMaterial,
    val switch2: SwitchMaterial,
    val switch3: SwitchMaterial,
    val switch4: SwitchMaterial,
    val textView: TextView,
    val textView1: TextView,
    val textView2: TextView
)
